/*
 * Shows, hides and tears down the survey panel and reports its state. init registers listeners
 * with SurveyViewModel, ContextMessage and UpClassStateHelper, and builds the PageChangeHelper
 * whose page callbacks lead into realToShow and realToHide. clearAll undoes those registrations
 * and drops the layout. isDoing records whether a survey is active, so leaving sync or ending
 * class can force it closed. Successful create and complete results from the view model are
 * relayed to OnSurveyHelper listeners as true and false.
 */
package com.xh.surveytea;

import android.app.Application;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.ui.layout.SurveyLayout;
import com.xh.surveytea.viewmodel.SurveyIMViewModel;
import com.xh.surveytea.viewmodel.SurveyViewModel;
import com.xh.surveytea.viewmodel.listener.OnCompleteSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnCreateSurveyHelper;

import frame.activity.PageChangeHelper;
import frame.utils.KeyBoardUtils;
import frame.utils.MLog;

/**
 * 小调查管理类
 */
public class SurveyManager {
    public final static String PARENT_TAG = "SurveyTea";
    private static final String TAG = "SurveyManager";
    //双重锁
    private volatile static SurveyManager instance;
    private Application mApplication;
    private PageChangeHelper mPageChangeHelper;
    private BaseActivity mBaseActivity;
    private SurveyLayout mSurveyLayout;
    private boolean isDoing; //小调查进行中为true ,完成或关闭时候false
    private OnSurveyListener onSurveyListener;
    private OnSurveyHelper mSurveyHelper;
    private int contentWidth;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one instance is created.
     */
    public static SurveyManager getInstance() {
        if (instance == null) {
            synchronized (SurveyManager.class) {
                if (instance == null) {
                    instance = new SurveyManager();
                }
            }
        }
        return instance;
    }

    /**
     * The helper is created only here. clearAll only empties its list, so it stays usable after a
     * teardown.
     */
    private SurveyManager() {
        mSurveyHelper = new OnSurveyHelper();
    }

