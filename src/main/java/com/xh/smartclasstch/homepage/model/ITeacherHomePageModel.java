/*
 * Declares the classroom list, copy and delete requests; each reports its results through
 * presenter callbacks, since none returns a value.
 */
package com.xh.smartclasstch.homepage.model;

public interface ITeacherHomePageModel {

    void getClassRoomList(int page, int size, int isOlder, String filters);

    void copyClassRoomDetail(String classroomId, String adapterTag);

    void deleteClassRoom(int adapterPosition,String classroomId,String adapterTag);
}
