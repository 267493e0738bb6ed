package com.xh.business_module.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the week-calendar grid: each card gets the space on its right and bottom, painted
 * in the given colour by the list background.
 */
public class CalendarItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CalendarItemDecoration(int space, int color) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }
}
