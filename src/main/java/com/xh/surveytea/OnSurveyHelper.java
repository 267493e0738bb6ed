/*
 * Keeps a list of boolean listeners and passes each result to all registered listeners, in the
 * order they were added.
 */
package com.xh.surveytea;

import java.util.ArrayList;
import java.util.List;

/**
 * 小调查结果监听辅助类
 */
public class OnSurveyHelper {
    /**
     * Created lazily on the first add, and set back to null by clearListenerList.
     */
    private List<OnSurveyListener> onSurveyListenerList;

    public void doSurvey(boolean isopen) {
        if (onSurveyListenerList != null) {
            // Dispatch runs over a copy, so a listener that adds or removes listeners inside
            // onResult does not disturb the loop.
            List<OnSurveyListener> myList = new ArrayList<>(onSurveyListenerList);
            for (OnSurveyListener onZXingListener : myList) {
                onZXingListener.onResult(isopen);
            }
        }
    }

    public void addSurveyListener(OnSurveyListener onSurveyListener) {
        if (onSurveyListenerList == null) {
            onSurveyListenerList = new ArrayList<>();
        }
        // Null and already registered listeners are ignored, so each listener is called once per
        // doSurvey.
        if (onSurveyListener != null && !onSurveyListenerList.contains(onSurveyListener)) {
            onSurveyListenerList.add(onSurveyListener);
        }
    }

    public void removeSurveyListener(OnSurveyListener onSurveyListener) {
        if (onSurveyListenerList != null && onSurveyListener != null) {
            onSurveyListenerList.remove(onSurveyListener);
        }
    }

    public interface OnSurveyListener {
        void onResult(boolean isopen);
    }

    public void clearListenerList() {
        // After clearing, doSurvey does nothing until a later add creates a fresh list.
        onSurveyListenerList = null;
    }
}
