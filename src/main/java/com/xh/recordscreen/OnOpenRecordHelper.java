/*
 * Registers listeners for recording starting or stopping. doOpenRecord tells each of them the new
 * state. Null or already-registered listeners are not added, so a listener hears each call once.
 */
package com.xh.recordscreen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of screen recording being started or stopped.
 */
public class OnOpenRecordHelper {

    public interface OnOpenRecordListener {
        void onOpenRecord(boolean isInRecording);
    }

    /**
     * Copy-on-write list, so a listener can remove itself inside onOpenRecord without breaking the
     * loop that is running.
     */
    private final List<OnOpenRecordListener> listeners = new CopyOnWriteArrayList<>();

    public void addOpenRecordListener(OnOpenRecordListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOpenRecordListener(OnOpenRecordListener listener) {
        listeners.remove(listener);
    }

    public void doOpenRecord(boolean isInRecording) {
        for (OnOpenRecordListener listener : listeners) {
            listener.onOpenRecord(isInRecording);
        }
    }
}
