package com.xh.handsup.tea.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of a student's call-up to explain by voice (连麦), during which the tool bar's
 * buttons are off. The hands-up module that calls students up is not part of this app.
 */
public class CallExplainHelper {

    public interface OnCallExplainListener {
        void onStatus(boolean isOpen);
    }

    private final List<OnCallExplainListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final CallExplainHelper INSTANCE = new CallExplainHelper();
    }

    public static CallExplainHelper getInstance() {
        return Holder.INSTANCE;
    }

    private CallExplainHelper() {
    }

    public void addExplainListener(OnCallExplainListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeExplainListener(OnCallExplainListener listener) {
        listeners.remove(listener);
    }
}
