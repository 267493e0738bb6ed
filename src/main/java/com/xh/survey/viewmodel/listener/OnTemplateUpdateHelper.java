/*
 * Passes the outcome of a template update (success flag, message, template) to every registered
 * listener. Listeners are kept in a list created on the first add. Nulls and equal duplicates are
 * ignored, and clearListenerList throws the list away, so a later add starts fresh.
 */
package com.xh.survey.viewmodel.listener;

import com.xh.survey.data.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class OnTemplateUpdateHelper {

    public interface OnTemplateUpdateListener{
        void onResult(boolean success,String message,TemplateBean templateBean);
    }

    /**
     * Stays null until addTemplateUpdateListener runs; every other method checks for that.
     */
    private List<OnTemplateUpdateListener> onTemplateUpdateListenerList;

    /**
     * 通知更新模板结果
     * @param success
     * @param message
     * @param templateBean
     */
    public void doTemplateUpdate(boolean success, String message,TemplateBean templateBean){
        if(onTemplateUpdateListenerList != null){
            // Dispatch walks a copy, so changes to the listener list made inside onResult take
            // effect only on the next call.
            List<OnTemplateUpdateListener> list = new ArrayList<>();
            list.addAll(onTemplateUpdateListenerList);
            for (OnTemplateUpdateListener listener : list){
                listener.onResult(success,message,templateBean);
            }
        }
    }

    /**
     * 添加模板更新数据监听
     * @param listener
     */
    public void addTemplateUpdateListener(OnTemplateUpdateListener listener){
        if(onTemplateUpdateListenerList == null) onTemplateUpdateListenerList = new ArrayList<>();
        if(listener != null && !onTemplateUpdateListenerList.contains(listener)) {
            onTemplateUpdateListenerList.add(listener);
        }
    }

    /**
     * 移除模板更新数据监听
     * @param listener
     */
    public void removeTemplateUpdateListener(OnTemplateUpdateListener listener){
        // Removing a listener that was never added, or passing null, does nothing.
        if(onTemplateUpdateListenerList != null && listener != null) onTemplateUpdateListenerList.remove(listener);
    }

    /**
     * 清除所有监听
     */
    public void clearListenerList(){
        onTemplateUpdateListenerList = null;
    }
}
