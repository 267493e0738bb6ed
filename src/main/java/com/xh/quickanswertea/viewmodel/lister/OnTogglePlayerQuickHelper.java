/*
 * Notifies every registered OnToggleQuickListener of the result of a toggle request and passes
 * operationType through unchanged, so listeners can tell which operation was applied. The list is
 * created on the first add, read through a snapshot by doToggleQuick and reset to null by
 * clearListenerList.
 */
package com.xh.quickanswertea.viewmodel.lister;

import java.util.ArrayList;
import java.util.List;

public class OnTogglePlayerQuickHelper {

    public interface OnToggleQuickListener {
        void onResult(boolean isSuccess, int operationType, String msg);
    }

    private List<OnToggleQuickListener> onToggleQuickListenerList;

    public void doToggleQuick(boolean isSuccess, int operationType, String msg) {
        if (onToggleQuickListenerList != null) {
            // The snapshot lets a listener remove itself inside onResult without a
            // ConcurrentModificationException.
            List<OnToggleQuickListener> tempList = new ArrayList<>(onToggleQuickListenerList);
            for (OnToggleQuickListener listener : tempList) {
                listener.onResult(isSuccess, operationType, msg);
            }
        }
    }

    public void addToggleQuickListener(OnToggleQuickListener onToggleQuickListener) {
        if (onToggleQuickListenerList == null)
            onToggleQuickListenerList = new ArrayList<>();

        if (onToggleQuickListener != null && !onToggleQuickListenerList.contains(onToggleQuickListener)) {
            onToggleQuickListenerList.add(onToggleQuickListener);
        }
    }

    public void removeToggleQuickListener(OnToggleQuickListener onToggleQuickListener) {
        if (onToggleQuickListenerList != null && onToggleQuickListener != null) {
            // remove deletes only the first equal entry, and the duplicate check in add keeps that
            // entry the only one.
            onToggleQuickListenerList.remove(onToggleQuickListener);
        }
    }

    public void clearListenerList() {
        onToggleQuickListenerList = null;
    }

}
