package com.xh.common.widget.swipetoloadlayout;

/**
 * Told when the user pulls a SwipeToLoadLayout down to refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
