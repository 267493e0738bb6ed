package com.xh.commbean;

/**
 * The task whose narration (aside) settings are to be opened.
 */
public class TaskAsideBean {
    private String taskId;
    private long taskType;

    public String getTaskId() {
        return taskId;
    }

    public long getTaskType() {
        return taskType;
    }
}
