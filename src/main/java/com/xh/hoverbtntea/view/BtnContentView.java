package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The floating tool bar's box: its size and its place on the screen (left and top margins in the
 * screen's content) are set by the bar's animation and by dragging.
 */
public class BtnContentView extends RelativeLayout {

    public BtnContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeInfo(int width, int height, int left, int top) {
        MarginLayoutParams lp = marginParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = left;
        lp.topMargin = top;
        setLayoutParams(lp);
    }

    public void setMarginTop(int top) {
        MarginLayoutParams lp = marginParams();
        lp.topMargin = top;
        setLayoutParams(lp);
    }

    public int getContentTop() {
        return marginParams().topMargin;
    }

    private MarginLayoutParams marginParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            return (MarginLayoutParams) lp;
        }
        return lp == null ? new MarginLayoutParams(0, 0) : new MarginLayoutParams(lp);
    }
}
