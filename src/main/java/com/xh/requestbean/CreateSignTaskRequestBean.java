package com.xh.requestbean;

/**
 * A sign task (task type 13) on the class desktop: sign type 1 signs in and starts the class, 3
 * signs out and ends it; advance marks an early sign-out.
 */
public class CreateSignTaskRequestBean {
    private String classroomId;
    private String desktopId;
    private int userId;
    private int taskType;
    private int signType;
    private boolean advance;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }
}
