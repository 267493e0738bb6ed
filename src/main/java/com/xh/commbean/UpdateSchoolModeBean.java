package com.xh.commbean;

/**
 * A classroom switched into or out of school mode, with the server class id it uses.
 */
public class UpdateSchoolModeBean {
    private String classroomId;
    private int serverClassId;
    private boolean schoolMode;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(int serverClassId) {
        this.serverClassId = serverClassId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }
}
