/*
 * Passes a count of new messages, together with a type code, to every registered listener. The
 * list is created lazily on the first add, rejects null and listeners it already holds, and is
 * dropped by clearListenerList. Dispatch loops over a copy so that listeners can unregister while
 * being called.
 */
package com.xh.questiontea.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnNewMessageHelper {

    public interface OnNewMessageListener{
        void onMessage(int newNum, int type);
    }

    private List<OnNewMessageListener> onNewMessageListenerList;

    //处理新消息
    public void doNewMessage(int newNum, int type){
        if (onNewMessageListenerList != null){
            List<OnNewMessageListener> tempList = new ArrayList<>();
            tempList.addAll(onNewMessageListenerList);
            for(OnNewMessageListener messageListener : tempList){
                messageListener.onMessage(newNum, type);
            }
        }
    }

    public void addNewMessageListener(OnNewMessageListener newMessageListener){
        if (onNewMessageListenerList == null){
            onNewMessageListenerList = new ArrayList<>();
        }
        if (newMessageListener != null && !onNewMessageListenerList.contains(newMessageListener)) {
            onNewMessageListenerList.add(newMessageListener);
        }
    }

    public void removeNewMessageListener(OnNewMessageListener newMessageListener){
        if (onNewMessageListenerList != null && newMessageListener != null) {
            onNewMessageListenerList.remove(newMessageListener);
        }
    }

    /**
     * After this, doNewMessage does nothing until a listener is added again.
     */
    public void clearListenerList(){
        onNewMessageListenerList = null;
    }
}
