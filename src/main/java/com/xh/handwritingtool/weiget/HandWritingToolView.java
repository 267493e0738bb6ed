package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * The tool bar of a handwriting pad: its one tool, "清除", wipes what was written on the pad.
 */
public class HandWritingToolView extends LinearLayout {
    private HandWritingView handWritingView;

    public HandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button clear = new Button(context);
        clear.setText("清除");
        clear.setOnClickListener(v -> {
            if (handWritingView != null) {
                handWritingView.restoreToImage("");
            }
        });
        addView(clear);
    }

    public void setHandWritingView(HandWritingView handWritingView) {
        this.handWritingView = handWritingView;
    }
}
