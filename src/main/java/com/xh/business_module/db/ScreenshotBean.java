package com.xh.business_module.db;

/**
 * A screenshot to take for a tool that was just created: the tool's id, its type (0 = quick
 * answer) and the classroom.
 */
public class ScreenshotBean {
    private String id;
    private int type;
    private String classRoomId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    @Override
    public String toString() {
        return "ScreenshotBean{id=" + id + ", type=" + type + ", classRoomId=" + classRoomId + "}";
    }
}
