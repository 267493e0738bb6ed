/*
 * Gives every grid cell a spaceSize gap on its right and bottom, and fills those gaps with the
 * paint's color before the cells are drawn.
 */
package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a gap of spaceSize px on the right and below each grid cell and paints it in color.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceSize;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int spaceSize, int color) {
        this.spaceSize = spaceSize;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, spaceSize, spaceSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom + spaceSize, so it also fills the corner where
            // the right and bottom gaps meet; only attached children are painted.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + spaceSize, child.getBottom() + spaceSize, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spaceSize, paint);
        }
    }
}
