package com.xh.common.log;

import android.util.Log;

/**
 * Debug log, written to the system log.
 */
public class LLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
