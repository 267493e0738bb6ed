package com.xh.microclass.restore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the number of micro-lessons whose upload is to be resumed.
 */
public class OnNeedRestoreNumChangeHelper {

    public interface OnNeedRestoreNumChangeListener {
        /** isTeacher (or restoring): from the teacher's own recordings; needNum: how many are left. */
        void onChanged(boolean isTeacher, int needNum);
    }

    private final List<OnNeedRestoreNumChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addNeedRestoreChangeListener(OnNeedRestoreNumChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNeedRestoreChangeListener(OnNeedRestoreNumChangeListener listener) {
        listeners.remove(listener);
    }

    public void doChange(boolean isTeacher, int needNum) {
        for (OnNeedRestoreNumChangeListener listener : listeners) {
            listener.onChanged(isTeacher, needNum);
        }
    }
}
