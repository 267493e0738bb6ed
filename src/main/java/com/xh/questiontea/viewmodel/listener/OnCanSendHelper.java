/*
 * Keeps a list of listeners that hear whether sending is allowed and passes one boolean to each of
 * them. The list is created on the first add. It never holds null or a listener that is already in
 * it (checked with equals). Clearing it drops the whole list.
 */
package com.xh.questiontea.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnCanSendHelper {

    public interface OnCanSendListener{
        void onResult(boolean isOpen);
    }

    private List<OnCanSendListener> onCanSendListenerList;

    /**
     * Loops over a copy, so a listener that removes itself inside onResult does not break the
     * loop.
     */
    public void doCanSend(boolean isOpen){
        if (onCanSendListenerList != null){
            List<OnCanSendListener> tempList = new ArrayList<>(onCanSendListenerList);
            for(OnCanSendListener listener : tempList){
                listener.onResult(isOpen);
            }
        }
    }

    public void addCanSendListener(OnCanSendListener canSendListener){
        if (onCanSendListenerList == null){
            onCanSendListenerList = new ArrayList<>();
        }
        if (canSendListener != null && !onCanSendListenerList.contains(canSendListener)) {
            onCanSendListenerList.add(canSendListener);
        }
    }

    public void removeCanSendListener(OnCanSendListener canSendListener){
        if (onCanSendListenerList != null && canSendListener != null) {
            onCanSendListenerList.remove(canSendListener);
        }
    }

    /**
     * Drops the list itself; the next add creates a new empty one.
     */
    public void clearListenerList(){
        onCanSendListenerList = null;
    }
}
