/*
 * Formats a duration given in milliseconds as a short label, with the prime mark after minutes and
 * the double-prime mark after seconds; anything under one second prints as 0″.
 */
package com.xh.teasynplayer.common.utils;

public class AudioUtil {
    public static String second2Time(int ms) {
        StringBuilder timeSb = new StringBuilder();
        if (ms < 1000) {
            timeSb.append(0 + "\u2033");
            return timeSb.toString();
        }
        int s = (ms / 1000) % 60;
        int d = ms / 1000 / 60;

        if (d > 0) {
            if (s > 0) {
                timeSb.append(d + "\u2032" + s + "\u2033");
            } else {
                // Whole minutes print as total seconds instead: 120000 ms gives 120″, while 75000
                // ms gives 1′15″.
                int totalS = ms / 1000;
                timeSb.append(totalS + "\u2033");
            }
        } else {
            timeSb.append(s + "\u2033");
        }
        return timeSb.toString();
    }
}
