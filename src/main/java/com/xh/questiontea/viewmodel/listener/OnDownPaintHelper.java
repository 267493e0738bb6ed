package com.xh.questiontea.viewmodel.listener;

import com.xh.questiontea.data.bean.QuesTeaNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the result of a paint download (a success flag, the QuesTeaNote it belongs to and the
 * local paint path) to each registered listener. The list is created on the first add, ignores
 * null and repeated listeners, and is dropped by clearListenerList. Calls go through a copy of the
 * list, so listeners can remove themselves while being called.
 */
public class OnDownPaintHelper {

    public interface OnDownPaintListener{
        void onResult(boolean result, QuesTeaNote quesTeaNote, String paintPath);
    }

    private List<OnDownPaintListener> onDownPaintListenerList;

    /**
     * When no listener has ever been added, the list is null and the call does nothing.
     */
    public void doDownPaint(boolean result, QuesTeaNote quesTeaNote, String paintPath){
        if (onDownPaintListenerList != null){
            List<OnDownPaintListener> tempList = new ArrayList<>();
            tempList.addAll(onDownPaintListenerList);
            for(OnDownPaintListener listener : tempList){
                listener.onResult(result, quesTeaNote, paintPath);
            }
        }
    }

    public void addDownPaintListener(OnDownPaintListener downPaintListener){
        if (onDownPaintListenerList == null){
            onDownPaintListenerList = new ArrayList<>();
        }
        if (downPaintListener != null && !onDownPaintListenerList.contains(downPaintListener)) {
            onDownPaintListenerList.add(downPaintListener);
        }
    }

    public void removeDownPaintListener(OnDownPaintListener downPaintListener){
        if (onDownPaintListenerList != null && downPaintListener != null) {
            onDownPaintListenerList.remove(downPaintListener);
        }
    }

    public void clearListenerList(){
        onDownPaintListenerList = null;
    }
}
