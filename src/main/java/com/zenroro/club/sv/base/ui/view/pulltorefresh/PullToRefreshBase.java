/*
 * Stacks a hidden header above a child view that a subclass builds, and turns a downward drag on
 * that child into one refresh callback. The callback fires on a move that has gone down more than
 * the touch slop from the gesture's start, but only when no refresh is running, a listener is set
 * and the subclass reports its child at the top. The header then stays shown until
 * onPullDownRefreshComplete. The constructor calls createRefreshableView, so a subclass's own
 * fields are still unset while it runs.
 */
package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

// Dragging down at the view's top refreshes. Loading more isn't offered: its setters do nothing.
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface PullToRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private PullToRefreshListener<T> listener;
    /**
     * Set by a pull and cleared only by onPullDownRefreshComplete; while it is set, pulls do not
     * fire again.
     */
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setText("正在刷新…");
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header);
        refreshableView = createRefreshableView(context);
        // Zero height with weight 1 gives the child all the height the header leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(PullToRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
    }

    public void setHasMoreData(boolean hasMoreData) {
    }

    public void setFooterGone() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && isReadyForPullDown()) {
            refreshing = true;
            header.setVisibility(VISIBLE);
            listener.onPullDownToRefresh(this);
            // Claiming the gesture stops the child from scrolling with it and sends the rest of
            // the gesture to onTouchEvent. With a slop of 16 px, a down at y 20 and a move to y
            // 300 (280 px) fires.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
    }
}
