/*
 * Keeps the listeners waiting for the result of closing a quick answer and gives each result to
 * all of them. The list is created on the first add and dropped by clearListenerList, after which
 * results are ignored until a listener is added again.
 */
package com.xh.quickanswer.viewmodel.lister;

import java.util.ArrayList;
import java.util.List;

public class OnCloseQuickHelper {

    private List<OnCloseQuickListener> onCloseQuickListenerList;

    public void doCloseQuick(boolean success, String msg) {
        if (onCloseQuickListenerList != null) {
            // Copying first lets a listener remove itself inside onResult without breaking
            // iteration.
            ArrayList<OnCloseQuickListener> copyList = new ArrayList<>(onCloseQuickListenerList);
            for (OnCloseQuickListener listener : copyList) {
                listener.onResult(success, msg);
            }
        }
    }

    public void addCloseQuickListener(OnCloseQuickListener onCloseQuestionListener) {
        if (onCloseQuickListenerList == null) {
            onCloseQuickListenerList = new ArrayList<>();
        }
        // Null listeners and listeners already present, compared with equals, are skipped.
        if (onCloseQuestionListener != null && !onCloseQuickListenerList.contains(onCloseQuestionListener)) {
            onCloseQuickListenerList.add(onCloseQuestionListener);
        }
    }

    public void removeCloseQuickListener(OnCloseQuickListener onCloseQuestionListener) {
        if (onCloseQuickListenerList != null && onCloseQuestionListener != null) {
            onCloseQuickListenerList.remove(onCloseQuestionListener);
        }
    }

    public void clearListenerList() {
        onCloseQuickListenerList = null;
    }

    public interface OnCloseQuickListener {
        void onResult(boolean success, String mag);
    }
}
