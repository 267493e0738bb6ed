/*
 * Runs the teacher-side survey lifecycle for one classroom session. init reads user and classroom
 * from ClassRoomConfig, then initialises SurveyConfig, SurveyIMViewModel, SurveyDataModel and
 * SurveyTemplateViewModel, and resets the status. Requests to create, complete, select and list
 * non-participants go to task classes. Their callbacks update surveyStatus, broadcast through
 * SurveyIMViewModel and then notify listeners held in four helper objects. superStuList is
 * recreated on each successful creation and filled as SurveyIMViewModel relays super-student
 * reports. clearAll tears down the collaborators and listener lists that init and the add methods
 * set up.
 */
package com.xh.surveytea.viewmodel;

import android.content.Context;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.config.SurveyConfig;
import com.xh.surveytea.viewmodel.listener.OnCompleteSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnCreateSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnNoParticipateHelper;
import com.xh.surveytea.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.surveytea.viewmodel.task.CompleteSurveyTask;
import com.xh.surveytea.viewmodel.task.CreateSurveyTask;
import com.xh.surveytea.viewmodel.task.GetNoParticipateTask;
import com.xh.surveytea.viewmodel.task.GetSurveyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 1:管理 问卷调查生命周期相关操作
 *
 */
public class SurveyViewModel {

    private static volatile SurveyViewModel instance = null;

    /**
     * Double-checked lazy singleton: the outer check avoids locking after creation, and the inner
     * check under the class lock stops a second instance.
     */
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

    /**
     * The four listener helpers live as long as the singleton; clearAll only empties them.
     */
    private SurveyViewModel() {
        mCreateSurveyHelper = new OnCreateSurveyHelper();
        mCompleteResultHelper = new OnCompleteSurveyHelper();
        mSelectSurveyHelper = new OnSelectSurveyHelper();
        mNoParticipateHelper = new OnNoParticipateHelper();
    }


    /**
     * 问卷调查在当前班课的状态
     */
    public static final int SURVEY_STATUS_DEFAULT = 1;
    /**
     * Status moves from 1 after init, to 2 after a successful create, to 3 after a successful
     * complete; a select does not change it.
     */
    public static final int SURVEY_STATUS_SURVEY_DOING = 2;
    public static final int SURVEY_STATUS_COMPLETE = 3;

    private long userId;
    private String userName;
    private String classroomId;//每个问卷 都必须要给出创建时所属的 classroomId
    private int surveyStatus;
    /**
     * Null until the first successful create, then a new empty list on each success, so reports
     * that arrive before any create are dropped.
     */
    private List<Long> superStuList;//当前的超级学生

    private OnCreateSurveyHelper mCreateSurveyHelper;
    private OnCompleteSurveyHelper mCompleteResultHelper;
    private OnSelectSurveyHelper mSelectSurveyHelper;
    private OnNoParticipateHelper mNoParticipateHelper;


    /**
     * SurveyConfig is initialised with the classroom id before its base and class paths are read
     * for the data model. This also registers the socket listeners and resets the status to
     * default.
     */
    public void init(Context context) {
        userId = ClassRoomConfig.getInstance().getUserId();
        userName = ClassRoomConfig.getInstance().getNickName();
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        SurveyConfig.init(classroomId);
        SurveyIMViewModel.getInstance().init();
        SurveyDataModel.getInstance().init(context, userId, classroomId, SurveyConfig.getLocalFileBasePath(), SurveyConfig.getLocalFileClassPath());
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

    /**** 创建问卷调查相关 *******/

    public void createSurvey(String topic, TemplateBean templateBean) {
        // The desktop id comes from the current view-pager position at the moment of the call, not
        // from the template or the caller.
        CreateSurveyTask.createSurvey(classroomId,
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),//这样是不是不大合理，应该由接口传入比较好
                topic, templateBean, userId, this::doCreateSurveyResult);
    }

    /**** 完成问卷调查相关*******/

