package com.xh.ws.sockethelper;

import com.google.gson.Gson;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.commbean.CwpTimeBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.util.ContextMessage;
import com.xh.questiontea.viewmodel.TeaQuesIMViewModel;
import com.xh.signtip.SignTipTeaManager;
import com.xh.signtip.bean.TipSignBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.HashSet;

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
    /** From the server: students (CSV ids) whose connection to the classroom dropped. */
    public static final int TYPE_STUDENT_OFFLINE = 70003;
    /** From a student: it entered or left the class (ClassTipBean). */
    public static final int TYPE_CLASS_TO_TEACHER = 70004;
    /** From the server: it ended the class (ServiceForceEndClassBean). */
    public static final int TYPE_FORCE_END_CLASS = 70005;
    /** From the server: a teacher asked to assist in the classroom. */
    public static final int TYPE_TEACHER_APPLY = 70006;
    /** From the server: a student asked to join the classroom. */
    public static final int TYPE_STUDENT_APPLY = 70007;
    /** From the server: the course check's result, and a later change of its status (data: the status). */
    public static final int TYPE_COURSE_CHECK = 70008;
    public static final int TYPE_COURSE_CHECK_STATUS = 70009;
    /** From the server: the students whose answer devices are online (CSV ids). */
    public static final int TYPE_ANSWER_DEVICE_ONLINE = 70010;
    /** From the server: start and stop the screen recording. */
    public static final int TYPE_RECORD_START = 70011;
    public static final int TYPE_RECORD_STOP = 70012;
    /** From the server: a class record was made or changed, a Q&A record was made. */
    public static final int TYPE_CLASS_RECORD = 70013;
    public static final int TYPE_CLASS_RECORD_UPDATE = 70014;
    public static final int TYPE_WENDA_RECORD = 70015;
    /** From the server: a sign-in is due (TipSignBean of its sign task). */
    public static final int TYPE_SIGN_DUE = 70016;
    /** From the server: the class time is up, the end-class sign is due. */
    public static final int TYPE_END_SIGN_DUE = 70017;
    /** From a student: it watched a micro-lesson (CwpTimeBean). */
    public static final int TYPE_CWP_WATCHED = 70018;
    /** To the class, while in class: the teacher's sync beat (data: the synced task id, "" when none). */
    public static final int TYPE_KEEP_SYNC = 70019;
    /** From the teacher's PPT, PDF and record-sound screens: their sync command to the class (PptSyncBean, PdfSyncBean, RecordSoundSyncBean). */
    public static final int TYPE_PPT_SYNC = 70020;
    public static final int TYPE_PDF_SYNC = 70021;
    public static final int TYPE_RECORD_SOUND_SYNC = 70022;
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

    /** In school mode the IM server is the class box's; else, and for the LAN address, the service list's. */
    public TeacherWebSocketHelper setParams(String classroomId, int userId, boolean isSchoolMode, String schoolModeBoxIp,
                                            String boxIp, String beginDesktopId) {
        this.classroomId = classroomId == null ? "" : classroomId;
        this.boxUrl = isSchoolMode && schoolModeBoxIp != null ? schoolModeBoxIp : "";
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
                ContextMessage.sendMsg("action_socket_person_change", data);
                break;
            case TYPE_STUDENT_OFFLINE:
                HashSet<Integer> offline = new HashSet<>();
                for (String id : data.split(",")) {
                    offline.add(Integer.parseInt(id.trim()));
                }
                ContextMessage.sendMsg("action_service_offline", offline);
                ContextMessage.sendMsg("action_socket_person_change", data);
                break;
            case TYPE_CLASS_TO_TEACHER:
                ContextMessage.sendMsg("action_class_to tea", GSON.fromJson(data, ClassTipBean.class));
                break;
            case TYPE_FORCE_END_CLASS:
                ContextMessage.sendMsg("action_service_force_end_class", GSON.fromJson(data, ServiceForceEndClassBean.class));
                break;
            case TYPE_TEACHER_APPLY:
                ContextMessage.sendMsg("action_tea_apply_join", data);
                break;
            case TYPE_STUDENT_APPLY:
                ContextMessage.sendMsg("action_socket_stu_new_apply", data);
                break;
            case TYPE_COURSE_CHECK:
                ContextMessage.sendMsg("action_course_check", Integer.valueOf(data));
                break;
            case TYPE_COURSE_CHECK_STATUS:
                ContextMessage.sendMsg("action_course_check_status", Integer.valueOf(data));
                break;
            case TYPE_ANSWER_DEVICE_ONLINE:
                ContextMessage.sendMsg("USER_ONLINE", data);
                break;
            case TYPE_RECORD_START:
                ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", data);
                break;
            case TYPE_RECORD_STOP:
                ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", data);
                break;
            case TYPE_CLASS_RECORD:
                ContextMessage.sendMsg("action_tea_class_record", data);
                break;
            case TYPE_CLASS_RECORD_UPDATE:
                ContextMessage.sendMsg("action_update_tea_class_record", data);
                break;
            case TYPE_WENDA_RECORD:
                ContextMessage.sendMsg("action_wenda_record", data);
                break;
            case TYPE_SIGN_DUE:
                SignTipTeaManager.getInstance().doSign(1, GSON.fromJson(data, TipSignBean.class), "", false);
                break;
            case TYPE_END_SIGN_DUE:
                ContextMessage.sendMsg("tea_notify_request_end_sign_timer", data);
                break;
            case TYPE_CWP_WATCHED:
                ContextMessage.sendMsg("action_stu_cwptimeto_teacher", GSON.fromJson(data, CwpTimeBean.class));
                break;
            case TeaQuesIMViewModel.QUESTION_NOTE_NEW:
                ContextMessage.sendMsg("action_hasnew_notes", data);
                break;
            case TYPE_STU_GET_ALL_DATA:
                ContextMessage.sendMsg("action_get_all_data", data);
                break;
            case TYPE_PPT_SYNC:
                ContextMessage.sendMsg("action_socket_ppt_sync", GSON.fromJson(data, PptSyncBean.class));
                break;
            case TYPE_PDF_SYNC:
                ContextMessage.sendMsg("action_socket_pdf_sync", GSON.fromJson(data, PdfSyncBean.class));
                break;
            case TYPE_RECORD_SOUND_SYNC:
                ContextMessage.sendMsg("action_socket_record_sound_sync", GSON.fromJson(data, RecordSoundSyncBean.class));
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
