/*
 * Holds the listeners waiting for a survey-creation result and sends each of them the success
 * flag, message and created survey. Listeners are called in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 创建问卷
 */
public class OnCreateSurveyHelper {

    private List<OnCreateSurveyListener> onCreateSurveyListenerList;

    public void doCreateSurveyResult(boolean isSuccess, String message, SurveyBean surveyBean) {
        if (onCreateSurveyListenerList != null) {
            // The snapshot protects the loop if a listener removes itself or adds another during
            // onResult. The new set is used only from the next call.
            List<OnCreateSurveyListener> listeners = new ArrayList<>();
            listeners.addAll(onCreateSurveyListenerList);
            for (OnCreateSurveyListener onCreateSurveyListener : listeners) {
                onCreateSurveyListener.onResult(isSuccess, message, surveyBean);
            }
        }
    }

    public void addCreateSurveyListener(OnCreateSurveyListener listener) {
        if (onCreateSurveyListenerList == null) {
            onCreateSurveyListenerList = new ArrayList<>();
        }
        // The contains check keeps the list free of duplicates, so remove below always drops a
        // listener completely.
        if (listener != null && !onCreateSurveyListenerList.contains(listener)) {
            onCreateSurveyListenerList.add(listener);
        }
    }

    public void removeCreateSurveyListener(OnCreateSurveyListener listener) {
        if (onCreateSurveyListenerList != null && listener != null) {
            onCreateSurveyListenerList.remove(listener);
        }
    }

    /**
     * Nulling the list makes dispatch a no-op until addCreateSurveyListener recreates it.
     */
    public void clearListenerList() {
        onCreateSurveyListenerList = null;
    }

    public interface OnCreateSurveyListener {
        void onResult(boolean isSuccess, String message, SurveyBean surveyBean);
    }
}
