/*
 * Keeps the listeners waiting for the result of starting a quick answer and passes each of them
 * the success flag, message and the QuickAnswer. The list is created lazily on the first add and
 * set to null by clearListenerList.
 */
package com.xh.quickanswer.viewmodel.lister;

import com.xh.quickanswer.data.bean.QuickAnswer;

import java.util.ArrayList;
import java.util.List;

public class OnStartQuickHelper {

    private List<OnStartQuickListener> onStartQuickListenerList;

    /**
     * Iterates over a copy so a listener may unregister itself during onResult; when no list
     * exists, the call does nothing.
     */
    public void doStartQuick(boolean success, String msg, QuickAnswer quickAnswer) {
        if (onStartQuickListenerList != null) {
            ArrayList<OnStartQuickListener> copyList = new ArrayList<>(onStartQuickListenerList);
            for (OnStartQuickListener listener : copyList) {
                listener.onResult(success, msg, quickAnswer);
            }
        }
    }

    public void addStartQuickListener(OnStartQuickListener onStartQuestionListener) {
        if (onStartQuickListenerList == null) {
            onStartQuickListenerList = new ArrayList<>();
        }
        // A null listener, or one already in the list by equals, is not added, so each listener is
        // called once per result.
        if (onStartQuestionListener != null && !onStartQuickListenerList.contains(onStartQuestionListener)) {
            onStartQuickListenerList.add(onStartQuestionListener);
        }
    }

    public void removeStartQuickListener(OnStartQuickListener onStartQuestionListener) {
        if (onStartQuickListenerList != null && onStartQuestionListener != null) {
            onStartQuickListenerList.remove(onStartQuestionListener);
        }
    }

    public void clearListenerList() {
        onStartQuickListenerList = null;
    }

    public interface OnStartQuickListener {
        void onResult(boolean success, String mag, QuickAnswer quickAnswer);
    }
}
