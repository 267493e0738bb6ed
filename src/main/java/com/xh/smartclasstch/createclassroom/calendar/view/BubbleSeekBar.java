/*
 * Wraps SeekBar so that dragging reports the raw progress and releasing the thumb rounds progress
 * to the nearest section step. The inner listener forwards every change. On stop tracking it snaps
 * the value and sets it; when the value moves, that fires onProgressChanged again with fromUser
 * false. It then reports the snapped value through the action-up and final callbacks.
 */
package com.xh.smartclasstch.createclassroom.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the class length in sections: when the user lets go, the value snaps to the nearest
 * section and is reported as final.
 */
public class BubbleSeekBar extends SeekBar {
    /**
     * Number of sections the max is split into; 0 or less gives a step of 1, so releasing changes
     * nothing.
     */
    private int sectionCount;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress is passed both as the int and as the float; there is no finer
                    // value.
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division, raised to at least 1: max 100 with 3 sections gives step 33;
                // max 2 with 5 sections gives 0, raised to 1.
                int step = sectionCount > 0 ? Math.max(1, getMax() / sectionCount) : 1;
                // Rounds to the nearest multiple of step: with step 33, progress 50 gives
                // round(1.515) = 2, so 66, and progress 100 gives round(3.03) = 3, so 99.
                int progress = Math.round(getProgress() / (float) step) * step;
                setProgress(progress);
                if (listener != null) {
                    // Action-up is reported first, then the final callback, which always passes
                    // fromUser true.
                    listener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                    listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, true);
                }
            }
        });
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
