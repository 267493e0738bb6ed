/*
 * Exchanges survey socket messages between the teacher side and students, as a lazily created
 * singleton. init registers two listeners. One reacts to a student-sync action by resending the
 * current survey to that student. The other parses incoming option-update messages and fans them
 * out, through the shared handler, to registered OnSurveyMessageListener instances.
 * sendAllCreateSurvey stores the survey that the later complete, close and per-student sends
 * reuse, so it must run first for those sends to do anything. clearAll unregisters everything and
 * drops the stored survey and listeners, so init must be called again before reuse.
 */
package com.xh.survey.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.utils.SurveyUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyIMViewModel {

    private static final String TAG = "SurveyIMPresenter";

    /**
     * Survey message types are 40001 to 40004, offsets from this base.
     */
    private static final int BASE_TYPE = 40000;

    public static final int SURVEY_CREATE = BASE_TYPE + 1;
    public static final int SURVEY_COMPLETE = BASE_TYPE + 2;
    public static final int SURVEY_UPDATE_OPTION = BASE_TYPE + 3;
    public static final int SURVEY_CLOSE = BASE_TYPE + 4;

    private static volatile SurveyIMViewModel instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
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

    private List<OnSurveyMessageListener> onQuesMessageListenerList;
    private SurveyBean mSurveyBean;

    private SurveyIMViewModel() {
    }

    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    private ContextMessage.IMessageListener mMessageListener = (type, extraData) -> {
        Log.d(TAG, ": action = " + type + " mSurveyBean = " + mSurveyBean);
        // Resends only while a survey is stored and not yet complete, and only when the extra data
        // carries the student's sync record.
        if (TextUtils.equals(type, "action_socket_stu_get_sync_task_action")) { //学生同步
            if (mSurveyBean != null && !mSurveyBean.isComplete() && extraData instanceof ClassRoomTaskSyncRecovery) {
                ClassRoomTaskSyncRecovery classRoomTaskSync = (ClassRoomTaskSyncRecovery) extraData;
                sendOneStuSurvey(classRoomTaskSync.getStudentId());
            }
        }
    };

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // Returning true marks the message as handled here; only SURVEY_UPDATE_OPTION is taken,
        // and nothing is taken while no listener list exists.
        boolean intercept = false;
        if (onQuesMessageListenerList == null) {
            return intercept;
        }
        Log.d(TAG, "initConfig: socketMessage = " + socketMessage);
        if (socketMessage.getType() == SURVEY_UPDATE_OPTION) {
            intercept = true;
            String data = socketMessage.getData();
            //{"index":2,"questionnaireId":"","stuName":"","userId":1234567}
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String questionnaireId = JSONUtil.getString(jsonObject, "questionnaireId");
                    String stuName = JSONUtil.getString(jsonObject, "stuName");
                    long studentId = JSONUtil.getLong(jsonObject, "userId");
                    int optionIndex = JSONUtil.getInt(jsonObject, "index");
                    // Parsing happens on the calling thread, and delivery is posted to the shared
                    // handler. A snapshot of the listener list is iterated, so listeners may add
                    // or remove themselves during the callback.
                    Utils.sHandler.post(() -> {
                        for (OnSurveyMessageListener onQuesMessageListener : copyMessageListenerList()) {
                            onQuesMessageListener.onSurveyUpdate(questionnaireId, stuName, studentId, optionIndex);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return intercept;
    };

    /**
     * Builds the survey payload for one student, marks it as a reconnect with isConnect, and sends
     * it as SURVEY_CREATE to that student only.
     */
    private void sendOneStuSurvey(int userId) {
        if (mSurveyBean != null) {
            try {
                JSONObject surveyJSONObject = SurveyUtil.genOneStuSurvey(mSurveyBean, userId);
                surveyJSONObject.put("isConnect", true);
                Log.d(TAG, "sendOneStuSurvey : jsonObject = " + surveyJSONObject);
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setDataString(surveyJSONObject.toString());
                message.setMessageType(SURVEY_CREATE);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendAllCreateSurvey(SurveyBean surveyBean) {
        if (surveyBean != null) {
            // The bean is stored before serialisation, so it stays current even if building the
            // JSON fails.
            mSurveyBean = surveyBean;
            try {
                JSONObject jsonObject = SurveyUtil.genAllStuSurvey(mSurveyBean);
                Log.d(TAG, "sendAllCreateSurvey : jsonObject = " + jsonObject);
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setDataString(jsonObject.toString());
                message.setMessageType(SURVEY_CREATE);
                StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Regenerates the full survey payload from the stored bean but tags it SURVEY_COMPLETE.
     */
    public void sendAllCompleteSurvey() {
        if (mSurveyBean != null) {
            try {
                JSONObject jsonObject = SurveyUtil.genAllStuSurvey(mSurveyBean);
                Log.d(TAG, "sendAllCompleteSurvey : jsonObject = " + jsonObject);
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setDataString(jsonObject.toString());
                message.setMessageType(SURVEY_COMPLETE);
                StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the create and complete messages, the close message carries only the survey id as its
     * data.
     */
    public void sendCloseSurvey() {
        if (mSurveyBean != null) {
            SocketMessage message = new SocketMessage();
            message.setMessageCreateBDefault();
            message.setDataString(mSurveyBean.getSurveyId());
            message.setMessageType(SURVEY_CLOSE);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        }
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        onQuesMessageListenerList = null;
        mSurveyBean = null;
    }

    /**
     * Returns a new list each call, empty when no listener was ever added.
     */
    private List<OnSurveyMessageListener> copyMessageListenerList() {
        List<OnSurveyMessageListener> onQuesMessageListenerCopyList = new ArrayList<>();
        if (onQuesMessageListenerList != null) {
            onQuesMessageListenerCopyList.addAll(onQuesMessageListenerList);
        }
        return onQuesMessageListenerCopyList;
    }

    /**
     * Creates the list on first call even for a null argument, which by itself makes the handler
     * start intercepting update messages. Null and duplicate listeners, compared with equals, are
     * ignored.
     */
    public void addOnQuesMessageListener(OnSurveyMessageListener onQuesMessageListener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        if (onQuesMessageListener != null && !onQuesMessageListenerList.contains(onQuesMessageListener)) {
            onQuesMessageListenerList.add(onQuesMessageListener);
        }
    }

    public void removeOnQuesMessageListener(OnSurveyMessageListener onQuesMessageListener) {
        if (onQuesMessageListenerList != null && onQuesMessageListener != null) {
            onQuesMessageListenerList.remove(onQuesMessageListener);
        }
    }

    /**
     * A class with an empty default rather than an interface, so subclasses override only what
     * they need.
     */
    public static class OnSurveyMessageListener {

        protected void onSurveyUpdate(String surveyId, String stuName, long stuId, int optionIndex) {
        }

    }

}
