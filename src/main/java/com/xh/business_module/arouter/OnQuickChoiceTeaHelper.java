/*
 * A single shared instance keeps quick-choice state listeners, with no null and no duplicates, and
 * passes each status to them in turn. doStatusChange calls only onStatusChange; nothing here calls
 * isShowBtn or onSubmitNum. The copy-on-write list lets a listener unregister inside its callback,
 * and the private constructor keeps getInstance the only way in.
 */
package com.xh.business_module.arouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners of other modules (the synced player) the quick choice's state: 1 closed,
 * 2 open.
 */
public class OnQuickChoiceTeaHelper {
    private final List<OnQuickChoiceStateListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final OnQuickChoiceTeaHelper INSTANCE = new OnQuickChoiceTeaHelper();
    }

    public static OnQuickChoiceTeaHelper getInstance() {
        return Holder.INSTANCE;
    }

    private OnQuickChoiceTeaHelper() {
    }

    public void addQuickChoiceListener(OnQuickChoiceStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeQuickChoiceListener(OnQuickChoiceStateListener listener) {
        listeners.remove(listener);
    }

    public void doStatusChange(int status) {
        for (OnQuickChoiceStateListener listener : listeners) {
            listener.onStatusChange(status);
        }
    }
}
