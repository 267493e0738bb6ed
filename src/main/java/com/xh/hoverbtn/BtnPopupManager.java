/*
 * Keeps one process-wide hover button alive across activities: init wires up a PageChangeHelper, a
 * BtnLayout and a set of feature listeners, and clearAll tears all of them down again. Feature
 * managers report their state (PPT, survey, quick answer, YinDa, sync) through listeners held in
 * fields, and each listener forwards that state to the BtnLayout while one exists. Visibility is
 * decided by the page-change listener's isCanShow, which combines the prepare-desk and start-point
 * flags with a list of activities where the button stays hidden. The desk and floating-window
 * listeners refresh that decision whenever their flags change. State updates reach the layout only
 * between init and clearAll, because every forward is skipped while mBtnLayout is null.
 */
package com.xh.hoverbtn;

import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.PptBtnHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.yinda.YinDaManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.microclass.RecordManager;
import com.xh.question.TeaQuestionManager;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.smartclasstch.homepage.ui.impl.TeacherHomePageActivity;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;
import com.xh.survey.SurveyManager;

import frame.activity.PageChangeHelper;
import frame.utils.PLog;
import frame.utils.PermissionUtil;

public class BtnPopupManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference to a partly
     * constructed instance.
     */
    private volatile static BtnPopupManager instance;

    private BtnLayout mBtnLayout;

    /**
     * Set from the floating-window listener; while it is true, isCanShow returns false.
     */
    private boolean isStartPoint;

    /**
     * True when the classroom pager's default position was 0 at the last desk change; while it is
     * true, isCanShow returns false.
     */
    private boolean isPrepareDeskLock;

    private boolean isSyncLock;

    private PageChangeHelper mPageChangeHelper;

    private PageChangeHelper.BasePageChangeListener mPageChangeListener;

    private PrepareDeskChangeHelper.IDeskChangeListener mDeskChangeListener;

    private PptBtnHelper.IPptBtnListener mPptBtnListener;

    private SurveyManager.OnSurveyListener mSurveyListener;

    private QuickAnswerManager.OnQuickAnswerListener mQuickAnswerListener;

    private YinDaManager.OnYinDaListener mYinDaListener;

    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener;

    public static BtnPopupManager getInstance() {
        if (instance == null) {
            synchronized (BtnPopupManager.class) {
                if (instance == null) {
                    instance = new BtnPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Activities on which the button is never shown. isCanShow matches them by exact class
     * identity, so subclasses of these activities are not matched.
     */
    private Class[] hideClass = new Class[]{
            TeacherHomePageActivity.class,
            TakeCameraActivity.class,
            CropImageActivity.class
    };

    private BtnPopupManager() {
        // Posted through Utils.sHandler so the flag write and the refresh run on that handler's
        // thread instead of the caller's. The refresh is skipped before init and after clearAll,
        // when mPageChangeHelper is null.
        mFloatingWindowListener = isStartPoint -> Utils.sHandler.post(() -> {
            this.isStartPoint = isStartPoint;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        });
        mDeskChangeListener = () -> {
            // Re-read from ClassRoomConfig on each desk change, because the callback carries no
            // argument.
            boolean isPrepareDesk = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
            Log.d("BtnPopupManager", ": isPrepareDesk = " + isPrepareDesk);
            isPrepareDeskLock = isPrepareDesk;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        };
        mPptBtnListener = isShow -> {
            Log.d("BtnPopupManager", ": isShow = " + isShow);
            if (mBtnLayout != null) {
                mBtnLayout.setShowPpt(isShow);
            }
        };
        mSurveyListener = isDoing -> {
            if (mBtnLayout != null) {
                mBtnLayout.setSurveyIsDoing(isDoing);
            }
        };
        mQuickAnswerListener = status -> {
            PLog.d("BtnPopupManager", ": quickStatus = " + status);
            if (mBtnLayout != null) {
                mBtnLayout.setQuickStatus(status);
            }
        };
        mYinDaListener = isShow -> {
            if (mBtnLayout != null) {
                mBtnLayout.setYinDaShow(isShow);
            }
        };
        mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
            @Override
            public void showBtn(BaseActivity activity) {
                super.showBtn(activity);
                BtnPopupManager.this.show(activity);
            }

            @Override
            public void hideBtn(boolean isFinish) {
                super.hideBtn(isFinish);
                BtnPopupManager.this.hide();
            }

            // Returns true only when all three gates pass. Example: with both flags false and
            // curClass TakeCameraActivity, the loop finds a match, isContains becomes false and
            // the button is hidden; for any activity not in hideClass it is shown.
            @Override
            public boolean isCanShow(Class curClass) {
                boolean isCanShow = !isPrepareDeskLock;
                boolean isContains = true;
                for (Class itemClass : hideClass) {
                    if (itemClass == curClass) {
                        isContains = false;
                        break;
                    }
                }
                return isCanShow && !isStartPoint && isContains;
            }
        };
    }

    public void init(final BaseActivity activity) {
        Log.d("BtnPopupManager", "init: havePopupPermission = " + PermissionUtil.checkAlertWindowsPermission(activity));
        // Built on the Application, not the activity, so it can go on tracking page changes after
        // this activity is gone.
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), "悬浮按钮");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        TeaQuestionManager.getInstance().init();
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        RecordManager.getInstance().init(activity, classroomId);
        // Created before the listeners are registered so their first callbacks already have a
        // layout to forward to.
        mBtnLayout = new BtnLayout();
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mISyncStatusListener);
        initListener();
        // Called last, once the layout and all listeners exist, so the first show sees the current
        // lock flags.
        mPageChangeHelper.showBtn(activity);
    }

    private void initListener() {
        PrepareDeskChangeHelper.getInstance().addDeskChangeHelperListener(mDeskChangeListener);
        PptBtnHelper.getInstance().addPptBtnListener(mPptBtnListener);
        SurveyManager.getInstance().setOnSurveyListener(mSurveyListener);
        QuickAnswerManager.getInstance().setOnQuickAnswerListener(mQuickAnswerListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        YinDaManager.getInstance().setOnYinDaListener(mYinDaListener);
    }

    /**
     * Resets the flags first so a later init starts with the button unlocked, then unregisters
     * every listener. Nulling mBtnLayout and mPageChangeHelper makes any callback that still
     * arrives fall through its null check.
     */
    public void clearAll() {
        isSyncLock = false;
        isPrepareDeskLock = false;
        isStartPoint = false;
        PrepareDeskChangeHelper.getInstance().removeDeskChangeHelperListener(mDeskChangeListener);
        PptBtnHelper.getInstance().removePptBtnListener(mPptBtnListener);
        SurveyManager.getInstance().clearOnSurveyListener();
        QuickAnswerManager.getInstance().clearOnQuickAnswerListener();
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        YinDaManager.getInstance().clearOnYinDaListener();
        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        mBtnLayout = null;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        TeaQuestionManager.getInstance().clearAll();
        RecordManager.getInstance().clearAll();
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mISyncStatusListener);
    }

    public void show(BaseActivity activity) {
        Log.d("BtnPopupManager", "show: activity = " + activity);
        if (mBtnLayout != null) {
            mBtnLayout.show(activity);
        }
    }

    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }

    /**
     * Set by a field initializer, which runs before the constructor body, so it is non-null when
     * init registers it and when clearAll removes it.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mISyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {

        @Override
        public void isSync(boolean isSync) {
            isSyncLock = isSync;
            Log.d("BtnPopupManager", "isSyncing: isSyncLock = " + isSyncLock);
            if (mBtnLayout != null) {
                mBtnLayout.setSync(isSync);
            }
        }
    };

}
