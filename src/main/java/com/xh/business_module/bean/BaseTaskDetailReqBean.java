package com.xh.business_module.bean;

/**
 * A task with no content of its own (a Q&A task); CreateTaskHelper fills in where it goes.
 */
public class BaseTaskDetailReqBean {
    private String classroomId;
    private String desktopId;
    private int userId;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
