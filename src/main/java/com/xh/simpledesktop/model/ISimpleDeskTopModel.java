package com.xh.simpledesktop.model;

/**
 * Loads the simple desktop's classroom and its tasks; results go back to the presenter.
 */
public interface ISimpleDeskTopModel {

    void getClassRoomDetail(String classRoomId, boolean justUpdateTime);

    void getAllTaskListByDeskTopId(String classRoomId, String desktopId);
}
