package com.xh.common.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around its list (the child swipe_target).
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The package's listener; the simple name here would be SwipeRefreshLayout's own. */
    public void setOnRefreshListener(com.xh.common.widget.swipetoloadlayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    /** Nothing loads more at the bottom, so there is no load-more state to end. */
    public void setLoadingMore(boolean loadingMore) {
    }
}
