package com.xh.commbean;

import java.util.HashMap;

/**
 * A PPT task synchronised by the teacher: command 0 opens it on the desktops, 1 closes it.
 * subTaskIdRelationMap maps each desktop id to its own copy of the task.
 */
public class PptSyncBean {
    private int command;
    private String desktopId;
    private String sourceId;
    private String taskId;
    private String subTaskId;
    private int taskStatus;
    private int teaAreaWidth;
    private int teaAreaHeight;
    private HashMap<String, String> subTaskIdRelationMap;

    public int getCommand() {
        return command;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }
}
