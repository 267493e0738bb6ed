/*
 * Plain data holder describing one synchronous session: what to show (type and path), which
 * desktop, task and source it belongs to, the teacher's area size and scale, and whether it is a
 * recovery. It has no logic; all fields start at 0, null or false unless set.
 */
package com.xh.business_module.synchronous.bean;

/**
 * What a synchronous (same-screen) session shows: synType 11 is a micro-lesson cwp.
 */
public class SynchronousBean {
    private int synType;
    private String path;
    private String desktopId;
    private String taskId;
    private String sourceId;
    /**
     * The width and height are kept together with the scale, so a receiver can relate the
     * teacher's area to its own screen.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScaleSize;
    /**
     * Set when the session is being restored rather than started fresh.
     */
    private boolean recoveryMode;

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public SynchronousBean() {
    }

    /**
     * Sets only the type and path; the ids, area size, scale and recovery flag keep their defaults
     * until set.
     */
    public SynchronousBean(int synType, String path) {
        this.synType = synType;
        this.path = path;
    }
}
