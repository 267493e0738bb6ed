package com.xh.business_module.bean;

/**
 * Where a task goes: classroom, desktop and user. Alone, a task with no content of its own (a Q&A
 * task), for which CreateTaskHelper fills in where it goes.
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
