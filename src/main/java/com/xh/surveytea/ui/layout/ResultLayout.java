/*
 * Builds the teacher's survey result panel from an inflated layout and connects it to the survey
 * view models. The constructor registers three listeners on the view-model singletons and clearAll
 * removes them, so clearAll is needed once the panel is discarded. Incoming answer messages update
 * the held SurveyBean in place and re-render it through ResultItemAssist. Closing completes the
 * survey through SurveyViewModel; its callback then either closes the panel through
 * IResultListener or restores the button state. A survey status of 2 shows the close and hide
 * buttons, any other status shows the continue button.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.ui.assist.ResultItemAssist;
import com.xh.surveytea.ui.view.HorseRaceView;
import com.xh.surveytea.viewmodel.SurveyIMViewModel;
import com.xh.surveytea.viewmodel.SurveyViewModel;
import com.xh.surveytea.viewmodel.listener.OnCompleteSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnNoParticipateHelper;

import frame.toast.UnifiedToast;
import frame.utils.ListUtil;
import frame.view.PercentCircleView;

import java.util.ArrayList;
import java.util.List;

public class ResultLayout {
    private static final String TAG = "ResultLayout";

    private Context mContext;
    private View contentView;
    private HorseRaceView horseRaceView;
    private LinearLayout llContent;
    private PercentCircleView percentCircleView;

    private ImageView ivHide;
    private FrameLayout flCloseSurvey;
    private ImageView ivCloseSurvey;
    private ImageView ivContinueSurvey;

    private IResultListener mResultListener;

    private SurveyBean mSurveyBean;

    private ResultItemAssist mResultItemAssist;

    /**
     * Handles the result of completeSurvey; the work is posted onto Utils.sHandler so view changes
     * happen there rather than on the calling thread.
     */
    private final OnCompleteSurveyHelper.OnCompleteSurveyListener mCompleteSurveyListener
            = (success, msg, surveyBean) -> {
        final boolean fSuccess = success;
        final String fMsg = msg;
        final SurveyBean fSurveyBean = surveyBean;
        Utils.sHandler.post(() -> {
            if (!fSuccess){
                UnifiedToast.showError(fMsg);
            }

            // The progress shown by requestToClose is hidden whether or not completion succeeded.
            CommonDialogHelper.getInstance().hideProgress();

            if (fSuccess && flCloseSurvey != null){
                // The flag read here was stored by requestToClose just before completeSurvey, so a
                // close-button tap (force false) ends up showing the continue button instead of
                // closing.
                if (fSurveyBean.isRequestToClose()){ //直接关闭
                    if (mResultListener != null){
                        mResultListener.onClose();
                    }
                } else { //恢复原状态
                    setCloseChecked(false);
                }
            }

        });
    };
    /**
     * Each answer update first changes the held bean, then re-renders it, then forwards the super
     * student list; re-rendering before the update would show stale counts.
     */
    private final SurveyIMViewModel.OnSurveyMessageListener mMessageListener = new SurveyIMViewModel.OnSurveyMessageListener() {
        @Override
        protected void onSurveyUpdate(String tempId,String stuName, long userId, int index) {
            super.onSurveyUpdate(tempId,stuName,userId,index);
            addOrUpdateOption(tempId,stuName,userId,index);

            setSurveyBean(mSurveyBean);

            SurveyIMViewModel.getInstance().sendMsgToSuperStu(SurveyViewModel.getInstance().getSuperStuList());
        }
    };
    /**
     * Answers the non-participant request started from the percent circle; stuList holds student
     * user ids.
     */
    private OnNoParticipateHelper.OnNoParticipateListener mNoParticipateListener = (success, message, stuList) -> {
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (success) {
                // Matches ids against the class roster, so names appear in roster order and ids
                // missing from the roster are left out.
                List<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                ArrayList<StudentAnswerInfo> studentNameList = new ArrayList<>();
                if (allStudentClassItems != null) {
                    for (ClassRoomStuListBean classRoomStuListItem : allStudentClassItems) {
                        if (stuList.contains(classRoomStuListItem.getStuUserId())) {
                            StudentAnswerInfo answerInfo = new StudentAnswerInfo();
                            answerInfo.setStuName(classRoomStuListItem.getStuName());
                            answerInfo.setStuUserId(classRoomStuListItem.getStuUserId());
                            answerInfo.setLetters(classRoomStuListItem.getLetters());
                            studentNameList.add(answerInfo);
                        }
                    }
                }
                Log.d(TAG, "initView: studentNameList: " + studentNameList);

                final String tag = "ResultLayoutDialog";
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                // The tag lookup keeps a second dialog from opening while one is already shown.
                if (activity!= null && activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
                    ChoiceSearchStudentDialogFragment
                            .newInstance(null, "未参与名单")
                            .setStudentAnswerInfos(studentNameList)
                            .show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(),tag);
                }
            }
        });
    };

    // Moves the student from the option answered before to the option at index
    public void addOrUpdateOption(String surveyId, String stuName, long userId, int index) {
        HLog.d(TAG,"addOrUpdateOption: surveyId：" + surveyId + " stuName：" + stuName + " userId：" + userId + " index：" + index);
        // Messages for another survey id are ignored. Example: A has 3, B has 1, total 4; a
        // student in A re-answers B, giving A 2, B 2 and total still 4.
        if (mSurveyBean != null && TextUtils.equals(mSurveyBean.getSurveyId(),surveyId)){
            SurveyBean.Options oldOptions = getOptionsByUserId(userId,mSurveyBean);
            if (oldOptions != null){
                List<String> stuNameList = oldOptions.getStuNameList();
                List<Long> stuIdList = oldOptions.getStuIdList();

                if (stuNameList != null && !TextUtils.isEmpty(stuName)){
                    stuNameList.remove(stuName);
                }
                if (stuIdList != null){
                    // The cast makes this List.remove(Object) removing the id value; without it
                    // the long would select remove(int) by position.
                    stuIdList.remove((Long)userId);
                }
                oldOptions.setStuCount(oldOptions.getStuCount() - 1);

                mSurveyBean.setAllCount(mSurveyBean.getAllCount() - 1);
            }


            SurveyBean.Options options = ListUtil.getListObject(mSurveyBean.getOptionsList(), index);
            // When no option exists at index the student is only removed, so the total drops by
            // one.
            if (options != null){
                List<String> stuNameList = options.getStuNameList();
                List<Long> stuIdList = options.getStuIdList();

                if (stuNameList == null) {
                    stuNameList = new ArrayList<>();
                    options.setStuNameList(stuNameList);
                }
                if (stuIdList == null) {
                    stuIdList = new ArrayList<>();
                    options.setStuIdList(stuIdList);
                }

                // An empty name is not added but the id always is, so the id list can be longer
                // than the name list.
                if (!TextUtils.isEmpty(stuName)){
                    stuNameList.add(stuName);
                }
                stuIdList.add(userId);

                options.setStuCount(options.getStuCount() + 1);

                mSurveyBean.setAllCount(mSurveyBean.getAllCount() + 1);
            }

        }
    }

    /**
     * Returns the first option whose id list contains userId, or null when the bean, its options
     * or every id list lack it.
     */
    private SurveyBean.Options getOptionsByUserId(long userId, SurveyBean surveyBean) {
        if (surveyBean != null){
            List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();
            if (optionsList != null){
                for (SurveyBean.Options options : optionsList) {
                    List<Long> stuIdList = options.getStuIdList();
                    if (stuIdList != null){
                        for (Long stuId : stuIdList) {
                            if (stuId == userId){
                                return options;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * findView must run before initView and initListener because both use the views it looks up.
     */
    public ResultLayout(Context context){
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_result_layout,null);
        findView();
        initView();
        initListener();
    }

    /**
     * Collapses every result row and re-syncs the buttons with the current survey status.
     */
    public void resetInfo(){
        if (mResultItemAssist != null){
            mResultItemAssist.resetStatus();
        }

        setCloseChecked(SurveyViewModel.getInstance().getSurveyStatus() == 2);
    }

    public void setSurveyBean(SurveyBean surveyBean){
        this.mSurveyBean = surveyBean;
        if (mResultItemAssist != null){
            mResultItemAssist.setSurveyBean(surveyBean);
        }
    }

    /**
     * An incomplete survey is completed first and the close result arrives in
     * mCompleteSurveyListener; a complete or missing bean closes right away.
     */
    public void requestToClose(boolean force){
        if (mSurveyBean != null && !mSurveyBean.isComplete()) {
            CommonDialogHelper.getInstance().showProgress();
            // Stored on the bean so the completion callback can tell whether to close or only
            // restore the buttons.
            mSurveyBean.setRequestToClose(force);
            SurveyViewModel.getInstance().completeSurvey(mSurveyBean);
        }else {
            if (mResultListener != null){
                mResultListener.onClose();
            }
        }
    }

    /**
     * Only sets the view-model status to 1; it does not call requestToClose or change the buttons.
     */
    public void forceRequestToClose(){
        SurveyViewModel.getInstance().setSurveyStatus(1);
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        ivHide = contentView.findViewById(R.id.iv_hide);
        llContent = contentView.findViewById(R.id.ll_content);
        percentCircleView = contentView.findViewById(R.id.percent_circle_view);
        flCloseSurvey = contentView.findViewById(R.id.fl_close_survey);
        ivCloseSurvey = contentView.findViewById(R.id.iv_close_survey);
        horseRaceView = contentView.findViewById(R.id.horse_race_view);
        ivContinueSurvey = contentView.findViewById(R.id.iv_continue_survey);
    }

    private void initView() {
        horseRaceView.setStrokeWidth((int) (mContext.getResources().getDimension(R.dimen.dp_2)));
        // The ring colors are chosen by the app role, one ARGB pair for each case.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            horseRaceView.setColor(0xFF3082FC,0xFFB8D5FF);
        }else {
            horseRaceView.setColor(0xFF68B285,0xFFDEFEF0);
        }

        mResultItemAssist = new ResultItemAssist(llContent,percentCircleView,mContext);

        setCloseChecked(SurveyViewModel.getInstance().getSurveyStatus() == 2);
    }

    private void initListener() {
        SurveyViewModel.getInstance().addCompleteSurveyListener(mCompleteSurveyListener);
        SurveyIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);

        SurveyViewModel.getInstance().addNoParticipateListener(mNoParticipateListener);

        ivHide.setOnClickListener(v -> {
            // Quickly repeated taps are dropped by the quick-click check, while the tracking call
            // below runs for every tap.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mResultListener != null){
                    mResultListener.onHide();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivCloseSurvey.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                requestToClose(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivContinueSurvey.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                continueSurvey(mSurveyBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Asks the view model for students who have not answered; the list is shown by
        // mNoParticipateListener.
        percentCircleView.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                if (mSurveyBean != null){
                    CommonDialogHelper.getInstance().showProgress();
                    SurveyViewModel.getInstance().getNoParticipateStu(mSurveyBean);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * True shows the close frame and hide button and hides continue; false does the reverse.
     */
    private void setCloseChecked(boolean check) {
        if (check){
            flCloseSurvey.setVisibility(View.VISIBLE);
            ivHide.setVisibility(View.VISIBLE);
            ivContinueSurvey.setVisibility(View.GONE);
        } else {
            flCloseSurvey.setVisibility(View.GONE);
            ivHide.setVisibility(View.GONE);
            ivContinueSurvey.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After this no view-model callback or result listener reaches this panel.
     */
    public void clearAll(){
        clearResultListener();

        SurveyViewModel.getInstance().removeCompleteSurveyListener(mCompleteSurveyListener);
        SurveyIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().removeNoParticipateListener(mNoParticipateListener);
    }

    /**
     * Passes the template id so the listener can continue with that template; nothing happens
     * without a listener or bean.
     */
    private void continueSurvey(SurveyBean surveyBean){
        if (mResultListener != null && surveyBean != null){
            mResultListener.onContinue(surveyBean.getTempId());
        }
    }

    public void setResultListener(IResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    public void clearResultListener(){
        this.mResultListener = null;
    }

    /**
     * Callbacks to the panel's owner: onContinue from the continue button, onClose after a
     * completed or already complete survey, onHide from the hide button.
     */
    public interface IResultListener {
        void onContinue(String tempId);
        void onClose();
        void onHide();
    }
}
