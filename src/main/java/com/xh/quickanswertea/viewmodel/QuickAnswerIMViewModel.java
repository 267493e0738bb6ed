/*
 * Connects quick-answer traffic with UI listeners, in a single instance per process. init
 * subscribes to the app message bus and to incoming server socket messages. Connection, recovery
 * and data-count events become onStudentConnect calls, and close/send socket messages are parsed
 * from JSON and passed on the main handler as onClose/onSend. The send methods build
 * SocketMessages going from teacher to students. clearAll undoes init and drops every registered
 * listener.
 */
package com.xh.quickanswertea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.QuickAnswerInfoBean;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.viewmodel.utils.QuickAnswerUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerIMViewModel {
    /**
     * Null until the first listener is added and again after clearAll. While it is null, incoming
     * socket messages are not claimed by this class.
     */
    private List<OnQuickMessageListener> onQuesMessageListenerList;

    /**
     * Every callback is a no-op by default, so a subclass overrides only the events it needs.
     */
    public static class OnQuickMessageListener{
        protected void onStudentConnect(String userIds){}

        protected void onClose(String classroomId, String desktopId, String quickId){}

        protected void onSend(String classroomId, String desktopId, String quickId, SubQuickAnswer.AnswerMsg answerMsg){}
    }
    private static final String TAG = "QuickAnswerIMViewModel";
    /**
     * Socket message type codes for quick answer: open 60001, close 60002, send 60003,
     * pause/resume toggle 60004.
     */
    private static final int BASE_TYPE = 60000;
    public static final int QUICK_ANSWER_OPEN = BASE_TYPE + 1;
    public static final int QUICK_ANSWER_CLOSE = BASE_TYPE + 2;
    public static final int QUICK_ANSWER_SEND = BASE_TYPE + 3;
    /**
     * 切换暂停/继续
     */
    public static final int QUICK_ANSWER_TOGGLE_PAUSE_RESUME = BASE_TYPE + 4;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile QuickAnswerIMViewModel instance;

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


    private QuickAnswerIMViewModel(){

    }

    /**
     * Handles the bus actions this feature cares about and ignores the rest. Each notification
     * loop iterates a copy of the listener list.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, object) -> {
        if (action.equals("action_get_all_data")){
            try {
                // The payload is expected to be a numeric String, and -1 means no notification. A
                // non-numeric value or a different type is caught and only printed.
                int count = Integer.parseInt((String) object);
                if (count != -1)
                    for (OnQuickMessageListener listener : copyMessageListenerList()) {
                        listener.onStudentConnect(String.valueOf(count));
                    }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (action.equals("teacher_connbax_status")){
            // Only a reconnect (true) notifies, passing null userIds. A disconnect is ignored.
            boolean isConnect = (boolean) object;
            if (isConnect) {
                for (OnQuickMessageListener listener : copyMessageListenerList()) {
                    listener.onStudentConnect(null);
                }
            }
        } else if (KeepSyncManager.isRecoverAction(action)){
            Log.d(TAG, "mMessageListener: object：" + object);
            // The recovery payload is turned into a user-id string and forwarded to every listener
            // as a student connection.
            String userIds = KeepSyncManager.getRecoverActionUserIds(object);
            for (OnQuickMessageListener listener : copyMessageListenerList()) {
                listener.onStudentConnect(userIds);
            }
        } else if ("action_create_callback_suc".equals(action) ) {
            //创建截图回调成功
            ScreenshotBean screenshotBean = (ScreenshotBean)object;
            // Only type-0 screenshots outside a sync are handled. The bean is stamped with the
            // current classroom id and stored before capture starts, so the stored record exists
            // when startScreenShot looks up its id.
            if(screenshotBean != null && screenshotBean.getType() == 0){
                if(!OnSyncStatusHelper.getInstance().isSync()){
                    screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
                    ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);
                    // Starts the screenshot on the main thread after a 300 ms delay, using the id
                    // of the bean that was just stored.
                    ViewHandler.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HLog.d(TAG,"快答老师截图： id："+" "+ screenshotBean.toString());
                            QuickAnswerTeaManager.getInstance().startScreenShot(screenshotBean.getId());
                        }
                    }, 300);
                }
            }
        }
    };
    /**
     * Returns true only for the close and send types, which it consumes. Any other type, or any
     * message arriving while no listener list exists, returns false.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        if (onQuesMessageListenerList == null) {
            return false;
        }
        boolean b = false;
        switch (socketMessage.getType()) {
            case QUICK_ANSWER_CLOSE:
                close(socketMessage);
                b = true;
                break;
            case QUICK_ANSWER_SEND:
                send(socketMessage);
                b = true;
                break;
            default:
                break;
        }
        if (b) {
            Log.d(TAG, "mMessageHandlerListener: socketMessage: " + socketMessage);
        }
        return b;
    };

    /**
     * Registers both subscriptions; clearAll removes the same two objects.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }


    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        onQuesMessageListenerList = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Dispatch iterates over a snapshot, so a listener that adds or removes listeners during a
     * callback does not change the list being walked. A null list gives an empty snapshot.
     */
    private List<OnQuickMessageListener> copyMessageListenerList() {
        List<OnQuickMessageListener> list = new ArrayList<>();
        if (this.onQuesMessageListenerList != null) {
            list.addAll(this.onQuesMessageListenerList);
        }
        return list;
    }

    /**
     * Creates the list on first use. Null listeners and duplicates (by equals) are ignored, so
     * each listener is called once per event.
     */
    public void addOnQuesMessageListener(OnQuickMessageListener listener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        if (listener != null
                && !onQuesMessageListenerList.contains(listener)) {
            onQuesMessageListenerList.add(listener);
        }
    }

    public void removeOnQuesMessageListener(OnQuickMessageListener listener) {
        if (onQuesMessageListenerList != null && listener != null) {
            onQuesMessageListenerList.remove(listener);
        }
    }

    /**
     * Runs on a background executor. The message type is always QUICK_ANSWER_OPEN, and isOpen,
     * startTime and currentTime travel in the JSON payload. If a put fails, the message is still
     * sent with the fields already added.
     */
    public void sendConnectQuick(String userIds, boolean isOpen, long startTime, long serverCurrentTime) {
        Utils.mostExecutor.execute(() -> {
            HLog.d(TAG,"sendOneStuQuick: userIds: " + userIds + " isOpen: " + isOpen + " startTime: " + startTime + " currentTime: " + serverCurrentTime);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isOpen", isOpen);
                jsonObject.put("startTime", startTime);
                jsonObject.put("currentTime", serverCurrentTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(QUICK_ANSWER_OPEN);
            // An empty or null userIds string broadcasts to all students; otherwise the message
            // goes only to the listed students.
            if (TextUtils.isEmpty(userIds)) {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            } else {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userIds);
            }
        });
    }

    /**
     * 发送快答状态
     */
    public void sendQuickAnswerStatus(QuickAnswer quickAnswer){
        // Copies status, id, start and current time from the quick answer into the payload and
        // broadcasts it on the calling thread as a pause/resume toggle message.
        QuickAnswerInfoBean quickAnswerInfoBean = new QuickAnswerInfoBean();
        quickAnswerInfoBean.setCurrentStatus(quickAnswer.getStatus());
        quickAnswerInfoBean.setQuickAnswerId(quickAnswer.getQuickId());
        quickAnswerInfoBean.setStartTime(quickAnswer.getStartTime());
        quickAnswerInfoBean.setCurrentTime(quickAnswer.getCurrentTime());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(quickAnswerInfoBean);
        socketMessage.setMessageType(QUICK_ANSWER_TOGGLE_PAUSE_RESUME);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }


    private void close(SocketMessage socketMessage){
        String data = socketMessage.getData();
        // Empty data is dropped without a callback. Malformed JSON is caught and printed, also
        // without a callback.
        if (!TextUtils.isEmpty(data)){
            try{
                JSONObject jo = new JSONObject(data);
                final String classroomId = JSONUtil.getString(jo, "classroomId");
                final String desktopId = JSONUtil.getString(jo, "desktopId");
                final String quickId = JSONUtil.getString(jo, "id");
                // The ids are parsed on the receiving thread, and listeners are called later on
                // Utils.sHandler.
                Utils.sHandler.post(() -> {
                    for (OnQuickMessageListener onQuesMessageListener : copyMessageListenerList()) {
                        onQuesMessageListener.onClose(classroomId, desktopId, quickId);
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void send(SocketMessage socketMessage){
        String data = socketMessage.getData();
        if (!TextUtils.isEmpty(data)){
            try{
                JSONObject jo = new JSONObject(data);
                final String classroomId = JSONUtil.getString(jo, "classroomId");
                final String desktopId = JSONUtil.getString(jo, "desktopId");
                final String quickId = JSONUtil.getString(jo, "id");
                // The nested answerMsg object is converted before posting, so a parse failure here
                // prevents onSend from firing at all.
                final SubQuickAnswer.AnswerMsg answerMsg = QuickAnswerUtil.parseAnswerMsg(JSONUtil.getJSONObject(jo, "answerMsg"));
                Utils.sHandler.post(() -> {
                    for (OnQuickMessageListener onQuesMessageListener : copyMessageListenerList()) {
                        onQuesMessageListener.onSend(classroomId, desktopId, quickId, answerMsg);
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
