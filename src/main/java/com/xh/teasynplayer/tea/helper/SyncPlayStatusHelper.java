/*
 * Broadcasts the teacher-side play sync state across the process: components register an
 * OnPlaySyncStatusListener, and doSyncPlayStatus forwards one boolean to each of them in
 * registration order. The single instance is created lazily with double-checked locking on the
 * volatile field.
 */
package com.xh.teasynplayer.tea.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc   : 管理老师端课程同步状态
 * </pre>
 */
public class SyncPlayStatusHelper {

    private static volatile SyncPlayStatusHelper instance;

    private List<OnPlaySyncStatusListener> onSyncStatusListenerList;

    public static SyncPlayStatusHelper getInstance() {
        if (instance == null) {
            synchronized (SyncPlayStatusHelper.class) {
                if (instance == null) {
                    instance = new SyncPlayStatusHelper();
                }
            }
        }
        return instance;
    }

    private SyncPlayStatusHelper() {

    }

    public void doSyncPlayStatus(boolean isSync) {
        if (onSyncStatusListenerList != null) {
            // Iterating over a copy lets a listener add or remove listeners while being notified
            // without a ConcurrentModificationException; such changes take effect from the next
            // call.
            List<OnPlaySyncStatusListener> listeners = new ArrayList<>(onSyncStatusListenerList);
            for (OnPlaySyncStatusListener listener : listeners) {
                listener.isPlaySync(isSync);
            }
        }
    }

    public void addSyncStatusPlayListener(OnPlaySyncStatusListener onPlaySyncStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // Null listeners and ones already registered are ignored, so each listener is called at
        // most once per dispatch.
        if (onPlaySyncStatusListener != null && !onSyncStatusListenerList.contains(onPlaySyncStatusListener)) {
            onSyncStatusListenerList.add(onPlaySyncStatusListener);
        }
    }

    public void removeSyncPlayStatusListener(OnPlaySyncStatusListener onPlaySyncStatusListener) {

        if (onSyncStatusListenerList != null && onPlaySyncStatusListener != null) {
            onSyncStatusListenerList.remove(onPlaySyncStatusListener);
        }
    }

    public void clearPlayListenerList() {
        // Drops every listener at once; a later add creates a fresh list.
        onSyncStatusListenerList = null;
    }

    public interface OnPlaySyncStatusListener {
        void isPlaySync(boolean isPlaySync);
    }
}
