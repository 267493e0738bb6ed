/*
 * Carries one task as a large bean. Most fields have both a getter and a setter, some server
 * fields have only a getter, and setTaskType writes two fields at once. taskType and itemType hold
 * the same value right after setTaskType, but setItemType can later make them differ. Counters
 * such as completedNum, viewedNum, positive and negative are plain ints that callers overwrite
 * through setters, and the bean does no range or consistency checks.
 */
package com.xh.business_module.db;

import java.util.HashMap;
import java.util.List;

/**
 * A task on a desktop, as the server sends it; fromPrepareDeskTop, adapterPosition and menuDetail
 * are local.
 */
public class TaskDetail {
    private String taskId;
    private String subTaskId;
    private String desktopId;
    private String classroomId;
    private String defaultDesktopId;
    private String defaultDesktopName;
    private String sourceId;
    private String backupTaskId;
    /**
     * Has no setter of its own; setTaskType writes it together with itemType.
     */
    private int taskType;
    /**
     * Has its own setter as well, so after a call to setItemType it can hold a value different
     * from taskType.
     */
    private int itemType;
    private String memo;
    /**
     * Like isRelated, isVote, isShowResult, isStartUpload and isFromPPT, this flag is an int
     * rather than a boolean, so callers compare it with the server's numeric values.
     */
    private int isMemoVisible;
    private String content;
    private String materialIcon;
    private int taskStatus;
    private int sentMark;
    private int modifyType;
    private int taskCreateMode;
    private int isRelated;
    /**
     * Has no setter, so only deserialization fills it, and it stays null when the reply omits it.
     */
    private List<String> relevantMaterialTaskIdList;
    /**
     * Declared as HashMap because the getter and setter expose that concrete type.
     */
    private HashMap<String, String> subTaskIdRelationMap;
    private int completedNum;
    private int originTotalNumber;
    private int unScoredNum;
    /**
     * viewedIds and viewedNum are set separately, so updating the ids does not change the count.
     */
    private String viewedIds;
    private int viewedNum;
    private int number;
    private int positive;
    private int negative;
    private int isVote;
    private int isShowResult;
    private int isStartUpload;
    private int isFromPPT;
    private int asideStatus;
    /**
     * timeLength and taskMaxTime are independent ints, and nothing here keeps timeLength at or
     * below taskMaxTime.
     */
    private int timeLength;
    private int taskMaxTime;
    private int homeworkAutoPass;
    private int advanceSignOut;
    private String classroomStageContent;
    private String endForCwpLockContent;
    private long createTime;
    private int index;
    /**
     * Defaults to false, so a task never passed to setFromPrepareDeskTop counts as not coming from
     * the prepare desktop.
     */
    private boolean fromPrepareDeskTop;
    private int adapterPosition;
    /**
     * Has only a getter, so it stays null unless deserialization fills it, and callers of
     * getMenuDetail must handle null.
     */
    private MenuDetail menuDetail;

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

    public String getDesktopId() {
        return desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setDefaultDesktopId(String defaultDesktopId) {
        this.defaultDesktopId = defaultDesktopId;
    }

    public void setDefaultDesktopName(String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getBackupTaskId() {
        return backupTaskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getIsMemoVisible() {
        return isMemoVisible;
    }

    public void setIsMemoVisible(int isMemoVisible) {
        this.isMemoVisible = isMemoVisible;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMaterialIcon() {
        return materialIcon;
    }

    public void setMaterialIcon(String materialIcon) {
        this.materialIcon = materialIcon;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getSentMark() {
        return sentMark;
    }

    public void setSentMark(int sentMark) {
        this.sentMark = sentMark;
    }

    public int getModifyType() {
        return modifyType;
    }

    public int getTaskCreateMode() {
        return taskCreateMode;
    }

    public void setTaskCreateMode(int taskCreateMode) {
        this.taskCreateMode = taskCreateMode;
    }

    public int getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(int isRelated) {
        this.isRelated = isRelated;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * task.
     */
    public List<String> getRelevantMaterialTaskIdList() {
        return relevantMaterialTaskIdList;
    }

    /**
     * Returns the stored map itself, so entries added through the result become part of this task.
     */
    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    /**
     * Keeps the caller's map object, so changes the caller makes to it later also show up in this
     * task.
     */
    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    /**
     * Has no setter, so a ratio such as completedNum over originTotalNumber uses the loaded total.
     * A total of 0 must be handled before dividing.
     */
    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public int getUnScoredNum() {
        return unScoredNum;
    }

    public void setUnScoredNum(int unScoredNum) {
        this.unScoredNum = unScoredNum;
    }

    public String getViewedIds() {
        return viewedIds;
    }

    public void setViewedIds(String viewedIds) {
        this.viewedIds = viewedIds;
    }

    public int getViewedNum() {
        return viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * positive and negative are stored separately with no total, so a caller that shows a share
     * adds them itself. For example, 3 and 1 give 3 out of 4.
     */
    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getNegative() {
        return negative;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public int getIsShowResult() {
        return isShowResult;
    }

    public void setIsShowResult(int isShowResult) {
        this.isShowResult = isShowResult;
    }

    public int getIsStartUpload() {
        return isStartUpload;
    }

    public void setIsStartUpload(int isStartUpload) {
        this.isStartUpload = isStartUpload;
    }

    public int getIsFromPPT() {
        return isFromPPT;
    }

    public int getAsideStatus() {
        return asideStatus;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getTaskMaxTime() {
        return taskMaxTime;
    }

    public void setTaskMaxTime(int taskMaxTime) {
        this.taskMaxTime = taskMaxTime;
    }

    public int getHomeworkAutoPass() {
        return homeworkAutoPass;
    }

    public void setHomeworkAutoPass(int homeworkAutoPass) {
        this.homeworkAutoPass = homeworkAutoPass;
    }

    public int getAdvanceSignOut() {
        return advanceSignOut;
    }

    public void setAdvanceSignOut(int advanceSignOut) {
        this.advanceSignOut = advanceSignOut;
    }

    public String getClassroomStageContent() {
        return classroomStageContent;
    }

    public String getEndForCwpLockContent() {
        return endForCwpLockContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIndex() {
        return index;
    }

    /**
     * index is independent of adapterPosition. Each has its own setter, and neither follows the
     * other.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public MenuDetail getMenuDetail() {
        return menuDetail;
    }

    /**
     * Callers set the type as a long; type codes are small. The client's item type is its task
     * type (MainDeskTopActivity builds a sign task by its task type and reads its item type).
     */
    public void setTaskType(long taskType) {
        // For example, setTaskType(5L) leaves both taskType and itemType at 5. A value outside the
        // int range would keep only its low 32 bits.
        this.taskType = (int) taskType;
        // Writing itemType as well keeps code that reads getItemType in step with the type. A
        // later setItemType overrides only itemType.
        this.itemType = (int) taskType;
    }
}
