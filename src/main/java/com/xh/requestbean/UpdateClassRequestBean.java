package com.xh.requestbean;

import java.util.ArrayList;

/**
 * Body of the group member change: the students to add to and to remove from the group.
 */
public class UpdateClassRequestBean {
    private int userId;
    private long classId;
    private ArrayList<Long> addIds;
    private ArrayList<Long> delIds;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setAddIds(ArrayList<Long> addIds) {
        this.addIds = addIds;
    }

    public void setDelIds(ArrayList<Long> delIds) {
        this.delIds = delIds;
    }
}
