package com.xh.common.util;

/**
 * Runs work off or on the main thread.
 */
public class ViewUtils {

    /** Runs work on a background thread, then then on the main thread. */
    public static void runOnBg(Runnable work, Runnable then) {
        Utils.mostExecutor.execute(() -> {
            work.run();
            Utils.sHandler.post(then);
        });
    }

    public static void runOnMain(Runnable runnable) {
        Utils.sHandler.post(runnable);
    }
}
