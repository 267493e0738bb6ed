/*
 * Keeps permission listeners, with no null and no duplicates, and calls each in turn with a type
 * and its granted flag. The copy-on-write list lets a listener add or remove listeners during
 * doGetPermission; that loop runs over the list as it was when it began.
 */
package com.xh.authority;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of app permission changes and tells them when a permission value changes.
 */
public class OnGetPermissionHelper {

    public interface OnGetPermissionListener {
        void onGetPermission(int type, boolean hasPermission);
    }

    private final List<OnGetPermissionListener> listeners = new CopyOnWriteArrayList<>();

    public void addGetPermissionListener(OnGetPermissionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGetPermissionListener(OnGetPermissionListener listener) {
        listeners.remove(listener);
    }

    public void doGetPermission(int type, boolean hasPermission) {
        for (OnGetPermissionListener listener : listeners) {
            listener.onGetPermission(type, hasPermission);
        }
    }
}
