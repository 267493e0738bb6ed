/*
 * Simulates a course player without decoding any media. initCourse resets the position to 0,
 * reports prepare start at once and prepare complete on the next main-looper turn. Playing arms a
 * main-looper tick every 500 ms that advances the position by 500 × speed, reports it, and at
 * DURATION stops and reports completion. Seeks clamp to 0..DURATION and signal a render start
 * immediately and its stop one looper turn later. release clears the course, so getDuration
 * returns 0 and play calls stay idle until the next initCourse.
 */
package com.xh.player.presenter;

import android.os.Handler;
import android.os.Looper;

import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the course and video renderers: no media is decoded. A loaded course has a fixed
 * duration and a 16:9 size, and its position runs on a clock while playing (scaled by the speed),
 * reported to the progress listener every tick; a seek "draws" its frame at once.
 */
public class SimplePlayerController implements IPlayerController {
    /**
     * 300000 ms, so every course lasts five minutes.
     */
    public static final int DURATION = 5 * 60 * 1000;
    private static final int TICK = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> videoUrlPathMap = new HashMap<>();
    private IPlayerPrepareListener prepareListener;
    private IPlayerProgressChangeListener progressListener;
    private IPlayerOnRenderingListener renderingListener;
    private String coursePath;
    private int position;
    private boolean playing;
    private float speed = 1f;
    private float volume = 1f;
    private boolean hidePenMark;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick adds (int)(500 × speed): speed 1.5 adds 750 and speed 0.3 adds 150. The
            // min keeps the last step at DURATION, so at speed 2 a position of 299500 becomes
            // 300000, not 300500.
            position = Math.min(DURATION, position + (int) (TICK * speed));
            if (progressListener != null) {
                progressListener.onProgressChange(position);
            }
            // At the end the tick is not reposted, and playing turns false before onPlayComplete,
            // so the listener sees a stopped player.
            if (position >= DURATION) {
                playing = false;
                if (progressListener != null) {
                    progressListener.onPlayComplete();
                }
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    public void initCourse(String path) {
        coursePath = path;
        position = 0;
        // Stops any clock still running for the previous course before the new one is announced.
        setPlaying(false);
        if (prepareListener != null) {
            prepareListener.onPrepareStart();
        }
        // Posting the completion means the listener always gets onPrepareStart first and
        // onPrepareComplete on a later turn, even when initCourse runs on the main thread.
        handler.post(() -> {
            if (prepareListener != null) {
                prepareListener.onPrepareComplete();
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void startPlayer(int progress) {
        // The seek has to come first, because setPlaying refuses to play at the end:
        // startPlayer(300000) leaves the player stopped.
        seek(progress);
        setPlaying(true);
    }

    @Override
    public void resumePlayer() {
        setPlaying(true);
    }

    @Override
    public void pausePlayer() {
        setPlaying(false);
    }

    @Override
    public void pausePlayer(int progress) {
        setPlaying(false);
        seek(progress);
    }

    private void seek(int progress) {
        // Out-of-range seeks clamp: -100 becomes 0 and 400000 becomes 300000.
        position = Math.max(0, Math.min(DURATION, progress));
        // The listener is captured here, so the posted onStopRending goes to the same listener
        // that got onStartRending, even if it is replaced meanwhile.
        IPlayerOnRenderingListener l = renderingListener;
        if (l != null) {
            l.onStartRending();
            handler.post(l::onStopRending);
        }
    }

    private void setPlaying(boolean play) {
        // Removing first keeps at most one tick pending, whatever sequence of play and pause calls
        // comes in.
        handler.removeCallbacks(tick);
        // Playback starts only when a course is loaded and the position is before the end;
        // otherwise a play request leaves the player stopped.
        playing = play && coursePath != null && position < DURATION;
        if (playing) {
            // The first advance comes one TICK later, not at once, so the position stays unchanged
            // right after a start.
            handler.postDelayed(tick, TICK);
        }
    }

    @Override
    public int getDuration() {
        return coursePath == null ? 0 : DURATION;
    }

    @Override
    public int[] getCourseWidthHeight() {
        return new int[]{1920, 1080};
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setPptAllWaysFullScreen(boolean fullScreen) {
    }

    @Override
    public void setScrollEnable(boolean enable) {
    }

    @Override
    public void setHidePenMark(boolean hide) {
        hidePenMark = hide;
    }

    @Override
    public void setVideoUrlPathMap(Map<String, String> map) {
        // Replaces the whole mapping rather than merging, keeping its own copy of the entries.
        videoUrlPathMap.clear();
        videoUrlPathMap.putAll(map);
    }

    @Override
    public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
        prepareListener = listener;
    }

    @Override
    public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
        progressListener = listener;
    }

    @Override
    public void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener) {
        renderingListener = listener;
    }

    /** Stops the clock; the controller can load a course again. */
    public void release() {
        // setPlaying runs while coursePath is still set, and it stops the clock regardless of that
        // value.
        setPlaying(false);
        coursePath = null;
    }
}