    public void completeSurvey(SurveyBean surveyBean) {
        CompleteSurveyTask.completeSurvey(classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),//这样是不是不大合理，应该由接口传入比较好
                surveyBean, userId, this::doCompleteSurveyResult);
    }

    /*****查询当前课堂指定桌布最新Id的问卷调查*****/
    public void selectSurvey() {
        GetSurveyTask.selectSurvey(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), userId, this::doSelectSurveyResult);
    }

    /**
     * 获取超级学生未参与 或者 非超级学生未作答
     *
     * @param surveyBean 调查问卷
     */
    public void getNoParticipateStu(SurveyBean surveyBean) {
        // Dereferences surveyBean at once, so passing null throws NullPointerException.
        GetNoParticipateTask.getNoParticipateStu(userId, classroomId, surveyBean.getDeskTopId(), surveyBean.getSurveyId(), this::doNoParticipate);
    }

    /**
     * Ignored before any survey is created and for ids already listed; the questionnaire id is not
     * checked.
     */
    public void setSuperStuConnect(String questionnaireId, long userId) {
        if (superStuList != null && !superStuList.contains(userId)) {
            superStuList.add(userId);
        }
    }

    /**
     * Returns the live list, or null before the first successful create.
     */
    public List<Long> getSuperStuList() {
        return superStuList;
    }

    /**
     * 退出活动 时做的 数据清除操作
     */
    public void clearAll() {
        // Does not reset surveyStatus or superStuList; the next init resets the status, and the
        // next successful create replaces the list.
        CompleteSurveyTask.clearAll();
        CreateSurveyTask.clearAll();
        SurveyDataModel.getInstance().clearAll();
        SurveyTemplateViewModel.getInstance().clearAll();
        SurveyIMViewModel.getInstance().clearAll();
        mCreateSurveyHelper.clearListenerList();
        mCompleteResultHelper.clearListenerList();
        mSelectSurveyHelper.clearListenerList();
        mNoParticipateHelper.clearListenerList();
    }

    /**** 创建问卷调查 *******/

    /**
     * 创建问卷调查
     *
     * @param isSuccess
     * @param msg
     */
    private void doCreateSurveyResult(boolean isSuccess, String msg, TemplateBean templateBean, SurveyBean surveyBean) {
        // On success it marks the survey as running and broadcasts it, which also makes it
        // SurveyIMViewModel's current survey. It then stamps the template's last-use time, saves
        // it and starts a fresh super-student list. Listeners are notified whether or not the
        // create succeeded.
        if (isSuccess) {
            setSurveyStatus(SURVEY_STATUS_SURVEY_DOING);
            SurveyIMViewModel.getInstance().sendAllCreateSurvey(surveyBean);
            if (templateBean != null) {
                templateBean.setLastTime(System.currentTimeMillis());
                SurveyDataModel.getInstance().updateTemplate(templateBean);
            }
            superStuList = new ArrayList<>();//创建问卷后妀初始化好超级学生 list
        }
        mCreateSurveyHelper.doCreateSurveyResult(isSuccess, msg, surveyBean);
    }

    public void addCreateSurveyListener(OnCreateSurveyHelper.OnCreateSurveyListener createSurveyListener) {
        mCreateSurveyHelper.addCreateSurveyListener(createSurveyListener);
    }

    public void removeCreateSurveyListener(OnCreateSurveyHelper.OnCreateSurveyListener createSurveyListener) {
        mCreateSurveyHelper.removeCreateSurveyListener(createSurveyListener);
    }

    /**
     * 完成问卷调查结果
     *
     * @param isSuccess
     * @param msg
     * @param surveyBean
     */
    private void doCompleteSurveyResult(boolean isSuccess, String msg, SurveyBean surveyBean) {
        // Completion is broadcast for whichever survey SurveyIMViewModel currently holds, not the
        // surveyBean passed here.
        if (isSuccess) {
            setSurveyStatus(SURVEY_STATUS_COMPLETE);
            SurveyIMViewModel.getInstance().sendAllCompleteSurvey();
        }
        mCompleteResultHelper.doCompleteSurvey(isSuccess, msg, surveyBean);
    }

    public void addCompleteSurveyListener(OnCompleteSurveyHelper.OnCompleteSurveyListener completeResultListener) {
        mCompleteResultHelper.addCompleteSurveyListener(completeResultListener);
    }

    public void removeCompleteSurveyListener(OnCompleteSurveyHelper.OnCompleteSurveyListener completeResultListener) {
        mCompleteResultHelper.removeCompleteSurveyListener(completeResultListener);
    }

    private void doSelectSurveyResult(boolean isSuccess, String msg, SurveyBean surveyBean) {
        if (isSuccess) {//选取到已完成的问卷则不做处理，否则往所有学生广播一份问卷调查
            // The early return skips the listener call below, so select listeners never hear about
            // a successfully fetched completed survey.
            if (surveyBean.isComplete()) {
                return;
            }
            SurveyIMViewModel.getInstance().sendAllCreateSurvey(surveyBean);
        }
        mSelectSurveyHelper.doSelectSurveyResult(isSuccess, msg, surveyBean);
    }

    public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener surveyListener) {
        mSelectSurveyHelper.addSelectSurveyListener(surveyListener);
    }

    public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener surveyListener) {
        mSelectSurveyHelper.removeSelectSurveyListener(surveyListener);
    }

    /**
     * Passes the task result straight to listeners and changes no state here.
     */
    public void doNoParticipate(boolean isSuccess, String msg, List<Long> noParticipateStuList) {
        mNoParticipateHelper.doNoParticipate(isSuccess, msg, noParticipateStuList);
    }

    public void addNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener noParticipateListener) {
        mNoParticipateHelper.addNoParticipateListener(noParticipateListener);
    }

    public void removeNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener noParticipateListener) {
        mNoParticipateHelper.removeNoParticipateListener(noParticipateListener);
    }


}
