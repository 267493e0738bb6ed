package com.xh.hoverbtntea.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a button's icon and label at their full size and shows them through a window that
 * narrows from the full width (value 0, bar fully open) to the kept width (value 1), so a narrow
 * bar shows the icon alone.
 */
public class KeepImageView extends FrameLayout {
    private int width;
    private int keepWidth;

    public KeepImageView(Context context) {
        super(context);
    }

    public void setSize(int width, int keepWidth) {
        this.width = width;
        this.keepWidth = keepWidth;
    }

    public void setTargetValue(float value) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = (int) (width - (width - keepWidth) * value);
            setLayoutParams(lp);
        }
    }
}
