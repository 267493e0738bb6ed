/*
 * Hosts the survey dialog content and swaps one frame between a template page and a result page.
 * show picks the page from the survey status in SurveyViewModel. Status 1 gives the template page
 * with cancel and back enabled; any other status gives the result page with both disabled.
 * Starting a survey from the template stores the chosen bean and switches to the result page, and
 * successful survey queries replace the stored bean. Both child layouts are created on their first
 * switch and reused after that, and their callbacks are forwarded to one ISurveyListener.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.asctch.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.ui.SurveyDialog;
import com.xh.survey.viewmodel.SurveyViewModel;
import com.xh.survey.viewmodel.listener.OnSelectSurveyHelper;

import frame.utils.ScreenUtil;

public class SurveyLayout {

    public static final int SURVEY_TYPE_TEMPLATE = 1;   // 模板
    public static final int SURVEY_TYPE_RESULT = 2;   // 结果

    private View contentView;
    private FrameLayout rlMain;      // 整个视图

    private ResultLayout mResultLayout;
    private TemplateLayout mTemplateLayout;

    private SurveyBean mSurveyBean; // 当前调查内容
    /**
     * Holds the last type passed to switchSurveyType and starts at 0, which the width and height
     * getters treat like the result page.
     */
    private int curSurveyType;

    private ISurveyListener surveyListener;

    public SurveyLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_dialog, null);
        rlMain = contentView.findViewById(R.id.fl_main);

        // The listener is registered here and removed only in clearAll.
        SurveyViewModel.getInstance().addSelectSurveyListener(mSelectSurveyListener);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The template page is dp_473 wide; the result page, and any other type, is dp_553 wide.
     */
    public int getContentWidth(BaseActivity activity) {

        return curSurveyType == SURVEY_TYPE_TEMPLATE ?
                (int)activity.getResources().getDimension(com.xh.ztkt.R.dimen.dp_473) :
                (int)activity.getResources().getDimension(com.xh.ztkt.R.dimen.dp_553);
    }

    public int getCurSurveyType() {
        return curSurveyType;
    }

    public int getContentHeight(BaseActivity activity) {
        return curSurveyType == SURVEY_TYPE_TEMPLATE ?
                (int)activity.getResources().getDimension(com.xh.ztkt.R.dimen.dp_589) :
                ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * The type is stored before the switch runs, so getContentWidth, called from setIsResultPage,
     * already sees the new page. An unknown type is stored but switches nothing.
     */
    public void switchSurveyType(BaseActivity activity, int surveyType) {
        Log.d("SurveyLayout", "switchSurveyType: curSurveyType = " + curSurveyType + " surveyType = " + surveyType);
        this.curSurveyType = surveyType;

        switch (curSurveyType) {
            case SURVEY_TYPE_TEMPLATE:
                switchToTemplate(activity);
                break;
            case SURVEY_TYPE_RESULT:
                switchToResult(activity);
                break;
        }
    }

    /**
     * The result page is as tall as the activity content area reported by ScreenUtil; the template
     * page wraps its content.
     */
    private void setIsResultPage(boolean isResultPage, BaseActivity activity) {
        if (rlMain != null) {
            ViewGroup.LayoutParams lp = rlMain.getLayoutParams();

            lp.width = getContentWidth(activity);
            lp.height = isResultPage ? ScreenUtil.getContentHeight(activity) :
                    ViewGroup.LayoutParams.WRAP_CONTENT;

            rlMain.setLayoutParams(lp);
        }
    }

    /**
     * A null activity returns without changing the dialog or the page.
     */
    public void show(BaseActivity activity, SurveyDialog surveyDialog) {
        if (activity == null) {
            return;
        }
        if (SurveyViewModel.getInstance().getSurveyStatus() != 1) {
            surveyDialog.setCancelable(false);
            surveyDialog.setBackAble(false);
            switchSurveyType(activity, SURVEY_TYPE_RESULT);
        } else {
            surveyDialog.setCancelable(true);
            surveyDialog.setBackAble(true);
            switchSurveyType(activity, SURVEY_TYPE_TEMPLATE);
        }
    }

    /**
     * The result arrives later through mSelectSurveyListener.
     */
    public void refreshSurvey() {
        SurveyViewModel.getInstance().selectSurvey();
    }

    public void resetTemplate() {
        if (mTemplateLayout != null) {
            mTemplateLayout.resetInfo();
        }
    }

    public void resetResult() {
        if (mResultLayout != null) {
            mResultLayout.resetInfo();
        }
    }

    /**
     * Also removes the child layouts' own registrations on the view models, if those layouts were
     * created.
     */
    public void clearAll() {
        SurveyViewModel.getInstance().removeSelectSurveyListener(mSelectSurveyListener);
        clearSurveyListener();

        if (mTemplateLayout != null) {
            mTemplateLayout.clearAll();
        }
        if (mResultLayout != null) {
            mResultLayout.clearAll();
        }
    }

    // 切换到模板模式
    private void switchToTemplate(BaseActivity activity) {
        setIsResultPage(false, activity);

        // The listener is set on every switch, including the first switch after clearAll cleared
        // the result listener.
        if (mTemplateLayout == null) {
            mTemplateLayout = new TemplateLayout(activity);
        }
        mTemplateLayout.setTemplateListener(mTemplateListener);

        switchMainView(mTemplateLayout.getContentView(), false);
    }

    // 切换到问卷结果
    private void switchToResult(BaseActivity activity) {
        setIsResultPage(true, activity);

        if (mResultLayout == null) {
            mResultLayout = new ResultLayout(activity);
        }
        mResultLayout.setResultListener(mResultListener);
        // mSurveyBean is null until a template start or a refresh, and a null bean leaves the
        // result rows empty.
        mResultLayout.setSurveyBean(mSurveyBean);

        switchMainView(mResultLayout.getContentView(), true);
    }

    private void switchMainView(View view, boolean isResult) {
        // Clearing the frame first means only one page is attached at a time.
        rlMain.removeAllViews();

        if (isResult) {
            rlMain.addView(view);
        } else {
            rlMain.addView(view);
        }
    }

    private TemplateLayout.ITemplateListener mTemplateListener = new TemplateLayout.ITemplateListener() {

        @Override
        public void onClose() {
            if (surveyListener != null) {
                surveyListener.onClose();
            }
        }

        // The switch runs before resetResult, so the result layout already exists and holds the
        // new bean when its rows are collapsed. No activity is passed in, so the current one is
        // taken from AppManager.
        @Override
        public void onStart(SurveyBean surveyBean) {
            mSurveyBean = surveyBean;

            switchSurveyType(AppManager.getAppManager().currentActivity(), SURVEY_TYPE_RESULT);

            // 重置数据
            resetResult();

            if (surveyListener != null) {
                surveyListener.onStart();
            }
        }
    };

    private ResultLayout.IResultListener mResultListener = new ResultLayout.IResultListener() {
        @Override
        public void onClose() {
            if (surveyListener != null) {
                surveyListener.onClose();
            }
        }

        @Override
        public void onHide() {
            if (surveyListener != null) {
                surveyListener.onHide();
            }
        }
    };

    /**
     * Failed queries are ignored. On success the bean is stored, and also applied to the result
     * page if that page has been created, through a task posted to Utils.sHandler.
     */
    private OnSelectSurveyHelper.OnSelectSurveyListener mSelectSurveyListener = (isSuccess, errMsg, surveyBean) -> {
        Log.d("SurveyLayout", "OnSelectSurveyListener : surveyBean = " + surveyBean);

        if (!isSuccess) {
            return;
        }

        Utils.sHandler.post(() -> {
            // A returned bean is kept for the result page, and applied now only if the result
            // page has been created.
            if (surveyBean != null) {
                mSurveyBean = surveyBean;
            }
            if (mResultLayout != null) {
                if (surveyBean != null) {
                    mResultLayout.setSurveyBean(surveyBean);
                }
            }
        });
    };

    public void setSurveyListener(ISurveyListener surveyListener) {
        this.surveyListener = surveyListener;
    }

    public void clearSurveyListener() {
        surveyListener = null;
    }

    public interface ISurveyListener {
        void onStart();
        void onHide();
        void onClose();
    }

}
