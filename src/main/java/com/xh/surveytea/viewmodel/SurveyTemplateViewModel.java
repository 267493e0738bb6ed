/*
 * Caches the teacher's survey templates and routes template fetches and edits through background
 * tasks. init seeds the cache from SurveyDataModel. requestNetTemplateList and updateTemplate
 * start GetTemplateTask and UpdateTemplateTask, whose callbacks update the cache, write to
 * SurveyDataModel and then notify listeners through two helper objects. clearAll calls clearAll on
 * both tasks, drops the cache and empties both listener lists.
 */
package com.xh.surveytea.viewmodel;

import android.content.Context;

import com.xh.common.log.HLog;
import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.listener.OnTemplateChangeHelper;
import com.xh.surveytea.viewmodel.listener.OnTemplateUpdateHelper;
import com.xh.surveytea.viewmodel.task.GetTemplateTask;
import com.xh.surveytea.viewmodel.task.UpdateTemplateTask;

import java.util.List;

/**
 * 问卷创建:模板查询 模板更新
 *
 */
public class SurveyTemplateViewModel {

    private static volatile SurveyTemplateViewModel instance = null;

    /**
     * Same double-checked lazy singleton as the other view models: the unlocked check skips the
     * lock once created, and the locked check prevents a second instance.
     */
    public static SurveyTemplateViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyTemplateViewModel.class) {
                if (instance == null) {
                    instance = new SurveyTemplateViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * The helpers are built once here and never replaced; clearAll only empties their listener
     * lists, so they stay usable after a clearAll.
     */
    private SurveyTemplateViewModel() {
        mTemplateChangeHelper = new OnTemplateChangeHelper();
        mTemplateUpdateHelper = new OnTemplateUpdateHelper();
    }

    /**
     * Set by init and sent with the template request; before init it holds Java's default of 0.
     */
    private long userId;
    private String userName;
    private String classroomId;//每个问卷 都必须要给出创建时所属的 classroomId

    //缓存的模板列表
    private List<TemplateBean> mTemplateBeanList;

    private OnTemplateChangeHelper mTemplateChangeHelper;

    private OnTemplateUpdateHelper mTemplateUpdateHelper;

    public void init(Context context, long userId, String classroomId) {
        this.userId = userId;
        this.classroomId = classroomId;
        // The cache may be null here; doTemplateUpdate checks for that before appending.
        mTemplateBeanList = SurveyDataModel.getInstance().getTemplateBeanList();
    }


    public void clearAll() {
        GetTemplateTask.clearAll();
        UpdateTemplateTask.clearAll();
        //当 模板列表请求失败时 此字段 可能为 null
        mTemplateBeanList = null;
        mTemplateChangeHelper.clearListenerList();
        mTemplateUpdateHelper.clearListenerList();
    }

    /**
     * 请求最新的问卷调查模板列表
     */
    public void requestNetTemplateList() {
        // The result arrives through doTemplateChange.
        GetTemplateTask.getTemplateList(userId, this::doTemplateChange);
    }

    /**
     * 提供外部获取当前缓存的模板列表
     *
     * @return 当前最新的模板列表
     */
    public List<TemplateBean> getTemplateList() {
        HLog.d("SurveyTemplatePresenter", "getTemplateList: mTemplateBeanList = " + mTemplateBeanList);
        // Returns the live cached list, not a copy, so changes made by callers and appends made by
        // doTemplateUpdate are visible to each other.
        return mTemplateBeanList;
    }

    /**
     * 更新问卷问题或选项
     *
     * @param templateBean
     */
    public void updateTemplate(TemplateBean templateBean) {
        UpdateTemplateTask.updateTemplate(templateBean, this::doTemplateUpdate);
    }

    /**** 模板查询相关 *******/

    /**
     * 问卷调查模板查询 回调
     *
     * @param isSuccess
     * @param msg
     * @param templateBeanList
     */
    private void doTemplateChange(boolean isSuccess, String msg, List<TemplateBean> templateBeanList) {
        HLog.d("SurveyTemplatePresenter", "doTemplateChange: isSuccess = " + isSuccess + " msg = " + msg + " templateBeanList = " + templateBeanList);
        // A failed fetch leaves the cache unchanged and notifies no listener.
        if (isSuccess) {
            mTemplateBeanList = templateBeanList;
            SurveyDataModel.getInstance().updateTemplateList(templateBeanList);
            mTemplateChangeHelper.doTemplateChange(templateBeanList);
        }
    }

    /**
     * 增加模板 变化监听
     *
     * @param templateChangeListener
     */
    public void addTemplateChangeListener(OnTemplateChangeHelper.OnTemplateChangeListener templateChangeListener) {
        mTemplateChangeHelper.addTemplateChangeListener(templateChangeListener);
    }

    public void removeTemplateChangeListener(OnTemplateChangeHelper.OnTemplateChangeListener templateChangeListener) {
        mTemplateChangeHelper.removeTemplateChangeListener(templateChangeListener);
    }

    /**** 模板更新相关 *******/


    /**
     * @param isSuccess
     * @param msg
     * @param templateBean 当前新增的 template
     */
    private void doTemplateUpdate(boolean isSuccess, String msg, TemplateBean templateBean) {
        if (isSuccess) {
            // Appends only when a cache exists and holds no equal bean; the data model is updated
            // either way.
            if (mTemplateBeanList != null && !mTemplateBeanList.contains(templateBean)) {
                mTemplateBeanList.add(templateBean);
            }
            SurveyDataModel.getInstance().updateTemplate(templateBean);

        }
        // Update listeners hear about failures as well as successes, unlike template-change
        // listeners.
        mTemplateUpdateHelper.doTemplateUpdate(isSuccess, msg, templateBean);
    }

    /**
     * 增加模板 更新监听
     *
     * @param templateUpdateListener
     */
    public void addTemplateUpdateListener(OnTemplateUpdateHelper.OnTemplateUpdateListener templateUpdateListener) {
        mTemplateUpdateHelper.addTemplateUpdateListener(templateUpdateListener);
    }

    public void removeTemplateUpdateListener(OnTemplateUpdateHelper.OnTemplateUpdateListener templateUpdateListener) {
        mTemplateUpdateHelper.removeTemplateUpdateListener(templateUpdateListener);
    }
}
