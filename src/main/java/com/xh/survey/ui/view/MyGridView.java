/*
 * Frame layout that places its children in a grid of spanCount columns with one row height and
 * fixed per-cell spacing, using its own arithmetic in place of the children's layout params.
 * setSpaceCount and setSpace only store values, so they must be called before the next measure and
 * layout pass. The measured height is the number of rows times the row pitch; the width is the
 * spec size, except that an AT_MOST width mode gives 0.
 */
package com.xh.survey.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MyGridView extends FrameLayout {

    /**
     * Must be at least 1, because it is used as a divisor both in calcHeight and in onLayout.
     */
    private int spanCount = 1;
    private int spaceLeft;
    private int spaceTop;
    private int spaceRight;
    private int spaceBottom;
    private int itemHeight;
    private int mWidth;
    private int mHeight;

    public MyGridView(@NonNull Context context) {
        super(context);
    }

    public MyGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the column count and each child's height without requesting a layout, so the change
     * shows on the next pass.
     */
    public MyGridView setSpaceCount(int spanCount, int itemHeight) {
        this.spanCount = spanCount;
        this.itemHeight = itemHeight;
        return this;
    }

    public MyGridView setSpace(int left, int top, int right, int bottom) {
        this.spaceLeft = left;
        this.spaceTop = top;
        this.spaceRight = right;
        this.spaceBottom = bottom;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures the children first; only the width mode matters below, since an
        // AT_MOST width gives 0 whatever the height mode, and every other case gives the spec
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            mWidth = 0;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            mWidth = 0;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mWidth = maxWidth;
        } else {
            mWidth = maxWidth;
        }
        mHeight = calcHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Rounds up the row count. For example, 7 children and 5 columns give 2 rows, and with
     * itemHeight 38 and no spacing the height is 76.
     */
    private int calcHeight() {
        int childSize = getChildCount();
        if (childSize == 0) {
            return 0;
        } else {
            int lineNum = childSize / spanCount;
            if (childSize % spanCount > 0) {
                lineNum += 1;
            }
            return lineNum * (spaceTop + spaceBottom + itemHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The children are first placed as FrameLayout would place them, and the loop then moves
        // each one to its grid cell.
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        // Example: a width of 500, 5 columns and 10 px left and right spacing give a column step
        // of 100 and a child width of 80, so child 6, in column 1 and row 1, spans x 110 to 190.
        int itemSpaceWidth = (right - left) / spanCount - spaceLeft - spaceRight;
        // Column step: the column share, which includes left and right spacing. A child's own
        // width is that share less the spacing, itemSpaceWidth.
        int itemWidth = (right - left) / spanCount;//包括左右空间的宽度
        // This local shadows the field; the child's own height below still uses this.itemHeight,
        // without spacing.
        int itemHeight = this.itemHeight + spaceTop + spaceBottom;//包括上下空间的高度
        int spanIndex;
        int lineIndex;
        int startLeft;
        int startTop;
        int endLeft;
        int endTop;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            spanIndex = index % spanCount;
            lineIndex = index / spanCount;
            startLeft = spanIndex * itemWidth + spaceLeft;
            startTop = lineIndex * itemHeight + spaceTop;
            endLeft = startLeft + itemSpaceWidth;
            endTop = startTop + this.itemHeight;
            childAt.layout(startLeft, startTop, endLeft, endTop);
        }
    }
}
