package com.xh.pdf.weiget;

import com.xh.common.widget.CourseListLoadMoreView;

/**
 * The last row of a classroom search list while more pages load: the classroom lists' row.
 */
public class SearchClassLoadMoreView extends CourseListLoadMoreView {
}
