/*
 * Mirrors the global class-up state onto the survey button and runs the refresh callback only when
 * that state changes. The constructor applies the current state, then subscribes to
 * UpClassStateHelper. Each notification re-reads isUpClass and ignores the callback argument.
 * clearAll unsubscribes.
 */
package com.xh.hoverbtntea.rule.smart;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

/**
 * 规则：根据是否在上课中更新问卷按钮的上课状态，变化时刷新按钮
 */
public class ClassStatusSmartRule {
    private static final String TAG = "ClassStatusOnlineRule";

    private final SurveyBtnView mSurveyBtnView;
    private final Runnable mRefreshRunnable;

    public ClassStatusSmartRule(SurveyBtnView surveyBtnView, Runnable refreshRunnable) {
        mSurveyBtnView = surveyBtnView;
        mRefreshRunnable = refreshRunnable;
        initView();
    }


    public void clearAll() {
        UpClassStateHelper.removeUpStateChangeListener(mOnClassStatusListener);
    }

    private void initView() {
        setClassStatus();

        UpClassStateHelper.addUpStateChangeListener(mOnClassStatusListener);
    }

    private final UpClassStateHelper.OnUpClassStateListener mOnClassStatusListener = (classUp) -> {
        setClassStatus();
    };

    private void setClassStatus() {
        boolean classUp = UpClassStateHelper.isUpClass();
        // Comparing against the button's own flag skips redundant refreshes; two notifications
        // that both report class up trigger at most one refresh.
        if (classUp != mSurveyBtnView.isClassUp()) {
            mSurveyBtnView.setClassUp(classUp);
            if (mRefreshRunnable != null) {
                mRefreshRunnable.run();
            }
        }
    }
}
