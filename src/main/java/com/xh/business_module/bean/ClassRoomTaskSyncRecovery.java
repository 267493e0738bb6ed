package com.xh.business_module.bean;

/**
 * A student's "I joined, send me the running sync task" request (socket type 8).
 */
public class ClassRoomTaskSyncRecovery {
    private long studentId;
    private String classRoomId;

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    /** The ids to answer, as the CSV that the send helpers take. */
    public String getUserIds() {
        return String.valueOf(studentId);
    }
}
