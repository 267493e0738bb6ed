package com.xh.ws.socketrelation.bean;

import com.google.gson.Gson;

/**
 * One IM message. On the wire it is this object as JSON: {type, data (text, often JSON), createBy
 * (sending module), from (sender user id, 0 = the server), target, targetIds, classroomId,
 * desktopId}; the routing fields are filled by StartServiceHelper when it is sent.
 */
public class SocketMessage {
    private static final Gson GSON = new Gson();

    private int type;
    private String data;
    private String createBy;
    private long from;
    private String target;
    private String targetIds;
    private String classroomId;
    private String desktopId;

    public static SocketMessage getInstance() {
        return new SocketMessage();
    }

    public int getType() {
        return type;
    }

    public SocketMessage setType(int type) {
        this.type = type;
        return this;
    }

    public SocketMessage setMessageType(int type) {
        return setType(type);
    }

    public String getData() {
        return data;
    }

    public SocketMessage setData(String data) {
        this.data = data;
        return this;
    }

    public SocketMessage setDataString(String data) {
        return setData(data);
    }

    /** The bean as JSON text. */
    public SocketMessage setDataBean(Object bean) {
        return setData(GSON.toJson(bean));
    }

    public SocketMessage setMessageCreateByCanvas() {
        createBy = "canvas";
        return this;
    }

    public SocketMessage setMessageCreateByWwz() {
        createBy = "wwz";
        return this;
    }

    public SocketMessage setMessageCreateBDefault() {
        createBy = "default";
        return this;
    }

    public SocketMessage setMessageCreateBFzl() {
        createBy = "fzl";
        return this;
    }

    public long getFrom() {
        return from;
    }

    /** Fills the routing fields before sending. */
    public SocketMessage route(long from, String target, String targetIds, String classroomId, String desktopId) {
        this.from = from;
        this.target = target;
        this.targetIds = targetIds;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        return this;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static SocketMessage fromJson(String json) {
        return GSON.fromJson(json, SocketMessage.class);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
