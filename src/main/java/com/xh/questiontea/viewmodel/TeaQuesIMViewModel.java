/*
 * A process-wide singleton that listens to the socket message helper and picks out question
 * messages by numeric type, 20003 to 20009. It parses each message's JSON data and posts the
 * fields to Utils.sHandler, which then calls every registered OnQuesMessageListener. init must be
 * called to subscribe, and clearAll unsubscribes and drops every listener. The handler's return
 * value tells the helper whether the message was handled here.
 */
package com.xh.questiontea.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.util.Utils;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问辅导组件相关接受消息处理
 */
public class TeaQuesIMViewModel {

    /**
     * Declared volatile so that the double-checked locking in getInstance never lets a thread see
     * a half-built instance.
     */
    private static volatile TeaQuesIMViewModel instance;

    /**
     * The message types below are this base plus an offset; for example, QUESTION_NOTE_LOCK is
     * 20000 + 4 = 20004.
     */
    private static final int BASE_TYPE = 20000;

    public static final int QUESTION_NOTE_NEW = BASE_TYPE + 3;
    public static final int QUESTION_NOTE_LOCK = BASE_TYPE + 4;
    public static final int QUESTION_NOTE_ANSWERED = BASE_TYPE + 5;
    public static final int QUESTION_NOTE_UNLOCK = BASE_TYPE + 6;
    public static final int QUESTION_NOTE_CONFIG = BASE_TYPE + 7;
    public static final int QUESTION_NOTE_RESEND = BASE_TYPE + 8;
    /**
     * This type, 20009, is only acknowledged: no data is read and no listener method is called for
     * it.
     */
    public static final int QUESTION_SMALL_CLASS = BASE_TYPE + 9;

