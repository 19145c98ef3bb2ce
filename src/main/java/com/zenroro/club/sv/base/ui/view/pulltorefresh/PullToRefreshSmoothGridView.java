/*
 * Puts a SmoothGridView in the pull-to-refresh layout and lets a pull start only when the grid is
 * empty, or when its first position is shown with its top no higher than the top padding.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zenroro.club.sv.base.ui.view.scrollview.SmoothGridView;

public class PullToRefreshSmoothGridView extends PullToRefreshBase<SmoothGridView> {
    public PullToRefreshSmoothGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SmoothGridView createRefreshableView(Context context) {
        return new SmoothGridView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        SmoothGridView gridView = getRefreshableView();
        return gridView.getChildCount() == 0
                || gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
    }
}
