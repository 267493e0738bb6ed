/*
 * A process-wide singleton receives server IM messages through `MessageHandleForServerHelper` and
 * turns the question-note types into listener callbacks. Types are `BASE_TYPE` plus an offset,
 * giving 20003 to 20009. For each known type with data, the JSON is parsed right away, and the
 * fan-out is posted to `Utils.sHandler`, which calls every registered `OnQuesMessageListener` from
 * a snapshot of the list. The expected order is `init` to register with the helper, then add or
 * remove listeners, and finally `clearAll` to drop all listeners and unregister.
 */
package com.xh.question.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.util.Utils;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：IM消息处理
 */
public class TeaQuesIMViewModel {

    //基础类型
    private static final int BASE_TYPE = 20000;

    //新增问题
    public static final int QUESTION_NOTE_NEW = BASE_TYPE + 3;
    //问题锁定
    public static final int QUESTION_NOTE_LOCK = BASE_TYPE + 4;
    //问题被答
    public static final int QUESTION_NOTE_ANSWERED = BASE_TYPE + 5;
    //问题解锁
    public static final int QUESTION_NOTE_UNLOCK = BASE_TYPE + 6;
    //答疑本配置
    public static final int QUESTION_NOTE_CONFIG = BASE_TYPE + 7;
    //问题重发
    public static final int QUESTION_NOTE_RESEND = BASE_TYPE + 8;
    //问题小班
    public static final int QUESTION_SMALL_CLASS = BASE_TYPE + 9;
    //IM消息监听
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener;
    //问答相关监听
    private List<TeaQuesIMViewModel.OnQuesMessageListener> onQuesMessageListenerList;

    //单例
    private static volatile TeaQuesIMViewModel instance;