    /**
     * Must run before show. Without it mPageChangeHelper is null, and show builds the layout but
     * never displays the page.
     */
    public void init(BaseActivity baseActivity) {
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), "小调查New");
        mPageChangeHelper.setPageChangeListener(mChangeListener);
        SurveyViewModel.getInstance().init(baseActivity);
        this.mApplication = baseActivity.getApplication();
        SurveyViewModel.getInstance().addCreateSurveyListener(mOnCreateSurveyListener);
        SurveyViewModel.getInstance().addCompleteSurveyListener(onCompleteSurveyListener);
        //同步状态监听
        ContextMessage.addMessageListener(msgListener);
        //上下课状态
        UpClassStateHelper.getInstance();
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
    }

    /**
     * 发起新的小调查
     */
    public void start() {
        MLog.d(PARENT_TAG, TAG, "start: ");
        // show comes first because it creates mSurveyLayout when it is missing; calling
        // resetTemplate on a null layout would throw.
        show();
        mSurveyLayout.resetTemplate();
    }

    /**
     * 展示
     */
    public void show() {
        // Uses the activity on top at call time, not mBaseActivity.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        MLog.d(PARENT_TAG, TAG, "show: mBaseActivity = " + baseActivity);
        // Created only once, with the activity current at that moment, and reused until clearAll
        // sets it back to null.
        if (mSurveyLayout == null) {
            mSurveyLayout = new SurveyLayout(baseActivity);
        }
        //显示浮标窗口.
        if (mPageChangeHelper != null) {
            mPageChangeHelper.showPage(baseActivity);
        }
        // Every show installs a fresh listener that replaces the previous one.
        mSurveyLayout.setSurveyListener(new SurveyLayout.ISurveyListener() {
            @Override
            public void onHide() {//最小化时候调用
                MLog.d(PARENT_TAG, TAG, "onHide: ");
                //隐藏浮标窗口
                if (mPageChangeHelper != null) {
                    mPageChangeHelper.hidePage();
                }
                // Minimizing keeps the survey counted as active, so a class end can still force it
                // closed.
                isDoing = true;
            }

            @Override
            public void onStart() {//开始发布的时候调用
                isDoing = true;
            }
        });
    }

    /**
     * 关闭
     */
    public void close() {
        if (mSurveyLayout != null) {
            mSurveyLayout.close();
        }
    }

    /**
     * 释放内存
     */
    public void clearAll() {
        // The flag is reset first. External registrations are removed next, so no callback reaches
        // a half-cleared manager. The floating page, view model data, relay listeners and layout
        // are released after that.
        isDoing = false;
        //B.清除已登记监听
        SurveyViewModel.getInstance().removeCreateSurveyListener(mOnCreateSurveyListener);
        SurveyViewModel.getInstance().removeCompleteSurveyListener(onCompleteSurveyListener);
        ContextMessage.removeMessageListener(msgListener);
        //C.上下课状态辅助类解绑
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
        //1.释放浮标视图
        mApplication = null;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.hidePage();
            mPageChangeHelper.clearAll();
        }
        //2.释放小调查数据
        SurveyViewModel.getInstance().clearAll();
        //3.释放所有的监听
        mSurveyHelper.clearListenerList();
        //4.释放最上层的view
        if (mSurveyLayout != null) {
            mSurveyLayout.clearAll();
        }
        // The next show builds a new SurveyLayout.
        mSurveyLayout = null;
        //5.小调查启动的activity
        mBaseActivity = null;
    }

    //加载布局刷新接口
    public void refreshSurvey() {
        if (mSurveyLayout != null) {
            mSurveyLayout.refreshSurvey();
        }
    }

    /**
     * Only successful creations reach the relay, as true; failed ones are dropped.
     */
    private final OnCreateSurveyHelper.OnCreateSurveyListener mOnCreateSurveyListener = new OnCreateSurveyHelper.OnCreateSurveyListener() {
        @Override
        public void onResult(boolean success, String message, SurveyBean bean) {
            if (success) {
                doSurvey(true);
            }
        }
    };

    /**
     * Only successful completions reach the relay, as false.
     */
    private final OnCompleteSurveyHelper.OnCompleteSurveyListener onCompleteSurveyListener = new OnCompleteSurveyHelper.OnCompleteSurveyListener() {
        @Override
        public void onResult(boolean success, String message, SurveyBean bean) {
            if (success) {
                doSurvey(false);
            }
        }
    };

    //退出同步时关闭小调查
    private final ContextMessage.IMessageListener msgListener = (action, msg) -> {
        // Only a "prepare_tool_class_syn" message whose module reports isSyn false closes the
        // survey. The payload must be a PrePareToolTaskModule.
        if (action.equals("prepare_tool_class_syn")) {
            PrePareToolAction.PrePareToolTaskModule prePareToolTaskModule = (PrePareToolAction.PrePareToolTaskModule) msg;
            boolean isSync = prePareToolTaskModule.isSyn();
            MLog.d(PARENT_TAG, TAG, "msgListener: 同步状态： " + isSync);
            if (isSync == false) {
                MLog.d(PARENT_TAG, TAG, "msgListener: 当前退出了同步，强制关闭小调查");
                forceRequestToClose();
            }
        }
    };

    /**
     * 下课时关闭小调查
     */
    private final UpClassStateHelper.OnUpClassStateListener mClassStatusListener = state -> {
        //下课
        if (UpClassStateHelper.isEndUpClass() && isDoing) {
            forceRequestToClose();
        }
    };

    /**
     * 强制关闭小调查
     */
    private void forceRequestToClose() {
        //界面移除
        if (mSurveyLayout != null) {
            mSurveyLayout.forceRequestToClose();
        }
        //   移除浮标
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
        }
        //状态还原
        isDoing = false;
    }

    /**
     * Reached through mChangeListener when the page helper shows the page. onSurveyListener is
     * told after the layout is shown.
     */
    private void realToShow(BaseActivity baseActivity) {
        if (mSurveyLayout != null) {
            mSurveyLayout.show(baseActivity);
        }
        if (onSurveyListener != null) {
            onSurveyListener.onShow();
        }
    }

    private void realToHide() {
        if (mSurveyLayout != null) {
            mSurveyLayout.hide();
        }
        // Posted to Utils.sHandler, so the keyboard is closed later rather than inside this call.
        Utils.sHandler.post(() -> KeyBoardUtils.closeKeyboard(AppManager.getAppManager().currentActivity()));
        // A status of 1 ends the survey: a close is sent, isDoing goes false and the listener gets
        // onClose. Any other status only minimizes it, leaving isDoing true and calling onHide.
        if (SurveyViewModel.getInstance().getSurveyStatus() == 1) {
            SurveyIMViewModel.getInstance().sendCloseSurvey();
            isDoing = false;
            //关闭发布界面
            if (onSurveyListener != null) {
                onSurveyListener.onClose();
            }
        } else {
            isDoing = true;
            if (onSurveyListener != null) {
                onSurveyListener.onHide();
            }
        }
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setOnSurveyListener(OnSurveyListener listener) {
        this.onSurveyListener = listener;
    }

    public void clearOnSurveyListener() {
        this.onSurveyListener = null;
    }

    /**
     * Each callback lets the base class run first, then applies the survey's own show or hide.
     */
    private PageChangeHelper.BasePageChangeListener mChangeListener = new PageChangeHelper.BasePageChangeListener() {

        @Override
        public void showPage(BaseActivity baseActivity) {
            super.showPage(baseActivity);
            realToShow(baseActivity);
        }

        @Override
        public void hidePage() {
            super.hidePage();
            realToHide();
        }
    };


    /**
     * Delivers isopen to every listener added through addSurveyListener; the create and complete
     * listeners above also call it.
     */
    public void doSurvey(boolean isopen) {
        mSurveyHelper.doSurvey(isopen);
    }

    public void addSurveyListener(OnSurveyHelper.OnSurveyListener onSurveyListener) {
        mSurveyHelper.addSurveyListener(onSurveyListener);
    }

    public void removeSurveyListener(OnSurveyHelper.OnSurveyListener onSurveyListener) {
        mSurveyHelper.removeSurveyListener(onSurveyListener);
    }
}
