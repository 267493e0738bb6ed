/*
 * Drives the teacher side of a quick-answer session through a process-wide singleton. It asks
 * QuickAnswerViewModel to start or close a session, builds a PlayerTeaTeaQuickAnswerLayout when a
 * start succeeds, and moves the shared quickStatus between close, show, hide and their
 * with-material variants. Every status change made through show, hide, close or
 * forceRequestToClose ends in doQuickStatus, which stamps the page status on the current
 * QuickAnswer, notifies local OnQuickAnswerHelper listeners and syncs a QuickAnswerStatusBean.
 * Listeners added in init and removed in clearAll feed IM answer messages, server responses,
 * online-student lists, floating-window, sync and class-state events back into this state, mostly
 * posted to the main handler.
 */
package com.xh.quickanswertea;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.QuickAnswerStatusBean;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.manager.TeaQuickanswerExplainManager;
import com.xh.quickanswertea.ui.layout.PlayerTeaTeaQuickAnswerLayout;
import com.xh.quickanswertea.viewmodel.QuickAnswerIMViewModel;
import com.xh.quickanswertea.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswertea.viewmodel.lister.OnCloseQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnNoParticipateHelper;
import com.xh.quickanswertea.viewmodel.lister.OnStartQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnTogglePlayerQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.QuickAnswerStatusHelper;
import com.xh.quickanswertea.viewmodel.utils.QuickAnswerUtil;

