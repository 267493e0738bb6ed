package com.xh.signtip.listener;

import com.xh.signtip.bean.TipSignBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the sign prompts (type 1: a sign-in is due, type 2: the class ends) and
 * of the sign page asking the desktop to close.
 */
public class OnSignTimeHelper {

    public interface OnSignTimeListener {
        /** Returns whether the prompt was taken care of. */
        boolean onSign(int type, TipSignBean tipSignBean, String taskId, boolean fromSign);

        void doDestroy();
    }

    private final List<OnSignTimeListener> signTimeListeners = new CopyOnWriteArrayList<>();

    public void addSignTimeListener(OnSignTimeListener listener) {
        if (listener != null && !signTimeListeners.contains(listener)) {
            signTimeListeners.add(listener);
        }
    }

    public void removeSignTimeListener(OnSignTimeListener listener) {
        signTimeListeners.remove(listener);
    }

    /** Tells the listeners in turn until one takes the prompt; returns whether one did. */
    public boolean doSign(int type, TipSignBean tipSignBean, String taskId, boolean fromSign) {
        for (OnSignTimeListener listener : signTimeListeners) {
            if (listener.onSign(type, tipSignBean, taskId, fromSign)) {
                return true;
            }
        }
        return false;
    }
}
