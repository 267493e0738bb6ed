package com.xh.business_module.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the floating annotation window (drawing over the screen), which the open class
 * tools close themselves for while it is up. The annotation window is not part of this app, so no
 * status is reported to them yet.
 */
public class FloatingWindowHelper {

    public interface OnFloatingWindowListener {
        void drawStatus(boolean isOpen);
    }

    private final List<OnFloatingWindowListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final FloatingWindowHelper INSTANCE = new FloatingWindowHelper();
    }

    public static FloatingWindowHelper getInstance() {
        return Holder.INSTANCE;
    }

    private FloatingWindowHelper() {
    }

    public void addFloatingWindowListener(OnFloatingWindowListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFloatingWindowListener(OnFloatingWindowListener listener) {
        listeners.remove(listener);
    }
}
