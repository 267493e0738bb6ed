package com.xh.business_module.classroomconfig;

/**
 * The open classroom's id and school-mode box, kept alike by the teacher's and the student mode's
 * config.
 */
abstract class OpenClassRoomConfig {
    private String classRoomId = "";
    private boolean schoolMode;
    private String schoolModeBoxIpAddress = "";

    void clearOpenClassRoom() {
        classRoomId = "";
        schoolMode = false;
        schoolModeBoxIpAddress = "";
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    public String getSchoolModeBoxIpAddress() {
        return schoolModeBoxIpAddress;
    }

    public void setSchoolModeBoxIpAddress(String schoolModeBoxIpAddress) {
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
    }

    /** The classroom box outside school mode; none is known to this app. */
    public String getBoxIpAddress() {
        return "";
    }
}
