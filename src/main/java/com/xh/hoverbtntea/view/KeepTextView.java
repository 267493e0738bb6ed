package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a text view that shows the full text while the bar is wide (value below one half) and
 * the kept part of it while the bar is narrow.
 */
public class KeepTextView extends FrameLayout {
    private String text = "";
    private String keepText = "";
    private float value;

    public KeepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, String keepText) {
        this.text = text;
        this.keepText = keepText;
        refresh();
    }

    public void setTargetValue(float value) {
        this.value = value;
        refresh();
    }

    private void refresh() {
        View child = getChildAt(0);
        if (child instanceof TextView) {
            ((TextView) child).setText(value < 0.5f ? text : keepText);
        }
    }
}
