/*
 * A process-wide singleton, made lazily through its holder class, keeps a list of non-null
 * listeners without duplicates. Each time doDeskIdsChange is called, it hands every listener the
 * same pair of desktop ids.
 */
package com.xh.business_module.desktophelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners the classroom's desktops when a class detail arrives: the class desktop,
 * with the prepare desktop as its info.
 */
public class OnDeskIdUpdateHelper {

    public interface OnDeskIdUpdateListener {
        void onDeskIdUpdate(String deskId, String deskInfo);
    }

    /**
     * A copy-on-write list lets a listener remove itself or another one during doDeskIdsChange,
     * because the loop walks the snapshot it started with.
     */
    private final List<OnDeskIdUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final OnDeskIdUpdateHelper INSTANCE = new OnDeskIdUpdateHelper();
    }

    public static OnDeskIdUpdateHelper getInstance() {
        return Holder.INSTANCE;
    }

    private OnDeskIdUpdateHelper() {
    }

    public void addDeskIDChangeListener(OnDeskIdUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeskIdChangeListener(OnDeskIdUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The arguments arrive prepare-first but go out class-first, so doDeskIdsChange("p1", "c1")
     * calls onDeskIdUpdate("c1", "p1") on each listener.
     */
    public void doDeskIdsChange(String prepareDesktopId, String beginDesktopId) {
        for (OnDeskIdUpdateListener listener : listeners) {
            listener.onDeskIdUpdate(beginDesktopId, prepareDesktopId);
        }
    }
}
