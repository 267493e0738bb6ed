/*
 * Holds, in one shared instance, whether the screen is synced to the students. It passes each
 * change of that state, and each sync-screen setup or close, to the registered listeners. Each
 * listener is registered at most once, and each do method calls the listeners in registration
 * order on the caller's thread.
 */
package com.xh.communits;

import com.xh.business_module.bean.ToolsSyncBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the teacher's screen is synced to the students, and the listeners of its changes.
 */
public class OnSyncStatusHelper {

    public enum SynState {
        NOT_SYN, SYN
    }

    /**
     * Only isSync must be implemented; the other callbacks do nothing unless overridden.
     */
    public abstract static class OnSyncStatusListener {
        public abstract void isSync(boolean isSync);

        public void synState(SynState synState) {
        }

        /**
         * A sync screen is laid out with its real size.
         */
        public void enterSyncWithRealInit(ToolsSyncBean bean) {
        }

        /**
         * A sync screen of this type is closed.
         */
        public void exitSyncWithDestroy(int type) {
        }
    }

    /**
     * Dispatch walks a snapshot of the list, so a listener may add or remove listeners, itself
     * included, during a call without disturbing the loop.
     */
    private final List<OnSyncStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile, so a read on another thread sees the latest value set by doSyncStatus.
     */
    private volatile SynState synState = SynState.NOT_SYN;

    private static class Holder {
        private static final OnSyncStatusHelper INSTANCE = new OnSyncStatusHelper();
    }

    public static OnSyncStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    private OnSyncStatusHelper() {
    }

    public void addSyncStatusListener(OnSyncStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncStatusListener(OnSyncStatusListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    public void doSyncStatus(boolean isSync) {
        // The state is stored before the loop, so a listener that calls getSynState or isSync
        // already sees the new value.
        synState = isSync ? SynState.SYN : SynState.NOT_SYN;
        for (OnSyncStatusListener listener : listeners) {
            listener.isSync(isSync);
            // Each listener gets the change twice in a row, first as a boolean and then as the
            // enum.
            listener.synState(synState);
        }
    }

    public void doEnterSyncWithRealInit(ToolsSyncBean bean) {
        for (OnSyncStatusListener listener : listeners) {
            listener.enterSyncWithRealInit(bean);
        }
    }

    public void doExitSyncWithDestroy(int type) {
        for (OnSyncStatusListener listener : listeners) {
            listener.exitSyncWithDestroy(type);
        }
    }

    public SynState getSynState() {
        return synState;
    }

    public boolean isSync() {
        // The enum has two values, so isSync is always the opposite of isNotSync.
        return synState != SynState.NOT_SYN;
    }

    public boolean isNotSync() {
        return synState == SynState.NOT_SYN;
    }
}
