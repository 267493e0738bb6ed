package com.xh.commbean;

/**
 * A student who watched a micro-lesson task.
 */
public class CwpTimeBean {
    private String taskId;
    private int userId;

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }
}
