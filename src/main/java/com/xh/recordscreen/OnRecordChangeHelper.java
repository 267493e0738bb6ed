/*
 * Holds the listeners for the number of recordings not yet uploaded. Adding skips null and
 * duplicates, and removing a listener that was never added leaves the list unchanged.
 */
package com.xh.recordscreen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the number of screen recordings not uploaded yet.
 */
public class OnRecordChangeHelper {

    public interface OnRecordChangeListener {
        void onRecordChange(int noUploadCount);
    }

    /**
     * Copy-on-write, so adding and removing need no outside locking.
     */
    private final List<OnRecordChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addRecordChangeListener(OnRecordChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRecordChangeListener(OnRecordChangeListener listener) {
        listeners.remove(listener);
    }
}
