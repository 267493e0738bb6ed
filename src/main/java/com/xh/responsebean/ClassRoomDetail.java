/*
 * One row of the class lists. It serves both as an item parsed from the server and as a local row,
 * and the multi-type adapter picks its layout through getItemType. It implements Serializable, so
 * the whole row can be stored or passed as a Serializable value. That works only if
 * courseInfoDataBean is null or is itself Serializable. Fields with only getters keep the value
 * the row was built with. The rest can be changed afterward through their setters.
 */
package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import java.io.Serializable;

/**
 * A classroom (itemType 1) or folder (itemType 2) of the class lists; 0, 3 and 5 are local rows.
 */
public class ClassRoomDetail implements MultiItemEntity, Serializable {
    /**
     * Fixed at 1. Changing it makes rows serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String classroomId;
    private String classroomName;
    private String folderId;
    private String folderName;
    /**
     * Picks the row layout. 1 is a classroom and 2 is a folder, and the other values listed above
     * mark local rows that carry no server data.
     */
    private int itemType;
    private int classroomConsumeStatus;
    private int classroomForm;
    private int classroomMode;
    private int classroomWhere;
    private int timeStatus;
    private long startTime;
    private long endTime;
    /**
     * Separate from startTime with its own setter, so setStartTime leaves it as it was.
     */
    private long oldStartTime;
    private long createTime;
    /**
     * Read-only; it keeps the value the row was built with.
     */
    private long currentSystemTime;
    private String creator;
    private int creatorId;
    private String className;
    private int classroomNum;
    private int stuNum;
    private int taskNum;
    private int materialTaskNum;
    private int wkTaskNum;
    private int questionTaskNum;
    private int questionAnswerTaskNum;
    private int todayClassroomNum;
    /**
     * isFormal and isPreSet are booleans exposed through getIsFormal and getIsPreSet, and neither
     * has a setter.
     */
    private boolean isFormal;
    private boolean isPreSet;
    /**
     * An int with a setter, unlike published just below, which is a read-only boolean.
     */
    private int isPublic;
    private boolean published;
    private boolean assistant;
    private int status;
    private int checkClassroomStatus;
    private int pointMode;
    private String serverClassId;
    private int serverType;
    /**
     * teaWidth and teaHeight are read-only ints taken as received.
     */
    private int teaWidth;
    private int teaHeight;
    /**
     * The only nested object here. Its getter and setter hand over the same instance, so changes
     * through either affect this row.
     */
    private CourseInfoDataBean courseInfoDataBean;
    /**
     * adapterTag, addNum, update and adapterPosition all have setters, so they can be changed
     * after the row is built. None of them affects getItemType.
     */
    private String adapterTag;
    private boolean addNum;
    private boolean update;
    /**
     * Holds whatever position was last set; it is not kept in step with the list when rows move.
     */
    private int adapterPosition;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * The adapter reads this to choose the row's view type, so it should be set before the row is
     * handed to the adapter.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }

    public void setClassroomConsumeStatus(int classroomConsumeStatus) {
        this.classroomConsumeStatus = classroomConsumeStatus;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public int getClassroomMode() {
        return classroomMode;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public int getClassroomWhere() {
        return classroomWhere;
    }

    public void setClassroomWhere(int classroomWhere) {
        this.classroomWhere = classroomWhere;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOldStartTime() {
        return oldStartTime;
    }

    public void setOldStartTime(long oldStartTime) {
        this.oldStartTime = oldStartTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * No setter, so the row keeps the time it was built with.
     */
    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public String getCreator() {
        return creator;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(int classroomNum) {
        this.classroomNum = classroomNum;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getMaterialTaskNum() {
        return materialTaskNum;
    }

    public void setMaterialTaskNum(int materialTaskNum) {
        this.materialTaskNum = materialTaskNum;
    }

    public int getWkTaskNum() {
        return wkTaskNum;
    }

    public void setWkTaskNum(int wkTaskNum) {
        this.wkTaskNum = wkTaskNum;
    }

    public int getQuestionTaskNum() {
        return questionTaskNum;
    }

    public void setQuestionTaskNum(int questionTaskNum) {
        this.questionTaskNum = questionTaskNum;
    }

    public int getQuestionAnswerTaskNum() {
        return questionAnswerTaskNum;
    }

    public void setQuestionAnswerTaskNum(int questionAnswerTaskNum) {
        this.questionAnswerTaskNum = questionAnswerTaskNum;
    }

    public int getTodayClassroomNum() {
        return todayClassroomNum;
    }

    public void setTodayClassroomNum(int todayClassroomNum) {
        this.todayClassroomNum = todayClassroomNum;
    }

    /**
     * A boolean exposed under a get-prefixed name.
     */
    public boolean getIsFormal() {
        return isFormal;
    }

    public boolean getIsPreSet() {
        return isPreSet;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Read-only like pointMode and serverType; each keeps its parsed value.
     */
    public int getCheckClassroomStatus() {
        return checkClassroomStatus;
    }

    public int getPointMode() {
        return pointMode;
    }

    public String getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(String serverClassId) {
        this.serverClassId = serverClassId;
    }

    public int getServerType() {
        return serverType;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public CourseInfoDataBean getCourseInfoDataBean() {
        return courseInfoDataBean;
    }

    public void setCourseInfoDataBean(CourseInfoDataBean courseInfoDataBean) {
        this.courseInfoDataBean = courseInfoDataBean;
    }

    public void setAdapterTag(String adapterTag) {
        this.adapterTag = adapterTag;
    }

    public boolean isAddNum() {
        return addNum;
    }

    public void setAddNum(boolean addNum) {
        this.addNum = addNum;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
