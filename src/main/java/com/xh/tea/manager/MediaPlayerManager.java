package com.xh.tea.manager;

import android.media.MediaPlayer;

import com.xh.common.log.HLog;

/**
 * Plays an audio file; here it is opened to read its length (seconds, 0 when the file cannot be
 * played). listener: told of the end of playing, may be null.
 */
public class MediaPlayerManager {
    private final String path;
    private final MediaPlayer.OnCompletionListener listener;
    private MediaPlayer player;
    private int duration;

    public MediaPlayerManager(String path, MediaPlayer.OnCompletionListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void initPlayer() {
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            player.prepare();
            duration = player.getDuration() / 1000;
        } catch (Exception e) {
            HLog.e("MediaPlayerManager", "cannot open " + path + ": " + e);
            duration = 0;
        } finally {
            release();
        }
    }

    public int getMediaPlayerDuration() {
        return duration;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
