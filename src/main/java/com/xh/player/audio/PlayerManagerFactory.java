/*
 * Each create() call returns a new, independent player that wraps at most one MediaPlayer at a
 * time. initMediaPlayer has to run before startMediaPlayer: it releases any earlier player and
 * prepares the file synchronously, and when that fails it leaves no player, so a later start
 * reports completion immediately. While audio plays, a runnable on the main looper reports the
 * position every 200 ms. Pausing, releasing or reaching the end removes that runnable.
 */
package com.xh.player.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.log.HLog;

/**
 * Makes audio players backed by the platform MediaPlayer. A file that cannot be played ends at
 * once (onCourseAudioPlayCompleted).
 */
public class PlayerManagerFactory {

    public IPlayerManager create() {
        return new MediaPlayerManager();
    }

    private static class MediaPlayerManager implements IPlayerManager {
        private static final int TICK = 200;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private MediaPlayer player;
        private PlayProgressCallBack callBack;
        /**
         * The runnable reposts itself only while the player is playing, so the loop also ends on
         * its own after any stop it was not told about.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    if (callBack != null) {
                        callBack.onProgressChange(player.getCurrentPosition());
                    }
                    handler.postDelayed(this, TICK);
                }
            }
        };

        @Override
        public void initMediaPlayer(String path) {
            // Releasing first frees the previous player and cancels its pending ticks, so a second
            // initMediaPlayer call does not leave a player behind.
            releaseMediaPlayer();
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> completed());
            try {
                player.setDataSource(path);
                // prepare() blocks the calling thread until the file is ready to play.
                player.prepare();
            } catch (Exception e) {
                HLog.e("PlayerManagerFactory", "cannot play " + path + ": " + e);
                // After a failure the player is null, so getDuration returns 0 and
                // startMediaPlayer goes straight to completed().
                releaseMediaPlayer();
            }
        }

        /**
         * Used both for a natural end and for a start with no playable file, so callers always get
         * onCourseAudioPlayCompleted in either case.
         */
        private void completed() {
            handler.removeCallbacks(tick);
            if (callBack != null) {
                callBack.onCourseAudioPlayCompleted();
            }
        }

        @Override
        public void startMediaPlayer() {
            if (player == null) {
                completed();
                return;
            }
            player.start();
            // Removing before posting keeps a single tick loop when start is called repeatedly;
            // otherwise each extra call would add another 200 ms report stream.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }

        @Override
        public void pauseMediaPlayer() {
            handler.removeCallbacks(tick);
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void seekToProgress(int progress) {
            if (player != null) {
                player.seekTo(progress);
            }
        }

        @Override
        public void releaseMediaPlayer() {
            handler.removeCallbacks(tick);
            if (player != null) {
                player.release();
                player = null;
            }
        }

        @Override
        public int getDuration() {
            return player == null ? 0 : player.getDuration();
        }

        @Override
        public void setVolume(int volume) {
            if (player != null) {
                // volume is a gain factor; the platform player's maximum is 1
                float v = Math.min(1f, volume);
                // With an int volume, 0 gives silence and any value of 1 or more gives full level,
                // so only those two levels result.
                player.setVolume(v, v);
            }
        }

        @Override
        public void setCallBack(PlayProgressCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void setFrameVolumeCallback(FrameVolumeCallBack callBack) {
        }
    }
}
