package com.xh.smartclasstch.desktop.model;

/**
 * Model for the main desktop, which loads the classroom it was opened with.
 */
public interface IMainDeskTopModel {

    /**
     * 根据初始化进入的课堂id获取对应的课堂详情
     * @param classRoomId 课堂id
     */
    void getClassDetailById(String classRoomId);
}
