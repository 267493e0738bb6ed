/*
 * Bridges the shared SurveyManager to teacher-side callers: commands pass straight through, and
 * init wires two event paths back out. Boolean survey flags go through doSurvey into an
 * OnISurveyHelper that serves any number of listeners. Show, hide and close events go to a single
 * optional OnISurveyListener. Events reach listeners here only after init has installed both
 * callbacks.
 */
package com.xh.teamoduleconfig.survey;

import com.xh.common.base.BaseActivity;
import com.xh.moduleconfig.survey.OnISurveyHelper;
import com.xh.moduleconfig.survey.OnISurveyListener;
import com.xh.surveytea.OnSurveyListener;
import com.xh.surveytea.SurveyManager;

/**
 * 问卷发起管理
 */
public class ISurveyTeaManager {
    // 问卷显示状态回调
    private OnISurveyListener mOnISurveyListener;

    /**
     * Backs addSurveyListener, removeSurveyListener and doSurvey with a multi-listener list; it is
     * created with the instance, so it is never null.
     */
    private OnISurveyHelper mSurveyHelper = new OnISurveyHelper();

    private ISurveyTeaManager() {
    }

    /**
     * 单例获取实例对象
     *
     * @return 单例对象
     */
    public static ISurveyTeaManager getInstance() {
        return ISurveyTeaManagerInstance.INSTANCE;
    }

    // 延时加载
    private static class ISurveyTeaManagerInstance {
        private static final ISurveyTeaManager INSTANCE = new ISurveyTeaManager();
    }

    public void init(BaseActivity baseActivity) {
        SurveyManager.getInstance().init(baseActivity);

        SurveyManager.getInstance().addSurveyListener(this::doSurvey);

        // Each callback reads the listener at call time, so a listener set or cleared after init
        // takes effect immediately, and events that arrive with none set are dropped.
        SurveyManager.getInstance().setOnSurveyListener(new OnSurveyListener() {
            @Override
            public void onShow() {
                if (mOnISurveyListener != null) {
                    mOnISurveyListener.onShow();
                }
            }

            @Override
            public void onHide() {
                if (mOnISurveyListener != null) {
                    mOnISurveyListener.onHide();
                }
            }

            @Override
            public void onClose() {
                if (mOnISurveyListener != null) {
                    mOnISurveyListener.onClose();
                }
            }
        });
    }

    public void start() {
        SurveyManager.getInstance().start();
    }

    public void show() {
        SurveyManager.getInstance().show();
    }


    public void close() {
        SurveyManager.getInstance().close();
    }


    public void clearAll() {
        SurveyManager.getInstance().clearAll();
    }

    public void refreshSurvey() {
        SurveyManager.getInstance().refreshSurvey();
    }

    public void setOnSurveyListener(OnISurveyListener onSurveyListener) {
        // Holds only one listener; a second call replaces the first rather than adding to it.
        mOnISurveyListener = onSurveyListener;
    }

    public void clearOnSurveyListener() {
        mOnISurveyListener = null;
    }


    // region 内部接口

    public void doSurvey(boolean isSurvey) {
        //问卷事件通知
        mSurveyHelper.doSurvey(isSurvey);
    }

    public void addSurveyListener(OnISurveyHelper.OnSurveyListener onDoSurveyListener) {
        //问卷事件通知
        mSurveyHelper.addSurveyListener(onDoSurveyListener);
    }

    public void removeSurveyListener(OnISurveyHelper.OnSurveyListener onDoSurveyListener) {
        //问卷事件通知
        mSurveyHelper.removeSurveyListener(onDoSurveyListener);
    }

    // endregion 内部接口


}
