/*
 * Broadcasts the outcome of fetching a quick answer, with its QuickAnswer payload, to every
 * registered OnGetQuickListener in registration order. addGetQuickListener builds the list on
 * first use and doGetQuick reads it. clearListenerList discards it, and a later add starts a fresh
 * list.
 */
package com.xh.quickanswertea.viewmodel.lister;

import com.xh.quickanswertea.bean.QuickAnswer;

import java.util.ArrayList;
import java.util.List;

public class OnGetQuickHelper {


    public interface OnGetQuickListener {
        void onResult(boolean isSuccess, String msg, QuickAnswer quickAnswer);
    }

    private List<OnGetQuickListener> onGetQuickListenerList;

    public void doGetQuick(boolean isSuccess, String msg, QuickAnswer quickAnswer) {
        if (onGetQuickListenerList != null) {
            // The snapshot copy lets listeners unregister themselves from inside onResult without
            // breaking the loop.
            List<OnGetQuickListener> tempList = new ArrayList<>(onGetQuickListenerList);
            for (OnGetQuickListener listener : tempList) {
                listener.onResult(isSuccess, msg, quickAnswer);
            }
        }
    }

    public void addGetQuickListener(OnGetQuickListener onGetQuickListener) {
        if (onGetQuickListenerList == null)
            onGetQuickListenerList = new ArrayList<>();

        if (onGetQuickListener != null && !onGetQuickListenerList.contains(onGetQuickListener)) {
            onGetQuickListenerList.add(onGetQuickListener);
        }
    }

    public void removeGetQuickListener(OnGetQuickListener onGetQuickListener) {
        // Before any add, or after clearListenerList, the list is null and removal does nothing.
        if (onGetQuickListenerList != null && onGetQuickListener != null) {
            onGetQuickListenerList.remove(onGetQuickListener);
        }
    }

    public void clearListenerList() {
        onGetQuickListenerList = null;
    }
}
