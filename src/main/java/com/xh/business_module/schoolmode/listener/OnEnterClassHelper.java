/*
 * Keeps a list of listeners for the result of entering a school-mode classroom and passes the
 * ClassRoomDetail on success to all of them. Registration ignores null and repeated listeners.
 */
package com.xh.business_module.schoolmode.listener;

import com.xh.responsebean.ClassRoomDetail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of entering a school-mode classroom and tells them the result.
 */
public class OnEnterClassHelper {

    public interface OnEnterClassListener {
        void onInSuccess(ClassRoomDetail classRoomDetail);

        void onInFail();
    }

    private final List<OnEnterClassListener> listeners = new CopyOnWriteArrayList<>();

    public void addEnterClassListener(OnEnterClassListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEnterClassListener(OnEnterClassListener listener) {
        listeners.remove(listener);
    }

    public void doEnterSuccess(ClassRoomDetail classRoomDetail) {
        // Iteration works on a snapshot of the CopyOnWriteArrayList, so listeners may add or
        // remove listeners during the callback.
        for (OnEnterClassListener listener : listeners) {
            listener.onInSuccess(classRoomDetail);
        }
    }

    public void doEnterFail() {
        for (OnEnterClassListener listener : listeners) {
            listener.onInFail();
        }
    }
}
