/*
 * Links the teacher's survey state to the classroom socket channel, in both directions. init
 * registers two listeners. One listens on ContextMessage and resends the current survey to a
 * single requesting student, or with student id -1 once the teacher link reports connected. The
 * other takes student option changes and super-student reports from the default socket handler and
 * posts them to Utils.sHandler. Each send method copies mSurveyBean on the calling thread, then
 * builds and sends a SocketMessage on Utils.mostExecutor. sendAllCreateSurvey sets the current
 * survey, while sendCloseSurvey and clearAll reset it, and clearAll also removes the listeners
 * that init registered.
 */
package com.xh.surveytea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.utils.SurveyUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查:回调或者发送 IM消息
 *
 */
public class SurveyIMViewModel {

    private static final String TAG = "SurveyIMViewModel";

    /**
     * Lazily created singleton; volatile so that a thread reading a non-null reference sees a
     * fully constructed object.
     */
    private static volatile SurveyIMViewModel instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static SurveyIMViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyIMViewModel.class) {
                if (instance == null) {
                    instance = new SurveyIMViewModel();
                }
            }
        }
        return instance;
    }

    private SurveyIMViewModel() {
    }

    /**
     * Message types are offsets from 40000, so create is 40001, complete 40002, option update
     * 40003, close 40004, report 40005 and sync 40006. The receiving handler below reacts only to
     * 40003 and 40005, while create, complete and close are stamped on outgoing messages.
     */
    private static final int BASE_TYPE = 40000;
    public static final int SURVEY_CREATE = BASE_TYPE + 1;//创建
    public static final int SURVEY_COMPLETE = BASE_TYPE + 2;//完成
    public static final int SURVEY_UPDATE_OPTION = BASE_TYPE + 3;//学生改变选项
    public static final int SURVEY_CLOSE = BASE_TYPE + 4;//关闭答题
    public static final int SURVEY_REPORT = BASE_TYPE + 5;//超级学生连接 后面修改为超级学生上报进度
    public static final int SURVEY_SYNC_SUPER = BASE_TYPE + 6;//向超级学生同步当前问卷的情况

    /**
     * The survey last passed to sendAllCreateSurvey; null before any creation and after
     * sendCloseSurvey or clearAll. The resend, completion and super-student paths all read it.
     */
    private SurveyBean mSurveyBean;

    /**
     * Created on the first addOnQuesMessageListener and set back to null by clearAll; while it is
     * null the socket handler declines every message.
     */
    private List<OnSurveyMessageListener> onSurveyMessageListenerList;

    /**
     * Reacts to two ContextMessage actions. One is a student asking for all data, where value is a
     * student id string; the other is the teacher's connection status, where value is a boolean.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, value) -> {
        if (TextUtils.equals(action, "action_get_all_data")) {
            try {
                // A value that is not a String or not a valid integer throws, the catch below logs
                // it, and the request is dropped.
                int studentId = Integer.parseInt((String) value);
                if (studentId != -1) {//只给请求的学生同步问卷调查数据
                    sendOneStuSurvey(studentId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(action, "teacher_connbax_status")) {
            // Only a transition to connected triggers a resend; a disconnect does nothing.
            boolean connect = (boolean) value;
            if (!connect) {
                return;
            }
            sendOneStuSurvey(-1);
        }
    };

    /**
     * Returns true for the two survey types it consumes (40003 and 40005) and false for every
     * other type. It also returns false for any message at all while no listener list exists,
     * including reports.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        if (onSurveyMessageListenerList == null) {
            return false;
        }
        int type = socketMessage.getType();
        switch (type) {
            case SURVEY_UPDATE_OPTION: {
                HLog.d("SurveyIMPresenter", "initConfig:学生更新调查选项  socketMessage = " + socketMessage);
                String dataString = socketMessage.getData();
                if (!TextUtils.isEmpty(dataString)) {
                    try {
                        // Parsing runs on the socket's delivery thread. A JSON error is logged but
                        // still falls through to break, so the message counts as handled.
                        JSONObject jsonObject = new JSONObject(dataString);
                        String deskTopId = JSONUtil.getString(jsonObject, "questionnaireId");
                        String deskTopName = JSONUtil.getString(jsonObject, "stuName");
                        long userId = JSONUtil.getLong(jsonObject, "userId");
                        int choose = JSONUtil.getInt(jsonObject, "index");
                        // Listeners run on Utils.sHandler's thread. The list is copied at run
                        // time, so a listener can add or remove itself during the callback without
                        // disturbing the loop.
                        Utils.sHandler.post(() -> {
                            List<OnSurveyMessageListener> copyOnMessageListenerList = copyMessageListenerList();
                            for (OnSurveyMessageListener onSurveyMessageListener : copyOnMessageListenerList) {
                                onSurveyMessageListener.onSurveyUpdate(deskTopId, deskTopName, userId, choose);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case SURVEY_REPORT: {//超级学生连接到
                HLog.d("SurveyIMPresenter", "initConfig: 超级学生连接到老师 socketMessage = " + socketMessage);
                String dataString = socketMessage.getData();
                if (!TextUtils.isEmpty(dataString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        String questionnaireId = JSONUtil.getString(jsonObject, "questionnaireId");
                        long userId = JSONUtil.getLong(jsonObject, "userId");
                        // SurveyViewModel records the student only after a survey has been created
                        // there, because its super-student list is null until then.
                        Utils.sHandler.post(() -> SurveyViewModel.getInstance().setSuperStuConnect(questionnaireId, userId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                return false;
        }
        return true;
    };

    /**
     * Posts 2000 synthetic option updates, 10 ms apart, and blocks the calling thread for about 20
     * s. Both loops send user ids userId+1 to userId+1000, because the second loop restarts from
     * the parameter. The choice counter keeps rising across both loops and is delivered modulo 6;
     * for example, choose 4 yields 5, 0, 1 and so on. Names get the loop index appended.
     */
    private void testOptionUpdate(final String deskTopId, String deskTopName, long userId, int choose) {
        long s = userId;
        int name = choose;
        for (int i = 0; i < 1000; i++) {
            String finalDeskTopName = deskTopName + i;
            s++;
            name = name + 1;
            Log.d(TAG, "testOptionUpdate: i:" + " " + i);
            long userId1 = s;
            int finalChoose = name;
            Utils.sHandler.post(() -> {
                long s1 = System.currentTimeMillis();
                List<OnSurveyMessageListener> copyOnMessageListenerList = copyMessageListenerList();
                for (OnSurveyMessageListener onSurveyMessageListener : copyOnMessageListenerList) {
                    onSurveyMessageListener.onSurveyUpdate(deskTopId, finalDeskTopName, userId1, (finalChoose) % 6);
                }
                Log.d(TAG, "testOptionUpdate: time2:" + " " + (System.currentTimeMillis() - s1));
            });
            try {
                // An interrupt only cuts the current pause short; the loop carries on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 1000; i++) {
            String finalDeskTopName = deskTopName + i;
            userId++;
            name = name + 1;
            Log.d(TAG, "testOptionUpdate: i:" + " " + i);
            long userId1 = userId;
            int finalChoose = name;
            Utils.sHandler.post(() -> {
                long s1 = System.currentTimeMillis();
                List<OnSurveyMessageListener> copyOnMessageListenerList = copyMessageListenerList();
                for (OnSurveyMessageListener onSurveyMessageListener : copyOnMessageListenerList) {
                    onSurveyMessageListener.onSurveyUpdate(deskTopId, finalDeskTopName, userId1, (finalChoose) % 6);
                }
                Log.d(TAG, "testOptionUpdate: time3:" + " " + (System.currentTimeMillis() - s1));
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pairs with clearAll, which removes these same two listener instances.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 给某个学生同步问卷调查信息
     *
     * @param studentId
     */
    private void sendOneStuSurvey(int studentId) {
        // Taken once, so the null check and the background task see the same survey even if
        // sendCloseSurvey clears the field in between.
        SurveyBean mSurveyBeanCache = mSurveyBean;
        if (mSurveyBeanCache != null) {
            Utils.mostExecutor.execute(() -> {
                try {
                    // The per-student payload is tagged isConnect and sent as a create message to
                    // that id alone. Any exception, including one from building the payload, is
                    // logged and nothing is sent.
                    JSONObject jsonObject = SurveyUtil.genOneStuSurvey(mSurveyBeanCache, studentId);
                    jsonObject.put("isConnect", true);
                    HLog.d(TAG, "sendOneStuSurvey : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_CREATE);
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // With no current survey, a data request or a reconnect broadcasts a close to every
            // student, not just the one who asked.
            sendCloseSurvey();
        }
    }

    /**
     * 老师给大家发送创建调查
     *
     * @param surveyBean
     */
    public void sendAllCreateSurvey(SurveyBean surveyBean) {
        // A null survey is ignored and leaves the current one in place. The field is set before
        // the task is queued, so a resend requested right after already uses the new survey.
        if (surveyBean != null) {
            mSurveyBean = surveyBean;
            Utils.mostExecutor.execute(() -> {
                try {
                    JSONObject jsonObject = SurveyUtil.genAllStuSurvey(surveyBean);
                    HLog.d(TAG, "sendAllCreateSurvey : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_CREATE);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 老师给大家发送完成调查
     */
    public void sendAllCompleteSurvey() {
        // Reuses the full survey payload with type 40002; does nothing when no survey is current.
        SurveyBean mSurveyBeanCache = mSurveyBean;
        if (mSurveyBeanCache != null) {
            Utils.mostExecutor.execute(() -> {
                try {
                    JSONObject jsonObject = SurveyUtil.genAllStuSurvey(mSurveyBeanCache);
                    HLog.d(TAG, "sendAllCompleteSurvey : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_COMPLETE);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 发送关闭问卷调查信息
     */
    public void sendCloseSurvey() {
        SurveyBean mSurveyBeanCache = mSurveyBean;//只是用于发送消息，所以将 mSurveyBeanCache 初始化
        Utils.mostExecutor.execute(() -> {
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            // The payload is only the survey id, or an empty string when no survey was current.
            socketMessage.setDataString(mSurveyBeanCache == null ? "" : mSurveyBeanCache.getSurveyId());
            socketMessage.setMessageType(SURVEY_CLOSE);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        });
        // The field is cleared at once on the calling thread, while the queued task still uses the
        // copy taken above.
        mSurveyBean = null;//将变量真正置为 null
    }

    /**
     * 给超级学生发送 当前问卷的消息
     *
     * @param connectSuperStuList 连接到超级学生的id
     */
    public void sendMsgToSuperStu(List<Long> connectSuperStuList) {
        SurveyBean mSurveyBeanCache = mSurveyBean;
        // Both guards run inside the task, so an empty or null id list, or no current survey,
        // sends nothing.
        Utils.mostExecutor.execute(() -> {
            if (mSurveyBeanCache == null) {
                return;
            }
            if (connectSuperStuList == null || connectSuperStuList.size() <= 0) {
                return;
            }
            try {
                JSONObject jsonObject = SurveyUtil.genAllStuSurvey(mSurveyBeanCache);
                HLog.d(TAG, "sendMsgToSuperStu : jsonObject = " + jsonObject);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataString(jsonObject.toString());
                socketMessage.setMessageType(SURVEY_CREATE);
                // One message object is reused for every id; an exception on any send skips the
                // remaining ids.
                for (long userId : connectSuperStuList) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, (int) userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Undoes init and drops listeners and the current survey without sending a close message to
     * students.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        onSurveyMessageListenerList = null;
        mSurveyBean = null;
    }

    /**
     * Returns a fresh list, empty when no listener list exists, so callers iterate a stable
     * snapshot.
     */
    private List<OnSurveyMessageListener> copyMessageListenerList() {
        List<OnSurveyMessageListener> onMessageListenerList = new ArrayList<>();
        if (onSurveyMessageListenerList != null) {
            onMessageListenerList.addAll(onSurveyMessageListenerList);
        }
        return onMessageListenerList;
    }

    /**
     * Null listeners are ignored, and so are listeners already present according to equals.
     */
    public void addOnQuesMessageListener(OnSurveyMessageListener onMessageListener) {
        if (onSurveyMessageListenerList == null) {
            onSurveyMessageListenerList = new ArrayList<>();
        }
        if (onMessageListener == null || onSurveyMessageListenerList.contains(onMessageListener)) {
            return;
        }
        onSurveyMessageListenerList.add(onMessageListener);
    }

    public void removeOnQuesMessageListener(OnSurveyMessageListener onMessageListener) {
        if (onSurveyMessageListenerList == null || onMessageListener == null) {
            return;
        }
        onSurveyMessageListenerList.remove(onMessageListener);
    }


    /**
     * Base class with a no-op callback, so subclasses override only what they need; instances are
     * compared by equals when added or removed.
     */
    public static class OnSurveyMessageListener {

        /**
         * 调查选项改变
         *
         * @param questionnaireId
         * @param stuName
         * @param userId
         * @param choose
         */
        protected void onSurveyUpdate(String questionnaireId, String stuName, long userId, int choose) {
        }
    }
}
