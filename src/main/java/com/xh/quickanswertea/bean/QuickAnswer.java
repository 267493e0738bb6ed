package com.xh.quickanswertea.bean;

import java.util.List;

/**
 * One quick answer as the teacher runs it: its id (the server's parentAnswerId), status (1
 * running, 2 paused), the page status of QuickAnswerTeaManager, the timer's start and current time,
 * and one SubQuickAnswer per desktop it was started on.
 */
public class QuickAnswer {
    private String quickId;
    private String classroomId;
    private int status;
    private int pageStatus;
    private long startTime;
    private long currentTime;
    private List<SubQuickAnswer> subQuickAnswerList;

    public String getQuickId() {
        return quickId;
    }

    public void setQuickId(String quickId) {
        this.quickId = quickId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPageStatus(int pageStatus) {
        this.pageStatus = pageStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<SubQuickAnswer> getSubQuickAnswerList() {
        return subQuickAnswerList;
    }

    public void setSubQuickAnswerList(List<SubQuickAnswer> subQuickAnswerList) {
        this.subQuickAnswerList = subQuickAnswerList;
    }

    @Override
    public String toString() {
        return "QuickAnswer{quickId='" + quickId + "', classroomId='" + classroomId + "', status=" + status
                + ", pageStatus=" + pageStatus + ", subQuickAnswerList=" + subQuickAnswerList + "}";
    }
}
