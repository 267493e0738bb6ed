/*
 * Keeps a list of listeners that hear about setting changes and passes them the open flag, the
 * send flag and the order value in that order. The list is created on the first add. Null
 * listeners and listeners already in the list (by equals) are ignored. clearListenerList drops the
 * list.
 */
package com.xh.questiontea.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnConfigChangeHelper {

    public interface OnConfigChangeListener{
        void onConfigChange(boolean isOpen, boolean isCanSend, int order);
    }

    private List<OnConfigChangeListener> onConfigChangeListenerList;

    /**
     * Loops over a snapshot, so listeners may add or remove listeners during the callback without
     * disturbing this loop.
     */
    public void doConfigChange(boolean isOpen, boolean isCanSend, int order){
        if (onConfigChangeListenerList != null){
            List<OnConfigChangeListener> tempList = new ArrayList<>(onConfigChangeListenerList);
            for(OnConfigChangeListener listener : tempList){
                listener.onConfigChange(isOpen, isCanSend, order);
            }
        }
    }

    /**
     * A listener already in the list is not added again, so it receives each change only once.
     */
    public void addConfigChangeListener(OnConfigChangeListener configChangeListener){
        if (onConfigChangeListenerList == null){
            onConfigChangeListenerList = new ArrayList<>();
        }
        if (configChangeListener != null && !onConfigChangeListenerList.contains(configChangeListener)) {
            onConfigChangeListenerList.add(configChangeListener);
        }
    }

    public void removeConfigChangeListener(OnConfigChangeListener configChangeListener){
        if (onConfigChangeListenerList != null && configChangeListener != null) {
            onConfigChangeListenerList.remove(configChangeListener);
        }
    }

    public void clearListenerList(){
        onConfigChangeListenerList = null;
    }
}
