package com.xh.smartclasstch.homesearch.widget;

import java.util.ArrayList;

/**
 * One class offered in an assistant application (classInfo of the apply request and reply), with
 * the ids of its students.
 */
public class ApplyClassBean {
    private long classId;
    private int classType;
    private String className;
    private ArrayList<Long> totalIds;

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<Long> getTotalIds() {
        return totalIds;
    }

    public void setTotalIds(ArrayList<Long> totalIds) {
        this.totalIds = totalIds;
    }
}
