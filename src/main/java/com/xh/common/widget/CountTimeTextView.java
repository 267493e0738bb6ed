package com.xh.common.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts the time a class tool has been running as "mm:ss". The current time is the time counted
 * so far in ms; it grows once a second between onResume and onPause. The start time (wall clock)
 * is kept for the students' copy of the timer.
 */
public class CountTimeTextView extends AppCompatTextView {
    private final Runnable tick = this::tick;
    private long startTime;
    private long counted;
    private long resumedAt = -1;

    public CountTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return resumedAt < 0 ? counted : counted + SystemClock.elapsedRealtime() - resumedAt;
    }

    public void setCurrentTime(long currentTime) {
        counted = currentTime;
        if (resumedAt >= 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
        show();
    }

    public void onResume() {
        if (resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
            tick();
        }
    }

    public void onPause() {
        if (resumedAt >= 0) {
            counted = getCurrentTime();
            resumedAt = -1;
            removeCallbacks(tick);
            show();
        }
    }

    private void tick() {
        show();
        postDelayed(tick, 1000);
    }

    private void show() {
        long seconds = getCurrentTime() / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
