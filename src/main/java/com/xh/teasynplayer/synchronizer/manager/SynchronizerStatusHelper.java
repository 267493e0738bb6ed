/*
 * Keeps one process-wide list of listeners and pushes each SynchronizerStatusBean to all of them.
 * Listeners join with addSynchronizerListener and leave with removeSynchronizerListener;
 * doSynchronizerStatus does nothing while none are registered. clearSynchronizerListenerList drops
 * the whole list, and the next add starts a fresh one.
 */
package com.xh.teasynplayer.synchronizer.manager;

import com.xh.teasynplayer.bean.SynchronizerStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SynchronizerStatusHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SynchronizerStatusHelper instance;
    private List<OnSynchronizerStatusListener> onSyncStatusListenerList;

    public static SynchronizerStatusHelper getInstance() {
        if (instance == null) {
            synchronized (SynchronizerStatusHelper.class) {
                if (instance == null) {
                    instance = new SynchronizerStatusHelper();
                }
            }
        }
        return instance;
    }

    private SynchronizerStatusHelper() {
    }

    public void doSynchronizerStatus(SynchronizerStatusBean synchronizerStatusBean) {
        if (onSyncStatusListenerList != null && onSyncStatusListenerList.size() > 0) {
            // Iterating over a snapshot lets a listener add or remove listeners from inside
            // doStatus without a ConcurrentModificationException; such changes take effect from
            // the next dispatch.
            ArrayList<OnSynchronizerStatusListener> copy =
                    new ArrayList<OnSynchronizerStatusListener>(onSyncStatusListenerList);
            for (OnSynchronizerStatusListener onSyncStatusListener : copy) {
                onSyncStatusListener.doStatus(synchronizerStatusBean);
            }
        }
    }


    //添加
    public void addSynchronizerListener(OnSynchronizerStatusListener onSyncStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per status.
        if (onSyncStatusListener != null && !onSyncStatusListenerList.contains(onSyncStatusListener)) {
            onSyncStatusListenerList.add(onSyncStatusListener);
        }
    }

    //删除
    public void removeSynchronizerListener(OnSynchronizerStatusListener onSyncStatusListener) {
        if (onSyncStatusListenerList != null && onSyncStatusListener != null) {
            onSyncStatusListenerList.remove(onSyncStatusListener);
        }
    }

    public void clearSynchronizerListenerList() {
        // Nulling the list works because every method checks for null and add recreates it.
        onSyncStatusListenerList = null;
    }

    public interface OnSynchronizerStatusListener {
        void doStatus(SynchronizerStatusBean synchronizerStatusBean);
    }


}
