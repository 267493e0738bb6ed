package com.xh.ws.sockethelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One client's link to the class channel: while connected it polls the server's IM endpoint for
 * the messages addressed to its user in its classroom and hands each to dispatch on the main
 * thread; changes of the link state go to onOnlineChanged. The teacher and the big screen (a
 * student of the classroom) each hold one.
 */
public abstract class ImConnection {
    private static final long POLL_INTERVAL_MS = 300;

    private final AtomicInteger session = new AtomicInteger();
    protected volatile String classroomId = "";
    protected volatile String desktopId = "";
    protected volatile long userId;
    /** The class box's address in school mode; "" talks to the service list's default server. */
    protected volatile String boxUrl = "";
    private volatile boolean wanted;
    private volatile boolean polling;
    private boolean online;

    public void connect() {
        wanted = true;
        int s = session.incrementAndGet();
        polling = true;
        HttpRequest.EXECUTOR.execute(() -> poll(s));
    }

    public void closeConnect() {
        wanted = false;
        stop();
    }

    /** Stops polling until reconnect(), e.g. for lack of network. */
    public void noNetWorkCloseConnect() {
        stop();
    }

    /** Connects again when the link was dropped (not closed). */
    protected void reconnect() {
        if (wanted && !polling) {
            connect();
        }
    }

    /** Between connect() and closeConnect(), online or not. */
    public boolean isWanted() {
        return wanted;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public long getUserId() {
        return userId;
    }

    /** Base URL of the IM server this link talks to. Blocking. */
    public String serverUrl() throws IOException {
        return boxUrl.isEmpty() ? XHMicroServer.getInstance().getServerUrl("") : boxUrl;
    }

    protected abstract void dispatch(SocketMessage message);

    protected abstract void onOnlineChanged(boolean online);

    private void stop() {
        int s = session.incrementAndGet();
        polling = false;
        setOnline(false, s);
    }

    private void poll(int s) {
        while (session.get() == s) {
            try {
                String url = serverUrl() + "/im/messages?userId=" + userId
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

    protected synchronized boolean isOnline() {
        return online;
    }

    /** Only the current session changes the state, so a stopped poll cannot report online. */
    private synchronized void setOnline(boolean value, int s) {
        if (s != session.get() || online == value) {
            return;
        }
        online = value;
        onOnlineChanged(value);
    }
}
