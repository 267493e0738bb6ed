package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also asks for more when its list is pulled up past its end.
 * finishRefresh/finishLoadMore end the two states.
 */
public class SimpleRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean loadingMore;

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        setOnRefreshListener(listener::onRefresh);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Scroll left over at the end of the list means the user pulls up for more.
        if (dyUnconsumed > 0 && !loadingMore && !isRefreshing() && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
