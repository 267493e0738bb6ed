package com.xh.player.audio;

/**
 * Plays one audio file (narration recordings); positions are in ms.
 */
public interface IPlayerManager {

    interface PlayProgressCallBack {
        void onProgressChange(int progress);

        void onCourseAudioPlayCompleted();
    }

    /** The loudness of the frame being played, for a level meter. */
    interface FrameVolumeCallBack {
        void onVolumeCallback(int volume);
    }

    void initMediaPlayer(String path);

    void startMediaPlayer();

    void pauseMediaPlayer();

    void seekToProgress(int progress);

    void releaseMediaPlayer();

    int getDuration();

    void setVolume(int volume);

    void setCallBack(PlayProgressCallBack callBack);

    void setFrameVolumeCallback(FrameVolumeCallBack callBack);
}
