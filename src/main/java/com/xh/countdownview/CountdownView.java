/*
 * Counts down on a text view. start fixes an end time on the elapsed-realtime clock, and each tick
 * works out the time left from that clock, shows it and posts itself again. Because the time is
 * read again on every tick, late posts never add up to drift.
 */
package com.xh.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as hh:mm:ss, counting down each second from start(millis) to 0.
 */
public class CountdownView extends AppCompatTextView {
    private long endAt;
    private final Runnable tick = this::tick;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        // Stop first, so a restart never leaves two tick chains posted.
        stop();
        // A negative duration counts as 0, so the first tick shows 00:00:00 and posts nothing.
        endAt = SystemClock.elapsedRealtime() + Math.max(millis, 0);
        tick();
    }

    public void stop() {
        removeCallbacks(tick);
    }

    private void tick() {
        long left = Math.max(endAt - SystemClock.elapsedRealtime(), 0);
        // Rounds up: with 1500 ms left it shows 2 seconds, and 00:00:00 appears only once no time
        // is left.
        long seconds = (left + 999) / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (left > 0) {
            // Next at the moment the shown second changes.
            postDelayed(tick, left % 1000 == 0 ? 1000 : left % 1000);
        }
    }
}
