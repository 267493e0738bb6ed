/*
 * Keeps a list of status listeners and broadcasts an int status to each of them. The list is
 * created on the first add and ignores null and duplicate listeners. It is copied before
 * broadcasting, so a listener may add or remove listeners inside onStatusChange without breaking
 * the loop.
 */
package com.xh.quickanswertea;

import java.util.ArrayList;
import java.util.List;

public class OnQuickAnswerHelper {

    private List<OnQuickAnswerListener> onQuickAnswerListenerList;

    public void doQuickAnswer(int status) {
        if (onQuickAnswerListenerList == null) {
            return;
        }
        List<OnQuickAnswerListener> tempList = new ArrayList<>(onQuickAnswerListenerList);
        for (OnQuickAnswerListener onQuickAnswerListener : tempList) {
            onQuickAnswerListener.onStatusChange(status);
        }
    }

    public void addQuickAnswerListener(OnQuickAnswerListener onQuickAnswerListener) {
        if (onQuickAnswerListenerList == null) {
            onQuickAnswerListenerList = new ArrayList<>();
        }
        if (onQuickAnswerListener != null && !onQuickAnswerListenerList.contains(onQuickAnswerListener)) {
            onQuickAnswerListenerList.add(onQuickAnswerListener);
        }
    }

    public void removeQuickAnswerListener(OnQuickAnswerListener onQuickAnswerListener) {
        if (onQuickAnswerListenerList != null && onQuickAnswerListener != null) {
            onQuickAnswerListenerList.remove(onQuickAnswerListener);
        }
    }

    public void clearListenerList() {
        // After this, doQuickAnswer does nothing until the next add creates a new list.
        onQuickAnswerListenerList = null;
    }

    public interface OnQuickAnswerListener {
        void onStatusChange(int status);
    }

}
