/*
 * Keeps a lazily created list of create-survey listeners and passes one result to all of them.
 * Adding creates the list on first use and skips null or already-present listeners. Removing drops
 * one listener, and clearing discards the whole list. doCreateSurveyResult calls every registered
 * listener in registration order.
 */
package com.xh.survey.viewmodel.listener;

import com.xh.survey.data.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

public class OnCreateSurveyHelper {

    public interface OnCreateSurveyListener{
        void onResult(boolean success, String message, SurveyBean surveyBean);
    }

    /**
     * Null until the first add and again after clearListenerList; dispatch and remove treat null
     * as having no listeners.
     */
    private List<OnCreateSurveyListener> onCreateSurveyListenerList;

    /**
     * 通知创建调查结果
     * @param success
     * @param message
     * @param surveyBean
     */
    public void doCreateSurveyResult(boolean success,String message,SurveyBean surveyBean){
        if(onCreateSurveyListenerList != null){
            // Iterates over a copy, so a listener that adds or removes listeners inside onResult
            // does not disturb this loop; such changes apply from the next dispatch.
            List<OnCreateSurveyListener> list = new ArrayList<>();
            list.addAll(onCreateSurveyListenerList);
            for (OnCreateSurveyListener listener : list){
                listener.onResult(success,message,surveyBean);
            }
        }
    }

    /**
     * 添加创建调查监听
     * @param listener
     */
    public void addCreateSurveyListener(OnCreateSurveyListener listener){
        if(onCreateSurveyListenerList == null) onCreateSurveyListenerList = new ArrayList<>();
        // Duplicates are found with contains, which uses equals, so registering the same listener
        // twice still notifies it only once.
        if(listener != null && !onCreateSurveyListenerList.contains(listener)) {
            onCreateSurveyListenerList.add(listener);
        }
    }

    /**
     * 移除创建调查监听
     * @param listener
     */
    public void removeCreateSurveyListener(OnCreateSurveyListener listener){
        if(onCreateSurveyListenerList != null && listener != null) onCreateSurveyListenerList.remove(listener);
    }

    /**
     * 清除所有监听
     */
    public void clearListenerList(){
        onCreateSurveyListenerList = null;
    }
}
