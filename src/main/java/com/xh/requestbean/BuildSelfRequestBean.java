package com.xh.requestbean;

/**
 * Body of the self-built group request: classId 0 creates the group, another id renames it.
 */
public class BuildSelfRequestBean {
    private String className;
    private long classId;
    private int userId;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
