package com.xh.moduleconfig.blackboard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's listeners the blackboard's status (1 closed, 2 open, 3 prepared), whichever
 * blackboard manager the client uses.
 */
public class OnIBlackboardStatusHelper {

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

    public void clearListenerList() {
        listeners.clear();
    }
}
