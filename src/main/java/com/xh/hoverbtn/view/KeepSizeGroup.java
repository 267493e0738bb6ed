/*
 * Stacks its visible children in one column, each forced to itemWidth by itemHeight with itemSpace
 * between them, starting at the offset given to setChildLayout. These positions overwrite the
 * FrameLayout ones after every layout pass. setItemInfo needs to be called before children are
 * laid out, since the sizes default to 0 and children would otherwise get empty bounds.
 */
package com.xh.hoverbtn.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class KeepSizeGroup extends FrameLayout {

    private int layoutLeft;

    private int layoutTop;

    private int itemWidth;

    private int itemHeight;

    private int itemSpace;

    public KeepSizeGroup(@NonNull Context context) {
        super(context);
    }

    public KeepSizeGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepSizeGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemInfo(int itemWidth, int itemHeight, int itemSpace) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemSpace = itemSpace;
    }

    /**
     * Takes effect only when layout params already exist, which usually means the group has been
     * added to a parent; otherwise the call does nothing.
     */
    public void setSize(int width, int height) {
        Log.d("KeepSizeGroup", "setSize: width = " + width + " height = " + height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-positions the children at once, without requesting a new layout pass.
     */
    public void setChildLayout(int layoutLeft, int layoutTop) {
        Log.d("KeepSizeGroup", "setChildLayout: left = " + layoutLeft + " top = " + layoutTop);
        this.layoutLeft = layoutLeft;
        this.layoutTop = layoutTop;
        refreshChildInfo();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshChildInfo();
    }

    /**
     * Only VISIBLE children take a slot, so INVISIBLE and GONE children leave no gap and the
     * children below them move up.
     */
    private void refreshChildInfo() {
        int count = getChildCount();
        int itemCount = 0;
        View itemView;
        for (int index = 0; index < count; index++) {
            itemView = getChildAt(index);
            if (itemView.getVisibility() == View.VISIBLE) {
                int itemTop = getChildTop(itemCount);
                itemView.layout(layoutLeft, itemTop, layoutLeft + itemWidth, itemTop + itemHeight);
                itemCount++;
            }
        }
    }

    /**
     * Example: with itemHeight 100, itemSpace 10 and layoutTop 20, the visible children get tops
     * of 20, 130 and 240.
     */
    private int getChildTop(int index) {
        return (itemHeight + itemSpace) * index + layoutTop;
    }

}
