/*
 * Starts, closes, fetches and pauses/resumes quick answers and reports the results to listeners,
 * as one instance per process. init caches the user id, user name and classroom id, and startQuick
 * records the desktop ids; later requests reuse these values. Each request is passed to a task
 * class, and its result comes back through a do* method. That method forwards the result to a
 * helper object that keeps and notifies the listeners for that kind of result. isInRequestGet
 * marks a get-all request that is still waiting for its result.
 */
package com.xh.quickanswertea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.StartQuickAnswerRequestEvent;
import com.xh.quickanswertea.viewmodel.lister.OnCloseQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnNoParticipateHelper;
import com.xh.quickanswertea.viewmodel.lister.OnStartQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnTogglePlayerQuickHelper;
import com.xh.quickanswertea.viewmodel.task.PlayGetNoParticipateTask;
import com.xh.quickanswertea.viewmodel.task.PlayerCloseQuickTask;
import com.xh.quickanswertea.viewmodel.task.PlayerGetQuickTask;
import com.xh.quickanswertea.viewmodel.task.PlayerStartQuickTask;
import com.xh.quickanswertea.viewmodel.task.PlayerToggleQuickTask;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.ArrayList;
import java.util.List;

public class QuickAnswerViewModel {
    private boolean isSmallClass;
    /**
     * Desktop ids from the latest startQuick. close, get-all and the default no-participation
     * query all reuse this list, and it is null until startQuick is first called.
     */
    private List<String> desktopIdList;
    /**
     * Set by getAllQuick and cleared by doGetQuick, startQuick, closeQuick and clearAll.
     */
    private boolean isInRequestGet;
    private long userId;
    private String userName;
    private String classroomId;

    private OnStartQuickHelper mStartQuickHelper = new OnStartQuickHelper();
    private OnCloseQuickHelper mCloseQuickHelper = new OnCloseQuickHelper();
    private OnGetQuickHelper mGetQuickHelper = new OnGetQuickHelper();
    private OnTogglePlayerQuickHelper onTogglePlayerQuickHelper = new OnTogglePlayerQuickHelper();
    private OnNoParticipateHelper mNoParticipateHelper = new OnNoParticipateHelper();

