/*
 * Holds the task and resource identifiers, several status numbers, the teacher's drawing area and
 * scale, flags about where the task came from and an optional sound sync record. Every field has
 * plain getters and setters except fromDot. A new instance holds null strings and bean, zero
 * numbers and false flags.
 */
package com.xh.business_module.pushmsgservice;

import com.xh.commbean.RecordSoundSyncBean;

/**
 * Where the teacher is in a PPT/resource task, as pushed to the desktops.
 */
public class PptProgressBean {
    private String taskId;
    private String subTaskId;
    private String resourceId;
    private String deskTopId;
    private String wordsGroupId;
    private String taskMemo;
    private int resourceType;
    /**
     * status and taskStatus are separate numbers; setting one leaves the other unchanged.
     */
    private int status;
    private int taskStatus;
    private int originTotalNumber;
    private int timeLength;
    /**
     * The teacher's area is held as in GetNoteCacheDataResponseBean, but the scale is named
     * teaScaleSize here and teaScale there, so copying by field name misses it.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScaleSize;
    private boolean autoSyn;
    /**
     * fromPrepareDeskTop and formPrepare are separate fields with their own accessors; setting one
     * leaves the other as it was.
     */
    private boolean fromPrepareDeskTop;
    private boolean formPrepare;
    private boolean fromDot;
    private boolean sync;
    private RecordSoundSyncBean recordSoundSyncBean;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public String getWordsGroupId() {
        return wordsGroupId;
    }

    public void setWordsGroupId(String wordsGroupId) {
        this.wordsGroupId = wordsGroupId;
    }

    public String getTaskMemo() {
        return taskMemo;
    }

    public void setTaskMemo(String taskMemo) {
        this.taskMemo = taskMemo;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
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

    public boolean isAutoSyn() {
        return autoSyn;
    }

    public void setAutoSyn(boolean autoSyn) {
        this.autoSyn = autoSyn;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public boolean isFormPrepare() {
        return formPrepare;
    }

    public void setFormPrepare(boolean formPrepare) {
        this.formPrepare = formPrepare;
    }

    /**
     * fromDot has no setter: a new instance holds false, and only code that writes the field
     * directly, such as a reflective JSON reader, can make it true.
     */
    public boolean isFromDot() {
        return fromDot;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Null unless set.
     */
    public RecordSoundSyncBean getRecordSoundSyncBean() {
        return recordSoundSyncBean;
    }

    public void setRecordSoundSyncBean(RecordSoundSyncBean recordSoundSyncBean) {
        this.recordSoundSyncBean = recordSoundSyncBean;
    }
}
