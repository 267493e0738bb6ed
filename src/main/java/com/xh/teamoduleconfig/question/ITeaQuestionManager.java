/*
 * Wraps the shared TeaQuestionManager for teacher-side exercises. Most calls pass straight
 * through, while init subscribes doMessage so that each exercise message count is fanned out to
 * the listeners kept here. Listeners may be added before or after init, because the list is
 * created on the first add and doMessage only reads it.
 */
package com.xh.teamoduleconfig.question;

import android.content.Context;

import com.xh.questiontea.OnMessageListener;
import com.xh.questiontea.TeaQuestionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:ITeaQuestionManager
 * Description: 习题管理类
 * Details: 习题管理类
 */
public class ITeaQuestionManager {

    /**
     * Created lazily on the first non-null add and null until then, which is why doMessage and
     * removeOnMessageListener both check for null.
     */
    private List<OnMessageListener> mMessageListenerList;

    private ITeaQuestionManager() {


    }

    /**
     * 单例获取实例对象
     *
     * @return 单例对象
     */
    public static ITeaQuestionManager getInstance() {
        return ITeaQuestionManagerInstance.INSTANCE;
    }

    // 延时加载
    private static class ITeaQuestionManagerInstance {
        /**
         * The holder class is loaded on the first getInstance call, so the JVM builds the single
         * instance at that point without explicit locking.
         */
        private static final ITeaQuestionManager INSTANCE = new ITeaQuestionManager();
    }

    /**
     * 初始化并监听习题消息
     */
    public void init() {
        TeaQuestionManager.getInstance().init();
        // The method reference routes counts reported by TeaQuestionManager to this class's own
        // listeners.
        TeaQuestionManager.getInstance().addOnMessageListener(this::doMessage);
    }


    /**
     * 进入习题列表
     */
    public void enterQuestionList(Context allDotContainerFragment) {
        TeaQuestionManager.getInstance().enterQuestionList(allDotContainerFragment);
    }


    public void exitQuestion() {
        TeaQuestionManager.getInstance().exitQuestion();
    }

    /**
     * 清除所有习题数据
     */
    public void clearAll() {
        TeaQuestionManager.getInstance().clearAll();
    }


    /**
     * 获取习题数量
     */
    public int getMessageCount() {
        return TeaQuestionManager.getInstance().getMessageCount();
    }

    /**
     * 习题消息回调
     *
     * @param messageCount 消息数量
     */
    private void doMessage(int messageCount) {
        if (mMessageListenerList != null) {
            // Iterates a copy, so a listener that adds or removes listeners inside onMessage does
            // not cause a ConcurrentModificationException on the live list.
            List<OnMessageListener> intercommonListeners = new ArrayList<>(mMessageListenerList);
            for (OnMessageListener listener : intercommonListeners) {
                listener.onMessage(messageCount);
            }
        }
    }

    /**
     * 添加消息监听事件
     *
     * @param listener 消息监听事件
     */
    public void addOnMessageListener(OnMessageListener listener) {
        if (listener != null) {
            if (mMessageListenerList == null) {
                mMessageListenerList = new ArrayList<>();
            }
            // Duplicates are not filtered: a listener added twice is called twice per message, and
            // one remove call drops only one entry.
            mMessageListenerList.add(listener);
        }
    }

    /**
     * 移除消息监听事件
     *
     * @param listener 消息监听事件
     */
    public void removeOnMessageListener(OnMessageListener listener) {
        if (listener != null && mMessageListenerList != null) {
            mMessageListenerList.remove(listener);
        }
    }
}
