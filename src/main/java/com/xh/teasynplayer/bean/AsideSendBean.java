/*
 * Holds the narration statistics in eleven fields that are only written through setters; there are
 * no getters, and the shown code reads them back only in toString.
 */
package com.xh.teasynplayer.bean;

/**
 * Narration statistics the teacher sends to the server (socket type 601); the server answers
 * with the aside to play (160001).
 */
public class AsideSendBean {
    /**
     * Fields never set keep their defaults, 0 for the ints and time, null for the strings, so a
     * bean with only some setters called carries those.
     */
    private int handInNum;
    private int onlineNum;
    private long time;
    private String cwpMarkpointId;
    private String classroomId;
    private int asideType;
    private String teacherId;
    private String taskId;
    private String optionName;
    private int optionNum;
    private int optionChoiceNum;

    public void setHandInNum(int handInNum) {
        this.handInNum = handInNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setAsideType(int asideType) {
        this.asideType = asideType;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public void setOptionChoiceNum(int optionChoiceNum) {
        this.optionChoiceNum = optionChoiceNum;
    }

    @Override
    public String toString() {
        // Lists six of the eleven fields and leaves out the classroom, teacher and task ids and
        // the two option counts, so a log line names the markpoint but not the sender.
        return "AsideSendBean{cwpMarkpointId=" + cwpMarkpointId + ", asideType=" + asideType + ", handInNum=" + handInNum
                + ", onlineNum=" + onlineNum + ", time=" + time + ", optionName=" + optionName + "}";
    }
}
