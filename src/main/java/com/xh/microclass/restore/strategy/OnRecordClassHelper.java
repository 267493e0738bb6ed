package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a micro-class recording whose upload ended, by its business type, to the listener that
 * takes that type, and a recording to play to the one that plays it.
 */
public class OnRecordClassHelper {

    public interface OnRecordClassListener {
        /** Returns whether the listener took the recording of this type. */
        boolean onUpLoadEnd(int type, MicroRestoreEntity restoreEntity);

        boolean onMicroClassPlay(String path);
    }

    private final List<OnRecordClassListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final OnRecordClassHelper INSTANCE = new OnRecordClassHelper();
    }

    public static OnRecordClassHelper getInstance() {
        return Holder.INSTANCE;
    }

    private OnRecordClassHelper() {
    }

    public void addMicroClassUpEndListener(OnRecordClassListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListenerList() {
        listeners.clear();
    }

    /** Returns whether a listener took the recording. */
    public boolean doUpLoadEnd(int type, MicroRestoreEntity restoreEntity) {
        for (OnRecordClassListener listener : listeners) {
            if (listener.onUpLoadEnd(type, restoreEntity)) {
                return true;
            }
        }
        return false;
    }

    /** Returns whether a listener plays the recording. */
    public boolean doMicroClassPlay(String path) {
        for (OnRecordClassListener listener : listeners) {
            if (listener.onMicroClassPlay(path)) {
                return true;
            }
        }
        return false;
    }
}
