/*
 * Inflates the survey result panel and keeps a SurveyBean in step with answers that arrive as
 * messages. Each answer message goes to addOrUpdateOption, which edits the bean in place, and the
 * same bean is then passed back to ResultItemAssist to rebuild the rows. The close button has two
 * states. While checked, which it is at start when the survey status is 2, a tap asks
 * SurveyViewModel to complete the survey. Otherwise a tap sets status 1, sends a close message and
 * notifies the listener. The listeners registered on both view model singletons during
 * construction are removed only by clearAll.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.asctch.R;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.ui.assist.ResultItemAssist;
import com.xh.survey.viewmodel.SurveyIMViewModel;
import com.xh.survey.viewmodel.SurveyViewModel;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.ListUtil;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class ResultLayout {

    private Context mContext;
    private View contentView;
    private LinearLayout llContent;
    private ImageView ivHide;
    private CheckTextView ctvCloseSurvey;

    private SurveyBean mSurveyBean;

    private ResultItemAssist mResultItemAssist;

    private IResultListener mResultListener;

    /**
     * Order matters: views must be found before initView builds ResultItemAssist on llContent and
     * before initListener attaches click handlers to them.
     */
    public ResultLayout(Context context) {
        this.mContext = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_result_layout, null);
        findView();
        initView();
        initListener();
    }

    /**
     * Collapses all rows and sets the close button from the status currently held by the view
     * model.
     */
    public void resetInfo() {
        if (mResultItemAssist != null) {
            mResultItemAssist.resetStatus();
        }

        setCloseChecked(SurveyViewModel.getInstance().getSurveyStatus() == 2);
    }

    // 主要实现 修改mSurveyBean将答案更新
    public void addOrUpdateOption(String quesId, String stuName, long stuId, int optionIndex) {

        Log.d("ResultLayout", "addOrUpdateOption: mSurveyBean 1 = " + mSurveyBean);

        // 1 判断是否是自己问卷
        if (mSurveyBean != null && TextUtils.equals(mSurveyBean.getSurveyId(), quesId)) {

            // 2. 先判断之前是否是这个人回答过问卷
            SurveyBean.Options options = getOptionsByUserId(stuId, mSurveyBean);
            // A student who answered before is moved rather than counted twice. Their name and id
            // leave the old option, and both that option's count and the total drop by one before
            // the new answer is added. Changing an answer from option 0 to option 1 therefore
            // leaves the total unchanged.
            if (options != null) {
                List<String> nameList = options.getStuNameList();
                List<Long> idList = options.getStuIdList();
                if (nameList != null && !TextUtils.isEmpty(stuName)) {
                    nameList.remove(stuName);
                }
                if (idList != null) {
                    // stuId is boxed to a Long here, so List.remove(Object) is chosen and removes
                    // the matching id, not an element by index.
                    idList.remove(stuId);
                }
                options.setStuCount(options.getStuCount() - 1);
                mSurveyBean.setAllCount(mSurveyBean.getAllCount() - 1);
            }

            // 3. 将问卷添加到mSurveyBean上
            options = ListUtil.getListObject(mSurveyBean.getOptionsList(), optionIndex);

            // An optionIndex outside the option list yields null here, so no new answer is
            // recorded.
            if (options != null) {
                List<String> nameList = options.getStuNameList();
                List<Long> idList = options.getStuIdList();
                if (nameList == null) {
                    nameList = new ArrayList<>();
                    options.setStuNameList(nameList);
                }
                if (idList == null) {
                    idList = new ArrayList<>();
                    options.setStuIdList(idList);
                }
                // An empty name is not listed, but the id and both counts are still updated.
                if (!TextUtils.isEmpty(stuName)) {
                    nameList.add(stuName);
                }
                idList.add(stuId);
                options.setStuCount(options.getStuCount() + 1);
                mSurveyBean.setAllCount(mSurveyBean.getAllCount() + 1);
            }
        }

        Log.d("ResultLayout", "addOrUpdateOption: mSurveyBean 2 = " + mSurveyBean);
    }

    /**
     * Returns the first option whose id list contains the student, or null; each stored Long is
     * unboxed for the comparison.
     */
    private SurveyBean.Options getOptionsByUserId(long stuId, SurveyBean surveyBean) {
        if (surveyBean != null) {
            List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();

            if (optionsList != null) {

                for (SurveyBean.Options tmpOption : optionsList) {
                    List<Long> idList = tmpOption.getStuIdList();
                    if (idList != null) {
                        for (Long id : idList) {
                            if (id == stuId) {
                                return tmpOption;
                            }
                        }
                    }
                }

            }

        }

        return null;
    }

    /**
     * Passing the bean to the assist rebuilds all rows, so callers that edit the bean in place
     * call this again to show the change.
     */
    public void setSurveyBean(SurveyBean surveyBean) {
        this.mSurveyBean = surveyBean;
        if (mResultItemAssist != null) {
            mResultItemAssist.setSurveyBean(surveyBean);
        }
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        ivHide = contentView.findViewById(R.id.iv_hide);
        llContent = contentView.findViewById(R.id.ll_content);
        ctvCloseSurvey = contentView.findViewById(R.id.ctv_close_survey);
    }

    private void initView() {
        mResultItemAssist = new ResultItemAssist(llContent, mContext);

        setCloseChecked(SurveyViewModel.getInstance().getSurveyStatus() == 2);
    }

    private void initListener() {
        SurveyViewModel.getInstance().addCompleteSurveyListener(mCompleteSurveyListener);
        SurveyIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);

        ivHide.setOnClickListener(view -> {
            if (mResultListener != null) {
                mResultListener.onHide();
            }
        });

        // After the state is cleared, a second tap takes the close branch and cannot send another
        // complete request. If the request fails, mCompleteSurveyListener checks the button again.
        ctvCloseSurvey.setOnClickListener(view -> {
            if (ctvCloseSurvey.isChecked()) {
                if(mSurveyBean != null) {
                    setCloseChecked(false);
                    CommonDialogHelper.getInstance().showProgress();
                    SurveyViewModel.getInstance().completeSurvey(mSurveyBean);
                }
            } else {
                SurveyViewModel.getInstance().setSurveyStatus(1);
                SurveyIMViewModel.getInstance().sendCloseSurvey();

                if (mResultListener != null) {
                    mResultListener.onClose();
                }
            }
        });
    }

    private void setCloseChecked(boolean checked) {
        ctvCloseSurvey.setCheck(checked);
        ctvCloseSurvey.setText(checked ? "结束调查" : "关闭");
    }

    /**
     * Runs the toast and the view changes through Utils.sHandler. On failure the button is checked
     * again so the user can retry completing the survey.
     */
    private OnNormalResultHelper.OnResultListener mCompleteSurveyListener =  (isSuccess, errMsg) -> {
        Utils.sHandler.post(() -> {
            UnifiedToast.showMsg(errMsg);

            CommonDialogHelper.getInstance().hideProgress();

            if (!isSuccess && ctvCloseSurvey != null) {
                setCloseChecked(true);
            }
        });
    };

    /**
     * Undoes the registrations made in initListener; without this call, the view model singletons
     * keep references to this layout.
     */
    public void clearAll() {
        clearResultListener();
        SurveyViewModel.getInstance().removeCompleteSurveyListener(mCompleteSurveyListener);
        SurveyIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
    }

    /**
     * Messages for another survey leave the bean unchanged, but the rows are rebuilt from it
     * either way.
     */
    private SurveyIMViewModel.OnSurveyMessageListener mMessageListener = new SurveyIMViewModel.OnSurveyMessageListener() {
        @Override
        protected void onSurveyUpdate(String info, String stuName, long stuId, int optionIndex) {
            super.onSurveyUpdate(info, stuName, stuId, optionIndex);
            addOrUpdateOption(info, stuName, stuId, optionIndex);
            setSurveyBean(mSurveyBean);
        }
    };

    public interface IResultListener {
        void onClose();
        void onHide();
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public void clearResultListener() {
        mResultListener = null;
    }
}
