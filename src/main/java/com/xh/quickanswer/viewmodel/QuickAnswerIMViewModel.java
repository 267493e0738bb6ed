/*
 * Connects the socket channel to the quick-answer screens. In one direction, sendOneStuQuick turns
 * quick answers into a QUICK_ANSWER_OPEN message for one student. In the other, incoming
 * QUICK_ANSWER_CLOSE and QUICK_ANSWER_SEND messages are parsed and passed to every registered
 * OnQuickMessageListener. A ContextMessage listener also reports sync-recovery events as
 * onStudentConnect. init must run to register both listeners. clearAll unregisters them and drops
 * the listener list, so socket messages count as unhandled until a listener is added again.
 */
package com.xh.quickanswer.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;
import frame.utils.PLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerIMViewModel {
    private static volatile QuickAnswerIMViewModel instance;
    /**
     * Message types are offsets from this base: open is 60001, close 60002 and send 60003.
     */
    private static final int BASE_TYPE = 60000;
    public static final int QUICK_ANSWER_OPEN = BASE_TYPE + 1;
    public static final int QUICK_ANSWER_CLOSE = BASE_TYPE + 2;
    public static final int QUICK_ANSWER_SEND = BASE_TYPE + 3;

    /**
     * Built once in the constructor so that the same instance reaches both addMessageListener and
     * removeMessageListener.
     */
    private ContextMessage.IMessageListener mMessageListener;
    /**
     * Created lazily by addOnQuesMessageListener and set back to null by clearAll; null here means
     * nobody is listening.
     */
    private List<OnQuickMessageListener> onQuesMessageListenerList;

    /**
     * Double-checked locking on the volatile field lets only one instance be created even when
     * threads race on the first call.
     */
    public static QuickAnswerIMViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerIMViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerIMViewModel();
                }
            }
        }
        return instance;
    }

    private QuickAnswerIMViewModel() {
        // Handles only the sync-task action when it carries a ClassRoomTaskSyncRecovery. The
        // student id goes to each listener on the calling thread, unlike close and send, which
        // post to Utils.sHandler.
        mMessageListener = (action, obj) -> {
            if (TextUtils.equals(action, "action_socket_stu_get_sync_task_action") && obj instanceof ClassRoomTaskSyncRecovery) {
                int studentId = ((ClassRoomTaskSyncRecovery) obj).getStudentId();
                List<OnQuickMessageListener> copyListenerList = copyMessageListenerList();
                for (OnQuickMessageListener listener : copyListenerList) {
                    listener.onStudentConnect(studentId);
                }
            }
        };
    }

    /**
     * Must run before close or send messages can reach listeners, since this is where
     * mMessageHandlerListener is registered with the server helper.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Discards every OnQuickMessageListener at once, so screens need not remove themselves one by
     * one.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        onQuesMessageListenerList = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * A null list still sends a message whose data is the empty JSON array "[]". Each QuickAnswer
     * goes through QuickAnswerUtil.genQuick, and a JSONException there stops the send with only a
     * stack trace.
     */
    public void sendOneStuQuick(int studentId, List<QuickAnswer> quickAnswers) {
        try {
            JSONArray jsonArray = new JSONArray();
            if (quickAnswers != null) {
                for (QuickAnswer p : quickAnswers) {
                    jsonArray.put(QuickAnswerUtil.genQuick(p));
                }
            }
            Log.d("SurveyIMPresenter", "sendOneStuSurvey : jsonArray = " + jsonArray);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonArray.toString());
            socketMessage.setMessageType(QUICK_ANSWER_OPEN);
            // Sent with the open type and addressed to the single given student id.
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for the close and send types while a listener list exists. Any other type,
     * or a null list, returns false and leaves the message unhandled.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = (socketMessage) -> {
        if (onQuesMessageListenerList == null) {
            return false;
        }
        PLog.d("QuickAnswerIMViewModel", "onMessageHandler: socketMessage = " + socketMessage);
        boolean res = true;
        switch (socketMessage.getType()) {
            case QUICK_ANSWER_CLOSE:
                close(socketMessage);
                break;
            case QUICK_ANSWER_SEND:
                send(socketMessage);
                break;
            default:
                res = false;
                break;
        }
        return res;
    };

    /**
     * Null or empty data is ignored. The ids are read before posting, so a malformed payload ends
     * in a stack trace and no listener is called.
     */
    private void close(SocketMessage socketMessage) {
        String data = socketMessage.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String classroomId = JSONUtil.getString(object, "classroomId");
                String desktopId = JSONUtil.getString(object, "desktopId");
                String quickAnswerId = JSONUtil.getString(object, "id");
                // Callbacks run later on Utils.sHandler. The list is copied at that moment, so
                // listeners added between parsing and delivery still receive the event.
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> copyListenerList = copyMessageListenerList();
                    for (OnQuickMessageListener listener : copyListenerList) {
                        listener.onClose(classroomId, desktopId, quickAnswerId);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void send(SocketMessage socketMessage) {
        String data = socketMessage.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String classroomId = JSONUtil.getString(object, "classroomId");
                String desktopId = JSONUtil.getString(object, "desktopId");
                String quickAnswerId = JSONUtil.getString(object, "id");
                // The nested answerMsg object is turned into an AnswerMsg by QuickAnswerUtil
                // before posting.
                QuickAnswer.AnswerMsg answerMsg = QuickAnswerUtil.parseAnswerMsg(JSONUtil.getJSONObject(object, "answerMsg"));
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> copyListenerList = copyMessageListenerList();
                    for (OnQuickMessageListener listener : copyListenerList) {
                        listener.onSend(classroomId, desktopId, quickAnswerId, answerMsg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looping over a copy lets a listener add or remove itself inside a callback without
     * disturbing the loop. With no list, an empty copy is returned and loops do nothing.
     */
    private List<OnQuickMessageListener> copyMessageListenerList() {
        List<OnQuickMessageListener> copyListenerList = new ArrayList<>();
        if (onQuesMessageListenerList != null) {
            copyListenerList.addAll(onQuesMessageListenerList);
        }
        return copyListenerList;
    }


    /**
     * Null and already registered listeners are skipped, so each listener is called at most once
     * per event.
     */
    public void addOnQuesMessageListener(OnQuickMessageListener listener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        if (listener != null && !onQuesMessageListenerList.contains(listener)) {
            onQuesMessageListenerList.add(listener);
        }
    }

    public void removeOnQuesMessageListener(OnQuickMessageListener listener) {
        if (onQuesMessageListenerList != null && listener != null) {
            onQuesMessageListenerList.remove(listener);
        }
    }

    /**
     * A concrete class with empty callbacks, so a subclass overrides only the events it needs.
     */
    public static class OnQuickMessageListener {

        protected void onClose(String classroomId, String desktopId, String quickAnswerId) {

        }

        protected void onSend(String classroomId, String desktopId, String quickAnswerId, QuickAnswer.AnswerMsg answerMsg) {

        }

        protected void onStudentConnect(int userId) {

        }

    }

}
