/*
 * Broadcasts a new template list to the change listeners in the order they were added. Unlike the
 * other result helpers, it carries no success flag or message, only the list itself.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 模板变化回调
 */
public class OnTemplateChangeHelper {

    private List<OnTemplateChangeListener> onTemplateChangeListenerList;

    public void doTemplateChange(List<TemplateBean> templateBeanList) {
        if (onTemplateChangeListenerList != null) {
            // The loop runs over a copy, so a listener can unregister itself inside onChange
            // without a ConcurrentModificationException.
            List<OnTemplateChangeListener> listeners = new ArrayList<>();
            listeners.addAll(onTemplateChangeListenerList);
            for (OnTemplateChangeListener onTemplateChangeListener : listeners) {
                // All listeners share the same templateBeanList instance, including a null one if
                // that is what the caller passed.
                onTemplateChangeListener.onChange(templateBeanList);
            }
        }
    }

    public void addTemplateChangeListener(OnTemplateChangeListener listener) {
        if (onTemplateChangeListenerList == null) {
            onTemplateChangeListenerList = new ArrayList<>();
        }
        // A listener already in the list, by equals, or a null one is not added again.
        if (listener != null && !onTemplateChangeListenerList.contains(listener)) {
            onTemplateChangeListenerList.add(listener);
        }
    }

    public void removeTemplateChangeListener(OnTemplateChangeListener listener) {
        if (onTemplateChangeListenerList != null && listener != null) {
            onTemplateChangeListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Resets to null. Notifications are dropped until a listener is registered again.
        onTemplateChangeListenerList = null;
    }

    public interface OnTemplateChangeListener {
        void onChange(List<TemplateBean> templateBeanList);
    }
}
