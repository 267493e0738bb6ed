/*
 * Keeps one app-wide list of listeners and passes each doStatus call on to every registered
 * listener, in registration order and on the caller's thread.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.quickhandwrite.common.QuickWriteStatusBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells other modules (the synced player) the quick-write tool's state.
 */
public class QuickWriteStatusHelper {

    public interface OnQuickWriteStatusListener {
        void onSubmitRate(int numSubmitted, int numTotal);

        void doStatus(QuickWriteStatusBean quickWriteStatusBean);
    }

    private final List<OnQuickWriteStatusListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final QuickWriteStatusHelper INSTANCE = new QuickWriteStatusHelper();
    }

    public static QuickWriteStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    private QuickWriteStatusHelper() {
    }

    public void addSyncStatusQuickWriteListener(OnQuickWriteStatusListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets a given status
        // at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncQuickWriteStatusListener(OnQuickWriteStatusListener listener) {
        listeners.remove(listener);
    }

    public void doStatus(QuickWriteStatusBean bean) {
        // The copy-on-write list iterates over a snapshot, so a listener that unregisters during
        // the loop still gets this call, without a ConcurrentModificationException.
        for (OnQuickWriteStatusListener listener : listeners) {
            listener.doStatus(bean);
        }
    }
}
