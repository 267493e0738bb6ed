/*
 * A setter-only body carrying the task id, desktopId and the default desktop's id and name, each
 * set separately. Strings stay null and userId stays 0 unless set.
 */
package com.xh.requestbean;

/**
 * The desktop (group) a prepared task goes to by default: PUT /api/v1/alter/task/defaultDesktop.
 */
public class SetDefaultDesktopRequestBean {
    private String desktopId;
    private String defaultDesktopId;
    private String defaultDesktopName;
    private String taskId;
    private int userId;

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setDefaultDesktopId(String defaultDesktopId) {
        this.defaultDesktopId = defaultDesktopId;
    }

    public void setDefaultDesktopName(String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
