/*
 * Process-wide hub for quick-answer status updates. One lazily created singleton holds a single
 * list of OnQuickAnswerStatusListener. Its two dispatch methods send either a full status bean or
 * a pair of submit counts to every listener in that list. Because both events share the list, a
 * listener registered once receives both kinds. The singleton keeps listeners until
 * removeSyncQuickAnswerStatusListener or clearQuickAnswerListenerList releases them.
 */
package com.xh.quickanswertea.viewmodel.lister;

import com.xh.quickanswertea.bean.QuickAnswerStatusBean;

import java.util.ArrayList;
import java.util.List;

public class QuickAnswerStatusHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile QuickAnswerStatusHelper instance;

    public static QuickAnswerStatusHelper getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerStatusHelper.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new QuickAnswerStatusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is private so that getInstance is the only way to obtain the object.
     */
    private QuickAnswerStatusHelper() {

    }

    public interface OnQuickAnswerStatusListener {
        void doStatus(QuickAnswerStatusBean quickAnswerStatusBean);

        /**
         * Receives the submit count and the student count as raw ints, so any ratio or percentage
         * is left to the listener.
         */
        void onSubmitRate(int answerSubmitCount, int answerStudentCount);
    }

    private List<OnQuickAnswerStatusListener> onSyncStatusListenerList;

    public void doSyncQuickAnswerStatus(QuickAnswerStatusBean quickAnswerStatusBean) {
        if (onSyncStatusListenerList != null) {
            // Iterating over a copy lets listeners unregister from within doStatus without
            // disturbing the loop.
            List<OnQuickAnswerStatusListener> tempList = new ArrayList<>(onSyncStatusListenerList);
            for (OnQuickAnswerStatusListener listener : tempList) {
                listener.doStatus(quickAnswerStatusBean);
            }
        }
    }

    public void doSubmitRate(int answerSubmitCount, int answerStudentCount) {
        if (onSyncStatusListenerList != null) {
            List<OnQuickAnswerStatusListener> tempList = new ArrayList<>(onSyncStatusListenerList);
            for (OnQuickAnswerStatusListener listener : tempList) {
                listener.onSubmitRate(answerSubmitCount, answerStudentCount);
            }
        }
    }


    public void addSyncStatusQuickAnswerListener(OnQuickAnswerStatusListener onSyncStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        if (onSyncStatusListener != null && !onSyncStatusListenerList.contains(onSyncStatusListener)) {
            onSyncStatusListenerList.add(onSyncStatusListener);
        }
    }

    public void removeSyncQuickAnswerStatusListener(OnQuickAnswerStatusListener onSyncStatusListener) {
        if (onSyncStatusListenerList != null && onSyncStatusListener != null) {
            onSyncStatusListenerList.remove(onSyncStatusListener);
        }
    }

    public void clearQuickAnswerListenerList() {
        // Drops every listener from the shared singleton, including those added by any other
        // caller.
        onSyncStatusListenerList = null;
    }

}
