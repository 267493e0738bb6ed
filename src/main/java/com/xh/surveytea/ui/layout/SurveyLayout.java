/*
 * Hosts a survey panel whose inner FrameLayout shows either a template view or a result view; each
 * time it is attached to an activity, the view model's survey status picks which one. The
 * constructor registers select and create callbacks with the SurveyViewModel singleton. Their
 * results are posted to Utils.sHandler, where they update the cached SurveyBean. A successful
 * create also switches to the result view and notifies the ISurveyListener. Child layouts are
 * built on the first switch to them and reused after that, and clearAll is the only place the
 * singleton callbacks are removed.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.SurveyViewModel;
import com.xh.surveytea.viewmodel.listener.OnCreateSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnSelectSurveyHelper;

import frame.toast.UnifiedToast;
import frame.utils.MLog;
import frame.utils.ViewUtil;

/**
 * 问卷的layout
 */
public class SurveyLayout {

    private static final String TAG = "SurveyLayout";
    public static final int SURVEY_TYPE_TEMPLATE = 1;
    public static final int SURVEY_TYPE_RESULT = 2;

    private View contentView;
    private FrameLayout rlMain;

    /**
     * Last type passed to switchSurveyType. It stays 0 until the first switch, and close and
     * forceRequestToClose treat that like the result type because it is not SURVEY_TYPE_TEMPLATE.
     */
    private int curSurveyType;

    private TemplateLayout mTemplateLayout;
    private ResultLayout mResultLayout;
    private SurveyBean mSurveyBean;

    private ISurveyListener surveyListener;

    public interface ISurveyListener {
        /**
         * 开始问卷
         */
        void onStart();

        /**
         * 隐藏问卷
         */
        void onHide();
    }

    private static String PARENT_TAG = "SurveyTea";

