// Stand-in for LRecyclerView, which no registry serves: a drag down at the top refreshes, reaching
// the end loads more, a(int) ends either.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import d.g.a.g.e_2;
import d.g.a.g.g_2;

public class LRecyclerView extends RecyclerView {
    private g_2 refreshListener;
    private e_2 loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean noMore;
    private boolean busy;
    private float downY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!canScrollVertically(1) && loadMoreEnabled && !noMore && !busy && loadMoreListener != null) {
                    busy = true;
                    loadMoreListener.a();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && refreshListener != null
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !canScrollVertically(-1)) {
            // Refresh fires mid-move once a downward drag at the top passes the touch slop; the
            // library instead shows a pull header and refreshes on release past a threshold.
            busy = true;
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnRefreshListener(g_2 listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(e_2 listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    // Ends the refresh or load in progress.
    public void a(int pageSize) {
        busy = false;
    }
}