import frame.listener.ActivityLifecycleCallbacksAdapter;
import frame.toast.UnifiedToast;
import frame.utils.PLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickAnswerTeaManager {

    private static final String TAG = "QuickAnswerTeaManager";
    public static final String PARENT_TAG = "QuickAnswerTea";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile QuickAnswerTeaManager instance;

    /**
     * quickStatus   1 关闭  2 显示  3隐藏  5显示带教辅资料  7隐藏带教辅资料
     */
    private int quickStatus = 1;

    /**
     * Only these five values are ever assigned to quickStatus in this class; the start-failure
     * path syncs beans with codes 4 and 6 directly, without storing them in quickStatus.
     */
    public static final int QUICK_STATUS_CLOSE = 1;
    public static final int QUICK_STATUS_SHOW = 2;
    public static final int QUICK_STATUS_HIDE = 3;
    public static final int QUICK_STATUS_SHOW_WITH_MATERIAL = 5;
    public static final int QUICK_STATUS_HIDE_WITH_MATERIAL = 7;

    /**
     * 当前快答是否是小班
     */
    private boolean isSmallClass;
    /**
     * 当前快答的desktopId
     */
    private List<String> desktopIdList;

    private String chooseDesktopId;

    /**
     * Set by forceRequestToClose and consumed once by mCloseQuickListener, which skips its UI
     * teardown when the flag is true because the forced path already did it locally.
     */
    private boolean isForceClose = false;

    /**
     * 是否自动打开
     */
    private boolean mIsAutoOpen = false;

    /**
     * Activities on which the layout is never shown; isCanResume compares by exact class identity,
     * so subclasses of a listed class are not matched. It is set only by init.
     */
    private Class[] hideClass;
    /**
     * Simple class names of activities that were stopped while hosting the shown layout;
     * onActivityStarted shows the layout again when an activity with such a name starts.
     */
    private List<String> autoCloseActivity = new LinkedList<>();

    /**
     * The BaseActivity hosting the layout; the back interpolator and configuration listener are
     * attached to it, so they must be removed from this same activity before it is replaced or
     * nulled.
     */
    private BaseActivity mActivity;

    private Application mApplication;

    /**
     * Non-null only between a successful start and close, forceRequestToClose or clearAll; most
     * handlers treat a null layout as "no session UI" and do nothing.
     */
    private PlayerTeaTeaQuickAnswerLayout mQuickAnswerLayout;

    /**
     * Reports true whenever quickStatus is anything but CLOSE (1), hidden states included;
     * pageToShow attaches it to the host activity, and pageToClose and clearAll detach it.
     */
    private Interpolator mBackInterpolator = () -> quickStatus != 1;

    /**
     * True from issuing a start or close request until the start or close listener fires (close()
     * also clears it); while true, onStudentConnect ignores student connects.
     */
    private boolean isRequest;
    /**
     * Epoch milliseconds taken in start(); pageToShow hands it to the layout on every show, and
     * the toggle handler copies it into the answer before sending status over IM.
     */
    private long quickAnswerStartTime = 0;

    /**
     * Lazily creates the single instance under a class lock, re-checking inside the lock so two
     * racing threads cannot both construct it.
     */
    public static QuickAnswerTeaManager getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerTeaManager.class) {
                if (instance == null) {
                    instance = new QuickAnswerTeaManager();
                }
            }
        }
        return instance;
    }

    private QuickAnswerTeaManager() {
    }

    private long getQuickAnswerStartTime() {
        return quickAnswerStartTime;
    }

    private void setQuickAnswerStartTime(long quickAnswerStartTime) {
        this.quickAnswerStartTime = quickAnswerStartTime;
    }


    private PersonStatisticsHelper personStatisticsHelper = PersonStatisticsHelper.getInstance();

    /**
     * Reacts to a new online list: when the student holding the pen (getStuIdOnSpeak) is nonzero,
     * absent from the list, and the answer status is 2, it toasts that student's name and recovers
     * the explanation. Example: online [101, 102], speaking 103, status 2 gives a toast for
     * student 103, then recoverStuExplain resets the speaker to 0.
     */
    private void checkStuOffLine(CopyOnWriteArrayList<Integer> onlineList) {
        if (isPlayerQuick()) {
            if (mQuickAnswerLayout != null) {
                // The speaker id is cast to int so contains() boxes it to Integer like the list's
                // elements; a boxed Long would never equal them.
                int stuId = (int) mQuickAnswerLayout.getStuIdOnSpeak();
                if (!onlineList.contains(stuId) && stuId != 0 && mQuickAnswer.getStatus() == 2) {
                    ArrayList<ClassRoomStuListBean> allClassRoomStudents = RelationManager.getInstance().getAllStudentClassItems();
                    if (allClassRoomStudents != null && allClassRoomStudents.size() > 0) {
                        // The loop does not stop at the first match, so every roster entry with
                        // that id produces a toast.
                        for (int i = 0; i < allClassRoomStudents.size(); i++) {
                            ClassRoomStuListBean classRoomStuListBean = allClassRoomStudents.get(i);
                            if (classRoomStuListBean.getStuUserId() == stuId) {
                                ToastUtils.showShort(classRoomStuListBean.getStuName() + "连接断开中...");
                            }
                        }
                    }
                    //发送恢复暂停消息
                    recoverStuExplain();
                }
            }
        }
    }

    /**
     * Must run before any show, since isCanResume reads hideClass set here. Lifecycle callbacks
     * are registered on the Application, so starts and stops of every activity reach
     * mActivityLifecycleCallbacks; each listener added here has a matching removal in clearAll.
     */
    public void init(Activity context, Class[] noShowActivity) {
        hideClass = noShowActivity;
        mApplication = context.getApplication();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        QuickAnswerViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().addGetQuickListener(mGetQuickListener);
        QuickAnswerViewModel.getInstance().addStartQuickListener(mStartQuickListener);
        QuickAnswerViewModel.getInstance().addCloseQuickListener(mCloseQuickListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        HLog.d("xhhyj", "QuickAnswerTeaManager 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
        QuickAnswerViewModel.getInstance().addToggleQuickListener(onToggleQuickListener);
        ContextMessage.addMessageListener(msgListener);
        QuickAnswerViewModel.getInstance().addNoParticipateListener(mNoParticipateListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);
    }


    /**
     * Manual start: mIsAutoOpen is cleared so a failure syncs code 4 instead of resetting
     * quickStatus, and the request carries empty content. mStartQuickListener hides the progress
     * dialog shown here.
     */
    public void requestToStart() {
        mIsAutoOpen = false;
        HLog.d(TAG, "requestToStart: ");
        CommonDialogHelper.getInstance().showProgress(false);
        realStart("");
    }

    /**
     * 通知快答截屏
     */
    public void startScreenShot(String path) {
        // Does nothing when no session layout exists.
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.startScreenShot(path);
        }
    }

    /**
     * Chooses the target desktops: a small class sends every sub-desktop id from
     * DivisionClassManager, otherwise the single begin-class desktop id. isRequest is set before
     * the request so student connects arriving meanwhile are ignored.
     */
    private void realStart(String content) {
        isSmallClass = DivisionClassManager.getInstance().isSmallClass();
        desktopIdList = new ArrayList<>();
        if (isSmallClass) {//小班
            desktopIdList.addAll(DivisionClassManager.getInstance().getAllSubDeskTopIds());
        } else {//大班
            desktopIdList.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        }
        isRequest = true;
        QuickAnswerViewModel.getInstance().startQuick(isSmallClass, desktopIdList, content);
    }

    /**
     * 自动发起快答，带教辅资料
     */
    public void autoOpenQuickAnswerWithMaterial(boolean isWithMaterial, String content) {
        // Automatic start. With material, quickStatus is preset to 5, and show() after a
        // successful start keeps 5 because only 1, 2 and 3 map to SHOW. Without material,
        // quickStatus is left as is, so from 1 the session shows as 2.
        mIsAutoOpen = true;
        if (isWithMaterial) {
            quickStatus = QUICK_STATUS_SHOW_WITH_MATERIAL;
        }
        HLog.d(TAG, "自动发起快答 quickStatus: " + quickStatus);

        CommonDialogHelper.getInstance().showProgress(false);

        realStart(content);
    }

    /**
     * Current session, set from the start response, replaced by a refresh response, and nulled by
     * the close paths and clearAll.
     */
    private QuickAnswer mQuickAnswer;

    /**
     * Does nothing without a session; otherwise the UI stays up until mCloseQuickListener reports
     * success, and on failure the session is kept.
     */
    public void requestToClose() {
        HLog.d(TAG, "requestToClose: mQuickAnswer = " + mQuickAnswer);
        if (mQuickAnswer != null) {
            CommonDialogHelper.getInstance().showProgress();
            isRequest = true;
            QuickAnswerViewModel.getInstance().closeQuick();
        }
    }

    /**
     * @param isForce 是否强制关闭
     * 强制请求关闭
     */
    public void forceRequestToClose(boolean isForce) {
        // Forced close that tears down locally before asking the server. It returns early when
        // quickStatus is already CLOSE, even if a session object remains. closeExplain runs before
        // the layout is nulled because resetSpeaking needs it, and pageToClose runs before
        // mActivity is nulled because it detaches hooks from that activity. quickStatus is set
        // before doQuickStatus so the synced bean carries 1 and isForce.
        if (quickStatus == 1) {
            HLog.d("wwz", "快答已关闭");
            return;
        }
        isForceClose = isForce;
        HLog.d(TAG, "forceRequestToClose: mQuickAnswer = " + mQuickAnswer);
        if (mQuickAnswer != null) {
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
            mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
            closeExplain();
            pageToClose();
            quickStatus = QUICK_STATUS_CLOSE;
            doQuickStatus("", isForce);
            mActivity = null;
            mQuickAnswerLayout = null;
            isRequest = true;
            QuickAnswerViewModel.getInstance().closeQuick();
        }
    }

    /**
     * The result arrives in mGetQuickListener, which applies it only while a layout exists.
     */
    public void refreshData() {
        QuickAnswerViewModel.getInstance().getAllQuick();
    }

    public void requestToShow() {
        HLog.d(TAG, "requestToShow: ");
        show();
    }

    /**
     * Undoes init: every listener added there is removed, activity hooks are detached, lifecycle
     * callbacks are unregistered, the layout is cleared, and quickStatus, the session and the
     * cache are reset. It makes no closeQuick call itself.
     */
    public void clearAll() {
        QuickAnswerViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().removeGetQuickListener(mGetQuickListener);
        QuickAnswerViewModel.getInstance().removeStartQuickListener(mStartQuickListener);
        QuickAnswerViewModel.getInstance().removeOnCloseQuickListener(mCloseQuickListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        QuickAnswerViewModel.getInstance().removeToggleQuickListener(onToggleQuickListener);
        QuickAnswerViewModel.getInstance().removeNoParticipateListener(mNoParticipateListener);
        ContextMessage.removeMessageListener(msgListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);


        if (mActivity != null) {
            mActivity.removeBackInterpolator(mBackInterpolator);
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            mActivity = null;
        }

        HLog.d("xhhyj", "QuickAnswerTeaManager 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        // Also drops listeners added through addQuickAnswerListener, so callers must add them
        // again after a new init.
        mQuickAnswerHelper.clearListenerList();

        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mApplication = null;
        }

        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.clearAll();
            mQuickAnswerLayout.setOnChangedClassListener(null);
            mQuickAnswerLayout.setOnStartSpeakListener(null);
            mQuickAnswerLayout = null;
        }
        autoCloseActivity.clear();

        quickStatus = 1;
        isStartPoint = false;
        mQuickAnswer = null;
        if (cacheDataMap != null) {
            cacheDataMap.clear();
        }
    }

    /**
     * Mirrors the last floating-window status; while it is true, pageToShow returns without
     * showing anything.
     */
    private boolean isStartPoint;

    private void addOrUpdateQuickAnswer(SubQuickAnswer subQuickAnswer) {
    }

    /**
     * Returns true unconditionally, so every branch guarded by it always runs.
     */
    private boolean isPlayerQuick() {
        return true;
    }

    /**
     * Created lazily as a ConcurrentHashMap in onSend and handed to
     * QuickAnswerUtil.addAnswerMsgOrUpdate; mGetQuickListener reads it by sub-answer quick answer
     * id. It is cleared after a refresh merge, on close() and on clearAll.
     */
    private Map<String, List<SubQuickAnswer.AnswerMsg>> cacheDataMap;

    /**
     * When the quick-click check intercepts, the click is only tracked for analytics and show() is
     * skipped.
     */
    private View.OnClickListener mOnClickListener = view -> {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    /**
     * Shows the layout on the first focus gain, then removes itself so it acts once per
     * registration.
     */
    private BaseActivity.OnActivityFocusListener mFocusListener = (activity, hasFocus) -> {
        if (hasFocus) {
            pageToShow(activity);
            removeFocusListener(activity);
        }
    };

    /**
     * A configuration change while shown closes and reshows the layout on the same activity.
     * pageToClose removes this listener and pageToShow adds it back, so the order keeps exactly
     * one registration.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, configuration) -> {
        if (isShow()) {
            pageToClose();
            pageToShow(activity);
        }
    };

    /**
     * Leaving sync, reported by a "prepare_tool_class_syn" message whose payload is cast to
     * PrePareToolTaskModule, forces a close with isForce false whenever a session exists.
     */
    private ContextMessage.IMessageListener msgListener = (key, t) -> {
        if (key.equals("prepare_tool_class_syn")) {
            PrePareToolAction.PrePareToolTaskModule prePareToolAction = ((PrePareToolAction.PrePareToolTaskModule) t);
            boolean isSyn = prePareToolAction.isSyn();
            HLog.d(TAG, "msgListener: 同步状态： " + isSyn);
            if (!isSyn) {
                if (mQuickAnswer != null) {
                    HLog.d(TAG, "msgListener: 当前退出了同步，强制关闭快答");
                    forceRequestToClose(false);
                }
            }
        }
    };


    /**
     * Runs on the main handler. isStartPoint is updated first, so pageToShow sees the new value.
     * True closes a shown layout without changing quickStatus. False reshows on the current
     * activity only when quickStatus is exactly 2, so a session in 5 or 3 is not reshown here.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = floatingStatus -> Utils.sHandler.post(() -> {
        isStartPoint = floatingStatus;
        if (floatingStatus) {
            if (isShow()) {
                pageToClose();
            }
        } else {
            if (quickStatus == QUICK_STATUS_SHOW) {
                pageToShow(AppManager.getAppManager().currentActivity());
            }
        }
    });

    /**
     * Makes the layout follow its host. When the hosting activity stops while the layout is shown,
     * it is hidden and the activity's simple name is remembered. When an activity with that name
     * starts again and the session is not closed, the layout is shown. Matching by simple name
     * means any instance of that class triggers the show.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {

        @Override
        public void onActivityStarted(Activity activity) {
            HLog.d(TAG, "onActivityStarted: quickStatus = " + quickStatus + " autoCloseActivity = " + autoCloseActivity);
            String classSimpleName = activity.getClass().getSimpleName();
            // Only BaseActivity instances can host the layout; for other activities the name stays
            // in the list.
            if (autoCloseActivity.contains(classSimpleName) && quickStatus != QUICK_STATUS_CLOSE) {
                if (activity instanceof BaseActivity) {
                    autoCloseActivity.remove(classSimpleName);
                    mActivity = (BaseActivity) activity;
                    show();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            HLog.d(TAG, "onActivityStopped: isShow() = " + isShow());
            String classSimpleName = activity.getClass().getSimpleName();
            if (isShow()) {
                if (activity == mActivity) {
                    // hide() moves quickStatus to 3 or 7 and syncs it before mActivity is replaced
                    // and the name is recorded.
                    hide();
                    mActivity = AppManager.getAppManager().currentActivity();
                    autoCloseActivity.add(classSimpleName);
                }
            }
        }
    };

    /**
     * Ending the class forces a close, with isForce false, only when a session exists.
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = state -> {
        if (UpClassStateHelper.isEndUpClass()) {
            if (mQuickAnswer != null) {
                forceRequestToClose(false);
                return;
            }
        }
    };

    private QuickAnswerIMViewModel.OnQuickMessageListener mMessageListener = new QuickAnswerIMViewModel.OnQuickMessageListener() {
        // Skipped while a start or close request is pending. Otherwise the layout sends its view
        // of the session to the connecting student, and a connect reply is sent. It reports the
        // session as active only when one exists and quickStatus is not CLOSE; without a session,
        // both times are sent as 0.
        @Override
        protected void onStudentConnect(String accountId) {
            super.onStudentConnect(accountId);
            if (isRequest) {
                Log.d(TAG, "onStudentConnect: 当前正在请求接口中，忽略状态");
                return;
            }
            if (mQuickAnswerLayout != null) {
                if (mQuickAnswer != null) {
                    mQuickAnswerLayout.onSendOneStuQuick(mQuickAnswer);
                }
            }
            QuickAnswerIMViewModel.getInstance().sendConnectQuick(accountId, mQuickAnswer != null && quickStatus != QUICK_STATUS_CLOSE,
                    mQuickAnswer == null ? 0 : mQuickAnswer.getStartTime(), mQuickAnswer == null ? 0 : mQuickAnswer.getCurrentTime());
        }

        // Remote close, handled on the main handler. close() runs only when not already closed,
        // then the session is marked closed and dropped; unlike mCloseQuickListener, no progress
        // dialog is touched.
        @Override
        protected void onClose(String classRoomId, String deskTopId, String quickId) {
            super.onClose(classRoomId, deskTopId, quickId);
            HLog.d(TAG, "onClose: classroomId = " + classRoomId + " desktopId = " + deskTopId + " quickAnswerId = " + quickId);
            Utils.sHandler.post(() -> {
                if (mQuickAnswer != null) {
                    if (quickStatus != QUICK_STATUS_CLOSE) {
                        close();
                    }
                    mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                    mQuickAnswer = null;
                }
            });
        }

        // An answer message is matched to the sub-answer with both the same desktop id and quick
        // answer id, then passed with the cache to QuickAnswerUtil.addAnswerMsgOrUpdate. The
        // layout is updated only when that call returns true, and messages with no matching
        // sub-answer are dropped.
        @Override
        protected void onSend(String classRoomId, String deskTopId, String quickId, SubQuickAnswer.AnswerMsg answerMsg) {
            super.onSend(classRoomId, deskTopId, quickId, answerMsg);
            HLog.d(TAG, "onSend: classroomId = " + classRoomId + " desktopId = " + deskTopId + " quickAnswerId = " + quickId + " answerMsg = " + answerMsg);
            Utils.sHandler.post(() -> {
                if (mQuickAnswer != null) {
                    List<SubQuickAnswer> subQuickAnswerList = mQuickAnswer.getSubQuickAnswerList();
                    SubQuickAnswer quickAnswer = getQuickAnswer(deskTopId, quickId, subQuickAnswerList);
                    if (quickAnswer != null) {
                        if (cacheDataMap == null) {
                            cacheDataMap = new ConcurrentHashMap<>();
                        }
                        boolean isAdd = QuickAnswerUtil.addAnswerMsgOrUpdate(quickAnswer, answerMsg, cacheDataMap);
                        HLog.d(TAG, "onSend: isAddSuccess = " + isAdd);
                        if (isAdd && mQuickAnswerLayout != null) {
                            mQuickAnswerLayout.addAnswerMsg(quickAnswer, answerMsg);
                        }
                    }
                }

            });
        }
    };

    /**
     * Both lists must be non-null; copyList is only logged, and the offline check runs on the main
     * handler.
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (onLineList, copyList) -> {
        if (onLineList != null && copyList != null) {
            XHApplication.mMainHandler.post(() -> {
                HLog.d("xhwwz", "总人数:  " + copyList.size() + " 同步上线人数   : " + onLineList.size());
                checkStuOffLine(onLineList);
            });
        }
    };

    /**
     * A refresh response is applied only while a layout exists, so without one it is discarded
     * even on success. setRefreshEnd runs whether or not the refresh succeeded.
     */
    private OnGetQuickHelper.OnGetQuickListener mGetQuickListener = (succeed, message, response) -> {
        HLog.d(TAG, ": isSuccess = " + succeed + " msg = " + message + " quickAnswer = " + response);
        Utils.sHandler.post(() -> {
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setRefreshEnd();
                if (succeed) {
                    if (response != null) {
                        // Cached answer messages are merged into the sub-answers of response
                        // before the cache is emptied and mQuickAnswer is replaced by
                        // response.
                        List<SubQuickAnswer> answers = response.getSubQuickAnswerList();
                        if (answers != null) {
                            if (cacheDataMap != null) {
                                for (SubQuickAnswer subQuickAnswer : answers) {
                                    List<SubQuickAnswer.AnswerMsg> answerMsgList = subQuickAnswer.getAnswerMsgList();
                                    // The lookup yields null for sub-answers with no cached
                                    // messages, and that null is passed to mergeAnswerMsg as is.
                                    List<SubQuickAnswer.AnswerMsg> answerMsgs = cacheDataMap.get(subQuickAnswer.getQuickAnswerId());
                                    subQuickAnswer.setAnswerMsgList(QuickAnswerUtil.mergeAnswerMsg(answerMsgList, answerMsgs));
                                }
                                // Cleared only after every sub-answer has been merged, so no
                                // cached list is lost partway through.
                                cacheDataMap.clear();
                            }
                        }
                        mQuickAnswer = response;
                        mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
                    }
                }
            }
        });
    };

    /**
     * isRequest is cleared on the callback thread before the post. On success, a leftover layout
     * is closed first, which returns quickStatus to CLOSE and tears down the old UI before start
     * builds a new one; a null response leaves nothing shown. Neither failure branch calls
     * doQuickStatus, so local OnQuickAnswerListeners are not notified of a failed start.
     */
    private OnStartQuickHelper.OnStartQuickListener mStartQuickListener = (succeed, message, response) -> {

        isRequest = false;
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "开启快答: isSuccess = " + succeed + " msg = " + message + " quickAnswer = " + response);
            if (succeed) {
                mQuickAnswer = response;
                HLog.d(TAG, ": mQuickAnswer = " + mQuickAnswer);
                if (mQuickAnswer != null) {
                    if (mQuickAnswerLayout != null) {
                        //先关闭
                        close();
                    }
                    start(mQuickAnswer);
                }
            } else {
                UnifiedToast.showError(message);
                HLog.d(TAG, "快答开启失败,quickStatus： " + quickStatus);
                //自动发起，失败，取消掉自动打开标识，回复同步状态为未同步
                if (mIsAutoOpen) {
                    // Undoes the with-material preset from autoOpenQuickAnswerWithMaterial, so the
                    // session is not treated as open after a failed automatic start.
                    quickStatus = QUICK_STATUS_CLOSE;
                    QuickAnswerStatusBean quickAnswerStatusBean = new QuickAnswerStatusBean(6, "", false);
                    QuickAnswerStatusHelper.getInstance().doSyncQuickAnswerStatus(quickAnswerStatusBean);
                    mIsAutoOpen = false;
                } else {
                    //接口开启失败，修改同步状态
                    QuickAnswerStatusBean bean = new QuickAnswerStatusBean(4, "", false);
                    QuickAnswerStatusHelper.getInstance().doSyncQuickAnswerStatus(bean);

                }
            }
        });


    };

    /**
     * Builds a fresh layout and wires item click, hide, class change and start-speak callbacks to
     * this manager. The start time is recorded before show so pageToShow can pass it to the
     * layout, and the quick id becomes the msg of the synced status bean.
     */
    private void start(QuickAnswer quickAnswer) {
        HLog.d(TAG, "start: quickStatus = " + quickStatus);
        mQuickAnswerLayout = new PlayerTeaTeaQuickAnswerLayout();
        mQuickAnswerLayout.setOnItemClickListener(this::onItemClick);
        mQuickAnswerLayout.setOnHideListener(this::hide);
        mQuickAnswerLayout.setQuickAnswer(quickAnswer, null);
        mQuickAnswerLayout.setOnChangedClassListener(mOnChangedClassListener);
        mQuickAnswerLayout.setOnStartSpeakListener(this::changedStuOnSpeak);
        setQuickAnswerStartTime(System.currentTimeMillis());
        show(quickAnswer.getQuickId());
    }

    /**
     * Switching class clears the current and selected speaker, then asks the explain manager, if
     * present, to recover the explanation.
     */
    private OnChangedClassListener mOnChangedClassListener = new OnChangedClassListener() {

        @Override
        public void onChangedClass(ClassRoomShowBean classRoomShowBean) {
            resetSpeaking();
            if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaRecoveryStuExplain();
            }
        }
    };

    /**
     * Acts only in status 2, the status the toggle handler treats as the teacher's explanation
     * being open; mQuickAnswer is assumed non-null here. A student who already holds the pen is
     * reported and not reselected.
     */
    private void onItemClick(SubQuickAnswer.AnswerMsg msg) {
        //快答暂停状态才可以点击
        if (mQuickAnswer.getStatus() != 2) {
            return;
        }
        long accountId = msg.getUserId();
        //判断是否正在说话
        if (mQuickAnswerLayout != null) {
            if (mQuickAnswerLayout.getStuIdOnSpeak() == accountId) {
                ToastUtils.showShort("已经交笔给该学生！");
                return;
            }
            mQuickAnswerLayout.setSelectedStuId(msg.getUserId());
        }
    }

    /**
     * 切换学生正在讲解的
     */

    private void changedStuOnSpeak(SubQuickAnswer.AnswerMsg answerMsg) {
        // Hands the pen to a student after four checks, in order: status 2, the voice chat status
        // (0 blocks unless RoleJudgmentHelper.isYunKeTangApp() is true), that the student is
        // online, and that the student is not already speaking. The explain manager is told before
        // the layout marks the new speaker; the id is cast to int for it.
        if (isPlayerQuick()) {
            if (mQuickAnswerLayout != null) {
                //快答暂停状态才可以发消息
                if (mQuickAnswer.getStatus() != 2) {
                    HLog.d(TAG, "不是暂停状态");
                    return;
                }
                if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0) {
                    if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                        HLog.d(TAG, "提示未打开广播");
                        ToastUtils.showShortSafe(" 通话前请开启语音广播!");
                        return;
                    }
                }

                long accountId = answerMsg.getUserId();
                String userName = answerMsg.getUserName();
                //判断是否在线
                if (!PersonStatisticsHelper.getInstance().checkUserOnLine(accountId)) {
                    ToastUtils.showShort("该生已离线");
                    return;
                }
                //判断是否正在说话，不点击
                if (mQuickAnswerLayout.getStuIdOnSpeak() == accountId) {
                    ToastUtils.showShort("已经交笔给该学生！");
                    return;
                }

                if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                    TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().changedStuExplain((int) accountId, userName);
                }
                mQuickAnswerLayout.setStuIdOnSpeak(answerMsg.getUserId());

            }
        }
    }


    /**
     * 收回手写笔，恢复暂停
     */
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener = new OnTutorTeaExplainListener() {

        @Override
        public void onStartStuExplain() {

        }

        // Taking the pen back clears the speaker and selection, then asks the explain manager to
        // recover the explanation. This listener is registered in the toggle handler each time
        // status becomes 2.
        @Override
        public void onStopCall() {
            HLog.d(TAG, "回收手写笔  ");
            resetSpeaking();
            if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaRecoveryStuExplain();
            }
        }
    };

    /**
     * The progress dialog is hidden and msg toasted in every case. A status equal to the current
     * one is ignored. Status 2 registers the pen listener and opens the explanation, and any other
     * status closes it. The start and current times are stamped on the answer before it is sent
     * over IM, and then the layout is switched.
     */
    private OnTogglePlayerQuickHelper.OnToggleQuickListener onToggleQuickListener = (succeed, currentStatus, msg) -> {
        HLog.d(TAG, "切换快答恢复暂停: isSuccess = " + succeed + " currentStatus:" + currentStatus + " msg = " + msg);
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (succeed && mQuickAnswerLayout != null) {
                if (currentStatus == mQuickAnswer.getStatus()) {
                    return;
                }
                mQuickAnswer.setStatus(currentStatus);
                //老师开启讲解
                boolean isStart = currentStatus == 2;
                if (isStart) {
                    ToastUtils.showShort("老师开启讲解，内容已保留请稍后发送");
                    if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                        TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().addTeaExplainListener(mOnTutorTeaExplainListener);
                        TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaOpenExplain();
                    }
                } else {
                    closeExplain();
                }
                mQuickAnswer.setStartTime(quickAnswerStartTime);
                mQuickAnswer.setCurrentTime(mQuickAnswerLayout.getCurrentTime());
                QuickAnswerIMViewModel.getInstance().sendQuickAnswerStatus(mQuickAnswer);
                mQuickAnswerLayout.onToggleResumePause(isStart);

            }
            UnifiedToast.showMsg(msg);
        });
    };

    /**
     * On success, the roster is filtered to the ids in studentIdList and shown in a dialog titled
     * with the non-participants list, on the current activity. A null roster yields an empty
     * dialog.
     */
    private OnNoParticipateHelper.OnNoParticipateListener mNoParticipateListener =
            (isSuccess, msg, studentIdList, classRoomId) -> Utils.sHandler.post(() -> {
                CommonDialogHelper.getInstance().hideProgress();

                if (isSuccess) {
                    ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                    ArrayList<StudentAnswerInfo> dates = new ArrayList<>();
                    if (allStudentClassItems != null) {
                        for (ClassRoomStuListBean bean : allStudentClassItems) {
                            if (studentIdList.contains(bean.getStuUserId())) {
                                StudentAnswerInfo info = new StudentAnswerInfo();
                                info.setStuName(bean.getStuName());
                                info.setStuUserId(bean.getStuUserId());
                                info.setLetters(bean.getLetters());
                                dates.add(info);

                            }
                        }
                    }
                    ChoiceSearchStudentDialogFragment.newInstance(null, "未参与学生名单")
                            .setStudentAnswerInfos(dates)
                            .show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");
                }

            });

    /**
     * Any state other than NOT_SYN counts as synced for the layout.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState state) {
            super.synState(state);
            boolean isSync = state != OnSyncStatusHelper.SynState.NOT_SYN;
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setSync(isSync);
            }
        }

        @Override
        public void isSync(boolean isSync) {
        }
    };

    /**
     * 恢复正在讲解的
     */
    private void recoverStuExplain() {
        // Uses the one-argument teaRecoveryStuExplain(true), while the class-change and pen
        // handlers call the no-argument form.
        resetSpeaking();
        //修改本地
        //通知恢复请求
        if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
            TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaRecoveryStuExplain(true);
        }
    }

    /**
     * 关闭讲解
     */
    private void closeExplain() {
        // Since isPlayerQuick is always true, the explain manager, if present, is always told to
        // close. The speaker is then reset even when no manager exists.
        if (isPlayerQuick()) {
            if (TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface() != null) {
                TeaQuickanswerExplainManager.getInstance().getiTeaQuickanswerExplainManagerInterface().teaCloseExplain();
            }
        }
        resetSpeaking();
    }

    /**
     * Id 0 means nobody speaking or selected, the same value checkStuOffLine skips.
     */
    private void resetSpeaking() {
        //重置学生正在讲解
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.setStuIdOnSpeak(0);
            mQuickAnswerLayout.setSelectedStuId(0);
        }
    }

    /**
     * For a forced close, the flag is consumed and the session dropped only on success. The
     * progress dialog is untouched and the UI was already torn down by forceRequestToClose.
     * Otherwise a success closes the UI and drops the session, and a failure toasts and keeps the
     * session.
     */
    private OnCloseQuickHelper.OnCloseQuickListener mCloseQuickListener = (succeed, message) -> {
        HLog.d(TAG, "关闭快答: isSuccess = " + succeed + " msg = " + message);
        isRequest = false;
        Utils.sHandler.post(() -> {
            if (isForceClose) {
                isForceClose = false;
                if (succeed) {
                    mQuickAnswer = null;
                }
                return;
            }
            CommonDialogHelper.getInstance().hideProgress();
            if (succeed) {
                close();
                if (mQuickAnswer != null) {
                    mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                    mQuickAnswer = null;
                }
            } else {
                UnifiedToast.showError(message);
            }
        });


    };


    /**
     * Returns at once when already CLOSE, so repeated calls are harmless. The order matters:
     * closeExplain needs the layout, pageToClose needs mActivity, and quickStatus must be 1 before
     * doQuickStatus so listeners and the synced bean see the close.
     */
    private void close() {
        HLog.d(TAG, "close: quickStatus = " + quickStatus);
        if (quickStatus == QUICK_STATUS_CLOSE) {
            PLog.d(TAG, "close: 当前快答为关闭状态");
            return;
        }
        isRequest = false;
        closeExplain();
        pageToClose();
        quickStatus = QUICK_STATUS_CLOSE;
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        doQuickStatus("", false);
        mActivity = null;
        mQuickAnswerLayout = null;
        if (cacheDataMap != null) {
            cacheDataMap.clear();
        }
    }


    /**
     * Sets and syncs quickStatus even when pageToShow displays nothing because of floating mode or
     * a hidden activity class. Mapping: 1, 2 or 3 become 2, and 5 or 7 become 5. Example: hidden
     * with material (7) gives 5, and plain hidden (3) gives 2.
     */
    private void show(String... quickIds) {
        HLog.d(TAG, "show: quickStatus = " + quickStatus);
        pageToShow(AppManager.getAppManager().currentActivity());
        //如果从隐藏到显示，还要根据之前判断是否带教辅资料
        if (quickStatus == QUICK_STATUS_CLOSE || quickStatus == QUICK_STATUS_HIDE || quickStatus == QUICK_STATUS_SHOW) {
            quickStatus = QUICK_STATUS_SHOW;
        } else {
            quickStatus = QUICK_STATUS_SHOW_WITH_MATERIAL;
        }
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        doQuickStatus(quickIds.length > 0 ? quickIds[0] : "", false);
    }

    /**
     * 5 becomes 7 and every other status becomes 3. Example: shown (2) gives 3, and with material
     * (5) gives 7.
     */
    private void hide() {
        pageToHide();
        //如果从显示到隐藏，还要根据之前判断是否带教辅资料
        if (quickStatus == QUICK_STATUS_SHOW_WITH_MATERIAL) {
            quickStatus = QUICK_STATUS_HIDE_WITH_MATERIAL;
        } else {
            quickStatus = QUICK_STATUS_HIDE;
        }
        doQuickStatus("", false);
    }

    /**
     * Removes only the configuration listener and keeps the back interpolator attached; that
     * interpolator still returns true while hidden because quickStatus is 3 or 7, not 1.
     */
    private void pageToHide() {
        HLog.d(TAG, "pageToHide: ");
        if (mActivity != null) {
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }

        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.hide();
        }
    }


    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mFocusListener);
    }

    /**
     * Shows only when a layout exists, floating mode is off, and the activity's class is not in
     * hideClass. Hooks are attached to the activity before showing, and the sync state and start
     * time are reapplied on every show, since the layout may have missed changes while hidden.
     */
    private void pageToShow(BaseActivity activity) {
        HLog.d(TAG, "pageToShow: isStartPoint: " + isStartPoint);
        if (mQuickAnswerLayout != null) {
            if (isStartPoint) {
                return;
            }
            if (isCanResume(activity.getClass())) {
                mActivity = activity;
                mActivity.addBackInterpolator(mBackInterpolator);
                mActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);

                mQuickAnswerLayout.show(activity);

                boolean synState = OnSyncStatusHelper.getInstance().getSynState() != OnSyncStatusHelper.SynState.NOT_SYN;
                mQuickAnswerLayout.setSync(synState);
                mQuickAnswerLayout.setQuickAnswerStartTime(getQuickAnswerStartTime());
            }
        }
    }

    /**
     * Detaches hooks from mActivity and closes the layout without nulling either field; close()
     * and forceRequestToClose null them afterwards.
     */
    private void pageToClose() {
        HLog.d(TAG, "pageToClose: ");
        if (mActivity != null) {
            mActivity.removeBackInterpolator(mBackInterpolator);
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }

        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.close();
        }

    }

    /**
     * False whenever no layout exists, whatever quickStatus says.
     */
    private boolean isShow() {
        if (mQuickAnswerLayout != null) {
            return mQuickAnswerLayout.isShow();
        }
        return false;
    }

    /**
     * Returns the first sub-answer with the given desktop id, searching a snapshot copy of the
     * list; it returns null for a null list or no match.
     */
    private SubQuickAnswer getQuickAnswer(String deskTopId, List<SubQuickAnswer> subQuickAnswerList) {
        if (subQuickAnswerList != null) {
            List<SubQuickAnswer> newSource = new ArrayList<>(subQuickAnswerList);
            for (SubQuickAnswer subQuickAnswer : newSource) {
                if (TextUtils.equals(subQuickAnswer.getDesktopId(), deskTopId)) {
                    return subQuickAnswer;
                }
            }
        }
        return null;
    }

    /**
     * Like the desktop-only lookup but requires the quick answer id to match too, so two
     * sub-answers on one desktop are told apart; used by onSend.
     */
    private SubQuickAnswer getQuickAnswer(String deskTopId, String quickAnswerId, List<SubQuickAnswer> subQuickAnswerList) {
        if (subQuickAnswerList != null) {
            List<SubQuickAnswer> newSource = new ArrayList<>(subQuickAnswerList);
            for (SubQuickAnswer subQuickAnswer : newSource) {
                if (TextUtils.equals(subQuickAnswer.getDesktopId(), deskTopId) && TextUtils.equals(subQuickAnswer.getQuickAnswerId(), quickAnswerId)) {
                    return subQuickAnswer;
                }
            }
        }
        return null;
    }

    /**
     * The order is page status on the session, then local listeners, then the synced status bean
     * carrying quickStatus, msg and isForce.
     */
    private void doQuickStatus(String msg, boolean isForce) {
        HLog.d(TAG, "doQuickStatus: quickStatus = " + quickStatus);
        if (mQuickAnswer != null) {
            mQuickAnswer.setPageStatus(quickStatus);
        }

        //执行策略
        doQuickAnswer(quickStatus);

        QuickAnswerStatusBean quickAnswerStatusBean = new QuickAnswerStatusBean(quickStatus, msg, isForce);
        QuickAnswerStatusHelper.getInstance().doSyncQuickAnswerStatus(quickAnswerStatusBean);
    }

    /**
     * Iterates hideClass, which init must have set; the loop returns false on the first identical
     * class.
     */
    private boolean isCanResume(Class<?> clz) {
        for (Class<?> hide : hideClass) {
            if (hide == clz) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds listeners added from outside; clearAll empties it.
     */
    private OnQuickAnswerHelper mQuickAnswerHelper = new OnQuickAnswerHelper();

    /**
     * Forwards a status to every local listener without changing quickStatus or syncing anything.
     */
    public void doQuickAnswer(int status) {
        mQuickAnswerHelper.doQuickAnswer(status);
    }

    public void addQuickAnswerListener(OnQuickAnswerHelper.OnQuickAnswerListener quickAnswerListener) {
        mQuickAnswerHelper.addQuickAnswerListener(quickAnswerListener);
    }

    public void removeQuickAnswerListener(OnQuickAnswerHelper.OnQuickAnswerListener quickAnswerListener) {
        mQuickAnswerHelper.removeQuickAnswerListener(quickAnswerListener);
    }

}
