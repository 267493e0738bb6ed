/*
 * Keeps one process-wide list of status listeners and passes each ExplainStatusBean to all of
 * them, in the order they were added.
 */
package com.xh.explain.tea.manager;

import com.xh.explain.bean.ExplainStatusBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells other modules (the synced player) the explain tool's state.
 */
public class ExplainStatusHelper {

    public interface OnExplainStatusListener {
        void doStatus(ExplainStatusBean explainStatusBean);
    }

    /**
     * Copy-on-write, so a listener can add or remove listeners while doStatus is looping; the loop
     * sees the list as it was when it began.
     */
    private final List<OnExplainStatusListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final ExplainStatusHelper INSTANCE = new ExplainStatusHelper();
    }

    public static ExplainStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    private ExplainStatusHelper() {
    }

    public void addSyncStatusQuickAnswerListener(OnExplainStatusListener listener) {
        // A null listener, or one already in the list, is ignored, so no listener is told twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncQuickAnswerStatusListener(OnExplainStatusListener listener) {
        listeners.remove(listener);
    }

    public void doStatus(ExplainStatusBean bean) {
        for (OnExplainStatusListener listener : listeners) {
            listener.doStatus(bean);
        }
    }
}
