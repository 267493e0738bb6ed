/*
 * Fans out the result of closing a quick answer to every registered OnCloseQuickListener. Callers
 * register with addCloseQuickListener. doCloseQuick then hands the success flag and message to
 * each listener in registration order. The list is created on the first add and dropped by
 * clearListenerList.
 */
package com.xh.quickanswertea.viewmodel.lister;

import java.util.ArrayList;
import java.util.List;

public class OnCloseQuickHelper {

    public interface OnCloseQuickListener {
        void onResult(boolean isSuccess, String msg);
    }

    private List<OnCloseQuickListener> onCloseQuickListenerList;

    public void doCloseQuick(boolean isSuccess, String msg) {
        if (onCloseQuickListenerList != null) {
            // Iterates over a copy so that a listener adding or removing listeners inside onResult
            // does not cause a ConcurrentModificationException.
            List<OnCloseQuickListener> tempList = new ArrayList<>(onCloseQuickListenerList);
            for (OnCloseQuickListener listener : tempList) {
                listener.onResult(isSuccess, msg);
            }
        }
    }

    public void addCloseQuickListener(OnCloseQuickListener onCloseQuickListener) {
        if (onCloseQuickListenerList == null)
            onCloseQuickListenerList = new ArrayList<>();

        // Null listeners and ones already present (by equals) are skipped, so each listener is
        // called at most once per dispatch.
        if (onCloseQuickListener != null && !onCloseQuickListenerList.contains(onCloseQuickListener)) {
            onCloseQuickListenerList.add(onCloseQuickListener);
        }
    }

    public void removeCloseQuickListener(OnCloseQuickListener onCloseQuickListener) {
        if (onCloseQuickListenerList != null && onCloseQuickListener != null) {
            onCloseQuickListenerList.remove(onCloseQuickListener);
        }
    }

    public void clearListenerList() {
        onCloseQuickListenerList = null;
    }
}
