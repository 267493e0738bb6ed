/*
 * Keeps blackboard status listeners, with no null and no duplicates, and hands each one a status
 * in turn. The copy-on-write list lets a listener unregister inside its callback without breaking
 * the loop, which sees the list as it was when it began.
 */
package com.xh.blackboard.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners of a blackboard manager its status (1 closed, 2 open, 3 prepared).
 */
public class OnBlackboardStatusHelper {

    public interface OnBlackboardStatusListener {
        void onBlackboardStatus(int status);
    }

    private final List<OnBlackboardStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addBlackboardStatusListener(OnBlackboardStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusListener listener) {
        listeners.remove(listener);
    }

    public void doBlackboardStatus(int status) {
        for (OnBlackboardStatusListener listener : listeners) {
            listener.onBlackboardStatus(status);
        }
    }

    /**
     * BlackboardTeaManager.clearAll calls this, so listeners must register again afterwards.
     */
    public void clearListenerList() {
        listeners.clear();
    }
}
