/*
 * Declares the classroom create and edit data operations; each returns void, so results come back
 * through the presenter callbacks that the implementation calls.
 */
package com.xh.smartclasstch.createclassroom.model;

import com.xh.responsebean.ClassDetailResponseBean;

import java.util.ArrayList;
import java.util.List;

public interface ICreateClassroomModel {
    void getAllClassList();

    void getPreSetClassDetail(String classroomId);

    void createClassRoom(String classroomId, String classroomName, boolean isPublic, ArrayList<Long> classIds, ArrayList<Long> stuIds, int subject, int classroomMode, String folderId, List<Integer> assistantIds);

    void resumeRelations(ClassDetailResponseBean classDetailResponseBean);

    void queryCheckSelectStudentById(ArrayList<Long> studentIds);

    void reloadSubjects();
}
