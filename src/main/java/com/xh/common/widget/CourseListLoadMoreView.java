/*
 * Tells the list adapter's load-more footer which layout to inflate, and which child to show while
 * loading, after a failed load, and when no pages remain.
 */
package com.xh.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.smartclasstch.R;

/**
 * The last row of the classroom lists while more pages load.
 */
public class CourseListLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.course_list_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
