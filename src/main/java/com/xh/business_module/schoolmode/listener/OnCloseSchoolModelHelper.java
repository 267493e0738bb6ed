/*
 * Keeps a list of listeners for the result of leaving school mode and fans each result out to all
 * of them. Registration ignores null and repeated listeners.
 */
package com.xh.business_module.schoolmode.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of switching a classroom out of school mode and tells them the result.
 */
public class OnCloseSchoolModelHelper {

    public interface OnCloseSchoolModelListener {
        void onSuccess(String type);

        void onFail();
    }

    private final List<OnCloseSchoolModelListener> listeners = new CopyOnWriteArrayList<>();

    public void addCloseSchoolModelListener(OnCloseSchoolModelListener listener) {
        // Null and already-registered listeners are skipped, so each listener hears every result
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCloseSchoolModelListener(OnCloseSchoolModelListener listener) {
        listeners.remove(listener);
    }

    public void doCloseSchoolModelSuccess(String type) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener can remove itself inside
        // onSuccess without breaking the loop.
        for (OnCloseSchoolModelListener listener : listeners) {
            listener.onSuccess(type);
        }
    }

    public void doCloseSchoolModelFail() {
        for (OnCloseSchoolModelListener listener : listeners) {
            listener.onFail();
        }
    }
}
