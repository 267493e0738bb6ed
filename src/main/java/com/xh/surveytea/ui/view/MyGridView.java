/*
 * Lays out its children as a grid with a fixed cell height: spanCount columns share the width
 * equally, and each cell is padded by the four space values. onMeasure takes the width from the
 * spec and the height from calcHeight. onLayout then places child i in column i % spanCount and
 * row i / spanCount. setSpaceCount and setSpace only store values and return this for chaining, so
 * they take effect at the next measure and layout pass.
 */
package com.xh.surveytea.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MyGridView extends FrameLayout {
    /**
     * Column count; it is used as a divisor in onLayout and calcHeight, so it must not be zero.
     */
    private int spanCount = 1;
    private int mHeight;
    private int mWidth;
    private int itemHeight;
    private int spaceLeft;
    private int spaceTop;
    private int spaceRight;
    private int spaceBottom;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyGridView setSpaceCount(int spanCount, int itemHeight) {
        this.spanCount = spanCount;
        this.itemHeight = itemHeight;
        return this;
    }

    public MyGridView setSpace(int spaceLeft, int spaceTop, int spaceRight, int spaceBottom) {
        this.spaceLeft = spaceLeft;
        this.spaceTop = spaceTop;
        this.spaceRight = spaceRight;
        this.spaceBottom = spaceBottom;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);

        // Whenever the width spec is AT_MOST the measured width is 0, so a wrap_content width
        // collapses; the spec size is used for EXACTLY and UNSPECIFIED widths. The height mode
        // never changes the outcome, since the height always comes from calcHeight.
        if (specModeW == MeasureSpec.AT_MOST && specModeH == MeasureSpec.AT_MOST) {
            //wrap_content
            mWidth = 0;
        } else if (specModeW == MeasureSpec.AT_MOST) {
            mWidth = 0;

        } else if (specModeH == MeasureSpec.AT_MOST) {
            mWidth = specSizeW;
        } else {
            //如果宽或高都是精确尺寸
            mWidth = specSizeW;
        }
        mHeight = calcHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int frameLeft, int frameTop, int frameRight, int frameBottom) {
        super.onLayout(changed, frameLeft, frameTop, frameRight, frameBottom);
        int totalCount = getChildCount();
        int frameW = frameRight - frameLeft;
        // Each column gets an equal share of the frame width, and the left and right spacing is
        // taken out of that share. For example, frame 300 with span 3 and spaces 10/10 gives
        // itemWidth 80, columns starting at 10, 110 and 210, and the last one ending at 290.
        int itemWidth = frameW / spanCount - spaceLeft - spaceRight;
        int spaceW = spaceLeft + itemWidth + spaceRight;
        int spaceH = spaceTop + itemHeight + spaceBottom;
        for (int i = 0; i < totalCount; i++) {
            //设置到正常的位置
            View child = getChildAt(i);
            // Placement is row by row: with span 3, child 4 goes to column 1, row 1, so its top is
            // spaceTop plus one full row height of spaceTop + itemHeight + spaceBottom.
            int index = i % spanCount;
            int line = i / spanCount;
            int left = spaceLeft + spaceW * index;
            int top = spaceTop + spaceH * line;
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            child.layout(left, top, right, bottom);
        }
    }

    private int calcHeight() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        // Rows are rounded up. For example, 7 children in 3 columns give 2 full rows plus 1
        // leftover, so 3 rows; with spaces 5 and 5 and itemHeight 30 the height is 3 * 40 = 120.
        int line = childCount / spanCount;
        if (childCount % spanCount > 0) {
            line++;
        }
        int height = spaceTop + spaceBottom + itemHeight;
        return line * height;
    }
}
