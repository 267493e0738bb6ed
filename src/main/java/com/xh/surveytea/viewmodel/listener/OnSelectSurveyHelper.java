/*
 * Relays the outcome of loading a single survey to the listeners added so far, in order, passing
 * the success flag, message and survey bean unchanged.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择问卷 回调
 */
public class OnSelectSurveyHelper {
    private List<OnSelectSurveyListener> onSelectSurveyListenerList;

    public void doSelectSurveyResult(boolean isSuccess, String message, SurveyBean surveyBean) {
        if (onSelectSurveyListenerList != null) {
            // Works on a copy, so listeners that add or remove listeners during onResult do not
            // disturb this pass.
            List<OnSelectSurveyListener> listeners = new ArrayList<>(onSelectSurveyListenerList);
            for (OnSelectSurveyListener onSelectSurveyListener : listeners) {
                onSelectSurveyListener.onResult(isSuccess, message, surveyBean);
            }
        }
    }

    public void addSelectSurveyListener(OnSelectSurveyListener listener) {
        if (onSelectSurveyListenerList == null) {
            onSelectSurveyListenerList = new ArrayList<>();
        }
        // Duplicate registration is refused by equals, so each listener hears a result once.
        if (listener != null && !onSelectSurveyListenerList.contains(listener)) {
            onSelectSurveyListenerList.add(listener);
        }
    }

    public void removeSelectSurveyListener(OnSelectSurveyListener listener) {
        // Removing a listener that was never added, or passing null, has no effect.
        if (onSelectSurveyListenerList != null && listener != null) {
            onSelectSurveyListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Clears all listeners. The next addSelectSurveyListener builds a new list.
        onSelectSurveyListenerList = null;
    }

    public interface OnSelectSurveyListener {
        void onResult(boolean isSuccess, String message, SurveyBean surveyBean);
    }
}
