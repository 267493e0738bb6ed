/*
 * Mirrors the global up-class state into the survey button. It checks once at construction and
 * again on each state change. The refresh callback runs only when the button's value actually
 * differs.
 */
package com.xh.hoverbtntea.rule.online;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

public class ClassStatusOnlineRule {
    private static final String TAG = "ClassStatusOnlineRule";
    private final SurveyBtnView mSurveyBtnView;
    private final Runnable mRefreshRunnable;

    public ClassStatusOnlineRule(SurveyBtnView surveyBtnView, Runnable onBtnStatusListener) {
        mSurveyBtnView = surveyBtnView;
        // This may be null; setClassStatus checks before running it.
        this.mRefreshRunnable = onBtnStatusListener;
        initView();
    }

    public void clearAll() {
        UpClassStateHelper.removeUpStateChangeListener(mOnClassStatusListener);
    }

    private void initView() {
        // The button is synced to the current state before subscribing, so no change is missed.
        setClassStatus();
        UpClassStateHelper.addUpStateChangeListener(mOnClassStatusListener);
    }

    private void setClassStatus() {
        boolean isClassUp = UpClassStateHelper.isUpClass();
        // Example: state true while the button holds false sets it to true and runs the refresh;
        // later true events change nothing.
        if (isClassUp != mSurveyBtnView.isClassUp()) {
            mSurveyBtnView.setClassUp(isClassUp);
            if (mRefreshRunnable != null) {
                mRefreshRunnable.run();
            }
        }
    }

    /**
     * The delivered state is unused; UpClassStateHelper.isUpClass() is re-read instead, and this
     * initializer runs before the constructor body calls initView.
     */
    private final UpClassStateHelper.OnUpClassStateListener mOnClassStatusListener = state -> setClassStatus();

}
