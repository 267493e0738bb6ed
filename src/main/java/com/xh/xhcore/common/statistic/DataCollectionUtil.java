package com.xh.xhcore.common.statistic;

import com.xh.common.log.HLog;

/**
 * Stand-in for the statistics (data collection) service: there is none here, so an event is
 * written to the log.
 */
public class DataCollectionUtil {

    public static void setBury(BuryEvent event) {
        HLog.i("DataCollection", event.getName() + " " + event.getData());
    }
}
