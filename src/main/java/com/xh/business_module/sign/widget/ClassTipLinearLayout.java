package com.xh.business_module.sign.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A column of class tip lines: each added line shows for a few seconds, at most MAX_LINES at a
 * time (the oldest goes first).
 */
public class ClassTipLinearLayout extends LinearLayout {
    private static final int MAX_LINES = 3;
    private static final long SHOW_MS = 3000;

    public ClassTipLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ClassTipLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        line.setTextColor(Color.WHITE);
        line.setBackgroundColor(Color.parseColor("#B3000000"));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        line.setPadding(pad * 2, pad, pad * 2, pad);
        if (getChildCount() >= MAX_LINES) {
            removeLine(getChildAt(0));
        }
        addView(line);
        line.setTag((Runnable) () -> removeLine(line));
        postDelayed((Runnable) line.getTag(), SHOW_MS);
    }

    /** Drops the lines shown and their pending removals. */
    public void cancelAnimation() {
        while (getChildCount() > 0) {
            removeLine(getChildAt(0));
        }
    }

    private void removeLine(View line) {
        removeCallbacks((Runnable) line.getTag());
        removeView(line);
    }
}
