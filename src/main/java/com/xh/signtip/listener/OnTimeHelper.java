/*
 * Fans one countdown state out to every registered listener: doTime passes its three values
 * unchanged to each listener, in the order the listeners were added.
 */
package com.xh.signtip.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners whether the end-class countdown shows and the seconds it shows.
 */
public class OnTimeHelper {

    public interface OnTimeListener {
        void onTime(boolean isShowTime, boolean isShowBody, long showTime);
    }

    /**
     * A copy-on-write list, so a listener may add or remove listeners from inside onTime without
     * breaking the loop in doTime; that loop sees the list as it was when the iteration began.
     */
    private final List<OnTimeListener> listeners = new CopyOnWriteArrayList<>();

    public void addTimeListener(OnTimeListener listener) {
        // Null is ignored, and a listener equal to one already present is not added twice, so each
        // one is called once per doTime.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTimeListener(OnTimeListener listener) {
        listeners.remove(listener);
    }

    public void doTime(boolean isShowTime, boolean isShowBody, long showTime) {
        for (OnTimeListener listener : listeners) {
            listener.onTime(isShowTime, isShowBody, showTime);
        }
    }
}
