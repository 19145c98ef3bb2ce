/*
 * Wraps the adapter it is given in CellAdapter, which numbers the grid's positions as header rows,
 * then the items rounded up to whole rows, then footer rows, each row being columns positions
 * wide. Added views are kept inside FullWidthCell wrappers. Each Filler copies the height of the
 * view handed out just before it, so filler heights depend on the order in which the grid asks for
 * views.
 */
package com.zenroro.club.sv.base.ui.view.scrollview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

// A GridView whose header and footer views each fill a whole row and scroll with the items: such
// a view spans from its row's first cell; the other cells of its row, and those that close the
// last row of items, are empty fillers as tall as the cell before them.
public class SmoothGridView extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Changed only by setNumColumns; CellAdapter divides by it, so it must stay positive.
     */
    private int columns = 1;

    public SmoothGridView(Context context) {
        super(context);
    }

    public void addHeaderView(View view) {
        headers.add(new FullWidthCell(view));
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthCell(view));
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new CellAdapter(adapter));
    }

    private class FullWidthCell extends FrameLayout {
        FullWidthCell(View view) {
            super(view.getContext());
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width less its padding, clamped at 0; this is 0 before the
            // grid's first measure.
            int width = Math.max(0, SmoothGridView.this.getMeasuredWidth() - SmoothGridView.this.getPaddingLeft() - SmoothGridView.this.getPaddingRight());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private static class Filler extends View {
        private final View previous;

        Filler(View previous) {
            super(previous.getContext());
            this.previous = previous;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The previous view's height is read when this filler is measured, and a filler may
            // follow another filler, which passes that height along the row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), previous.getMeasuredHeight());
        }
    }

    private class CellAdapter extends BaseAdapter {
        private final ListAdapter items;
        /**
         * The last view given out. A filler never takes a row's first cell, so when positions are
         * asked for in order, this holds a cell of the same row.
         */
        private View previous;

        CellAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int itemCells() {
            // 5 items in 3 columns give (5 + 2) / 3 * 3 = 6 cells; no items give 0.
            return (items.getCount() + columns - 1) / columns * columns;
        }

        private int item(int position) {
            // Negative in header rows, and at or past the item count in padding and footer rows:
            // with 1 header and 2 columns, position 2 is item 0.
            return position - headers.size() * columns;
        }

        private boolean isItem(int item) {
            return item >= 0 && item < items.getCount();
        }

        @Override
        public int getCount() {
            return (headers.size() + footers.size()) * columns + itemCells();
        }

        @Override
        public Object getItem(int position) {
            return isItem(item(position)) ? items.getItem(item(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Ignored types keep headers, footers and fillers out of the grid's recycler, so they
            // are not handed back as convertView.
            return isItem(item(position)) ? items.getItemViewType(item(position)) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = item(position);
            View view;
            if (isItem(item)) {
                view = items.getView(item, convertView, parent);
            } else if (position % columns > 0 || item >= 0 && item < itemCells()) {
                view = new Filler(previous);
            } else {
                // With 2 columns, 1 header and 3 items (4 item cells), position 6 is item 4, which
                // gives footer (4 - 4) / 2 = 0.
                view = item < 0 ? headers.get(position / columns) : footers.get((item - itemCells()) / columns);
            }
            previous = view;
            return view;
        }
    }
}
