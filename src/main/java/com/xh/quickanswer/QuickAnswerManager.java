/*
 * Keeps one floating quick-answer panel in step with the quick-answer records of the classroom
 * desktop now shown in the view pager. Requests go out through QuickAnswerViewModel. Its start,
 * get and close callbacks, and IM events from QuickAnswerIMViewModel, update mQuickAnswerList and
 * then drive the panel on the main handler. quickStatus moves among close, show and hide through
 * close(), show() and hide(), and each of these ends in doQuickStatus, which copies the status
 * onto the bound record so that a later desktop switch can restore it. init must run before any
 * request, and clearAll removes what init registered and resets all state.
 */
package com.xh.quickanswer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.DeskChangeHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.layout.QuickAnswerLayout;
import com.xh.quickanswer.viewmodel.QuickAnswerIMViewModel;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswer.viewmodel.lister.OnCloseQuickHelper;
import com.xh.quickanswer.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswer.viewmodel.lister.OnStartQuickHelper;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;
import com.xh.smartclasstch.homepage.ui.impl.TeacherHomePageActivity;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;

import frame.listener.ActivityLifecycleCallbacksAdapter;
import frame.toast.UnifiedToast;
import frame.utils.PLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QuickAnswerManager {

    private static final String TAG = "QuickAnswerManager";

    /**
     * Activities on which pageToShow refuses to attach the panel; isCanResume compares by exact
     * class, so subclasses of these are not matched.
     */
    private Class[] hideClass = {TeacherHomePageActivity.class, TakeCameraActivity.class, CropImageActivity.class};

    /**
     * These values are also stored as a record's page status, which lets the desktop-change
     * listener compare a record's status directly with quickStatus.
     */
    public static final int QUICK_STATUS_CLOSE = 1;
    public static final int QUICK_STATUS_SHOW = 2;
    public static final int QUICK_STATUS_HIDE = 3;

    /**
     * Status of the panel as a whole, whichever record is bound; it starts closed and clearAll
     * resets it to closed.
     */
    int quickStatus = QUICK_STATUS_CLOSE;
    QuickAnswerLayout mQuickAnswerLayout;
    QuickAnswer mQuickAnswer;
    /**
     * Set from the floating-window callback; while it is true, pageToShow returns early, so the
     * panel cannot attach.
     */
    private boolean isStartPoint;
    /**
     * Simple class names of activities that stopped while the panel was attached to them;
     * onActivityStarted re-shows the panel when one of them starts again and removes one
     * occurrence of the name.
     */
    private List<String> autoCloseActivity = new LinkedList<String>();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile QuickAnswerManager instance;
    /**
     * Holds at most one record per classroom and desktop pair, because addOrUpdateQuickAnswer
     * replaces before it adds; null until the first record arrives and again after clearAll.
     */
    List<QuickAnswer> mQuickAnswerList;

    private OnQuickAnswerListener onQuickAnswerListener;

    public interface OnQuickAnswerListener {

        void onStatusChange(int status);

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static QuickAnswerManager getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerManager.class) {
                if (instance == null) {
                    instance = new QuickAnswerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises both view models before attaching the listeners, so results only reach this
     * manager after setup; clearAll removes the same listeners and the lifecycle callbacks.
     */
    public void init(Activity activity) {
        this.mApplication = activity.getApplication();
        this.mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        QuickAnswerViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().init();
        DeskChangeHelper.getInstance().addDeskChangeListener(mDeskChangeListener);
        QuickAnswerIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().addGetQuickListener(mGetQuickListener);
        QuickAnswerViewModel.getInstance().addStartQuickListener(mStartQuickListener);
        QuickAnswerViewModel.getInstance().addCloseQuickListener(mCloseQuickListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
    }

    /**
     * The progress dialog shown here is hidden in mStartQuickListener, and the panel is built
     * there only when the start succeeds.
     */
    public void requestToStart() {
        Log.d(TAG, "requestToStart: ");
        CommonDialogHelper.getInstance().showProgress();
        QuickAnswerViewModel.getInstance().startQuick();
    }

    /**
     * Does nothing when no record is bound to the current desktop; otherwise mCloseQuickListener
     * hides the progress when the result arrives.
     */
    public void requestToClose() {
        PLog.d(TAG, "requestToClose: mQuickAnswer = " + mQuickAnswer);
        if (mQuickAnswer != null) {
            CommonDialogHelper.getInstance().showProgress();
            QuickAnswerViewModel.getInstance().closeQuick(mQuickAnswer.getQuickAnswerId());
        }
    }

    /**
     * Asks again for each known record; every result comes back through mGetQuickListener, which
     * ignores it while no layout exists.
     */
    public void refreshData() {
        if (mQuickAnswerList != null) {
            for (QuickAnswer quickAnswer : mQuickAnswerList) {
                QuickAnswerViewModel.getInstance().getQuick(quickAnswer);
            }
        }
    }

    /**
     * 请求显示
     */
    public void requestToShow() {
        Log.d(TAG, "requestToShow: ");
        show();
    }

    /**
     * The callback may come from any thread, so the work is posted to the main handler. When a
     * floating window starts, the panel is detached but quickStatus is left unchanged; when it
     * ends, the panel is attached to the current activity only if quickStatus is still show, so a
     * hidden or closed panel stays away.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isStart -> Utils.sHandler.post(() -> {
        isStartPoint = isStart;
        if (isStart) {
            if (isShow()) {
                pageToHide();
            }
        } else {
            if (quickStatus == QUICK_STATUS_SHOW) {
                pageToShow(AppManager.getAppManager().currentActivity());
            }
        }
    });

    /**
     * The activity hooks are removed before mActivity is nulled, and the layout is dropped, so
     * pageToShow and mGetQuickListener do nothing until a new start builds another;
     * onQuickAnswerListener is kept and is cleared only by clearOnQuickAnswerListener.
     */
    public void clearAll() {
        QuickAnswerViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().removeGetQuickListener(mGetQuickListener);
        QuickAnswerViewModel.getInstance().removeStartQuickListener(mStartQuickListener);
        QuickAnswerViewModel.getInstance().removeOnCloseQuickListener(mCloseQuickListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        if (mActivity != null) {
            mActivity.removeBackInterpolator(mBackInterpolator);
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            mActivity = null;
        }
        DeskChangeHelper.getInstance().removeDeskChangeListener(mDeskChangeListener);
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mApplication = null;
        }
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.clearAll();
            mQuickAnswerLayout = null;
        }
        autoCloseActivity.clear();
        this.quickStatus = QUICK_STATUS_CLOSE;
        this.isStartPoint = false;
        this.mQuickAnswer = null;
        this.mQuickAnswerList = null;
    }


    /**
     * Builds a fresh layout on each start; the layout's own hide action is routed to hide(), so a
     * hide from inside the panel also updates quickStatus and the bound record.
     */
    private void start(QuickAnswer quickAnswer) {
        Log.d(TAG, "start: quickStatus = " + quickStatus);
        this.mQuickAnswerLayout = new QuickAnswerLayout();
        this.mQuickAnswerLayout.setOnHideListener(this::hide);
        this.mQuickAnswerLayout.setQuickAnswer(quickAnswer);
        this.show();
    }

    /**
     * Detaches the panel, writes the closed status onto the bound record and forgets the activity;
     * the layout object stays referenced until the next start replaces it or clearAll drops it.
     */
    final void close() {
        Log.d(TAG, "close: quickStatus = " + quickStatus);
        if (quickStatus == QUICK_STATUS_CLOSE) {
            PLog.d(TAG, "close: 异常，当前快答为关闭状态，却尝试再次关闭");
            return;
        }
        pageToHide();
        quickStatus = QUICK_STATUS_CLOSE;
        doQuickStatus();
        this.mActivity = null;
    }

    /**
     * quickStatus becomes show even when pageToShow returns early because there is no layout, a
     * floating window is open, or the activity is in hideClass; the floating-window listener
     * attaches it later because of this status.
     */
    private void show() {
        Log.d(TAG, "show: quickStatus = " + quickStatus);
        pageToShow(AppManager.getAppManager().currentActivity());
        quickStatus = QUICK_STATUS_SHOW;
        doQuickStatus();
    }

    /**
     * The layout is kept, so a later show() can bring back the same panel with its content.
     */
    private void hide() {
        pageToHide();
        quickStatus = QUICK_STATUS_HIDE;
        doQuickStatus();
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mFocusListener);
    }

    /**
     * Attaches the panel once the activity gains focus, then unregisters itself, so each
     * registration acts only once.
     */
    private BaseActivity.OnActivityFocusListener mFocusListener = (activity, hasFocus) -> {
        if (hasFocus) {
            pageToShow(activity);
            removeFocusListener(activity);
        }
    };

    /**
     * The back and configuration hooks are added only here and removed in pageToHide, so they are
     * held only while the panel is attached. For example, with TakeCameraActivity current,
     * isCanResume returns false and nothing attaches, even though quickStatus may be show.
     */
    private void pageToShow(BaseActivity activity) {
        PLog.d(TAG, "pageToShow: ");
        if (mQuickAnswerLayout == null || isStartPoint || !isCanResume(activity.getClass())) {
            return;
        }
        this.mActivity = activity;
        mActivity.addBackInterpolator(mBackInterpolator);
        mActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
        mQuickAnswerLayout.show(activity);
    }

    private BaseActivity mActivity;
    /**
     * Acts only while the panel is visible and attaches it again to the same activity after the
     * configuration change.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (a, newConfig) -> {
        if (isShow()) {
            pageToHide();
            pageToShow(a);
        }
    };
    /**
     * The result is handled on the main handler. On success the bound record is removed from the
     * list before close(), so a later desktop switch no longer finds it; the message is shown
     * whether or not the close succeeded.
     */
    private OnCloseQuickHelper.OnCloseQuickListener mCloseQuickListener = (isSuccess, msg) -> {
        PLog.d(TAG, "关闭快答: isSuccess = " + isSuccess + " msg = " + msg);
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (isSuccess) {
                if (mQuickAnswer != null) {
                    mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                    mQuickAnswerList.remove(mQuickAnswer);
                }
                close();
            }
            UnifiedToast.showMsg(msg);
        });
    };
    /**
     * On success the returned record replaces any record with the same classroom and desktop. The
     * record then bound is the one for the desktop the pager shows now, which is not always the
     * one returned. A visible panel is hidden before start() replaces its layout.
     */
    private OnStartQuickHelper.OnStartQuickListener mStartQuickListener = (isSuccess, msg, quickAnswer) -> Utils.sHandler.post(() -> {
        CommonDialogHelper.getInstance().hideProgress();
        PLog.d(TAG, "开启快答: isSuccess = " + isSuccess + " msg = " + msg + " quickAnswer = " + quickAnswer);
        if (isSuccess) {
            addOrUpdateQuickAnswer(quickAnswer);
            mQuickAnswer = getQuickAnswer(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), mQuickAnswerList);
            PLog.d(TAG, ": mQuickAnswer = " + mQuickAnswer);
            if (mQuickAnswer != null) {
                if (isShow()) {
                    hide();
                }
                start(mQuickAnswer);
            }

        }
        UnifiedToast.showMsg(msg);
    });

    private QuickAnswerIMViewModel.OnQuickMessageListener mMessageListener = new QuickAnswerIMViewModel.OnQuickMessageListener() {

        // A student who has just connected is sent the whole list, addressed only to that uid.
        @Override
        protected void onStudentConnect(int uid) {
            super.onStudentConnect(uid);
            QuickAnswerIMViewModel.getInstance().sendOneStuQuick(uid, mQuickAnswerList);
        }

        // The lookup needs both the desktop and the id, so a close for any other answer is
        // ignored.
        @Override
        protected void onClose(String classroomId, String newDesktopId, String quickAnswerId) {
            super.onClose(classroomId, newDesktopId, quickAnswerId);
            PLog.d(TAG, "onClose: classroomId = " + classroomId + " desktopId = " + newDesktopId + " quickAnswerId = " + quickAnswerId);
            Utils.sHandler.post(() -> {
                QuickAnswer quickAnswer = getQuickAnswer(newDesktopId, quickAnswerId, mQuickAnswerList);
                if (quickAnswer != null) {
                    quickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                    mQuickAnswerList.remove(quickAnswer);
                    // This is skipped when already closed, because close logs and returns on a
                    // second call, and when the answer is not the one bound to the panel.
                    if (quickStatus != QUICK_STATUS_CLOSE && quickAnswer == mQuickAnswer) {
                        close();
                    }
                }
            });
        }

        // Records that are not in the list are dropped. The answer is merged into its record on
        // whatever desktop it belongs to, but it reaches the panel only when that record is the
        // bound one and the util reports success.
        @Override
        protected void onSend(String classroomId, String desktopId, String quickAnswerId, QuickAnswer.AnswerMsg answerMsg) {
            super.onSend(classroomId, desktopId, quickAnswerId, answerMsg);
            PLog.d(TAG, "onSend: classroomId = " + classroomId + " desktopId = " + desktopId + " quickAnswerId = " + quickAnswerId + " answerMsg = " + answerMsg);
            Utils.sHandler.post(() -> {
                QuickAnswer quickAnswer = getQuickAnswer(desktopId, quickAnswerId, mQuickAnswerList);
                if (quickAnswer == null || !TextUtils.equals(quickAnswer.getDesktopId(), desktopId)) {
                    return;
                }
                boolean isAddSuccess = QuickAnswerUtil.addAnswerMsgOrUpdate(quickAnswer, answerMsg);
                PLog.d(TAG, "onSend: isAddSuccess = " + isAddSuccess + " quickAnswer == mQuickAnswer " + (quickAnswer == mQuickAnswer) + " ");
                if (quickAnswer == mQuickAnswer && isAddSuccess) {
                    mQuickAnswerLayout.addAnswerMsg(quickAnswer, answerMsg);
                }
            });
        }
    };

    /**
     * Back-press hook held only while the panel is attached; returns true only when it has just
     * hidden a visible panel, and false otherwise.
     */
    private Interpolator mBackInterpolator = new Interpolator() {

        @Override
        public boolean interpolator() {
            if (mQuickAnswerLayout == null || !isShow()) {
                return false;
            }
            hide();
            return true;
        }
    };

    /**
     * Ignored when no layout exists. Otherwise the refresh indicator always ends, and the layout
     * is given the new data only when the refreshed record is the one bound to the current
     * desktop.
     */
    private OnGetQuickHelper.OnGetQuickListener mGetQuickListener = (isSuccess, msg, quickAnswer) -> {
        PLog.d(TAG, ": isSuccess = " + isSuccess + " msg = " + msg + " quickAnswer = " + quickAnswer);
        Utils.sHandler.post(() -> {
            if (mQuickAnswerLayout == null) {
                return;
            }
            mQuickAnswerLayout.setRefreshEnd();
            if (isSuccess && quickAnswer != null) {
                addOrUpdateQuickAnswer(quickAnswer);
                mQuickAnswer = getQuickAnswer(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), mQuickAnswerList);
                if (mQuickAnswer != null && TextUtils.equals(quickAnswer.getQuickAnswerId(), mQuickAnswer.getQuickAnswerId())) {
                    mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
                }
            }
        });
    };

    /**
     * Reconciles the panel with the saved page status of the new desktop's record, with no record
     * counting as closed. For example, a panel shown on desktop A, after a switch to desktop B
     * whose record was left hidden, goes to hide(); a switch to a desktop with no record goes to
     * close(). A hidden record with a closed panel runs start then hide, which rebuilds the layout
     * without leaving it visible. Matching statuses change nothing.
     */
    private DeskChangeHelper.OnDeskChangeListener mDeskChangeListener = () -> {
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mQuickAnswer = getQuickAnswer(desktopId, mQuickAnswerList);
        int nowQuickStatus = mQuickAnswer == null ? QUICK_STATUS_CLOSE : mQuickAnswer.getPageStatus();
        Log.d(TAG, "桌面切换 : desktopId = " + desktopId + " nowQuickStatus = " + nowQuickStatus + " quickStatus = " + quickStatus);
        switch (nowQuickStatus) {
            case QUICK_STATUS_SHOW:
                switch (quickStatus) {
                    case QUICK_STATUS_HIDE:
                        show();
                        break;
                    case QUICK_STATUS_CLOSE:
                        start(mQuickAnswer);
                        break;
                    default:

                }
                break;
            case QUICK_STATUS_CLOSE:
                switch (quickStatus) {
                    case QUICK_STATUS_SHOW:
                    case QUICK_STATUS_HIDE:
                        close();
                        break;
                    default:

                }
                break;
            case QUICK_STATUS_HIDE:
                switch (quickStatus) {
                    case QUICK_STATUS_SHOW:
                        hide();
                        break;
                    case QUICK_STATUS_CLOSE:
                        start(mQuickAnswer);
                        hide();
                        break;
                    default:

                }
                break;
            default:
        }
        // Points the layout at the new desktop's record, which may be null when that desktop has
        // none.
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
        }
    };

    /**
     * Works when no activity or no layout is set; mActivity is kept, so the panel can be attached
     * again later.
     */
    private void pageToHide() {
        PLog.d(TAG, "pageToHide: ");
        if (mActivity != null) {
            mActivity.removeBackInterpolator(mBackInterpolator);
            mActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.hide();
        }
    }

    private boolean isShow() {
        if (mQuickAnswerLayout != null) {
            return mQuickAnswerLayout.isShow();
        }
        return false;
    }

    /**
     * Matching is by classroom and desktop, not by id. For example, if the list holds X for
     * classroom c1 and desktop d1, a new record for c1 and d1 removes X and is appended at the
     * end, and the search runs over a copy of the list.
     */
    private void addOrUpdateQuickAnswer(QuickAnswer quickAnswer) {
        if (quickAnswer == null) {
            return;
        }
        if (mQuickAnswerList == null) {
            mQuickAnswerList = new ArrayList<>();
        }
        List<QuickAnswer> list = new ArrayList<>(mQuickAnswerList);
        QuickAnswer temp = null;
        for (QuickAnswer desktop : list) {
            if (TextUtils.equals(quickAnswer.getClassroomId(), desktop.getClassroomId()) && TextUtils.equals(quickAnswer.getDesktopId(), desktop.getDesktopId())) {
                temp = desktop;
                break;
            }
        }
        if (temp != null) {
            mQuickAnswerList.remove(temp);
        }
        mQuickAnswerList.add(quickAnswer);
    }

    /**
     * Returns the first record on the desktop, or null for a null list or no match; it iterates a
     * copy of the list.
     */
    private QuickAnswer getQuickAnswer(String desktopId, List<QuickAnswer> list) {
        if (list == null) {
            return null;
        }
        List<QuickAnswer> quickAnswers = new ArrayList<>(list);
        for (QuickAnswer qa : quickAnswers) {
            if (TextUtils.equals(qa.getDesktopId(), desktopId)) {
                return qa;
            }
        }
        return null;
    }

    /**
     * Like the desktop-only lookup, but a record must also match the quick-answer id.
     */
    final QuickAnswer getQuickAnswer(String desktopId, String quickAnswerId, List<QuickAnswer> list) {
        if (list == null) {
            return null;
        }
        List<QuickAnswer> quickAnswers = new ArrayList<>(list);
        for (QuickAnswer qa : quickAnswers) {
            if (TextUtils.equals(qa.getDesktopId(), desktopId) && TextUtils.equals(qa.getQuickAnswerId(), quickAnswerId)) {
                return qa;
            }
        }
        return null;
    }

    private Application mApplication;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {

        // Brings the panel back when an activity it was attached to at stop time starts again,
        // unless it has been closed since; show() then attaches to AppManager's current activity.
        @Override
        public void onActivityStarted(Activity activity) {
            PLog.d(TAG, "onActivityStarted: quickStatus = " + quickStatus + " autoCloseActivity = " + autoCloseActivity);
            String className = activity.getClass().getSimpleName();
            if (autoCloseActivity.contains(className) && quickStatus != QUICK_STATUS_CLOSE && activity instanceof BaseActivity) {
                autoCloseActivity.remove(className);
                mActivity = (BaseActivity) activity;
                show();
            }
        }

        // Acts only when the stopping activity is the one the panel is attached to. The panel is
        // hidden, mActivity moves to the current activity, and the name is remembered for
        // onActivityStarted.
        @Override
        public void onActivityStopped(Activity activity) {
            PLog.d(TAG, "onActivityStopped: isShow() = " + isShow());
            String className = activity.getClass().getSimpleName();
            if (isShow() && activity == mActivity) {
                hide();
                mActivity = AppManager.getAppManager().currentActivity();
                autoCloseActivity.add(className);
            }
        }
    };


    private QuickAnswerManager() {
    }

    /**
     * Copying the status onto the bound record is what lets the desktop-change listener restore
     * each desktop's state later; the outside listener is told after that.
     */
    private void doQuickStatus() {
        Log.d(TAG, "doQuickStatus: quickStatus = " + quickStatus);
        if (mQuickAnswer != null) {
            mQuickAnswer.setPageStatus(quickStatus);
        }
        if (onQuickAnswerListener != null) {
            onQuickAnswerListener.onStatusChange(quickStatus);
        }
    }

    public void setOnQuickAnswerListener(OnQuickAnswerListener onQuickAnswerListener) {
        this.onQuickAnswerListener = onQuickAnswerListener;
    }

    public void clearOnQuickAnswerListener() {
        this.onQuickAnswerListener = null;
    }

    /**
     * Compares exact classes against hideClass and returns false on the first match.
     */
    private boolean isCanResume(Class clazz) {
        for (Class clz : hideClass) {
            if (clz == clazz) {
                return false;
            }
        }
        return true;
    }
}