    public SurveyLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_layout, null);
        findView();

        // These registrations are undone only in clearAll, so each instance stays registered with
        // the singleton until clearAll runs.
        SurveyViewModel.getInstance().addSelectSurveyListener(mSelectSurveyListener);
        SurveyViewModel.getInstance().addCreateSurveyListener(mCreateSurveyListener);
    }

    public void show(BaseActivity context) {
        MLog.d(PARENT_TAG, TAG, "show: ");
        ViewGroup parent = (ViewGroup) context.getContentView();
        // Detaching first lets show be called again, even with another activity, without adding a
        // view that already has a parent, which Android rejects.
        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.MEDIUM);

        // Status 1 opens the template view and any other value opens the result view;
        // mResultListener.onClose sets it back to 1, so the next show starts on the template.
        if (SurveyViewModel.getInstance().getSurveyStatus() != 1){
            switchSurveyType(context ,SURVEY_TYPE_RESULT);
        }
        else {
            switchSurveyType(context ,SURVEY_TYPE_TEMPLATE);
        }
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
    }

    public void close() {
        // In result mode, or before any switch, closing is handed to ResultLayout with true. In
        // template mode the host is asked to hide directly.
        if (curSurveyType != SURVEY_TYPE_TEMPLATE){
            if (mResultLayout != null) {
                mResultLayout.requestToClose(true);
            }
        }
        else {
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }
    }

    public void forceRequestToClose() {
        if (curSurveyType != SURVEY_TYPE_TEMPLATE) {
            if (mResultLayout != null) {
                mResultLayout.forceRequestToClose();
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The type is recorded before the switch, so an unknown value still becomes curSurveyType
     * while the shown view stays unchanged.
     */
    public void switchSurveyType(BaseActivity activity, int surveyType) {
        HLog.d(TAG, "switchSurveyType: curSurveyType = " + curSurveyType + " surveyType = " + surveyType);
        curSurveyType = surveyType;
        switch (surveyType) {
            case SURVEY_TYPE_TEMPLATE:
                switchToTemplate(activity);
                break;
            case SURVEY_TYPE_RESULT:
                switchToResult(activity);
                break;
            default:
                break;
        }
    }

    public void refreshSurvey(){
        // The answer comes back through mSelectSurveyListener, which only refreshes the cached
        // bean and the result view; it never switches views.
        SurveyViewModel.getInstance().selectSurvey();
    }

    public void resetTemplate(){
        if (mTemplateLayout != null){
            mTemplateLayout.resetInfo();
        }
    }

    public void resetResult(){
        if (mResultLayout != null){
            mResultLayout.resetInfo();
        }
    }

    /**
     * Only listeners are released here; the child layout instances stay referenced.
     */
    public void clearAll(){
        SurveyViewModel.getInstance().removeSelectSurveyListener(mSelectSurveyListener);
        SurveyViewModel.getInstance().removeCreateSurveyListener(mCreateSurveyListener);
        clearSurveyListener();
        if (mTemplateLayout != null) {
            mTemplateLayout.clearAll();
        }
        if (mResultLayout != null){
            mResultLayout.clearAll();
        }
    }

    private void findView() {
        rlMain = contentView.findViewById(R.id.fl_main);
    }

    private void switchToTemplate(BaseActivity activity) {

        if (mTemplateLayout == null) {
            mTemplateLayout = new TemplateLayout(activity);
        }
        switchMainView(mTemplateLayout.getContentView(), false);
    }

    private void switchToResult(BaseActivity activity) {
        if (mResultLayout == null) {
            mResultLayout = new ResultLayout(activity);
        }
        // Listener and bean are set again on every switch, so the result view shows the latest
        // mSurveyBean. That bean is null until a create or select succeeds.
        mResultLayout.setResultListener(mResultListener);
        mResultLayout.setSurveyBean(mSurveyBean);
        switchMainView(mResultLayout.getContentView(), true);
    }

    private void switchMainView(View view, boolean isAdd) {
        // Clearing first keeps at most one child in rlMain, so the template and result views never
        // stack.
        rlMain.removeAllViews();
        if (isAdd) {
            rlMain.addView(view);
        } else {
            rlMain.addView(view);
        }
    }

    /**
     * Receives actions from the result view. onContinue shows a progress dialog and starts a
     * create request; mCreateSurveyListener hides the dialog when the result arrives.
     */
    private final ResultLayout.IResultListener mResultListener = new ResultLayout.IResultListener() {
        @Override
        public void onClose() {
            SurveyViewModel.getInstance().setSurveyStatus(1);
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }

        @Override
        public void onContinue(String surveyName) {
            CommonDialogHelper.getInstance().showProgress();
            SurveyViewModel.getInstance().createSurvey(surveyName, null);
        }

        @Override
        public void onHide() {
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }
    };

    public void setSurveyListener(ISurveyListener listener) {
        surveyListener = listener;
    }

    public void clearSurveyListener() {
        surveyListener = null;
    }

    /**
     * Failures are ignored without a message. A successful result carrying a null bean leaves both
     * the cached bean and the result view unchanged.
     */
    private final OnSelectSurveyHelper.OnSelectSurveyListener mSelectSurveyListener = (success, message, surveyBean) -> {
        HLog.d(TAG, "OnSelectSurveyListener : surveyBean = " + surveyBean);
        if (success) {
            Utils.sHandler.post(() -> {
                if (surveyBean != null) {
                    mSurveyBean = surveyBean;
                }
                if (mResultLayout != null && surveyBean != null) {
                    mResultLayout.setSurveyBean(surveyBean);
                }
            });
        }
    };

    /**
     * Progress is hidden on every outcome, which pairs it with showProgress in onContinue.
     * mSurveyBean is set before switchSurveyType, so switchToResult hands the new bean to
     * ResultLayout. The view is then reset and onStart fires. The activity comes from AppManager
     * because this callback has none of its own.
     */
    private final OnCreateSurveyHelper.OnCreateSurveyListener mCreateSurveyListener = (success, message, surveyBean) -> Utils.sHandler.post(() -> {

        CommonDialogHelper.getInstance().hideProgress();

        if (!success) {
            UnifiedToast.showError(message);
        }

        if (success) {
            mSurveyBean = surveyBean;
            switchSurveyType(AppManager.getAppManager().currentActivity(),SurveyLayout.SURVEY_TYPE_RESULT);
            resetResult();
            if (surveyListener != null){
                surveyListener.onStart();
            }
        }
    });

}
