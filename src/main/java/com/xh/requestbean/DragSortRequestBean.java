/*
 * A setter-only body; taskIds is stored by reference, so changing the caller's list before the
 * request is sent changes the order that gets sent.
 */
package com.xh.requestbean;

import java.util.ArrayList;

/**
 * The new order of a desktop's tasks: PUT /api/v1/task/sort.
 */
public class DragSortRequestBean {
    private String desktopId;
    private int userId;
    private ArrayList<String> taskIds;

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTaskIds(ArrayList<String> taskIds) {
        this.taskIds = taskIds;
    }
}
