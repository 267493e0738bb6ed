package com.xh.business_module.customview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A back button floating at the bottom-left of a classroom screen, for devices whose navigation
 * bar is hidden in class: a tap is the back key. checkAdd adds it once per screen.
 */
public class BackBtn {
    private static final String TAG = "BackBtn";

    public static void checkAdd(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.findViewWithTag(TAG) != null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        TextView button = new TextView(activity);
        button.setTag(TAG);
        button.setText("返回");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#99000000"));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (56 * density), (int) (32 * density),
                Gravity.START | Gravity.BOTTOM);
        content.addView(button, lp);
    }
}
