package com.xh.signtip.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down from the given number of seconds, telling the listener each remaining second on
 * the main thread, the last time with 0.
 */
public class RemainTimerTask {

    public interface OnRemainTimeListener {
        void onRemainTime(long remainTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnRemainTimeListener listener;
    private long remainTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainTime--;
            listener.onRemainTime(remainTime);
            if (remainTime > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public RemainTimerTask(long seconds, OnRemainTimeListener listener) {
        this.remainTime = seconds;
        this.listener = listener;
        handler.postDelayed(tick, 1000L);
    }

    /** Stops the count; the listener hears nothing more. */
    public void clearAll() {
        handler.removeCallbacks(tick);
    }
}
