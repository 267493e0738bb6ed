/*
 * Sends a new template list to registered change listeners. The list of listeners is created on
 * first use, rejects nulls and duplicates, is copied before dispatch and is dropped entirely by
 * clearListenerList.
 */
package com.xh.survey.viewmodel.listener;

import com.xh.survey.data.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class OnTemplateChangeHelper {

    public interface OnTemplateChangeListener{
        void onChange(List<TemplateBean> templateBeans);
    }

    /**
     * Null before the first add and after clearListenerList, in which case doTemplateChange
     * notifies nobody.
     */
    private List<OnTemplateChangeListener> onTemplateChangeListenerList;

    /**
     * 通知模板发生变化
     */
    public void doTemplateChange(List<TemplateBean> templateBeans){
        if(onTemplateChangeListenerList != null){
            // Copies the list first, so listeners may unregister themselves from inside onChange
            // without breaking the iteration.
            List<OnTemplateChangeListener> list = new ArrayList<>();
            list.addAll(onTemplateChangeListenerList);
            for (OnTemplateChangeListener listener : list){
                listener.onChange(templateBeans);
            }
        }
    }

    /**
     * 添加监听
     * @param listener
     */
    public void addTemplateChangeListener(OnTemplateChangeListener listener){
        if(onTemplateChangeListenerList == null) onTemplateChangeListenerList = new ArrayList<>();
        if(listener != null && !onTemplateChangeListenerList.contains(listener)) onTemplateChangeListenerList.add(listener);
    }

    /**
     * 移除监听
     * @param listener
     */
    public void removeTemplateChangeListener(OnTemplateChangeListener listener){
        if(onTemplateChangeListenerList != null && listener != null) onTemplateChangeListenerList.remove(listener);
    }

    /**
     * 清除所有监听
     */
    public void clearListenerList(){
        onTemplateChangeListenerList = null;
    }
}
