package com.xh.xhcore.common.util;

import android.util.Log;

/**
 * Debug log of the core layer.
 */
public class XHLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
