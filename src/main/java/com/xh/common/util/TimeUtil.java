package com.xh.common.util;

import java.util.Locale;

/**
 * Time texts of the player.
 */
public class TimeUtil {

    /** A position in ms as "mm:ss", or "h:mm:ss" from one hour on; e.g. 125000 gives "02:05". */
    public static String getGapTime(int ms) {
        int total = Math.max(0, ms) / 1000;
        int h = total / 3600;
        int m = total / 60 % 60;
        int s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