    /**
     * This is double-checked locking: the field is volatile, and a second null check runs inside
     * the lock so that only one instance is created.
     */
    public static TeaQuesIMViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaQuesIMViewModel.class) {
                if (instance == null) {
                    instance = new TeaQuesIMViewModel();
                }
            }
        }
        return instance;
    }

    private TeaQuesIMViewModel() {
        // The handler returns true for the seven question types, which includes 20009 even though
        // it triggers no callback, and false for any other type. It also returns false when the
        // listener list was never created or was cleared by `clearAll`, so those messages are
        // reported as unhandled.
        mMessageHandlerListener = message -> {
            if (onQuesMessageListenerList == null) {
                return false;
            }
            boolean isHandle = true;
            switch (message.getType()) {
                // Fields are read into final locals before posting, so the deferred callbacks get
                // the values from this message. Empty data skips dispatch, but the message still
                // counts as handled.
                case QUESTION_NOTE_NEW: {//新增问题本小问题

                    String data = message.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            final String id = JSONUtil.getString(object, "id");
                            final long userId = JSONUtil.getLong(object, "userId");
                            // `isOpen` is true only when the field equals 1; a value of 0 or any
                            // other number gives false.
                            final boolean isOpen = JSONUtil.getInt(object, "isOpen") == 1;
                            Utils.sHandler.post(() -> {
                                // The list is copied when the posted task runs, not when the
                                // message arrives. A listener added in between still receives the
                                // message, and callbacks can add or remove listeners while the
                                // loop walks the copy.
                                List<OnQuesMessageListener> onQuesMessageListeners = copyMessageListenerList();
                                for (OnQuesMessageListener onQuesMessageListener : onQuesMessageListeners) {
                                    onQuesMessageListener.onQuesNew(id, userId, isOpen);
                                }
                            });
                        } catch (JSONException e) {
                            // A payload that cannot be parsed is logged and dropped without any
                            // callback, yet the handler still returns true.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case QUESTION_NOTE_LOCK: {//锁定问题

                    String data = message.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            final String id = JSONUtil.getString(object, "id");
                            // The payload's `lockUserId` reaches listeners as the `userId`
                            // parameter of `onQuesLock`.
                            final long lockUserId = JSONUtil.getLong(object, "lockUserId");
                            Utils.sHandler.post(() -> {
                                List<OnQuesMessageListener> onQuesMessageListeners = copyMessageListenerList();
                                for (OnQuesMessageListener onQuesMessageListener : onQuesMessageListeners) {
                                    onQuesMessageListener.onQuesLock(id, lockUserId);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case QUESTION_NOTE_ANSWERED: {//问题被答

                    String data = message.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            final String id = JSONUtil.getString(object, "id");
                            // Each string field read here is passed to the callback as returned by
                            // `JSONUtil`.
                            final String answerName = JSONUtil.getString(object, "answerName");
                            final String imgUrl = JSONUtil.getString(object, "imgUrl");
                            final String paintUrl = JSONUtil.getString(object, "paintUrl");
                            Utils.sHandler.post(() -> {
                                List<OnQuesMessageListener> onQuesMessageListeners = copyMessageListenerList();
                                for (OnQuesMessageListener onQuesMessageListener : onQuesMessageListeners) {
                                    onQuesMessageListener.onQuesAnswered(id, answerName, imgUrl, paintUrl);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case QUESTION_NOTE_UNLOCK: {//解锁问题

                    String data = message.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            final String id = JSONUtil.getString(object, "id");
                            // `questionStatus` is passed through as a raw integer, with no
                            // mapping.
                            final int questionStatus = JSONUtil.getInt(object, "questionStatus");
                            Utils.sHandler.post(() -> {
                                List<OnQuesMessageListener> onQuesMessageListeners = copyMessageListenerList();
                                for (OnQuesMessageListener onQuesMessageListener : onQuesMessageListeners) {
                                    onQuesMessageListener.onQuesUnLock(id, questionStatus);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case QUESTION_NOTE_CONFIG: {//问题本配置

                    String data = message.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            final boolean isOpen = JSONUtil.getInt(object, "isOpen") == 1;
                            // `questionTop` is passed through as a raw integer; `isOpen` uses the
                            // same equals-1 rule as the other cases.
                            final int questionTop = JSONUtil.getInt(object, "questionTop");
                            Utils.sHandler.post(() -> {
                                List<OnQuesMessageListener> onQuesMessageListeners = copyMessageListenerList();
                                for (OnQuesMessageListener onQuesMessageListener : onQuesMessageListeners) {
                                    onQuesMessageListener.onQuesConfig(isOpen, questionTop);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case QUESTION_NOTE_RESEND: {//问题重发

                    String data = message.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            final String id = JSONUtil.getString(object, "id");
                            final String imgUrl = JSONUtil.getString(object, "imgUrl");
                            final String paintUrl = JSONUtil.getString(object, "paintUrl");
                            final long userId = JSONUtil.getLong(object, "userId");
                            // A resend carries the same user and open fields as a new question,
                            // plus the image and paint addresses.
                            final boolean isOpen = JSONUtil.getInt(object, "isOpen") == 1;
                            Utils.sHandler.post(() -> {
                                List<OnQuesMessageListener> onQuesMessageListeners = copyMessageListenerList();
                                for (OnQuesMessageListener onQuesMessageListener : onQuesMessageListeners) {
                                    onQuesMessageListener.onQuesReSend(id, imgUrl, paintUrl, userId, isOpen);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Type 20009 is consumed with no parsing and no callback.
                case QUESTION_SMALL_CLASS: {//小班消息

                    break;
                }
                default: {
                    // Returning false marks every other message type as not handled here.
                    isHandle = false;
                    break;
                }
            }
            return isHandle;
        };
    }

    /**
     * No question message reaches the listeners until this registration with the helper has been
     * made.
     */
    public void init() {
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The list is cleared before unregistering, so a message arriving in between fails the null
     * check. Tasks that were already posted then copy an empty list and call nothing.
     */
    public void clearAll() {
        onQuesMessageListenerList = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The copy returns an empty list when no list exists, so the posted dispatch loops never see
     * null.
     */
    private List<OnQuesMessageListener> copyMessageListenerList() {
        List<OnQuesMessageListener> list = new ArrayList<>();
        if (onQuesMessageListenerList != null) {
            list.addAll(onQuesMessageListenerList);
        }
        return list;
    }

    /**
     * The list is created the first time this is called, even with a null argument. Null listeners
     * are ignored, and a listener already present by `equals` is not added again.
     */
    public void addOnQuesMessageListener(OnQuesMessageListener onQuesMessageListener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        if (onQuesMessageListener != null) {
            if (!onQuesMessageListenerList.contains(onQuesMessageListener)) {
                onQuesMessageListenerList.add(onQuesMessageListener);
            }
        }
    }

    /**
     * This does nothing when the list was never created or has been cleared, and nothing when the
     * argument is null.
     */
    public void removeOnQuesMessageListener(OnQuesMessageListener onQuesMessageListener) {
        if (onQuesMessageListenerList != null && onQuesMessageListener != null) {
            onQuesMessageListenerList.remove(onQuesMessageListener);
        }
    }

    /**
     * 问答小问题相关回调
     */
    public static class OnQuesMessageListener {

        /**
         * 新增小问题
         *
         * @param itemId 小问题id
         * @param userId 用户id
         * @param isOpen 是否开放
         */
        protected void onQuesNew(String itemId, long userId, boolean isOpen) {

        }

        /**
         * 锁定小问题
         *
         * @param itemId 小问题id
         * @param userId 锁定的用户id
         */
        protected void onQuesLock(String itemId, long userId) {

        }

        /**
         * 小问题被回答
         *
         * @param itemId     小问题id
         * @param answerName 回答人姓名
         * @param imgUrl     图片地址
         * @param paintUrl   画板地址
         */
        protected void onQuesAnswered(String itemId, String answerName, String imgUrl, String paintUrl) {

        }

        /**
         * 解锁小问题
         *
         * @param itemId         小问题id
         * @param questionStatus 小问题状态
         */
        protected void onQuesUnLock(String itemId, int questionStatus) {

        }

        /**
         * 问题本配置信息
         *
         * @param isOpen      是否开放
         * @param questionTop 置顶状态
         */
        protected void onQuesConfig(boolean isOpen, int questionTop) {

        }

        /**
         * 问题重发
         *
         * @param itemId   小问题id
         * @param imgUrl   图片地址
         * @param paintUrl 画板地址
         * @param userId   用户id
         * @param isOpen   是否开放
         */
        protected void onQuesReSend(String itemId, String imgUrl, String paintUrl, long userId, boolean isOpen) {

        }

        /**
         * 小班课消息
         */
        protected void onQuesSmallClass(String commonInteract, String commonInteractData) {

        }
    }

}
