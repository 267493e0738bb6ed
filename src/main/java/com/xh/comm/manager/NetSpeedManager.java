/*
 * Runs a sampling loop on Utils.sHandler, kept in static fields. start records a baseline byte
 * count and posts SAMPLE a second later. Each run sends the bytes received since the last sample,
 * then posts itself again while running is true. end clears the flag and removes any pending run.
 */
package com.xh.comm.manager;

import android.net.TrafficStats;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.util.Locale;

/**
 * While started, measures the download speed once a second and sends it on the message bus as
 * "action_monitor_net_speed" with text such as "(12.5KB/s)".
 */
public class NetSpeedManager {
    private static final long INTERVAL = 1000;
    private static long lastBytes;
    private static boolean running;

    private static final Runnable SAMPLE = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getTotalRxBytes();
            // This is 0 with no baseline or if the counter went backwards (TrafficStats reports -1
            // where it is unsupported). For example, 12800 bytes in one interval gives 12.5KB/s.
            long delta = lastBytes > 0 && bytes >= lastBytes ? bytes - lastBytes : 0;
            lastBytes = bytes;
            // Locale.US keeps the decimal point a dot whatever the device's locale is.
            ContextMessage.sendMsg("action_monitor_net_speed", String.format(Locale.US, "(%.1fKB/s)", delta / 1024f));
            // This is checked after sending, so a run that is already under way when end is called
            // still sends one value but does not repost.
            if (running) {
                Utils.sHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public static void startMonitorNetSpeed() {
        // This guard keeps a second start from posting a second sampling loop.
        if (running) {
            return;
        }
        running = true;
        // Sets the baseline, so the first sample measures only the first interval.
        lastBytes = TrafficStats.getTotalRxBytes();
        Utils.sHandler.postDelayed(SAMPLE, INTERVAL);
    }

    public static void endMonitorNetSpeed() {
        running = false;
        // Removing the pending run and clearing the flag together stop the loop.
        Utils.sHandler.removeCallbacks(SAMPLE);
    }
}
