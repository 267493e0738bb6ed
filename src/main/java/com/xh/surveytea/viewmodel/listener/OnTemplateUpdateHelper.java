/*
 * Tells registered listeners whether saving a template succeeded, passing the message and the
 * saved template. Listeners are called in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 模板更新保存
 */
public class OnTemplateUpdateHelper {

    private List<OnTemplateUpdateListener> onTemplateUpdateListenerList;

    public void doTemplateUpdate(boolean isSuccess, String message, TemplateBean templateBean) {
        if (onTemplateUpdateListenerList != null) {
            List<OnTemplateUpdateListener> listeners = new ArrayList<>();
            // Copying first keeps the loop valid when a listener adds or removes listeners while
            // handling the result. Those changes count from the following call.
            listeners.addAll(onTemplateUpdateListenerList);
            for (OnTemplateUpdateListener onTemplateUpdateListener : listeners) {
                // Listeners receive the same arguments one after another, so an exception thrown
                // by one listener stops delivery to the rest.
                onTemplateUpdateListener.onResult(isSuccess, message, templateBean);
            }
        }
    }

    public void addTemplateUpdateListener(OnTemplateUpdateListener listener) {
        if (onTemplateUpdateListenerList == null) {
            onTemplateUpdateListenerList = new ArrayList<>();
        }
        // Ignores null and repeated listeners, so one registration gives one callback per update.
        if (listener != null && !onTemplateUpdateListenerList.contains(listener)) {
            onTemplateUpdateListenerList.add(listener);
        }
    }

    public void removeTemplateUpdateListener(OnTemplateUpdateListener listener) {
        if (onTemplateUpdateListenerList != null && listener != null) {
            onTemplateUpdateListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Forgets every listener. Adding one afterwards lazily creates a new list.
        onTemplateUpdateListenerList = null;
    }

    public interface OnTemplateUpdateListener {
        void onResult(boolean isSuccess, String message, TemplateBean templateBean);
    }
}
