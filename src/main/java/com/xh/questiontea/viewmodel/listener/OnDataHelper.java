package com.xh.questiontea.viewmodel.listener;

import com.xh.questiontea.data.bean.QuesTeaNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of OnDataListener objects and sends them one of three events: a full note list, a
 * single changed note, or a failure message. Each do-method copies the list before calling
 * listeners, so a listener can unregister during a callback. The list is created on the first add
 * and set back to null by clearListenerList.
 */
public class OnDataHelper{

    /**
     * A class with empty method bodies rather than an interface, so a subclass overrides only the
     * callbacks it needs and the others do nothing.
     */
    public static class OnDataListener {
        public void onDataChange(List<QuesTeaNote> dataList){}
        public void onDataFail(String message){}
        public void onDataSingleChange(QuesTeaNote data){}
    }

    private List<OnDataListener> onDataListenerList;

    public void doDataSingleChange(QuesTeaNote data){
        if (onDataListenerList != null){
            List<OnDataListener> tempList = new ArrayList<>();
            tempList.addAll(onDataListenerList);
            for(OnDataListener listener : tempList){
                listener.onDataSingleChange(data);
            }
        }
    }

    /**
     * The same list reference goes to every listener, so one listener that changes it affects the
     * ones called after it.
     */
    public void doDataChange(List<QuesTeaNote> dataList){
        if (onDataListenerList != null){
            List<OnDataListener> tempList = new ArrayList<>();
            tempList.addAll(onDataListenerList);
            for(OnDataListener listener : tempList){
                listener.onDataChange(dataList);
            }
        }
    }

    public void doDataFail(String message){
        if (onDataListenerList != null){
            List<OnDataListener> tempList = new ArrayList<>();
            tempList.addAll(onDataListenerList);
            for(OnDataListener listener : tempList){
                listener.onDataFail(message);
            }
        }
    }

    /**
     * Duplicates are found with equals; an OnDataListener subclass that does not override equals
     * is matched by identity.
     */
    public void addDataListener(OnDataListener dataListener){
        if (onDataListenerList == null){
            onDataListenerList = new ArrayList<>();
        }
        if(dataListener != null && !onDataListenerList.contains(dataListener)) {
            onDataListenerList.add(dataListener);
        }
    }

    public void removeDataListener(OnDataListener dataListener){
        if (onDataListenerList != null && dataListener != null) {
            onDataListenerList.remove(dataListener);
        }
    }

    public void clearListenerList(){
        onDataListenerList = null;
    }
}