    private static volatile QuickAnswerViewModel instance;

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
     * Must run before the request methods, or they send userId 0 and a null classroom id. If no
     * user is found, userId and userName keep their previous values.
     */
    public void init(){
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null){
            userId = user.getUserId();
            userName = user.getUsername();
        }
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
    }

    /**
     * Resets isInRequestGet first, so a get-all result still pending from an earlier session no
     * longer reads as in progress.
     */
    public void startQuick(boolean isSmallClass, final List<String> desktopIdList, final String subject) {
        this.isSmallClass = isSmallClass;
        this.desktopIdList = desktopIdList;
        //发起快答 重置isInRequestGet值
        isInRequestGet = false;
        startPlayerQuick(subject);
    }

    private void startPlayerQuick(String subject) {
        // The current activity, if any, receives a pre-start event before the start request goes
        // out.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            activity.onMsgEvent("action_pre_start_quick_write", new StartQuickAnswerRequestEvent());
        }
        PlayerStartQuickTask.startQuickAnswer(userId, classroomId, "", desktopIdList, subject, this::doStartQuick);
    }


    public void closeQuick() {
        //关闭快答 重置isInRequestGet值
        isInRequestGet = false;
        HLog.d("closeQuick", " 快答： closeQuick");
        PlayerCloseQuickTask.closeQuickAnswer(userId, classroomId, desktopIdList, this::doCloseQuick);
    }

    public boolean isInRequestGet() {
        return isInRequestGet;
    }

    /**
     * Synchronized with doGetQuick, so the flag is set and cleared under the same lock.
     */
    public synchronized void getAllQuick() {
        isInRequestGet = true;
        PlayerGetQuickTask.getQuickAnswer(classroomId, desktopIdList, this::doGetQuick);
    }

    public void toggleResumePauseQuick(int status) {
        PlayerToggleQuickTask.toggleQuickAnswer(classroomId, status, this::doToggleResumePauseQuick);
    }

    /**
     * 当desktopId有值时，获取desktopId的未参与快答学生；否则 ，获取当前所有桌面的的未参与快答学生。
     */
    public void getNoParticipateStu(String desktopId){
        List<String> desktopIds;
        // An empty or null desktopId means the query covers every desktop from the last
        // startQuick. Otherwise only that one desktop is queried.
        if(TextUtils.isEmpty(desktopId)){
            desktopIds = desktopIdList;
        }else{
            desktopIds = new ArrayList<>();
            desktopIds.add(desktopId);
        }
        PlayGetNoParticipateTask.getNoParticipateStu(
                classroomId, desktopIds,(isSuccess, message, userIds) -> {
            // The original desktopId argument is passed back with the result, so listeners can
            // tell a single-desktop reply from an all-desktops one.
            doNoParticipate(isSuccess, message, userIds, desktopId);
        });
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Clears every listener helper and the cached user and classroom. init must run again before
     * new requests.
     */
    public void clearAll(){
        isInRequestGet = false;

        mStartQuickHelper.clearListenerList();
        mCloseQuickHelper.clearListenerList();
        mGetQuickHelper.clearListenerList();
        onTogglePlayerQuickHelper.clearListenerList();
        mNoParticipateHelper.clearListenerList();

        userId = 0;
        userName = null;
        classroomId = null;
    }

    public void doStartQuick(boolean isSuccess, String message, QuickAnswer quickAnswer ){
        // The start button is made clickable again whether the start succeeded or failed, before
        // listeners are told.
        BtnHelper.getInstance().setCanClick(true);
        Log.d("xhhyj","setStatus: btnStatus: doStartQuick 能点击 true");
        mStartQuickHelper.doStartQuick(isSuccess, message, quickAnswer);
    }


    public void addStartQuickListener(OnStartQuickHelper.OnStartQuickListener listener){
        mStartQuickHelper.addStartQuickListener(listener);
    }

    public void removeStartQuickListener(OnStartQuickHelper.OnStartQuickListener listener){
        mStartQuickHelper.removeStartQuickListener(listener);
    }


    public void doCloseQuick(boolean isSuccess, String message){
        mCloseQuickHelper.doCloseQuick(isSuccess, message);
    }

    public void addCloseQuickListener(OnCloseQuickHelper.OnCloseQuickListener listener){
        mCloseQuickHelper.addCloseQuickListener(listener);
    }

    public void removeOnCloseQuickListener(OnCloseQuickHelper.OnCloseQuickListener listener){
        mCloseQuickHelper.removeCloseQuickListener(listener);
    }


    /**
     * Clears the pending flag before notifying listeners, so a listener can call getAllQuick again
     * and have it tracked.
     */
    public synchronized void doGetQuick(boolean isSuccess, String message, QuickAnswer quickAnswer){
        isInRequestGet = false;
        mGetQuickHelper.doGetQuick(isSuccess, message, quickAnswer);
    }

    public void addGetQuickListener(OnGetQuickHelper.OnGetQuickListener listener){
        mGetQuickHelper.addGetQuickListener(listener);
    }

    public void removeGetQuickListener(OnGetQuickHelper.OnGetQuickListener listener){
        mGetQuickHelper.removeGetQuickListener(listener);
    }


    public void addToggleQuickListener(OnTogglePlayerQuickHelper.OnToggleQuickListener listener){
        onTogglePlayerQuickHelper.addToggleQuickListener(listener);
    }

    public void removeToggleQuickListener(OnTogglePlayerQuickHelper.OnToggleQuickListener listener){
        onTogglePlayerQuickHelper.removeToggleQuickListener(listener);
    }

    public void doToggleResumePauseQuick(boolean isSuccess, int status, String message){
        onTogglePlayerQuickHelper.doToggleQuick(isSuccess, status, message);
    }

    public void doNoParticipate(boolean isSuccess, String message, List<Long> userIds, String desktopId){
        mNoParticipateHelper.doNoParticipate(isSuccess, message, userIds, desktopId);
    }


    public void addNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener listener){
        mNoParticipateHelper.addNoParticipateListener(listener);
    }

    public void removeNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener listener){
        mNoParticipateHelper.removeNoParticipateListener(listener);
    }
}
