package com.xh.business_module.helper;

import com.xh.common.log.HLog;

/**
 * Stand-in for the usage statistics (burying points): the statistics service is not part of this
 * app, so each point is only logged.
 */
public class DataCollectionHelper {
    private static final String TAG = "DataCollectionHelper";

    public static void setBury(String event) {
        HLog.d(TAG, "bury " + event);
    }

    /** type: the tool used; start: its use begins. */
    public static void setBury(int type, boolean start) {
        HLog.d(TAG, "bury tool " + type + " " + start);
    }
}
