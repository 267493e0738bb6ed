/*
 * A setter-only body for a task made from a resource. Nothing here checks which of zipUrl, cwpUrl
 * and fileUrl is filled or that they match type and toolType. Unset strings stay null and unset
 * ints stay 0, and each of these goes into the body as it stands.
 */
package com.xh.requestbean;

/**
 * A task made from a library resource (PPT, micro-lesson, word, PDF, audio, video): the desktop it
 * goes to and where the resource is.
 */
public class CreateResRequestBean {
    private String classroomId;
    private String desktopId;
    private String fileName;
    private String sourceId;
    /**
     * A plain int with no constants in this class; it stays 0 if setToolType is never called.
     */
    private int toolType;
    private int userId;
    private String zipUrl;
    private String cwpUrl;
    private int type;
    private String fileUrl;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setCwpUrl(String cwpUrl) {
        this.cwpUrl = cwpUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
