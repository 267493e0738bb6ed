/*
 * A plain bean for one class or group. memberNum, isPublic and classroomName have no setters and
 * keep the values they were loaded with. select and adapterPosition can be changed by callers at
 * any time.
 */
package com.xh.business_module.db;

/**
 * A class or student group of the teacher. classType: 0/3 class, 1 teacher group, 2 and 4 layered
 * groups.
 */
public class ClassDetail {
    private long classId;
    private String className;
    /**
     * Both 0 and 3 mean a class, so a check for a class must accept either value, and likewise 2
     * and 4 for layered groups.
     */
    private int classType;
    private int memberNum;
    private int isPublic;
    private String classroomName;
    private String assistantTeacherName;
    /**
     * Defaults to 0 until it is set, and 0 is also a valid first position, so an unset value
     * cannot be told apart from row 0.
     */
    private int adapterPosition;
    private boolean select;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public String getAssistantTeacherName() {
        return assistantTeacherName;
    }

    public void setAssistantTeacherName(String assistantTeacherName) {
        this.assistantTeacherName = assistantTeacherName;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
