package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that take a micro-class recording whose upload ended, by its business type,
 * and that play a recording. The recorder stand-in (RecordManager) makes no recordings, so none is
 * handed to them.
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
}
