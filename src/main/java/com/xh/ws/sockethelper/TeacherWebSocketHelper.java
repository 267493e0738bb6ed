package com.xh.ws.sockethelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.XHMicroServer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The teacher's IM connection: while connected it polls the server's IM endpoint for messages
 * addressed to this teacher and hands each to the listeners on the main thread (from 0 = the
 * server: MessageHandleForServerHelper, else a student: MessageHandleForDefaultHelper). The link
 * state is raised as teacher_connbax_status / teacher_local_server_status; both links are this one
 * server connection.
 */
public class TeacherWebSocketHelper {
    private static final long POLL_INTERVAL_MS = 300;

    private final AtomicInteger session = new AtomicInteger();
    private volatile String classroomId = "";
    private volatile String desktopId = "";
    private volatile int userId;
    private volatile boolean wanted;
    private volatile boolean polling;
    private boolean online;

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

    public void connect() {
        wanted = true;
        int s = session.incrementAndGet();
        polling = true;
        HttpRequest.EXECUTOR.execute(() -> poll(s));
    }

    /** Reconnects a connection that was dropped for lack of network. */
    public void checkBoxOnline() {
        if (wanted && !polling) {
            connect();
        }
    }

    public void closeConnect() {
        wanted = false;
        stop();
    }

    public void execCloseConnect() {
        closeConnect();
    }

    /** Stops polling until checkBoxOnline() once the network is back. */
    public void noNetWorkCloseConnect() {
        stop();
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

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    private void stop() {
        int s = session.incrementAndGet();
        polling = false;
        setOnline(false, s);
    }

    private void poll(int s) {
        while (session.get() == s) {
            try {
                String url = XHMicroServer.getInstance().getServerUrl("") + "/im/messages?userId=" + userId
                        + "&classroomId=" + classroomId;
                String body = HttpRequest.send(HttpRequest.RequestMethod.GET, url, null, null);
                setOnline(true, s);
                for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
                    SocketMessage message = SocketMessage.fromJson(e.toString());
                    HttpRequest.MAIN.post(() -> dispatch(message));
                }
            } catch (Exception e) {
                setOnline(false, s);
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(SocketMessage message) {
        if (message.getFrom() == 0) {
            MessageHandleForServerHelper.getInstance().dispatch(message);
        } else {
            MessageHandleForDefaultHelper.getInstance().dispatch(message);
        }
    }

    private synchronized boolean isOnline() {
        return online;
    }

    /** Only the current session changes the state, so a stopped poll cannot report online. */
    private synchronized void setOnline(boolean value, int s) {
        if (s != session.get() || online == value) {
            return;
        }
        online = value;
        ContextMessage.sendMsg("teacher_connbax_status", value);
        ContextMessage.sendMsg("teacher_local_server_status", value);
    }
}
