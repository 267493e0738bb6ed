/*
 * Declares the calls a presenter makes for synchronized playback. It gets an IPlayerController
 * through init, keeps an int status and reports playback progress. It handles markpoint dots by
 * offset and pushes state, progress, preview switches and playback speed either to one student by
 * id or to all.
 */
package com.xh.teasynplayer.tea.presenter;

import android.content.Intent;

import com.xh.player.presenter.IPlayerController;
import com.xh.teasynplayer.bean.MarkpointRes;

public interface ISynTeaPlayPresenter {

    void init(IPlayerController mPlayerController);

    void setControllerListener();

    boolean isStartSyn();

    void setPlayFinish(boolean playFinish);

    void onDestroy();

    void updateProgress(int currentPosition, String dotId);

    void prePausePlayer();

    void initCourse(boolean delHistory);

    void getIntent(Intent intent);

    void setStatus(int status);

    int getStatus();

    /**
     * offset and oldPointRes describe the dot involved; isAutoStart and onProgress tell the
     * implementation which path raised the call.
     */
    void onAutoStartDot(int offset, MarkpointRes oldPointRes, boolean isAutoStart, boolean onProgress);

    void checkGetGotList(boolean isFirst);

    void sendStateToBigScreen(boolean b);

    void sendProgressToBigScreen(int progress);

    //发送学生预览开关信息
    void sendExplainState();

    void sendSingleStuState(String studentId);

    void sendSpeedToStu(float speed, String studentId);

    void sendSpeedToAll(float speed);

    int getCurrentProgress();
}
