/*
 * Polls a condition in tests. Before each check it drains the main looper so that posted callbacks
 * run, then sleeps 10 ms between tries until the condition holds or the deadline passes.
 */
package com.xh.testsupport;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for background work (network, IM polling): idles the main looper until the condition
 * holds, failing after the timeout.
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 15000);
    }

    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // This runs after the check, so a condition that becomes true on the final pass still
            // wins over the timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
