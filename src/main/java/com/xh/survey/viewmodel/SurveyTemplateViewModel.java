/*
 * Holds the in-memory list of survey templates as a lazily created singleton and keeps it in step
 * with the network and the local SurveyDataModel. init takes the locally stored list.
 * requestNetTemplateList replaces it with the server list on success and notifies change
 * listeners. updateTemplate sends one template to the server, and on success adds it to the list
 * and persists it. Listeners are kept in two helper objects, and clearAll cancels both task kinds,
 * drops the list and empties both listener sets.
 */
package com.xh.survey.viewmodel;

import android.content.Context;
import android.util.Log;

import com.xh.survey.data.SurveyDataModel;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.viewmodel.listener.OnTemplateChangeHelper;
import com.xh.survey.viewmodel.listener.OnTemplateUpdateHelper;
import com.xh.survey.viewmodel.task.GetTemplateTask;
import com.xh.survey.viewmodel.task.UpdateTemplateTask;

import java.util.List;

public class SurveyTemplateViewModel {

    private static final String TAG = "SurveyTemplatePresenter";

    private static volatile SurveyTemplateViewModel instance;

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

    private List<TemplateBean> mTemplateBeanList;

    private SurveyTemplateViewModel() {
    }

    private long userId;
    private String classroomId;
    private String userName;

    /**
     * Must run after SurveyDataModel is initialised, since the list is read from it here; the
     * context parameter is not used.
     */
    public void init(Context context, long userId, String classroomId) {
        this.userId = userId;
        this.classroomId = classroomId;
        mTemplateBeanList = SurveyDataModel.getInstance().getTemplateBeanList();
    }

    /**
     * After this getTemplateList returns null until init runs again.
     */
    public void clearAll() {
        GetTemplateTask.clearAll();
        UpdateTemplateTask.clearAll();
        mTemplateBeanList = null;
        mTemplateChangeHelper.clearListenerList();
        mTemplateUpdateHelper.clearListenerList();
    }

    private OnTemplateChangeHelper mTemplateChangeHelper = new OnTemplateChangeHelper();
    private OnTemplateUpdateHelper mTemplateUpdateHelper = new OnTemplateUpdateHelper();

    public void requestNetTemplateList() {
        GetTemplateTask.getTemplateList(userId, (isSuccess, msg, templateBeanList) -> {
            doTemplateChange(isSuccess, msg, templateBeanList);
        });
    }

    public List<TemplateBean> getTemplateList() {
        Log.d(TAG, "getTemplateList: mTemplateBeanList = " + mTemplateBeanList);
        return mTemplateBeanList;
    }

    public void updateTemplate(TemplateBean templateBean) {
        UpdateTemplateTask.updateTemplate(templateBean, (isSuccess, msg, responseBean) -> {
            doTemplateUpdate(isSuccess, msg, responseBean);
        });
    }

    private void doTemplateChange(boolean isSuccess, String msg, List<TemplateBean> templateBeanList) {
        // Logs every received template individually for diagnosis.
        Log.d(TAG, "doTemplateChange: isSuccess = " + isSuccess + " msg = " + msg + " templateBeanList = " + templateBeanList);
        if (templateBeanList != null) {
            for (TemplateBean templateBean : templateBeanList) {
                Log.d(TAG, "doTemplateChange: templateBean = " + templateBean);
            }
        }
        // On failure nothing is replaced and change listeners are not told, so the previous list
        // stays in use.
        if (isSuccess) {
            // The server list becomes the in-memory list, goes to local storage, and is then
            // pushed to listeners, in that order.
            mTemplateBeanList = templateBeanList;
            SurveyDataModel.getInstance().updateTemplateList(templateBeanList);
            mTemplateChangeHelper.doTemplateChange(templateBeanList);
        }
    }

    public void addTemplateChangeListener(OnTemplateChangeHelper.OnTemplateChangeListener onTemplateChangeListener) {
        mTemplateChangeHelper.addTemplateChangeListener(onTemplateChangeListener);
    }

    public void removeTemplateChangeListener(OnTemplateChangeHelper.OnTemplateChangeListener onTemplateChangeListener) {
        mTemplateChangeHelper.removeTemplateChangeListener(onTemplateChangeListener);
    }

    private void doTemplateUpdate(boolean isSuccess, String msg, TemplateBean templateBean) {
        if (isSuccess) { //成功
            // contains uses equals, so an updated template equal to one already held is not added
            // twice; a null list means init has not run and nothing is added.
            if (mTemplateBeanList != null && !mTemplateBeanList.contains(templateBean)) {
                mTemplateBeanList.add(templateBean);
            }
            //更新本地
            SurveyDataModel.getInstance().updateTemplate(templateBean);
        }
        // Update listeners hear about every result, success or failure, with the server message.
        mTemplateUpdateHelper.doTemplateUpdate(isSuccess, msg, templateBean);
    }

    public void addTemplateUpdateListener(OnTemplateUpdateHelper.OnTemplateUpdateListener onTemplateUpdateListener) {
        mTemplateUpdateHelper.addTemplateUpdateListener(onTemplateUpdateListener);
    }

    public void removeTemplateUpdateListener(OnTemplateUpdateHelper.OnTemplateUpdateListener onTemplateUpdateListener) {
        mTemplateUpdateHelper.removeTemplateUpdateListener(onTemplateUpdateListener);
    }

}
