package com.xh.player.presenter;

import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.util.Map;

/**
 * Drives one course player; positions are in ms.
 */
public interface IPlayerController {
    void initCourse(String path);

    void startPlayer(int progress);

    void resumePlayer();

    void pausePlayer();

    void pausePlayer(int progress);

    int getDuration();

    /** The course's own width and height, both non-zero. */
    int[] getCourseWidthHeight();

    void setSpeed(float speed);

    void setVolume(float volume);

    void setPptAllWaysFullScreen(boolean fullScreen);

    void setScrollEnable(boolean enable);

    void setHidePenMark(boolean hide);

    /** Remote video url to the local file that plays in its place. */
    void setVideoUrlPathMap(Map<String, String> map);

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);

    void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener);
}
