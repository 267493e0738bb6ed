package com.xh.microclass.mp4;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the number of micro-class recordings not uploaded yet.
 */
public class OnMicroClassChangeHelper {

    public interface OnMicroClassChangeListener {
        void onMicroClassChange(int noUploadCount);
    }

    private final List<OnMicroClassChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addMicroClassChangeListener(OnMicroClassChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeListener listener) {
        listeners.remove(listener);
    }
}
