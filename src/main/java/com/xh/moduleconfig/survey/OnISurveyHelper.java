package com.xh.moduleconfig.survey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when a survey starts or ends.
 */
public class OnISurveyHelper {

    public interface OnSurveyListener {
        void onSurvey(boolean isSurvey);
    }

    private final List<OnSurveyListener> listeners = new CopyOnWriteArrayList<>();

    public void addSurveyListener(OnSurveyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSurveyListener(OnSurveyListener listener) {
        listeners.remove(listener);
    }

    public void doSurvey(boolean isSurvey) {
        for (OnSurveyListener listener : listeners) {
            listener.onSurvey(isSurvey);
        }
    }
}
