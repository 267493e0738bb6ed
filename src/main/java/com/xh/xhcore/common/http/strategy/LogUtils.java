package com.xh.xhcore.common.http.strategy;

import android.util.Log;

/**
 * Log of the network and sync code, written to the system log.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
