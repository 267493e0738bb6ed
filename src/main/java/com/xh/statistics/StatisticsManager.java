package com.xh.statistics;

import com.xh.common.log.HLog;

/**
 * Stand-in for the statistics service: there is none here, so a click or a page event is written
 * to the log.
 */
public class StatisticsManager {
    private static final String TAG = "Statistics";

    public static void onStatisticsClick(String content) {
        HLog.i(TAG, "click " + content);
    }

    public static void onStatisticsPage(String content) {
        HLog.i(TAG, "page " + content);
    }
}
