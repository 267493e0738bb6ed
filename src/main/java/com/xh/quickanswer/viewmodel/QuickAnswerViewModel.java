/*
 * Holds the user id, name and classroom id read at init, and starts, closes or fetches quick
 * answers through the task classes. Each task's callback is routed to one of three listener
 * helpers, which pass results on to registered listeners. init should run first; otherwise
 * startQuick and closeQuick pass a userId of 0 and a null classroomId. clearAll resets that state
 * and drops the listeners of all three helpers.
 */
package com.xh.quickanswer.viewmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.lister.OnCloseQuickHelper;
import com.xh.quickanswer.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswer.viewmodel.lister.OnStartQuickHelper;
import com.xh.quickanswer.viewmodel.task.CloseQuickTask;
import com.xh.quickanswer.viewmodel.task.GetQuickTask;
import com.xh.quickanswer.viewmodel.task.StartQuickTask;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class QuickAnswerViewModel {
    private static volatile QuickAnswerViewModel instance;
    private OnStartQuickHelper mStartQuickHelper = new OnStartQuickHelper();
    private OnCloseQuickHelper mCloseQuickHelper = new OnCloseQuickHelper();
    private OnGetQuickHelper mGetQuickHelper = new OnGetQuickHelper();
    private long userId;
    private String userName;
    private String classroomId;

    public static QuickAnswerViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerViewModel();
                }
            }
        }
        return instance;
    }

    private QuickAnswerViewModel() {

    }

    /**
     * If no user is found, userId and userName keep their previous values, while classroomId is
     * read from ClassRoomConfig on every call.
     */
    public void init() {
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser != null) {
            userId = cpvdUser.getUserId();
            userName = cpvdUser.getUsername();
        }
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
    }

    /**
     * The desktop id is looked up from the current view-pager position on each call rather than
     * stored, so it follows whichever page is showing at that moment.
     */
    public void startQuick() {
        StartQuickTask.startQuickAnswer(userId, classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), this::doStartQuick);
    }

    public void closeQuick(String quickId) {
        CloseQuickTask.closeQuickAnswer(userId, classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), quickId, this::doCloseQuick);
    }

    /**
     * Uses the ids carried by the given QuickAnswer, not the stored userId or classroomId; a null
     * quickAnswer throws NullPointerException.
     */
    public void getQuick(QuickAnswer quickAnswer) {
        GetQuickTask.getQuickAnswer(quickAnswer.getClassroomId(), quickAnswer.getDesktopId(), quickAnswer.getQuickAnswerId(), this::doGetQuick);
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Afterwards the helpers ignore results until listeners are added again, and getUserId returns
     * 0.
     */
    public void clearAll() {
        mStartQuickHelper.clearListenerList();
        mCloseQuickHelper.clearListenerList();
        mGetQuickHelper.clearListenerList();
        userId = 0;
        userName = null;
        classroomId = null;
    }

    /**
     * Used as the StartQuickTask callback; forwards the outcome to every start listener.
     */
    public void doStartQuick(boolean success, String msg, QuickAnswer quickAnswer) {
        mStartQuickHelper.doStartQuick(success, msg, quickAnswer);
    }

    public void addStartQuickListener(OnStartQuickHelper.OnStartQuickListener onStartQuickListener) {
        mStartQuickHelper.addStartQuickListener(onStartQuickListener);
    }

    public void removeStartQuickListener(OnStartQuickHelper.OnStartQuickListener onStartQuickListener) {
        mStartQuickHelper.removeStartQuickListener(onStartQuickListener);
    }

    public void doCloseQuick(boolean success, String msg) {
        mCloseQuickHelper.doCloseQuick(success, msg);
    }

    public void addCloseQuickListener(OnCloseQuickHelper.OnCloseQuickListener onCloseQuickListener) {
        mCloseQuickHelper.addCloseQuickListener(onCloseQuickListener);
    }

    public void removeOnCloseQuickListener(OnCloseQuickHelper.OnCloseQuickListener onCloseQuickListener) {
        mCloseQuickHelper.removeCloseQuickListener(onCloseQuickListener);
    }

    public void doGetQuick(boolean success, String msg, QuickAnswer quickAnswer) {
        mGetQuickHelper.doGetQuick(success, msg, quickAnswer);
    }

    public void addGetQuickListener(OnGetQuickHelper.OnGetQuickListener onGetQuickListener) {
        mGetQuickHelper.addGetQuickListener(onGetQuickListener);
    }

    public void removeGetQuickListener(OnGetQuickHelper.OnGetQuickListener onGetQuickListener) {
        mGetQuickHelper.removeGetQuickListener(onGetQuickListener);
    }


}
