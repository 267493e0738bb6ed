/*
 * A background thread that runs a per-second countdown for the active dot and plays narration
 * asides one at a time through a bubble layout. startCountDown resets the elapsed time and posts a
 * runnable that reschedules itself, reporting the elapsed milliseconds to the OnTimeListener.
 * startPlay accepts asides only while counting and queues them; the head of the queue is the one
 * playing. playComplete removes the head, then either asks the listener to close the dot or plays
 * the next aside. stopCountDown cancels the ticks and drops the queue and layout, and clear also
 * ends the thread.
 */
package com.xh.teasynplayer.tea.manager.narrator;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.AsideStatusBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.NarratorBubbleLayout;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;

import java.util.LinkedList;
import java.util.Objects;

public class NarratorPlayHelper extends HandlerThread {

    private static String TAG = "NarratorPlayHelper";
    /**
     * The value is static, so it is shared by every instance. It is reset to 0 by startCountDown.
     */
    private static long time = 0;//子线程走的时间，每秒加1000毫秒

    private LinkedList<MarkAside> mAsideLinkedList = new LinkedList<>();

    private Handler mHandler;
    /**
     * The millisecond offset within a second, taken at the first tick. Later ticks are aligned to
     * it.
     */
    private int firstDeltaTime = -1;//第一个时间间隔，等到正式开始计时后，每个一秒的间隔时间都用这个，使倒计时精确

    private String markpointId;
    private String asideId;
    private int type;
    boolean isPlaying = false;//是否正在播放
    boolean isCountDown = false;//是否正在计时
    NarratorBubbleLayout mNarratorBubbleLayout;
    MarkpointRes markpointRes;
    OnTimeListener mOnTimeListener;

    /**
     * 倒计时：1000ms执行一次
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, a first tick at now=12345 sets firstDeltaTime=345, reports 0 and
            // schedules the next tick at 13000+345=13345. A late tick at 13400 still schedules
            // 14345, so the phase does not drift.
            long now = SystemClock.uptimeMillis();
            long next = now + (1000 - now % 1000);

            if (firstDeltaTime == -1) {
                firstDeltaTime = (int) (now % 1000);
            }

            if (mOnTimeListener != null) {
                mOnTimeListener.onTime(time);
            }

            time += 1000;

            mHandler.postAtTime(this, next + firstDeltaTime);
        }
    };

    /**
     * mHandler is created only in onLooperPrepared on the new thread. startCountDown needs that to
     * have happened.
     */
    public NarratorPlayHelper() {
        super("NarratorPlayHelper");
        start();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The no-argument Handler binds to the current thread's looper, which is this thread's.
        // The countdown therefore runs here.
        mHandler = new CountDownHanlder();
    }

    private static class CountDownHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public void playComplete() {
        if (mNarratorBubbleLayout != null) {
            mNarratorBubbleLayout.hide();
        }
        // The head is the aside that just finished. With end-close set, the dot is closed using
        // the current type and the queue is not advanced. Otherwise the next head starts.
        MarkAside remove = mAsideLinkedList.poll();
        if (remove != null && remove.isEndClose()) {
            if (mOnTimeListener != null) {
                mOnTimeListener.playEndToCloseDot(type);
            }
        } else {
            isPlaying = false;
            if (!mAsideLinkedList.isEmpty()) {
                MarkAside markAside = mAsideLinkedList.peek();
                play(markAside);
            }
        }
    }

    public void startCountDown(MarkpointRes markpointRes) {
        isCountDown = true;
        HLog.d(NarratorManager.class.getSimpleName(), " NarratorPlayHelper  startCountDown markpointRes: " + (markpointRes == null ? " null" : markpointRes.toString()));
        this.markpointRes = markpointRes;
        // This cancels any tick still pending from an earlier dot, so only one chain runs at a
        // time.
        mHandler.removeCallbacksAndMessages(null);
        time = 0;
        firstDeltaTime = -1;
        mHandler.post(countDownRunnable);
    }

    /**
     * If an aside is already playing, this one only waits in the queue until playComplete reaches
     * it. The layout is created on demand because stopCountDown discards it. The listener is
     * replaced on every call.
     */
    public void startPlay(int type, MarkAside markAside, String markpointId, PlayAudioView.PlayStateListener playStateListener) {
        // 计时已停止时不再播放
        if (!isCountDown) {
            return;
        }
        markAside.setType(type);
        markAside.setMarkpointId(markpointId);
        mAsideLinkedList.add(markAside);
        if (mNarratorBubbleLayout == null) {
            mNarratorBubbleLayout = new NarratorBubbleLayout();
        }
        mNarratorBubbleLayout.setPlayStateListener(playStateListener);
        play(markAside);
    }

    /**
     * These fields describe the aside now playing. getAsideStatus and playEndToCloseDot read them.
     */
    private void play(MarkAside markAside) {
        if (!isPlaying) {
            isPlaying = true;
            type = markAside.getType();
            asideId = markAside.getAsideId();
            markpointId = markAside.getMarkpointId();
            mNarratorBubbleLayout.show();
            mNarratorBubbleLayout.play(markAside, markpointId);
        }
    }

    /**
     * The result is null until a dot has started. Without a layout, it reports not playing and
     * offset 0.
     */
    public AsideStatusBean getAsideStatus() {
        if (markpointRes == null) {
            return null;
        }
        AsideStatusBean asideStatusBean = new AsideStatusBean();
        asideStatusBean.setCwpMarkpointId(markpointRes.getCwpMarkpointId());
        asideStatusBean.setAsideType(type);
        asideStatusBean.setAsideId(asideId);
        asideStatusBean.setPlay(mNarratorBubbleLayout != null && mNarratorBubbleLayout.isPlay());
        asideStatusBean.setOffset(mNarratorBubbleLayout != null ? mNarratorBubbleLayout.getOffset() : 0);
        return asideStatusBean;
    }


    public void stopCountDown() {
        isCountDown = false;
        mHandler.removeCallbacksAndMessages(null);
        isPlaying = false;
        HLog.d(NarratorManager.class.getSimpleName(), " NarratorPlayHelper  stopCountDown");
        mAsideLinkedList.clear();
        if (mNarratorBubbleLayout != null) {
            mNarratorBubbleLayout.hide();
            mNarratorBubbleLayout = null;
        }
    }

    /**
     * quitSafely lets already-due messages run and then ends the thread. The helper cannot count
     * again after this.
     */
    public void clear() {
        stopCountDown();
        Objects.requireNonNull(mHandler.getLooper()).quitSafely();
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        mOnTimeListener = onTimeListener;
    }

    interface OnTimeListener {

        void onTime(long time);

        void playEndToCloseDot(int type);

        void startPlay(AsideStatusBean asideStatusBean);
    }
}
