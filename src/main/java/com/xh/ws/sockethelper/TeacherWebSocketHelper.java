package com.xh.ws.sockethelper;

import com.google.gson.Gson;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;

/**
 * The teacher's IM connection: it hands each message addressed to this teacher to the listeners
 * on the main thread (from 0 = the server: MessageHandleForServerHelper, else a student:
 * MessageHandleForDefaultHelper). The link
 * state is raised as teacher_connbax_status / teacher_local_server_status; both links are this one
 * server connection. The types that screens and view models wait for as ContextMessage actions are
 * raised as those actions too (see raiseAction, the channel's one type-to-action table).
 */
public class TeacherWebSocketHelper extends ImConnection {
    /** From the server: students (CSV ids, data) connected or reconnected to the classroom. */
    public static final int TYPE_STUDENT_CONNECT = 70001;
    /** From a student: send me the whole class state (data: the student's id). */
    public static final int TYPE_STU_GET_ALL_DATA = 70002;
    private static final Gson GSON = new Gson();

    private static class Holder {
        static final TeacherWebSocketHelper INSTANCE = new TeacherWebSocketHelper();
    }

    public static TeacherWebSocketHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** Desktop ids of the classroom's relations; messages are addressed to the teacher, so they are not needed. */
    public TeacherWebSocketHelper setListTags(ArrayList<String> tags) {
        return this;
    }

    /** The school-mode box and LAN addresses are not used: the IM server comes from the service list. */
    public TeacherWebSocketHelper setParams(String classroomId, int userId, boolean isSchoolMode, String schoolModeBoxIp,
                                            String boxIp, String beginDesktopId) {
        this.classroomId = classroomId == null ? "" : classroomId;
        this.userId = userId;
        this.desktopId = beginDesktopId == null ? "" : beginDesktopId;
        return this;
    }

    public TeacherWebSocketHelper build() {
        return this;
    }

    /** Reconnects a connection that was dropped for lack of network. */
    public void checkBoxOnline() {
        reconnect();
    }

    public void execCloseConnect() {
        closeConnect();
    }

    public boolean getBoxConnectStatus() {
        return isOnline();
    }

    public boolean getLanServerConnectStatus() {
        return isOnline();
    }

    public boolean checkOnlineOnly() {
        return isOnline();
    }

    @Override
    protected void dispatch(SocketMessage message) {
        if (message.getFrom() == 0) {
            MessageHandleForServerHelper.getInstance().dispatch(message);
        } else {
            MessageHandleForDefaultHelper.getInstance().dispatch(message);
        }
        raiseAction(message);
    }

    /**
     * The type-to-action table: each incoming type that a handler waits for as a ContextMessage
     * action is raised as that action, with the payload type the handler casts to. It serves the
     * teacher's and the big screen's (StudentWebSocketHelper) connection alike.
     */
    static void raiseAction(SocketMessage message) {
        String data = message.getData();
        switch (message.getType()) {
            case TYPE_STUDENT_CONNECT:
                ContextMessage.sendMsg(KeepSyncManager.ACTION_RECOVER, data);
                break;
            case TYPE_STU_GET_ALL_DATA:
                ContextMessage.sendMsg("action_get_all_data", data);
                break;
            case 8:
                ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", GSON.fromJson(data, ClassRoomTaskSyncRecovery.class));
                break;
            case 102:
                ContextMessage.sendMsg("action_code_teacher_start_syn_activity", GSON.fromJson(data, SynchronousBean.class));
                break;
            case 1:
                ContextMessage.sendMsg("action_socket_task_revoke", GSON.fromJson(data, TaskDetail.class));
                break;
            case 2:
                ContextMessage.sendMsg("action_socket_update_remarker", GSON.fromJson(data, TaskDetail.class));
                break;
            case 13:
                ContextMessage.sendMsg("action_teacher_unlockppt", data);
                break;
            case 2021:
                ContextMessage.sendMsg("action_class_state_change_ykt", Boolean.valueOf(data));
                break;
            case 3031:
                ContextMessage.sendMsg("action_tea_is_sign", data);
                break;
            case 302:
                ContextMessage.sendMsg("school_out_2_in_step1", data);
                break;
            case 303:
                ContextMessage.sendMsg("school_out_2_in_step2", data);
                break;
            case 305:
                ContextMessage.sendMsg("school_out_2_in_fail", data);
                break;
            case 306:
                ContextMessage.sendMsg("school_in_2_out_step1", data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onOnlineChanged(boolean online) {
        ContextMessage.sendMsg("teacher_connbax_status", online);
        ContextMessage.sendMsg("teacher_local_server_status", online);
    }
}
