/*
 * Fans out the result of fetching students who have not taken part in a survey. Each registered
 * listener gets the success flag, message and list of user ids, in the order the listeners were
 * added.
 */
package com.xh.surveytea.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 获取未参与问卷学生列表
 */
public class OnNoParticipateHelper {
    private List<OnNoParticipateListener> onNoParticipateListenerList;

    public void doNoParticipate(boolean isSuccess, String message, List<Long> userIds) {
        if (onNoParticipateListenerList != null) {
            // Dispatching over a copy means listeners may unregister from inside onResult without
            // breaking the iteration.
            List<OnNoParticipateListener> listeners = new ArrayList<>(onNoParticipateListenerList);
            for (OnNoParticipateListener onNoParticipateListener : listeners) {
                // Every listener receives the same userIds list object, so a change one listener
                // makes is seen by the listeners after it.
                onNoParticipateListener.onResult(isSuccess, message, userIds);
            }
        }
    }

    public void addNoParticipateListener(OnNoParticipateListener listener) {
        if (onNoParticipateListenerList == null) {
            onNoParticipateListenerList = new ArrayList<>();
        }
        // Null listeners and ones already present are ignored.
        if (listener != null && !onNoParticipateListenerList.contains(listener)) {
            onNoParticipateListenerList.add(listener);
        }
    }

    public void removeNoParticipateListener(OnNoParticipateListener listener) {
        if (onNoParticipateListenerList != null && listener != null) {
            onNoParticipateListenerList.remove(listener);
        }
    }

    /**
     * After this call, doNoParticipate does nothing until a listener is added again.
     */
    public void clearListenerList() {
        onNoParticipateListenerList = null;
    }

    public interface OnNoParticipateListener {
        void onResult(boolean isSuccess, String message, List<Long> userIds);
    }
}
