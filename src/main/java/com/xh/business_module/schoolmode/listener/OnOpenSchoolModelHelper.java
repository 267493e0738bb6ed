/*
 * Keeps a list of listeners for the result of entering school mode and calls all of them on
 * success or failure. Registration ignores null and repeated listeners.
 */
package com.xh.business_module.schoolmode.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of switching a classroom into school mode and tells them the result.
 */
public class OnOpenSchoolModelHelper {

    public interface OnOpenSchoolModelListener {
        void onSuccess();

        void onFail();
    }

    private final List<OnOpenSchoolModelListener> listeners = new CopyOnWriteArrayList<>();

    public void addOpenSchoolModelListener(OnOpenSchoolModelListener listener) {
        // Null and duplicates are skipped, so one listener gets one call per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelListener listener) {
        listeners.remove(listener);
    }

    public void doOpenSchoolModelSuccess() {
        // The CopyOnWriteArrayList snapshot lets a listener unregister itself while being
        // notified.
        for (OnOpenSchoolModelListener listener : listeners) {
            listener.onSuccess();
        }
    }

    public void doOpenSchoolModelFail() {
        for (OnOpenSchoolModelListener listener : listeners) {
            listener.onFail();
        }
    }
}
