package com.xh.requestbean;

/**
 * Body of the class time check: the chosen times, and the classroom being edited ("" when new).
 */
public class TimeCheckRequestBean {
    private String classroomId;
    private long startTime;
    private long endTime;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
