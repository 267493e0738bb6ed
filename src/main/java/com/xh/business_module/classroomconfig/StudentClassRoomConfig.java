/*
 * Holds, as one process-wide object, the open classroom's state in the student (big-screen) mode,
 * on top of the id and school-mode values of OpenClassRoomConfig. clearAllConfig() leaves the
 * teacher id and name in place and returns the classroom values to empty.
 */
package com.xh.business_module.classroomconfig;

import java.util.ArrayList;

/**
 * In-memory state of the classroom opened in the student (big-screen) mode.
 */
public class StudentClassRoomConfig extends OpenClassRoomConfig {
    private int teacherId;
    private String teacherName = "";
    private String classRoomName = "";
    private String studentForTeacherLocalAddress = "";
    private String currentClassRoomDeskTopId = "";
    /**
     * Starts as an empty list. clearAllConfig() replaces it with a fresh list instead of clearing
     * it, so a list passed to setAllDeskTopIds() is never emptied by that method.
     */
    private ArrayList<String> allDeskTopIds = new ArrayList<>();
    private String taskId = "";
    private boolean formal;

    private static class Holder {
        private static final StudentClassRoomConfig INSTANCE = new StudentClassRoomConfig();
    }

    public static StudentClassRoomConfig getInstance() {
        return Holder.INSTANCE;
    }

    /** Leaves the classroom; the teacher stays. */
    public void clearAllConfig() {
        // Resets the classroom id, the school-mode flag and the box address in the parent class.
        clearOpenClassRoom();
        classRoomName = "";
        studentForTeacherLocalAddress = "";
        currentClassRoomDeskTopId = "";
        allDeskTopIds = new ArrayList<>();
        taskId = "";
        formal = false;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /** The teacher whose screen is synchronised: the classroom's teacher. */
    public int getSynTeaId() {
        // Gives the same value as getTeacherId(); both read teacherId.
        return teacherId;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public String getStudentForTeacherLocalAddress() {
        return studentForTeacherLocalAddress;
    }

    public void setStudentForTeacherLocalAddress(String address) {
        this.studentForTeacherLocalAddress = address;
    }

    public String getCurrentClassRoomDeskTopId() {
        return currentClassRoomDeskTopId;
    }

    public void setCurrentClassRoomDeskTopId(String desktopId) {
        this.currentClassRoomDeskTopId = desktopId;
    }

    public void setAllDeskTopIds(ArrayList<String> allDeskTopIds) {
        // Keeps the caller's list itself, not a copy.
        this.allDeskTopIds = allDeskTopIds;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** Nothing sets smart-class mode in the student mode, so it stays off. */
    public boolean isSmartClass() {
        return false;
    }

    public void setFormal(boolean formal) {
        this.formal = formal;
    }
}
