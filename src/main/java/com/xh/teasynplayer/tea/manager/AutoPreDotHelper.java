/*
 * Broadcasts the auto pre-dot on/off state to registered OnAutoPreDotListener instances, using a
 * lazily created singleton and a listener list that is created on first add, skips null and
 * duplicate entries, and is dispatched over a copy.
 */
package com.xh.teasynplayer.tea.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc   : 自动预打点处理
 * </pre>
 */
public class AutoPreDotHelper {

    private static volatile AutoPreDotHelper instance;

    private List<OnAutoPreDotListener> mOnAutoPreDotListeners;

    public static AutoPreDotHelper getInstance() {
        if (instance == null) {
            synchronized (AutoPreDotHelper.class) {
                if (instance == null) {
                    instance = new AutoPreDotHelper();
                }
            }
        }
        return instance;
    }

    private AutoPreDotHelper() {

    }

    public void doChangedAutoPreDot(boolean isPreDot) {
        if (mOnAutoPreDotListeners != null) {
            // The copy lets a listener unregister itself inside preStatus without breaking the
            // loop.
            List<OnAutoPreDotListener> listeners = new ArrayList<>(mOnAutoPreDotListeners);
            for (OnAutoPreDotListener listener : listeners) {
                listener.preStatus(isPreDot);
            }
        }
    }

    public void addAutoPreDotListener(OnAutoPreDotListener onAutoPreDotListener) {
        if (mOnAutoPreDotListeners == null) {
            mOnAutoPreDotListeners = new ArrayList<>();
        }
        if (onAutoPreDotListener != null && !mOnAutoPreDotListeners.contains(onAutoPreDotListener)) {
            mOnAutoPreDotListeners.add(onAutoPreDotListener);
        }
    }

    public void removeAutoPreDotListener(OnAutoPreDotListener onAutoPreDotListener) {
        // Removing a listener that was never added, or before any add, does nothing.
        if (onAutoPreDotListener != null && mOnAutoPreDotListeners != null) {
            mOnAutoPreDotListeners.remove(onAutoPreDotListener);
        }
    }

    public interface OnAutoPreDotListener {
        void preStatus(boolean isPreDot);
    }
}
