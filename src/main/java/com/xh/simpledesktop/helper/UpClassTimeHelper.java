package com.xh.simpledesktop.helper;

import com.xh.common.log.HLog;

/**
 * The time the simple desktop spent in class. Reporting it is a usage statistic of the big-screen
 * client, a service that is not part of this app: upServiceTime only logs it.
 */
public class UpClassTimeHelper {

    /** One span in class, in milliseconds: from start to end, less the breaks (interValTime). */
    public static class CountTimeBean {
        public long startUpTime;
        public long endUpTime;
        public long interValTime;

        public void resetTime() {
            startUpTime = 0;
            endUpTime = 0;
            interValTime = 0;
        }
    }

    public static void upServiceTime(long countTime) {
        HLog.d("UpClassTimeHelper", "time in class: " + countTime + " ms");
    }
}
