package com.xh.signtip.bean;

import java.util.HashMap;

/**
 * A running sign task the sign prompt points to: its id and its sub-task names by sub-task id.
 */
public class TipSignBean {
    private String taskId;
    private HashMap<String, String> subTaskIdRelationMap;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap == null ? new HashMap<>() : subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }
}
