package com.xh.common.util;

import android.os.Looper;

/**
 * Runs view work on the main thread.
 */
public class ViewHandler {

    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Utils.sHandler.post(runnable);
        }
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        Utils.sHandler.postDelayed(runnable, delayMillis);
    }
}
