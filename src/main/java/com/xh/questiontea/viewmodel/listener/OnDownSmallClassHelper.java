/*
 * Passes the result of a QuesTeaNote.SmallClass download (a success flag, the SmallClass item and
 * its local URL) to every registered listener. The list is created on the first add, null and
 * repeated listeners are skipped, and clearListenerList sets it back to null. Dispatch runs over a
 * copy, so adding or removing listeners inside onResult does not affect the current call.
 */
package com.xh.questiontea.viewmodel.listener;

import com.xh.questiontea.data.bean.QuesTeaNote;

import java.util.ArrayList;
import java.util.List;

public class OnDownSmallClassHelper {

    public interface OnDownSmallClassListener{
        void onResult(boolean result, QuesTeaNote.SmallClass smallClass, String localUrl);
    }

    private List<OnDownSmallClassListener> onDownSmallClassListenerList;

    /**
     * Calls go out in the order the listeners were added.
     */
    public void doDownSmallClass(boolean result, QuesTeaNote.SmallClass smallClass, String localUrl){
        if (onDownSmallClassListenerList != null){
            List<OnDownSmallClassListener> tempList = new ArrayList<>();
            tempList.addAll(onDownSmallClassListenerList);
            for(OnDownSmallClassListener listener : tempList){
                listener.onResult(result, smallClass, localUrl);
            }
        }
    }

    public void addDownSmallClassListener(OnDownSmallClassListener downSmallClassListener){
        if (onDownSmallClassListenerList == null){
            onDownSmallClassListenerList = new ArrayList<>();
        }
        if (downSmallClassListener != null && !onDownSmallClassListenerList.contains(downSmallClassListener)) {
            onDownSmallClassListenerList.add(downSmallClassListener);
        }
    }

    /**
     * Removing a listener that is not in the list, or removing one after a clear, does nothing.
     */
    public void removeDownSmallClassListener(OnDownSmallClassListener downSmallClassListener){
        if (onDownSmallClassListenerList != null && downSmallClassListener != null) {
            onDownSmallClassListenerList.remove(downSmallClassListener);
        }
    }

    public void clearListenerList(){
        onDownSmallClassListenerList = null;
    }
}
