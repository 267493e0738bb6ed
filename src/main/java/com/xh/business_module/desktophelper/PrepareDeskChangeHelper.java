/*
 * A lazily made singleton keeps non-null listeners, each added once, and calls every one in the
 * order they were added when doChange runs. The call carries no data about which desktop is now
 * shown.
 */
package com.xh.business_module.desktophelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners that the classroom desktop switched between the prepare and the class
 * desktop.
 */
public class PrepareDeskChangeHelper {

    public interface IDeskChangeListener {
        void onDeskChange();
    }

    /**
     * Copy-on-write, so a listener may unregister inside onDeskChange without breaking the loop in
     * doChange.
     */
    private final List<IDeskChangeListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final PrepareDeskChangeHelper INSTANCE = new PrepareDeskChangeHelper();
    }

    public static PrepareDeskChangeHelper getInstance() {
        return Holder.INSTANCE;
    }

    private PrepareDeskChangeHelper() {
    }

    public void addDeskChangeHelperListener(IDeskChangeListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry and it gets one
        // call per doChange.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeskChangeHelperListener(IDeskChangeListener listener) {
        listeners.remove(listener);
    }

    public void doChange() {
        for (IDeskChangeListener listener : listeners) {
            listener.onDeskChange();
        }
    }
}
