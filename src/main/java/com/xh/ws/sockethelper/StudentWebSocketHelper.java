package com.xh.ws.sockethelper;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;

/**
 * The big screen's (simple client's) IM connection, as a student of the classroom on its class
 * desktop: it hands each message addressed to it to the listeners on the main thread (from 0 = the
 * server: MessageHandleForServerHelper; else the teacher: MessageHandleForDefaultHelper, then
 * MessageHelperFromSimpleTeacher, then MessageHandleHelperForStudentList, until one consumes it)
 * and raises the ContextMessage actions of the channel's type-to-action table. The link state is
 * raised as update_student_connect_status (true: linked through the server) and
 * update_student_noconnection_status.
 */
public class StudentWebSocketHelper extends ImConnection {

    private static class Holder {
        static final StudentWebSocketHelper INSTANCE = new StudentWebSocketHelper();
    }

    public static StudentWebSocketHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** The desktops whose messages this client follows; the simple client follows one. */
    public StudentWebSocketHelper setListTags(ArrayList<String> tags) {
        this.desktopId = tags == null || tags.isEmpty() || tags.get(0) == null ? "" : tags.get(0);
        return this;
    }

    /**
     * In school mode the IM server is the class box's, as the teacher's; else, and for the
     * teacher's LAN address, the service list's.
     */
    public StudentWebSocketHelper setParams(String classroomId, String teacherLocalAddress, long socketUserId,
                                            boolean isSchoolMode, String schoolModeBoxIp, String boxIp) {
        this.classroomId = classroomId == null ? "" : classroomId;
        this.boxUrl = isSchoolMode && schoolModeBoxIp != null ? schoolModeBoxIp : "";
        this.userId = socketUserId;
        return this;
    }

    public StudentWebSocketHelper build() {
        return this;
    }

    /** Connects again when the link was dropped. */
    public void checkOnline() {
        reconnect();
    }

    /** On resume: tells the screen the link is up, or connects again. */
    public void checkConnectStatus() {
        if (isOnline()) {
            ContextMessage.sendMsg("resume_update_student_connect_status", true);
        } else {
            reconnect();
        }
    }

    @Override
    protected void dispatch(SocketMessage message) {
        if (message.getFrom() == 0) {
            MessageHandleForServerHelper.getInstance().dispatch(message);
        } else if (!MessageHandleForDefaultHelper.getInstance().dispatch(message)
                && !MessageHelperFromSimpleTeacher.getInstance().dispatch(message)) {
            MessageHandleHelperForStudentList.getInstance().dispatch(message);
        }
        TeacherWebSocketHelper.raiseAction(message);
    }

    @Override
    protected void onOnlineChanged(boolean online) {
        if (online) {
            ContextMessage.sendMsg("update_student_connect_status", true);
        } else {
            ContextMessage.sendMsg("update_student_noconnection_status", false);
        }
    }
}
