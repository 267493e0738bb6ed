package com.xh.common.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: an intercept call answers true while the previous accepted tap is younger
 * than the interval. The shared instance covers the whole app.
 */
public class QuickClickCheckHelper {
    private static final long QUICK_INTERVAL = 500;
    private static final long MIDDLE_INTERVAL = 1000;
    private static final long LONG_INTERVAL = 2000;
    private long lastClickTime = Long.MIN_VALUE / 2;

    private static class Holder {
        private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();
    }

    public static QuickClickCheckHelper getInstance() {
        return Holder.INSTANCE;
    }

    public boolean interceptQuickClickEvent() {
        return intercept(QUICK_INTERVAL);
    }

    public boolean interceptMiddleQuickClickEvent() {
        return intercept(MIDDLE_INTERVAL);
    }

    public boolean interceptLongQuickClickEvent() {
        return intercept(LONG_INTERVAL);
    }

    private synchronized boolean intercept(long interval) {
        long now = SystemClock.elapsedRealtime();
        long passed = now - lastClickTime;
        // A clock that went back (a restarted test clock) counts as a new tap.
        if (passed >= 0 && passed < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
