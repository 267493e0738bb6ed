/*
 * Runs the teacher side of the synchronizer: it shows a sync or reset overlay on the current
 * activity, tracks which students respond, and tells students and local listeners when the overlay
 * opens or closes. init registers a socket-message listener and an online-count listener and clear
 * removes both, so init must come before openSynCommonLayout for counts to update. The status
 * field gates the handlers: while it is 0, feedback and online changes are ignored. Closing
 * happens through the overlay's start button, which resets status and broadcasts it.
 */
package com.xh.teasynplayer.synchronizer.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.SynchronizerStatusBean;
import com.xh.teasynplayer.synchronizer.view.CommonSynLayout;
import com.xh.teasynplayer.synchronizer.view.ResetSynTeaCommonLayout;
import com.xh.teasynplayer.synchronizer.view.SynTeaCommonLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 老师: 同步器管理
 */
public class SynchronizerTeaManager {
    private static final String TAG = "SynchronizerTeaManager";
    private static SynchronizerTeaManager instance;
    private CommonSynLayout mSynCommonLayout;
    /**
     * 0 means no overlay is open, 1 a SynTeaCommonLayout and 2 a ResetSynTeaCommonLayout, as set
     * in openSynCommonLayout.
     */
    private int status;//同步器状态
    /**
     * Distinct student ids gathered from feedback messages; emptied when the overlay closes and in
     * clear.
     */
    private List<Integer> onlineStuList = new ArrayList<>();

    public static SynchronizerTeaManager getInstance() {
        if (instance == null) {
            synchronized (SynchronizerTeaManager.class) {
                if (instance == null) {
                    instance = new SynchronizerTeaManager();
                }
            }
        }
        return instance;
    }

    private SynchronizerTeaManager() {
    }

    /**
     * 获取班级总人数
     *
     * @return 班级总人数
     */
    private int getClassTotalNum() {
        ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
        // A null or empty roster counts as zero students.
        if (allStudentClassItems != null && allStudentClassItems.size() != 0) {
            return allStudentClassItems.size();
        }
        return 0;
    }

    /**
     * 上下线改变的处理
     */
    private void handleOnlineChanged(final CopyOnWriteArrayList<Integer> onlineNum, ArrayList<ClassRoomStuListBean> allStudentClassItems) {
        if (status == 0) {
            return;
        }

        int totalNum = allStudentClassItems.size();
        int onlineNumSize = onlineNum.size();
        // Clamp so progress never exceeds the bar: 32 online in a class of 30 shows 30 of 30.
        onlineNumSize = onlineNumSize > totalNum ? totalNum : onlineNumSize;
        // Only the sync overlay shows an online progress bar; the reset overlay counts feedback
        // instead.
        if (mSynCommonLayout != null && mSynCommonLayout instanceof SynTeaCommonLayout) {
            Log.d(TAG, "handleOnlineChanged:totalNum:  " + totalNum + " onlineNum: " + onlineNumSize);
            mSynCommonLayout.setMax(totalNum);
            mSynCommonLayout.setProgress(onlineNumSize);
        }
    }

    private SocketMessage getSocketMessage(int onlineNum, int totalNum) {
        // The status is read when the message is built, so a message built on the worker thread
        // carries the status at run time, not at queue time.
        SynchronizerStatusBean dataBean = new SynchronizerStatusBean(status, "", onlineNum, totalNum);
        SocketMessage message = new SocketMessage();
        message.setDataBean(dataBean);
        message.setMessageType(623);
        message.setMessageCreateByWwz();
        return message;
    }

