/*
 * Coordinates the teacher's survey flow as a lazily created singleton and holds the current survey
 * status. init reads the user and classroom, then starts config, messaging, data and templates in
 * the order their dependencies need. createSurvey, completeSurvey and selectSurvey each start a
 * task for the desktop at the current view-pager position. The matching do…Result method moves the
 * status on, broadcasts the matching socket message and always notifies its listener helper.
 * clearAll tears down the tasks, the other view models and all listeners.
 */
package com.xh.survey.viewmodel;

import android.content.Context;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.survey.data.SurveyDataModel;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.viewmodel.config.SurveyConfig;
import com.xh.survey.viewmodel.listener.OnCreateSurveyHelper;
import com.xh.survey.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.survey.viewmodel.task.CompleteSurveyTask;
import com.xh.survey.viewmodel.task.CreateSurveyTask;
import com.xh.survey.viewmodel.task.GetSurveyTask;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.listener.OnNormalResultHelper;

public class SurveyViewModel {

    /**
     * Status after init; the create, complete and select results move it to the other two values.
     */
    public static final int SURVEY_STATUS_DEFAULT = 1;
    /**
     * 正在调查状态
     */
    public static final int SURVEY_STATUS_SURVEY_DOING = 2;
    /**
     * 完成调查 待选择结果
     */
    public static final int SURVEY_STATUS_COMPLATE = 3;

    private static volatile SurveyViewModel instance;

    public static SurveyViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyViewModel.class) {
                if (instance == null) {
                    instance = new SurveyViewModel();
                }
            }
        }
        return instance;
    }

    private SurveyViewModel() {
    }

    private long userId;
    private String classroomId;
    private String userName;
    private int surveyStatus;

    /**
     * Config is initialised first because SurveyDataModel needs its base and class file paths. The
     * template view model comes after SurveyDataModel because it reads its list from it. When no
     * user is stored, userId and userName keep their previous values.
     */
    public void init(Context context) {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) {
            userId = user.getUserId();
            userName = user.getUsername();
        }
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        //初始化配置
        SurveyConfig.init(classroomId);
        //初始化交互
        SurveyIMViewModel.getInstance().init();
        //初始化数据模型
        SurveyDataModel.getInstance().init(context, userId, classroomId, SurveyConfig.getLocalFileBasePath(), SurveyConfig.getLocalFileClassPath());
        //初始化模板
        SurveyTemplateViewModel.getInstance().init(context, userId, classroomId);

        surveyStatus = SURVEY_STATUS_DEFAULT;
    }

    public long getUserId() {
        return userId;
    }

    public int getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(int surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    private OnCreateSurveyHelper mCreateSurveyHelper = new OnCreateSurveyHelper();
    private OnNormalResultHelper mCompleteResultHelper = new OnNormalResultHelper();
    private OnSelectSurveyHelper mSelectSurveyHelper = new OnSelectSurveyHelper();

    /**
     * The desktop id is read at call time, so it reflects whichever view-pager page is current
     * when the survey is created.
     */
    public void createSurvey(TemplateBean templateBean) {
        CreateSurveyTask.createSurvey(classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                templateBean, userId, (isSuccess, msg, resultTemplateBean, resultSurveyBean) -> {
                    doCreateSurveyResult(isSuccess, msg, resultTemplateBean, resultSurveyBean);
                });
    }

    public void completeSurvey(SurveyBean surveyBean) {
        CompleteSurveyTask.completeSurvey(classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                surveyBean, userId, (isSuccess, msg) -> {
                    doCompleteSurveyResult(isSuccess, msg);
                });
    }

    public void selectSurvey() {
        GetSurveyTask.selectSurvey(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), userId, (isSuccess, msg, surveyBean) -> {
            doSelectSurveyResult(isSuccess, msg, surveyBean);
        });
    }

    /**
     * surveyStatus is not reset here; it only returns to SURVEY_STATUS_DEFAULT on the next init.
     */
    public void clearAll() {
        CompleteSurveyTask.clearAll();
        CreateSurveyTask.clearAll();
        SurveyDataModel.getInstance().clearAll();
        SurveyTemplateViewModel.getInstance().clearAll();
        SurveyIMViewModel.getInstance().clearAll();
        mCreateSurveyHelper.clearListenerList();
        mCompleteResultHelper.clearListenerList();
        mSelectSurveyHelper.clearListenerList();
    }

    private void doCreateSurveyResult(boolean isSuccess, String msg, TemplateBean resultTemplateBean, SurveyBean resultSurveyBean) {
        if (isSuccess) { //成功
            // Besides broadcasting, sendAllCreateSurvey stores the survey in SurveyIMViewModel,
            // which later complete messages and per-student resends depend on.
            setSurveyStatus(SURVEY_STATUS_SURVEY_DOING);
            //发IM创建问卷
            SurveyIMViewModel.getInstance().sendAllCreateSurvey(resultSurveyBean);
            //更新模板
            resultTemplateBean.setLastTime(System.currentTimeMillis());
            SurveyDataModel.getInstance().updateTemplate(resultTemplateBean);
        }
        // Listeners are notified on failure too, with resultSurveyBean as the task returned it.
        mCreateSurveyHelper.doCreateSurveyResult(isSuccess, msg, resultSurveyBean);
    }

    public void addCreateSurveyListener(OnCreateSurveyHelper.OnCreateSurveyListener onCreateSurveyListener) {
        mCreateSurveyHelper.addCreateSurveyListener(onCreateSurveyListener);
    }

    public void removeCreateSurveyListener(OnCreateSurveyHelper.OnCreateSurveyListener onCreateSurveyListener) {
        mCreateSurveyHelper.removeCreateSurveyListener(onCreateSurveyListener);
    }

    private void doCompleteSurveyResult(boolean isSuccess, String msg) {
        if (isSuccess) { //成功
            // Moves to the completed state and broadcasts the completion built from the survey
            // stored at creation, not from the bean passed to completeSurvey.
            setSurveyStatus(SURVEY_STATUS_COMPLATE);
            //发IM 结束问卷
            SurveyIMViewModel.getInstance().sendAllCompleteSurvey();
        }
        mCompleteResultHelper.doResult(isSuccess, msg);
    }

    public void addCompleteSurveyListener(OnNormalResultHelper.OnResultListener onResultListener) {
        mCompleteResultHelper.addResultListener(onResultListener);
    }

    public void removeCompleteSurveyListener(OnNormalResultHelper.OnResultListener onResultListener) {
        mCompleteResultHelper.removeResultListener(onResultListener);
    }

    /**
     * A successful select has the same effect as a completion: the status becomes
     * SURVEY_STATUS_COMPLATE and the completion is broadcast again.
     */
    private void doSelectSurveyResult(boolean isSuccess, String msg, SurveyBean surveyBean) {
        if (isSuccess) { //成功
            setSurveyStatus(SURVEY_STATUS_COMPLATE);
            //发IM 结束问卷
            SurveyIMViewModel.getInstance().sendAllCompleteSurvey();
        }
        mSelectSurveyHelper.doSelectSurveyResult(isSuccess, msg, surveyBean);
    }

    public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener onSelectSurveyListener) {
        mSelectSurveyHelper.addSelectSurveyListener(onSelectSurveyListener);
    }

    public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener onSelectSurveyListener) {
        mSelectSurveyHelper.removeSelectSurveyListener(onSelectSurveyListener);
    }

}
