/*
 * Keeps one app-wide set of listeners for the leaving-message tool, one list for the message count
 * and one for the open state, and passes each open or close to every registered state listener
 * through doStatusChanged.
 */
package com.xh.leaveingmsg.tea.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the leaving-message tool: the count of students' messages (the tool bar's badge)
 * and whether the tool is open (the synced player).
 */
public class LeavingMsgListenerHelper {

    public interface OnLeavingMsgCountListener {
        void onCount(int num);
    }

    public interface OnLeavingMsgListener {
        void onStatusChanged(boolean isStart);
    }

    /**
     * Copy-on-write lists let a listener add or remove itself while doStatusChanged iterates; the
     * loop runs over the snapshot taken when it began.
     */
    private final List<OnLeavingMsgCountListener> countListeners = new CopyOnWriteArrayList<>();
    private final List<OnLeavingMsgListener> syncListeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final LeavingMsgListenerHelper INSTANCE = new LeavingMsgListenerHelper();
    }

    public static LeavingMsgListenerHelper getInstance() {
        return Holder.INSTANCE;
    }

    private LeavingMsgListenerHelper() {
    }

    public void addLeavingMsgCountListener(OnLeavingMsgCountListener listener) {
        // Nulls and listeners already present (by equals) are skipped, so each listener is called
        // at most once per dispatch.
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public void removeLeavingMsgCountListener(OnLeavingMsgCountListener listener) {
        countListeners.remove(listener);
    }

    public void addSyncLeavingMsgListener(OnLeavingMsgListener listener) {
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    public void removeSyncLeavingMsgListener(OnLeavingMsgListener listener) {
        syncListeners.remove(listener);
    }

    public void doStatusChanged(boolean isStart) {
        for (OnLeavingMsgListener listener : syncListeners) {
            listener.onStatusChanged(isStart);
        }
    }
}
