/*
 * Shows a survey layout inside a dialog over the app's current activity and moves that dialog
 * along as activities stop and start. init registers the lifecycle callbacks, and start builds the
 * layout once, opens the dialog and installs the layout listener. The dialog is not displayed at
 * once: showDialog registers a focus listener, and only when the host activity gains focus is the
 * layout bound and the dialog made visible. When the host activity stops while the dialog is
 * showing, the dialog is dismissed and the activity's simple class name is recorded; the next
 * started activity with that name gets a rebuilt dialog. mSurveyDialog, mBaseActivity and
 * mSurveyLayout are shared by all these paths, and clearAll resets them together.
 */
package com.xh.survey;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.survey.ui.SurveyDialog;
import com.xh.survey.ui.layout.SurveyLayout;
import com.xh.survey.viewmodel.SurveyViewModel;

import frame.listener.ActivityLifecycleCallbacksAdapter;
import frame.utils.ViewUtil;

import java.util.LinkedList;
import java.util.List;

public class SurveyManager {

    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile SurveyManager instance;
    private SurveyManager() {}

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

    private Application mApplication;
    /**
     * Activity currently hosting the dialog; set by showDialog and cleared by dismissDialog and
     * clearAll.
     */
    private BaseActivity mBaseActivity;
    private SurveyDialog mSurveyDialog;
    private SurveyLayout mSurveyLayout;
    /**
     * Last width computed by the layout for the host activity, refreshed on each dialog build and
     * on the layout's onStart callback.
     */
    private int contentWidth;

