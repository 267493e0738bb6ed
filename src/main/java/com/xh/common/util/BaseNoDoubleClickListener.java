package com.xh.common.util;

import android.view.View;

/**
 * A click listener that ignores a second click within 500 ms of the last one it let through.
 */
public abstract class BaseNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    protected abstract void onNoDoubleClick(View view);

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(view);
        }
    }
}