    /**
     * Created lazily by addOnQuesMessageListener and set to null by clearAll. A null list makes
     * the handler report every message as unhandled.
     */
    private List<OnQuesMessageListener> onQuesMessageListenerList;

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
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
    }

    /**
     * Messages reach this class only after this call; clearAll undoes the registration.
     */
    public void init() {
        MessageHandleForServerHelper.getInstance()
                .addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The list is nulled before unregistering, so any message handled in between returns false
     * early. Callbacks already posted copy an empty list and notify nobody.
     */
    public void clearAll() {

        onQuesMessageListenerList = null;

        MessageHandleForServerHelper.getInstance()
                .removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Returns true for the seven question types, even when the data is empty or fails to parse,
     * and false for every other type.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener =
            (message) -> {

                boolean isSuccess = false;

                // This check runs before the type switch, so with no listeners registered, even
                // question messages are reported as unhandled.
                if (onQuesMessageListenerList == null) {

                    return false;
                }

                switch (message.getType()) {

                    // A new question: the id, the asking user and the public flag are read. isOpen
                    // is true only when the int equals 1, so 0 or 2 both give false.
                    case QUESTION_NOTE_NEW: {
                        String data = message.getData();
                        if (!TextUtils.isEmpty(data)) {

                            try {

                                // new JSONObject throws JSONException on text that is not a JSON
                                // object. The exception is printed, nothing is posted, and the
                                // case still reports success.
                                JSONObject jsonObject = new JSONObject(data);

                                String id = JSONUtil.getString(jsonObject, "id");
                                long userId = JSONUtil.getLong(
                                        jsonObject, "userId");
                                boolean isOpen = JSONUtil.getInt(
                                        jsonObject, "isOpen") == 1;

                                // The parsed values are captured in the runnable, but the listener
                                // list is copied only when it runs, so a listener added between
                                // receipt and run is still called.
                                Utils.sHandler.post(() -> {

                                    for (OnQuesMessageListener l : copyMessageListenerList()) {

                                        l.onQuesNew(id, userId, isOpen);
                                    }
                                });
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        isSuccess = true;
                        break;
                    }
                    // A lock message: the question id and the user holding the lock are passed on.
                    case QUESTION_NOTE_LOCK: {
                        String data = message.getData();
                        if (!TextUtils.isEmpty(data)) {

                            try {

                                JSONObject jsonObject = new JSONObject(data);

                                String id = JSONUtil.getString(jsonObject, "id");
                                // The lock holder id is read as a long.
                                long lockUserId = JSONUtil.getLong(
                                        jsonObject, "lockUserId");

                                Utils.sHandler.post(() -> {

                                    for (OnQuesMessageListener l : copyMessageListenerList()) {

                                        l.onQuesLock(id, lockUserId);
                                    }
                                });
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        isSuccess = true;
                        break;
                    }
                    // An answered message: the id, the answerer's name and two URL strings are
                    // passed on as read.
                    case QUESTION_NOTE_ANSWERED: {
                        String data = message.getData();
                        if (!TextUtils.isEmpty(data)) {

                            try {

                                JSONObject jsonObject = new JSONObject(data);

                                String id = JSONUtil.getString(jsonObject, "id");
                                String answerName = JSONUtil.getString(
                                        jsonObject, "answerName");
                                String imgUrl = JSONUtil.getString(
                                        jsonObject, "imgUrl");
                                String paintUrl = JSONUtil.getString(
                                        jsonObject, "paintUrl");

                                Utils.sHandler.post(() -> {

                                    for (OnQuesMessageListener l : copyMessageListenerList()) {

                                        l.onQuesAnswered(id, answerName, imgUrl, paintUrl);
                                    }
                                });
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        isSuccess = true;
                        break;
                    }
                    // An unlock message: the id and an int status are passed on without
                    // interpretation.
                    case QUESTION_NOTE_UNLOCK: {
                        String data = message.getData();
                        if (!TextUtils.isEmpty(data)) {

                            try {

                                JSONObject jsonObject = new JSONObject(data);

                                String id = JSONUtil.getString(jsonObject, "id");
                                int questionStatus = JSONUtil.getInt(
                                        jsonObject, "questionStatus");

                                Utils.sHandler.post(() -> {

                                    for (OnQuesMessageListener l : copyMessageListenerList()) {

                                        l.onQuesUnLock(id, questionStatus);
                                    }
                                });
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        isSuccess = true;
                        break;
                    }
                    // A config message: it carries no id, only the public flag (1 means true) and
                    // an int questionTop value.
                    case QUESTION_NOTE_CONFIG: {
                        String data = message.getData();
                        if (!TextUtils.isEmpty(data)) {

                            try {

                                JSONObject jsonObject = new JSONObject(data);

                                boolean isOpen = JSONUtil.getInt(
                                        jsonObject, "isOpen") == 1;
                                int questionTop = JSONUtil.getInt(
                                        jsonObject, "questionTop");

                                Utils.sHandler.post(() -> {

                                    for (OnQuesMessageListener l : copyMessageListenerList()) {

                                        l.onQuesConfig(isOpen, questionTop);
                                    }
                                });
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        isSuccess = true;
                        break;
                    }
                    // A resend message: the id, two URL strings, the user id and the public flag
                    // (1 means true) are passed on.
                    case QUESTION_NOTE_RESEND: {
                        String data = message.getData();
                        if (!TextUtils.isEmpty(data)) {

                            try {

                                JSONObject jsonObject = new JSONObject(data);

                                String id = JSONUtil.getString(jsonObject, "id");
                                String imgUrl = JSONUtil.getString(
                                        jsonObject, "imgUrl");
                                String paintUrl = JSONUtil.getString(
                                        jsonObject, "paintUrl");
                                // The user id is read as a long, matching onQuesNew.
                                long userId = JSONUtil.getLong(jsonObject, "userId");
                                boolean isOpen = JSONUtil.getInt(
                                        jsonObject, "isOpen") == 1;

                                Utils.sHandler.post(() -> {

                                    for (OnQuesMessageListener l : copyMessageListenerList()) {

                                        l.onQuesReSend(id, imgUrl, paintUrl, userId, isOpen);
                                    }
                                });
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        isSuccess = true;
                        break;
                    }
                    case QUESTION_SMALL_CLASS: {

                        isSuccess = true;
                        break;
                    }
                    // Any other type leaves isSuccess false, so the helper is told the message was
                    // not handled here.
                    default:
                }

                return isSuccess;
            };

    /**
     * Dispatch iterates over this snapshot, so a callback may add or remove listeners without
     * disturbing the loop. A null list yields an empty copy.
     */
    private List<OnQuesMessageListener> copyMessageListenerList() {

        List<OnQuesMessageListener> copyList = new ArrayList<>();

        if (onQuesMessageListenerList != null) {

            copyList.addAll(onQuesMessageListenerList);
        }

        return copyList;
    }

    /**
     * Null listeners and ones already present (compared by equals) are ignored, so no listener is
     * called twice for one message. Adding after clearAll recreates the list, but messages flow
     * again only after init is called.
     */
    public void addOnQuesMessageListener(OnQuesMessageListener l) {

        if (onQuesMessageListenerList == null) {

            onQuesMessageListenerList = new ArrayList<>();
        }

        if (l != null && !onQuesMessageListenerList.contains(l)) {

            onQuesMessageListenerList.add(l);
        }
    }

    /**
     * Does nothing when the list is null or the listener is null.
     */
    public void removeOnQuesMessageListener(OnQuesMessageListener l) {

        if (onQuesMessageListenerList != null && l != null) {

            onQuesMessageListenerList.remove(l);
        }
    }

    /**
     * Every callback is an empty protected method, so a subclass overrides only the messages it
     * cares about.
     */
    public static class OnQuesMessageListener {

        /**
         * 新提问消息回调
         * <p>
         * @param id        提问 id
         * @param userId    用户 id
         * @param isOpen    是否公开
         */
        protected void onQuesNew(String id, long userId, boolean isOpen) {}

        /**
         * 提问已被认领消息回调
         * <p>
         * @param id         提问 id
         * @param lockUserId 被认领的用户 id
         */
        protected void onQuesLock(String id, long lockUserId) {}

        /**
         * 提问已被回答消息回调
         * <p>
         * @param id         提问 id
         * @param answerName 回答者名字
         * @param imgUrl     提问的图片
         */
        protected void onQuesAnswered(String id, String answerName, String imgUrl, String paintUrl) {}

        /**
         * 提问已被释放认领消息回调
         * <p>
         * @param id             提问 id
         * @param questionStatus 提问状态
         */
        protected void onQuesUnLock(String id, int questionStatus) {}

        /**
         * 提问设置项修改后回调
         * <p>
         * @param isOpen      是否公开提问
         * @param questionTop 提问优先
         */
        protected void onQuesConfig(boolean isOpen, int questionTop) {}

        /**
         * 提问重新提问消息回调
         * <p>
         * @param id      提问 id
         * @param imgUrl  提问图片
         * @param userId  重新提问的用户
         * @param isOpen  是否公开
         */
        protected void onQuesReSend(String id, String imgUrl, String paintUrl, long userId, boolean isOpen) {}

        /**
         * 提问小班课回调
         */
        protected void onQuesSmallClass(String classType, String courseId) {}
    }
}
