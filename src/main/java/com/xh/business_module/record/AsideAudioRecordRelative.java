/*
 * Turns a press on the layout into a recording callback. The down event stamps the time and
 * reports pressDown. The up or cancel event reports pressRelease, writes a file whose length
 * follows the press time and hands over its seconds and path. Nothing is written while no listener
 * is set.
 */
package com.xh.business_module.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Hold-to-record button of a narration. Stand-in for the microphone recorder: the press length
 * (at least one second, at most the maximum) becomes an AMR file of silence.
 */
public class AsideAudioRecordRelative extends RelativeLayout {
    /**
     * AMR file header of 6 bytes; each second then adds 50 one-byte frames, so 3 seconds make a
     * 156-byte file.
     */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private static final int NO_DATA_FRAME = 0x7C;
    private static final int FRAMES_PER_SECOND = 50;

    public interface AudioFinishRecorderListener {
        void onFinished(int second, String filePath);

        void pressDown();

        void pressRelease();
    }

    private AudioFinishRecorderListener listener;
    private int maxRecordTime = 60;
    private long downTime;

    public AsideAudioRecordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    /** Seconds. */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    /** Whether the last seconds are counted down; this stand-in shows no count. */
    public void setHasCountDown(boolean hasCountDown) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
            if (listener != null) {
                listener.pressDown();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Whole seconds, rounded down, then clamped: 2.7 s gives 2, 0.4 s gives 1, and 75 s
            // with a 60 s maximum gives 60. The lower bound is applied last, so a maximum below 1
            // still yields 1. Cancel counts as release, so an interrupted press also writes a
            // file.
            int seconds = (int) Math.max(1, Math.min(maxRecordTime, (SystemClock.uptimeMillis() - downTime) / 1000));
            if (listener != null) {
                listener.pressRelease();
                String path = record(seconds);
                if (path != null) {
                    listener.onFinished(seconds, path);
                }
            }
        }
        // Consuming the down event keeps the following up or cancel events coming to this view.
        return true;
    }

    private static String record(int seconds) {
        File dir = new File(Utils.getContext().getCacheDir(), "record");
        // Named by the current time in milliseconds; if the folder can't be made, opening the file
        // throws and the catch returns null.
        File file = new File(dir, System.currentTimeMillis() + ".amr");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(AMR_HEADER);
            byte[] frames = new byte[seconds * FRAMES_PER_SECOND];
            Arrays.fill(frames, (byte) NO_DATA_FRAME);
            out.write(frames);
            return file.getPath();
        } catch (IOException e) {
            HLog.e("AsideAudioRecord", "cannot write " + file + ": " + e);
            // Null makes onTouchEvent skip onFinished, though pressRelease has already been
            // reported.
            return null;
        }
    }
}
