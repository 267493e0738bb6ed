package com.xh.communits;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll checks for paged lists.
 */
public class RecycleViewCheckUnits {

    /** True when the list is scrolled to its end and cannot scroll further down. */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
