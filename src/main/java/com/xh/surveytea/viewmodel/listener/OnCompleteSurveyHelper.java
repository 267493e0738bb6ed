/*
 * Keeps a lazily created list of completion listeners and passes one survey-completion result
 * (success flag, message, survey) to each of them in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 完成问卷
 */
public class OnCompleteSurveyHelper {

    private List<OnCompleteSurveyListener> onCompleteSurveyListenerList;

    public void doCompleteSurvey(boolean isSuccess, String message, SurveyBean surveyBean) {
        if (onCompleteSurveyListenerList != null) {
            // Looping over a copy lets a listener add or remove listeners inside onResult without
            // a ConcurrentModificationException. Such changes apply from the next dispatch.
            List<OnCompleteSurveyListener> listeners = new ArrayList<>(onCompleteSurveyListenerList);
            for (OnCompleteSurveyListener onCompleteSurveyListener : listeners) {
                onCompleteSurveyListener.onResult(isSuccess, message, surveyBean);
            }
        }
    }

    public void addCompleteSurveyListener(OnCompleteSurveyListener listener) {
        if (onCompleteSurveyListenerList == null) {
            onCompleteSurveyListenerList = new ArrayList<>();
        }
        // Null and already-added listeners are skipped, by equals, so adding one listener twice
        // still calls it once per result.
        if (listener != null && !onCompleteSurveyListenerList.contains(listener)) {
            onCompleteSurveyListenerList.add(listener);
        }
    }

    public void removeCompleteSurveyListener(OnCompleteSurveyListener listener) {
        if (onCompleteSurveyListenerList != null && listener != null) {
            onCompleteSurveyListenerList.remove(listener);
        }
    }

    /**
     * Drops every listener at once. A later add starts a fresh list.
     */
    public void clearListenerList() {
        onCompleteSurveyListenerList = null;
    }

    public interface OnCompleteSurveyListener {
        void onResult(boolean isSuccess, String message, SurveyBean surveyBean);
    }
}
