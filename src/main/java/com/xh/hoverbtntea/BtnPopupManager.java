/*
 * Singleton that owns the teacher's floating button layout and decides when it may appear over the
 * current activity. init builds a PageChangeHelper and a BtnLayout for an activity, then registers
 * listeners on the desk, floating window, sync, student list, Q&A, class state and new-dot player
 * helpers. Most callbacks update a shared flag, push the combined flags into
 * BtnLayout.setShowBody, and call refreshBtn so the page helper re-evaluates visibility through
 * mPageChangeListener. clearAll resets the flags, tears down the layout and helper and unregisters
 * every listener. Until init runs again, the null checks on mBtnLayout and mPageChangeHelper make
 * the public calls do nothing.
 */
package com.xh.hoverbtntea;

import android.app.Activity;
import android.util.Log;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.arouter.IWendaListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;
import com.xh.microclass.RecordManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdf.ui.impl.tea.TeaCloudBeanActivity;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.recordscreen.ui.activity.CwpPreviewActivity;
import com.xh.recordscreen.ui.activity.RecordPlayMp4Activity;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.createclassroom.ui.impl.BfyCreateClassActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.LykCreateClassActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.YktCreateClassActivity;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.ArchivePackageDetailActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import frame.activity.PageChangeHelper;

/**
 * 按钮
 */
public class BtnPopupManager {
    private static final String TAG = "BtnPopupManager";
    public static final String PARENT_TAG = "BtnPopup";
    /**
     * volatile so that a thread which sees a non-null instance in the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile BtnPopupManager instance;
    private BtnLayout mBtnLayout;
    /**
     * Set by the sync listener; forced back to false while the cloud bean page is in front, and
     * reset by clearAll.
     */
    private boolean isSyncLock = false;