    /**
     * 发送消息给所有学生
     */
    private void sendStatusToAll(int onlineNum, int totalNum) {
        SocketMessage message = getSocketMessage(onlineNum, totalNum);
        HLog.d(TAG, "同步器消息：" + message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 发送消息给某些学生
     */
    private void sendStatusToStu(String stuIds) {
        // Sending runs on a background executor rather than on the thread that delivered the
        // feedback.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SocketMessage message = getSocketMessage(0, 0);
                HLog.d(TAG, "同步器消息：" + message);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, stuIds);
            }
        });
    }

    public void init() {
        // Starting at 0 means the listeners registered below ignore events until
        // openSynCommonLayout runs.
        status = 0;
        ContextMessage.addMessageListener(mMessageListener);
        HLog.d("xhhyj", "SynchronizerTeaManager 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    public void clear() {
        onlineStuList.clear();
        status = 0;
        ContextMessage.removeMessageListener(mMessageListener);
        HLog.d("xhhyj", "SynchronizerTeaManager 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
    }

    public void openSynCommonLayout(boolean isSynLayout) {
        // An open overlay blocks opening another until its start button closes it.
        if (status == 2 || status == 1) {
            return;
        }
        ViewUtil.removeFromParent(mSynCommonLayout);
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (isSynLayout) {
            mSynCommonLayout = new SynTeaCommonLayout(baseActivity);
        } else {
            mSynCommonLayout = new ResetSynTeaCommonLayout(baseActivity);
        }
        HLog.d(TAG, "开启同步器");
        // The start button ends the session: it detaches itself and the view, forgets collected
        // ids, resets status to 0, then notifies local listeners and all students with zero
        // counts.
        mSynCommonLayout.setOnStartViewClickListener(() -> {
            HLog.d(TAG, "关闭同步器， 开始播放  ");
            if (mSynCommonLayout != null) {
                mSynCommonLayout.setOnStartViewClickListener(null);
            }
            ViewUtil.removeFromParent(mSynCommonLayout);
            onlineStuList.clear();
            mSynCommonLayout = null;
            status = 0;
            SynchronizerStatusHelper.getInstance().doSynchronizerStatus(new SynchronizerStatusBean(status));
            sendStatusToAll(0, 0);
        });

        // Status is set before the broadcast so listeners receive 1 for the sync overlay or 2 for
        // the reset one.
        status = isSynLayout ? 1 : 2;
        SynchronizerStatusHelper.getInstance().doSynchronizerStatus(new SynchronizerStatusBean(status));

        ViewUtil.addView((ViewGroup) baseActivity.getContentView(), mSynCommonLayout, ViewUtil.ViewLevel.HIGH_2);

        // The reset overlay starts from the count of ids already collected, shown against the
        // class total.
        if (mSynCommonLayout instanceof ResetSynTeaCommonLayout) {
            int totalNum = getClassTotalNum();//班级总人数
            HLog.d(TAG, "同步器获取班级总人数: " + totalNum);
            mSynCommonLayout.setOnlineNum(onlineStuList.size(), totalNum);
        }
    }

    private ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        if (TextUtils.equals(action, "action_socket_student_syn_feedback_to_teacher")) {
            HLog.d(TAG, " action=" + action);
            SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) data;
            String stuIds = synStuFeedbackToTeaBean.getStuIds();
            // Feedback arriving while no overlay is open is dropped.
            if (status == 0) {
                return;
            }
            if (mSynCommonLayout != null && mSynCommonLayout instanceof ResetSynTeaCommonLayout) {
                if (!TextUtils.isEmpty(stuIds)) {
                    // Ids are comma-separated integers and a repeated id is counted once, so
                    // "3,5,3" adds two; a non-numeric entry makes Integer.valueOf throw
                    // NumberFormatException.
                    String[] split = stuIds.split(",");
                    for (int index = 0; index < split.length; index++) {
                        Integer integer = Integer.valueOf(split[index]);
                        if (!onlineStuList.contains(integer)) {
                            onlineStuList.add(integer);
                        }
                    }
                }

                // The maximum is the total the layout was given on opening, and the reply goes
                // only to the students named in this message.
                mSynCommonLayout.setOnlineNum(onlineStuList.size(), mSynCommonLayout.getMaxNum());
                sendStatusToStu(stuIds);
            }
        }
    };

    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (onlineNum, allStudentClassItems) -> {
        if (onlineNum == null || allStudentClassItems == null) {
            return;
        }
        // Work is posted to the main thread because handleOnlineChanged updates views.
        XHApplication.mMainHandler.post(() -> handleOnlineChanged(onlineNum, allStudentClassItems));
    };
}
