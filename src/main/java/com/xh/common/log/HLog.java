/*
 * Static pass-throughs to android.util.Log at the debug, info, verbose and error levels, with no
 * state.
 */
package com.xh.common.log;

import android.util.Log;

/**
 * The app's log, written to the system log.
 */
public class HLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
