// Stand-in for LRecyclerView's SpacesItemDecoration, which no registry serves: even gaps between
// the cells of a grid and below each row. The second and fourth arguments of a(...) are unused here.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    private SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    public static SpacesItemDecoration a(int space, int unused, int spanCount, int alsoUnused) {
        return new SpacesItemDecoration(space, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
