/*
 * Delivers the result of a non-participant query, made up of a list of student ids and a
 * participation rate string, to every registered OnNoParticipateListener. doNoParticipate passes
 * the same list instance to each listener in registration order. addNoParticipateListener creates
 * the list on first use and skips duplicates, and clearListenerList drops all registrations at
 * once.
 */
package com.xh.quickanswertea.viewmodel.lister;

import java.util.ArrayList;
import java.util.List;

public class OnNoParticipateHelper {


    public interface OnNoParticipateListener {
        void onResult(boolean isSuccess, String msg, List<Long> noParticipateStuList, String participationRate);
    }

    private List<OnNoParticipateListener> onNoParticipateListenerList;

    public void doNoParticipate(boolean isSuccess, String msg, List<Long> noParticipateStuList, String participationRate) {
        if (onNoParticipateListenerList != null) {
            // The copy lets listener callbacks add or remove listeners during dispatch.
            List<OnNoParticipateListener> tempList = new ArrayList<>(onNoParticipateListenerList);
            for (OnNoParticipateListener listener : tempList) {
                listener.onResult(isSuccess, msg, noParticipateStuList, participationRate);
            }
        }
    }

    public void addNoParticipateListener(OnNoParticipateListener onNoParticipateListener) {
        if (onNoParticipateListenerList == null)
            onNoParticipateListenerList = new ArrayList<>();

        if (onNoParticipateListener != null && !onNoParticipateListenerList.contains(onNoParticipateListener)) {
            onNoParticipateListenerList.add(onNoParticipateListener);
        }
    }

    public void removeNoParticipateListener(OnNoParticipateListener onNoParticipateListener) {
        if (onNoParticipateListenerList != null && onNoParticipateListener != null) {
            onNoParticipateListenerList.remove(onNoParticipateListener);
        }
    }

    public void clearListenerList() {
        // Nulling the field rather than emptying the list makes doNoParticipate a no-op until the
        // next add recreates it.
        onNoParticipateListenerList = null;
    }
}
