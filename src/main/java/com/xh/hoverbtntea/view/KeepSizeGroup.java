package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.hoverbtntea.view.base.BaseBtnView;

/**
 * The bar's column of buttons: it shows the buttons whose rules let them show, rounds the last one
 * and hands every button the bar's width state.
 */
public class KeepSizeGroup extends LinearLayout {
    private int itemSpace;

    public KeepSizeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemSpace(Context context, int itemSpace, int paddingTop, int paddingBottom) {
        this.itemSpace = itemSpace;
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
    }

    /**
     * Shows each button that is valid now and hides the others; true when any button shows.
     */
    public boolean isShowBody() {
        BaseBtnView last = null;
        for (int i = 0; i < getChildCount(); i++) {
            BaseBtnView btn = (BaseBtnView) getChildAt(i);
            boolean valid = btn.isValid();
            btn.setVisibility(valid ? View.VISIBLE : View.GONE);
            if (valid) {
                LayoutParams lp = (LayoutParams) btn.getLayoutParams();
                lp.topMargin = (last == null ? 0 : itemSpace) + btn.getMarginTop(getContext());
                btn.setLayoutParams(lp);
                if (last != null) {
                    last.setIsLast(false);
                }
                last = btn;
            }
        }
        if (last != null) {
            last.setIsLast(true);
        }
        return last != null;
    }

    /**
     * The height of the shown buttons with their spaces.
     */
    public int getMaxHeight(Context context) {
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            BaseBtnView btn = (BaseBtnView) getChildAt(i);
            if (btn.getVisibility() == View.VISIBLE) {
                height += btn.getItemHeight(context) + ((LayoutParams) btn.getLayoutParams()).topMargin;
            }
        }
        return height;
    }

    public void setTargetValue(float value) {
        for (int i = 0; i < getChildCount(); i++) {
            ((BaseBtnView) getChildAt(i)).setValue(value);
        }
    }

    public void clearAll() {
        for (int i = 0; i < getChildCount(); i++) {
            ((BaseBtnView) getChildAt(i)).clearAll();
        }
    }
}
