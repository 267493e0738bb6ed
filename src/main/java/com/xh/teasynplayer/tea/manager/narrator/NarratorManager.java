/*
 * Coordinates narration for one marked point (a "dot") by joining a play helper, a messaging
 * helper and an audio download helper. Callers drive it through the listener from
 * getDotStatusListener: a dot start arms submit forwarding and the per-second countdown, and a dot
 * end undoes both and broadcasts the final state. Launch requests from the messaging helper go to
 * the play helper together with mPlayStateListener. Each play-state change updates the classroom
 * play flag and sends the current aside status to all. clear tears down all three helpers.
 */
package com.xh.teasynplayer.tea.manager.narrator;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.AsideStatusBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.manager.TeaPlayerHelper;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;

import java.util.List;

public class NarratorManager implements NarratorPlayHelper.OnTimeListener {

    private List<MarkpointRes> dotList;
    String taskId;

    NarratorPlayHelper mNarratorPlayHelper;
    NarratorIMMHelper mNarratorIMMHelper;
    AudioDownloadHelpter mAudioDownloadHelpter;
    DotAutoCloseListener mDotAutoCloseListener;

    /**
     * The end path undoes the start path in reverse. stopCountDown drops the bubble layout, so the
     * status broadcast afterwards reports play false and offset 0. markpointRes is kept, so the
     * status is still non-null.
     */
    private DotStatusListener mDotStatusListener = new DotStatusListener() {
        @Override
        public void onDotStart(int index, MarkpointRes markpointRes) {
            TeaPlayerHelper.getInstance().setOnSubmitListener(mOnSubmitListener);
            mNarratorIMMHelper.setDotMessage(index, markpointRes);
            mNarratorPlayHelper.startCountDown(markpointRes);
        }

        @Override
        public void onDotEnd() {
            TeaPlayerHelper.getInstance().setOnSubmitListener(null);
            mNarratorIMMHelper.clearData();
            mNarratorPlayHelper.stopCountDown();
            AsideStatusBean asideStatusBean = mNarratorPlayHelper.getAsideStatus();
            if (asideStatusBean != null) {
                mNarratorIMMHelper.sendAsideMsgToAll(asideStatusBean);
            }
        }

        @Override
        public void onCurrentProgress(long current) {
            // Playback progress of the dot is passed straight on to the download helper.
            mAudioDownloadHelpter.setCurrentProgress(current);
        }


    };

    public DotStatusListener getDotStatusListener() {
        return mDotStatusListener;
    }

    /**
     * Registered only between onDotStart and onDotEnd, so submit counts reach the messaging helper
     * only while a dot is active.
     */
    private TeaPlayerHelper.OnSubmitListener mOnSubmitListener = new TeaPlayerHelper.OnSubmitListener() {
        @Override
        public void onSubmitNum(int submitNum, int studentNum) {
            mNarratorIMMHelper.setSubmitNum(submitNum, studentNum);
        }

        @Override
        public void onSubmitNum(int submitNum, int correctNum, int thesisCount, String unitTest, int studentNum) {
            mNarratorIMMHelper.setSubmitNum(submitNum, correctNum, thesisCount, unitTest, studentNum);
        }
    };

    /**
     * The play helper ignores this launch unless its countdown is running, that is, between
     * onDotStart and onDotEnd.
     */
    private NarratorIMMHelper.OnLaunchListener mOnLaunchListener = new NarratorIMMHelper.OnLaunchListener() {
        @Override
        public void onLaunch(MarkAside markAside, String id, int type) {
            mNarratorPlayHelper.startPlay(type, markAside, id, mPlayStateListener);
        }
    };

    /**
     * Building the play helper starts its background thread. Registering this object as its time
     * listener routes each one-second tick to onTime.
     */
    public NarratorManager(List<MarkpointRes> dotList, String taskId) {
        this.dotList = dotList;
        this.taskId = taskId;
        mNarratorPlayHelper = new NarratorPlayHelper();
        mNarratorPlayHelper.setOnTimeListener(this);
        mNarratorIMMHelper = new NarratorIMMHelper(taskId, mOnLaunchListener);
        mAudioDownloadHelpter = new AudioDownloadHelpter(dotList);
    }

    /**
     * Field initializers all run before the constructor body. This listener is read only when a
     * launch arrives, so it is always set by then.
     */
    private PlayAudioView.PlayStateListener mPlayStateListener = new PlayAudioView.PlayStateListener() {
        @Override
        public void onPlay(boolean playStatus) {
            setVoiceStatus(playStatus);
            AsideStatusBean asideStatusBean = mNarratorPlayHelper.getAsideStatus();
            if (asideStatusBean != null) {
                mNarratorIMMHelper.sendAsideMsgToAll(asideStatusBean);
            }
        }

        @Override
        public void onVolumeCallback(int volume) {

        }

        @Override
        public void onPlayComplete() {
            HLog.d("NarratorManager", "旁白播放完成 onPlayComplete");
            ClassRoomConfig.getInstance().setPlayAct(false);
            // The queue is advanced before the status is read, so the broadcast already shows the
            // next aside if one started playing.
            mNarratorPlayHelper.playComplete();
            AsideStatusBean asideStatusBean = mNarratorPlayHelper.getAsideStatus();
            if (asideStatusBean != null) {
                mNarratorIMMHelper.sendAsideMsgToAll(asideStatusBean);
            }
        }
    };

    @Override
    public void startPlay(AsideStatusBean asideStatus) {

    }

    private void setVoiceStatus(boolean isPlay) {
        //设置旁白播放状态
        HLog.d("NarratorManager", " 设置状态 isPlay: " + isPlay);
        ClassRoomConfig.getInstance().setPlayAct(isPlay);
    }

    /**
     * Called on the play helper's thread once a second with the elapsed milliseconds of the
     * current dot.
     */
    @Override
    public void onTime(long time) {
        mNarratorIMMHelper.setTime(time);
    }

    /**
     * Fired when a finished aside is marked to close the dot. The call is dropped if no auto-close
     * listener is set.
     */
    @Override
    public void playEndToCloseDot(int type) {
        if (mDotAutoCloseListener != null) {
            mDotAutoCloseListener.autoCloseDot(type);
        }
    }

    /**
     * Sends the same status as the broadcasts to a single student. Nothing is sent before any dot
     * has started, because the status is null then.
     */
    public void sendSingleStuAsideState(String stuId) {
        AsideStatusBean asideStatusBean = mNarratorPlayHelper.getAsideStatus();
        if (asideStatusBean != null) {
            mNarratorIMMHelper.sendAsideMsgToStudent(asideStatusBean, stuId);
        }
    }

    /**
     * This also quits the play helper's looper, so the manager cannot tick again after clear.
     */
    public void clear() {
        mNarratorPlayHelper.clear();
        mNarratorIMMHelper.clear();
        mAudioDownloadHelpter.clear();
    }

    public void setAutoCloseDotListener(DotAutoCloseListener dotAutoCloseListener) {
        this.mDotAutoCloseListener = dotAutoCloseListener;
    }

    public interface DotAutoCloseListener {
        void autoCloseDot(int mType);
    }


    public interface DotStatusListener {
        void onDotStart(int index, MarkpointRes markpointRes);

        void onDotEnd();

        void onCurrentProgress(long current);
    }
}
