/*
 * Relays the result of starting a quick answer, including the QuickAnswer returned for it, to
 * every registered OnStartQuickListener. Registration, dispatch and teardown share one list
 * created on demand. The add method appends unless the listener is null or already present,
 * doStartQuick walks a snapshot of the list, and clearListenerList nulls it.
 */
package com.xh.quickanswertea.viewmodel.lister;

import com.xh.quickanswertea.bean.QuickAnswer;

import java.util.ArrayList;
import java.util.List;

public class OnStartQuickHelper {

    public interface OnStartQuickListener {
        void onResult(boolean isSuccess, String msg, QuickAnswer quickAnswerBean);
    }

    private List<OnStartQuickListener> onStartQuickListenerList;

    public void doStartQuick(boolean isSuccess, String msg, QuickAnswer quickAnswerBean) {
        if (onStartQuickListenerList != null) {
            // Because dispatch runs over a copy, registration changes made from within a callback
            // take effect on the next call rather than mid-loop.
            List<OnStartQuickListener> tempList = new ArrayList<>(onStartQuickListenerList);
            for (OnStartQuickListener listener : tempList) {
                listener.onResult(isSuccess, msg, quickAnswerBean);
            }
        }
    }

    public void addStartQuickListener(OnStartQuickListener onStartQuickListener) {
        if (onStartQuickListenerList == null)
            onStartQuickListenerList = new ArrayList<>();

        // contains compares with equals, so a listener that overrides equality cannot be
        // registered twice under an equal instance.
        if (onStartQuickListener != null && !onStartQuickListenerList.contains(onStartQuickListener)) {
            onStartQuickListenerList.add(onStartQuickListener);
        }
    }

    public void removeStartQuickListener(OnStartQuickListener onStartQuickListener) {
        if (onStartQuickListenerList != null && onStartQuickListener != null) {
            onStartQuickListenerList.remove(onStartQuickListener);
        }
    }

    public void clearListenerList() {
        onStartQuickListenerList = null;
    }
}
