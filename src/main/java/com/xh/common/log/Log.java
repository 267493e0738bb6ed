package com.xh.common.log;

/**
 * The app's short log name, written like HLog.
 */
public class Log {

    public static void d(String tag, String msg) {
        HLog.d(tag, msg);
    }
}
