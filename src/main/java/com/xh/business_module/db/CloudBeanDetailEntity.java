package com.xh.business_module.db;

/**
 * The paid time of a cloud-bean task sent to class: from startTime, for duration (milliseconds).
 */
public class CloudBeanDetailEntity {
    private String taskId;
    private long startTime;
    private int duration;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
