/*
 * A process-wide singleton passes the student list's state to every registered listener. Modules
 * register once and unregister when done, and doStatus hands the state to each listener in
 * registration order.
 */
package com.xh.business_module.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells other modules (the synced player) whether the student list is open (1) or closed (0).
 */
public class StudentListStatusHelper {

    public interface OnStudentListStatusListener {
        void doStatus(int state);
    }

    private final List<OnStudentListStatusListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final StudentListStatusHelper INSTANCE = new StudentListStatusHelper();
    }

    public static StudentListStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    private StudentListStatusHelper() {
    }

    public void addStudentListStatusListener(OnStudentListStatusListener listener) {
        // Null and already-registered listeners are ignored, so a listener added twice still hears
        // each state only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStudentListStatusListener(OnStudentListStatusListener listener) {
        listeners.remove(listener);
    }

    public void doStatus(int state) {
        // The copy-on-write list iterates over a snapshot, so a listener may add or remove itself
        // during this loop without an exception; one removed mid-pass still gets the current
        // state.
        for (OnStudentListStatusListener listener : listeners) {
            listener.doStatus(state);
        }
    }
}
