/*
 * Static logs under the tag ZhLog at debug, info or warn level, each passing a null message on as
 * the text null.
 */
package com.xh.common.log;

import android.util.Log;

/**
 * Tagged logs of operations and sync events, written to the system log.
 */
public class ZhLog {
    private static final String TAG = "ZhLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logNoToSave(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void operLogToSave(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void importanceLogToSave(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * PPT logs get their own tag, ZhLog-ppt, so they can be filtered apart.
     */
    public static void logppt(String msg) {
        Log.d(TAG + "-ppt", String.valueOf(msg));
    }
}