    /**
     * Must run before start, since lifecycle tracking and the dialog's move between activities
     * depend on these callbacks being registered.
     */
    public void init(BaseActivity baseActivity){
        SurveyViewModel.getInstance().init(baseActivity);
        mApplication = baseActivity.getApplication();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * The layout is created once with the first current activity and reused; only the dialog is
     * rebuilt per activity. The listener is installed after showDialog, so it replaces any earlier
     * one on each start.
     */
    public void start(){
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        Log.d("SurveyManager", "start: mBaseActivity = "+activity);
        if (mSurveyLayout == null){
            mSurveyLayout = new SurveyLayout(activity);
        }
        showDialog(activity);
        mSurveyLayout.resetTemplate();
        mSurveyLayout.setSurveyListener(new SurveyLayout.ISurveyListener() {
            @Override
            public void onClose() {
                // Closing dismisses without notifying onSurveyListener, unlike onHide.
                dismissDialog();
            }

            @Override
            public void onHide() {
                dismissDialog();
                if (onSurveyListener != null){
                    onSurveyListener.onHide(true);
                }
            }

            @Override
            public void onStart() {
                if (mSurveyDialog != null){
                    contentWidth = mSurveyLayout.getContentWidth(mBaseActivity);
                    Log.d("SurveyManager", "onStart: contentWidth = "+contentWidth);
                    mSurveyDialog.setContentSize(contentWidth,mSurveyLayout.getContentHeight(mBaseActivity));
                    mSurveyDialog.setBackAble(false);
                    mSurveyDialog.setCancelable(false);
                }
            }
        });
    }

    /**
     * Callbacks are unregistered first so a lifecycle event during teardown cannot rebuild the
     * dialog.
     */
    public void clearAll() {
        if (mApplication != null){
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        mApplication = null;
        if (mSurveyDialog != null && mSurveyDialog.isShowing()){
            mSurveyDialog.dismiss();
        }
        mSurveyDialog = null;
        SurveyViewModel.getInstance().clearAll();
        if (mSurveyLayout != null){
            mSurveyLayout.clearAll();
        }
        mSurveyLayout = null;
        mBaseActivity = null;
    }

    public void refreshSurvey(){
        if (mSurveyLayout != null){
            mSurveyLayout.refreshSurvey();
        }
    }

    /**
     * If the dialog is already showing on the same activity nothing changes; on a different
     * activity the old dialog is dismissed and a new one built. mBaseActivity is set before the
     * null layout check, so it records the activity even when no dialog is built.
     */
    private void showDialog(BaseActivity activity){
        if (mSurveyDialog != null && mSurveyDialog.isShowing()){
            if (activity == mBaseActivity){
                return;
            }
            mSurveyDialog.dismiss();
        }
        mBaseActivity = activity;
        if (mSurveyLayout == null){
            return;
        }
        contentWidth = mSurveyLayout.getContentWidth(activity);
        mSurveyDialog = new SurveyDialog(activity);
        View contentView = mSurveyLayout.getContentView();
        // A View can have only one parent, so the shared content view is detached from the
        // previous dialog before being set on the new one.
        ViewUtil.removeFromParent(contentView);
        mSurveyDialog.setContentView(contentView);
        Log.d("SurveyManager", "showDialog: contentWidth2 = "+contentWidth);
        mSurveyDialog.setContentSize(contentWidth,mSurveyLayout.getContentHeight(activity));
        // The dialog is only shown later from mFocusListener, once this activity reports window
        // focus.
        activity.addOnActivityFocusListener(mFocusListener);
    }

    /**
     * Detaches the content view so the next showDialog can reuse it, and removes the pending focus
     * listener so a later focus gain cannot show a dismissed dialog.
     */
    private void dismissDialog(){
        Log.d("SurveyManager", "dismissDialog: ");
        if (mSurveyDialog != null){
            mSurveyDialog.dismiss();
            if (mSurveyLayout != null) {
                ViewUtil.removeFromParent(mSurveyLayout.getContentView());
            }
        }
        if (mBaseActivity != null) {
            removeFocusListener(mBaseActivity);
        }
        mSurveyDialog = null;
        mBaseActivity = null;
    }

    /**
     * Acts only on focus gain; it removes itself afterwards, so each showDialog leads to at most
     * one display. onHide(false) tells the listener the survey is visible again.
     */
    private BaseActivity.OnActivityFocusListener mFocusListener = (activity, hasFocus) -> {
        if (hasFocus){
            if (mSurveyDialog != null) {
                if (mSurveyLayout != null) {
                    mSurveyLayout.show(activity, mSurveyDialog);
                }
                mSurveyDialog.toShow();
                if (this.onSurveyListener != null){
                    this.onSurveyListener.onHide(false);
                }
            }
            removeFocusListener(activity);
        }
    };

    private void removeFocusListener(BaseActivity curActivity){
        curActivity.removeOnActivityFocusListener(mFocusListener);
    }

    /**
     * Simple class names of activities whose stop auto-closed the dialog. Matching by name means a
     * new instance of the same activity class also gets the dialog back.
     */
    private List<String> autoCloseActivity = new LinkedList<>();

    /**
     * activity生命周期监听
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {

        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            String activityName = activity.getClass().getSimpleName();
            // Only the stop of the host activity counts; stops of other activities leave the
            // dialog alone.
            if (mSurveyDialog != null && mSurveyDialog.isShowing() && activity == mBaseActivity) {
                dismissDialog();
                autoCloseActivity.add(activityName);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            String activityName = activity.getClass().getSimpleName();
            if (autoCloseActivity.contains(activityName)) {
                // A name match on an activity that is not a BaseActivity keeps its entry, because
                // showDialog needs a BaseActivity.
                if (activity instanceof BaseActivity) {
                    autoCloseActivity.remove(activityName);
                    showDialog((BaseActivity) activity);
                }
            }
        }
    };

    public void setOnSurveyListener(OnSurveyListener onSurveyListener) {
        this.onSurveyListener = onSurveyListener;
    }

    private OnSurveyListener onSurveyListener;
    public interface OnSurveyListener{
        /**
         * true when the survey was hidden through the layout, false when the dialog was shown
         * again after focus.
         */
        void onHide(boolean hide);
    }

    public void clearOnSurveyListener() {
        this.onSurveyListener = null;
    }
}
