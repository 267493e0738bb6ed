/*
 * A setter-only body, filled field by field and then sent as JSON. Unset strings and lists stay
 * null, and unset ints stay 0. Nothing here checks that the fields fit together.
 */
package com.xh.requestbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the create and edit classroom request. Null times and folder id are left out of the
 * JSON.
 */
public class CreateClassRoomRequestBean {
    private String classroomName;
    private String classroomId;
    private int isPublic;
    /**
     * The setters store the caller's list itself, not a copy. Changes made to that list after
     * setStuIds or setClassIds show up in the body.
     */
    private ArrayList<Long> stuIds;
    /**
     * Boxed Long rather than long, so an unset time stays null instead of becoming 0.
     */
    private Long startTime;
    private Long endTime;
    private String folderId;
    private int subject;
    private int userId;
    private ArrayList<Long> classIds;
    private int classroomMode;
    /**
     * Held by reference like the other lists; Integer ids, unlike the Long student and class ids.
     */
    private List<Integer> assistantIds;
    private int versionCode;

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setStuIds(ArrayList<Long> stuIds) {
        this.stuIds = stuIds;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setClassIds(ArrayList<Long> classIds) {
        this.classIds = classIds;
    }

    public void setClassroomMode(int classroomMode) {
        this.classroomMode = classroomMode;
    }

    public void setAssistantIds(List<Integer> assistantIds) {
        this.assistantIds = assistantIds;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
