/*
 * Declares model calls that load class data by classroom id, plus unLockPptOper.
 */
package com.xh.desktop.model;

public interface IMainDeskTopModel {
    void getLatestClassData(String classRoomId);

    void getClassDetailById(String classRoomId,boolean isReClass);


    void unLockPptOper();

}