    public static BtnPopupManager getInstance() {
        // Double-checked locking: the second null check inside the lock stops two threads that
        // both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (BtnPopupManager.class) {
                if (instance == null) {
                    instance = new BtnPopupManager();
                }
            }
        }
        return instance;
    }

    // 不需要显示工具的activity页面
    private static Class[] hideClass = new Class[]{
            TeaHomePageActivity.class,
            ClassPackageActivity.class,
            SearchClassRoomActivity.class,
            TakeCameraActivity.class,
            CropImageActivity.class,
            TeaPreviewRecordActivity.class,
            SettingActivity.class,
            BfyCreateClassActivity.class,
            YktCreateClassActivity.class,
            LykCreateClassActivity.class,
            WebViewActivity.class,
            SignTeaModuleManager.getInstance().getTeaSignActivity(),
            ArchiveListActivity.class,
            ArchivePackageDetailActivity.class,
            RecycleListActivity.class,
            RecyclePackageDetailActivity.class,
            CropScreenActivity.class,
            RecordPlayMp4Activity.class,
            CwpPreviewActivity.class,
    };


    /**
     * Created in init and released in clearAll; refreshBtn is a no-op while it is null.
     */
    private PageChangeHelper mPageChangeHelper;
    /**
     * 桌面切换
     */
    private boolean isPrepareDeskLock;
    /**
     * 同步状态中
     */
    private int mSynType = 0;
    /**
     * True while the floating annotation window is open. In both non-creator branches of
     * isCanShow, a true value hides everything.
     */
    private boolean isStartPoint;

    //是否开始交流
    private boolean isStartCommunicate;
    //问答抢答
    private boolean isStartWenDa;

    /**
     * 是否显示所有工具栏
     */
    private boolean isShowAllBtn = true;

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private BtnPopupManager() {
    }

    public void init(BaseActivity baseActivity) {
        Log.d(TAG, "init: ");
        // mSynType is reset only here; in this class it is otherwise only read for logging in the
        // sync listener.
        mSynType = 0;
        // The page listener is attached before the layout exists, so its callbacks must tolerate a
        // null mBtnLayout, as they do.
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), "老师悬浮按钮");
        mPageChangeHelper.setHelperType(20200723);
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        ITeaQuestionManager.getInstance().init();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        RecordManager.getInstance().init(baseActivity, ClassRoomConfig.getInstance().getUserId(), classRoomId);
        mBtnLayout = new BtnLayout(baseActivity);
        Log.d(TAG, "init: mBtnLayout: " + mBtnLayout);
        // Listeners are registered only after mBtnLayout is assigned, so early callbacks already
        // have a layout to update.
        initListener();
        // Called last, once the layout and all listeners are in place, to trigger the first show
        // decision for this activity.
        mPageChangeHelper.showBtn(baseActivity);
    }


    /**
     * 设置按钮全部可用
     * @param isEnable 是否可用
     */
    public void setBtnAllEnable(boolean isEnable) {
        // Safe to call before init or after clearAll; it simply does nothing then.
        if (mBtnLayout != null) {
            mBtnLayout.setAllEnable(isEnable);
        }
    }



    /**
     * Registers seven listeners; clearAll removes each of them, so init and clearAll must be
     * paired.
     */
    private void initListener() {
        PrepareDeskChangeHelper.getInstance().addDeskChangeHelperListener(mDeskChangeListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        StudentListModuleManager.getInstance().addOnStudentListListener(mIStudentListListener);
        WendaModuleManager.getInstance().addOnWendaListener(mIWendaListener);
        //上课状态监听
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);
        //新点精灵的监听
        NewDotTeaPlayerModuleManager.getInstance().addNewDotIsEnableListener(newDotIsEnableListener);
    }

    /**
     * Delegates re-evaluation of visibility to the page helper; the rules it applies live in
     * mPageChangeListener.isCanShow.
     */
    public void refreshBtn() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    }

    //上课状态的监听
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = new UpClassStateHelper.OnUpClassStateListener() {
        @Override
        public void upClassState(UpClassStateHelper.UpClassState upClassState) {
            // The state value itself is ignored; any class state change only triggers a re-check.
            refreshBtn();
        }
    };


    public BaseBtnView getDoingBtnView() {
        if (mBtnLayout != null) {
            return mBtnLayout.getDoingBtnView();
        }
        // Null before init and after clearAll, so callers must check the result.
        return null;
    }

    //新点精灵的监听
    private NewDotTeaPlayerModuleManager.NewDotIsEnableListener newDotIsEnableListener = new NewDotTeaPlayerModuleManager.NewDotIsEnableListener() {

        @Override
        public void setAllEnable(boolean isEnable) {
            setBtnAllEnable(isEnable);
        }

        @Override
        public void setIsNewDot(boolean isNewDot) {
            HLog.d(TAG, " setIsNewDot isNewDot: " + isNewDot);
            // Entering new-dot mode disables every button. Leaving it calls setReset instead of
            // setBtnAllEnable(true), so the layout restores its own state rather than enabling
            // everything.
            if (isNewDot) {
                setBtnAllEnable(false);
            } else {
                if (mBtnLayout != null) {
                    mBtnLayout.setReset();
                }
            }

        }

        @Override
        public void setEnableShowToolsView(boolean isEnableShowToolsView) {
            HLog.d(TAG, " 右侧工具整体显隐: isShow: " + isEnableShowToolsView);
            // Stored on the outer instance because isCanShow reads it in the course-maker branch.
            // Hiding happens directly, without asking the page helper.
            BtnPopupManager.this.isShowAllBtn = isEnableShowToolsView;
            if (isShowAllBtn) {
                refreshBtn();
            } else {
                hide();
            }
        }
    };

    /**
     * 焦点作答监听
     */
    private IWendaListener mIWendaListener = new IWendaListener() {
        @Override
        public void onStartWendaChange(boolean isStartWenDa) {
            BtnPopupManager.this.isStartWenDa = isStartWenDa;
            HLog.d(TAG, "mIWendaListener: isStartWenDa: " + BtnPopupManager.this.isStartWenDa);
            if (mBtnLayout != null) {
                // The body shows only when the desk lock, communication and Q&A are all inactive.
                // For example, if communication is still on when Q&A ends, setShowBody(false) is
                // kept.
                mBtnLayout.setShowBody(!isPrepareDeskLock && !isStartCommunicate && !BtnPopupManager.this.isStartWenDa);
            }
            refreshBtn();
        }
    };
    /**
     * 学生列表监听
     */
    private IStudentListListener mIStudentListListener = new IStudentListListener() {
        // Open and close events are received but intentionally change nothing here.
        @Override
        public void onOpenOrCloseStatusChange(boolean isOpen) {

        }

        @Override
        public void onCommunicateStatusChange(boolean isStartCommunicate) {
            BtnPopupManager.this.isStartCommunicate = isStartCommunicate;
            HLog.d(TAG, "onCommunicateStatusChange: isStartCommunicate: " + BtnPopupManager.this.isStartCommunicate);
            if (mBtnLayout != null) {
                // The callback parameter shadows the field, but both hold the same value after the
                // line above.
                mBtnLayout.setShowBody(!isPrepareDeskLock && !isStartCommunicate && !isStartWenDa);
            }
            refreshBtn();
        }
    };


    //桌面切换监听
    private PrepareDeskChangeHelper.IDeskChangeListener mDeskChangeListener = new PrepareDeskChangeHelper.IDeskChangeListener() {
        @Override
        public void onDeskChange() {
            int currentDesk = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition();
            //教室桌面
            boolean currentIsPrepareDesk = (currentDesk == 0) ? true : false;
            HLog.d(TAG, "mDeskChangeListener : isPrepareDesk = " + currentIsPrepareDesk);
            boolean isShow = true;
            // In simple-app mode isShow stays true, so the desk lock is never set. Otherwise,
            // position 0 gives isShow=false, so isPrepareDeskLock=true and the body is hidden.
            if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
                //不是简单模式，且小精灵在课程桌面状态，不显示任何按钮；其它情况显示。
                if (currentIsPrepareDesk) {
                    isShow = false;
                } else {
                    isShow = true;
                }
            }
            isPrepareDeskLock = !isShow;
            if (mBtnLayout != null) {
                mBtnLayout.setShowBody(!isPrepareDeskLock && !isStartCommunicate && !isStartWenDa);
            }
            refreshBtn();
        }
    };


    //同步状态变化
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // The flag is taken from the event first and may be overridden below depending on the
            // page in front.
            isSyncLock = isSync;
            if (mBtnLayout != null) {
                Class currentClass = AppManager.getAppManager().currentActivity().getClass();
                // On the cloud bean page the sync lock is dropped and the layout switches to
                // cloud-sync mode instead of the normal sync mode.
                if (currentClass == TeaCloudBeanActivity.class) {
                    isSyncLock = false;
                    mBtnLayout.setSync(false);
                    mBtnLayout.setCloudSyn(true);
                } else {
                    mBtnLayout.setCloudSyn(false);
                    mBtnLayout.setSync(isSyncLock);
                }
                // Runs whenever the lock ends up false, including the cloud page case, so the
                // buttons return to their non-sync views.
                if (!isSyncLock) {
                    HLog.d(TAG, "推出同步，重置按钮状态！");
                    mBtnLayout.setNoSynViewList();
                }
            }
            refreshBtn();
            HLog.d(TAG, "isSyncing: isSyncLock = " + isSyncLock + " mSynType： " + mSynType);
        }
    };
    //页面变化监听
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void hideBtn(boolean b) {
            // The boolean is only logged; hiding happens the same way in every case.
            super.hideBtn(b);
            Log.d(TAG, "hideBtn: isTemp: " + b);
            hide();
        }

        @Override
        public void showBtn(BaseActivity baseActivity) {
            super.showBtn(baseActivity);
            HLog.d(TAG, "页面变化: isSyncLock: " + isSyncLock);
            // Reads the foreground activity from AppManager rather than the parameter, then
            // refreshes the cloud-sync mode on every page show.
            Class nowClass = AppManager.getAppManager().currentActivity().getClass();
            if (mBtnLayout != null) {
                mBtnLayout.setCloudSyn(nowClass == TeaCloudBeanActivity.class);
            }
            show(baseActivity);
        }

        //是否可以显示
        @Override
        public boolean isCanShow(Activity baseActivity) {
            // Three branches. In the course-maker center, only TeaPreviewRecordActivity with
            // isShowAllBtn true may show. The BaiFenYun app adds offline-class and
            // class-in-progress checks. All other apps use only the annotation, page and content
            // checks.
            boolean isShowEndClassTime;
            Class nowClass = baseActivity.getClass();
            //是创作中心
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                //当前页面正确，并且isShowAllBtn=true才会显示
                if (nowClass == TeaPreviewRecordActivity.class && isShowAllBtn) {
                    isShowEndClassTime = true;
                    HLog.d(TAG, "当前页面为TeaPreviewRecordActivity  ");
                } else {
                    isShowEndClassTime = false;
                }
                return isShowEndClassTime;
            }
            //是BaiFenYun应用
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                // Compares classes by identity, so subclasses of the listed activities are not
                // excluded.
                boolean isActivityUseful = true;
                for (Class aClass : hideClass) {
                    if (aClass == nowClass) {
                        isActivityUseful = false;
                        break;
                    }
                }
                Log.d(TAG, "isCanShow: isPrepareDeskLock: " + isPrepareDeskLock + " isStartPoint: " + isStartPoint +
                        " isActivityUseful: " + isActivityUseful + " nowClass: " + nowClass + " isClassDoing：" + SignTipTeaManager.getInstance().isClassDoing());
                // Besides returning a decision, this query also updates the layout's top area
                // through refreshTopVisibility.
                isShowEndClassTime = SignTipTeaManager.getInstance().isShowEndClassTime();
                // Example: class in progress, not offline, no annotation, allowed page, body
                // hidden by Q&A but end-class time shown. The result is true, with only the top
                // part visible.
                boolean isShowBody = false;
                if (mBtnLayout != null) {
                    isShowBody = mBtnLayout.isShowBody();
                    mBtnLayout.refreshTopVisibility(isShowEndClassTime, isShowBody);
                }
                //可以显示的条件
                boolean result = !ClassRoomConfig.getInstance().isOutLineClass() && !isStartPoint && isActivityUseful && SignTipTeaManager.getInstance().isClassDoing() && (isShowEndClassTime || isShowBody);
                Log.d(TAG, "isCanShow: isFormalToClass: " + ClassRoomConfig.getInstance().isOutLineClass() + " isShowTime: " + isShowEndClassTime + " isShowBody: " + isShowBody + " isCanShow: " + result);
                return result;
            } else {
                boolean isActivityUseful = true;
                for (Class aClass : hideClass) {
                    if (aClass == nowClass) {
                        isActivityUseful = false;
                        break;
                    }
                }
                Log.d(TAG, "isCanShow: isPrepareDeskLock: " + isPrepareDeskLock + " isStartPoint: " + isStartPoint +
                        " isActivityUseful: " + isActivityUseful + " nowClass: " + nowClass);
                isShowEndClassTime = SignTipTeaManager.getInstance().isShowEndClassTime();
                // Same rule as the BaiFenYun branch, but without the offline-class and
                // class-in-progress conditions.
                boolean isShowBody = false;
                Log.d(TAG, "isCanShow: isStartCommunicate: " + isStartCommunicate + " isStartWenDa: " + isStartWenDa);
                if (mBtnLayout != null) {
                    isShowBody = mBtnLayout.isShowBody();
                    mBtnLayout.refreshTopVisibility(isShowEndClassTime, isShowBody);
                }
                //可以显示的条件
                boolean result = !isStartPoint && isActivityUseful && (isShowEndClassTime || isShowBody);
                Log.d(TAG, "isCanShow: isShowTime: " + isShowEndClassTime + " isShowBody: " + isShowBody + " isCanShow: " + result);
                return result;
            }
        }
    };

    //悬浮标注状态改变
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = new FloatingWindowHelper.OnFloatingWindowListener() {
        @Override
        public void drawStatus(boolean isOpen) {
            // The update is posted to the main handler, so the flag write and refresh run on the
            // UI thread whichever thread reports the draw status.
            Utils.sHandler.post(() -> {
                Log.d(TAG, "OnFloatingWindowListener: isOpen: " + isOpen);
                isStartPoint = isOpen;
                refreshBtn();
            });

        }
    };


    /**
     * Returns every flag to its initial value, so a later init starts from a clean state; mSynType
     * is reset by init instead.
     */
    public void clearAll() {
        Log.d(TAG, "clearAll: ");

        isSyncLock = false;
        isPrepareDeskLock = false;
        isStartCommunicate = false;
        isStartWenDa = false;
        isStartPoint = false;
        isShowAllBtn = true;
        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        // Nulled after its own clearAll, so later show, hide and enable calls become no-ops.
        mBtnLayout = null;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        // Unregisters the singleton's callbacks so helpers that outlive this session stop driving
        // a torn-down layout.
        PrepareDeskChangeHelper.getInstance().removeDeskChangeHelperListener(mDeskChangeListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        // Also clears the feature managers that the toolbar buttons work with.
        ExplainManager.getInstance().clearAll();                     //讲解
        QuickWriteTeaManger.getInstance().clearAll();                 //快写板
        LeavingMsgManager.getInstance().clearAll();                  //留言
        TutorReadingManager.getInstance().removeTeaReadingListener();             //联读
        ITeaQuestionManager.getInstance().clearAll();                //答题
        RecordManager.getInstance().clearAll();                          //互动记录
        StudentListModuleManager.getInstance().removeOnStudentListListener(mIStudentListListener); //学生列表监听
        WendaModuleManager.getInstance().removeOnWendaListener(mIWendaListener); //问答监听
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);
        NewDotTeaPlayerModuleManager.getInstance().removeNewDotIsEnableListener(newDotIsEnableListener);
    }

    public void hide() {
        // Hides the layout directly without changing any flag; a later refreshBtn may show it
        // again.
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }

    public void setDeskId(BaseActivity baseActivity, String deskId, String userId) {
        // Pass-through to RecordManager, which init set up with the classroom and user ids.
        RecordManager.getInstance().setDeskId(baseActivity, deskId, userId);
    }

    public void updateName(String username, String secUserId) {
        RecordManager.getInstance().updateName(username, secUserId);
    }

    /**
     * Applies none of the visibility rules itself; the page listener calls it after its showBtn
     * callback, and the rules sit in isCanShow.
     */
    public void show(BaseActivity baseActivity) {
        HLog.d(TAG, "show: activity = " + baseActivity + " mBtnLayout: " + mBtnLayout);
        HLog.d(TAG, "show: isSyncLock: " + isSyncLock);
        HLog.d(TAG, "show: isStartCommunicate: " + isStartCommunicate + " isStartWenDa: " + isStartWenDa);
        if (mBtnLayout != null) {
            mBtnLayout.show(baseActivity);
        }
    }

}
