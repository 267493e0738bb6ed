package com.xh.smartclasstch.desktop.model;

import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;

/**
 * Every method returns void. Results and errors reach the caller later through the presenter.
 */
public interface IClassRoomDesktopBeginsPrepareModel {
    /**
     * 获取备课桌面下的任务列表
     * @param desktopId
     */
    void getPrepareDeskTopTaskListById(String desktopId, boolean isRefresh);

    /**
     * 设置任务到其他的桌面分组
     * @param desktopId 当前桌面Id
     * @param taskId 任务Id
     * @param defaultDeskTopId 默认桌面Id
     * @param defaultDeskTopName 需要设置的桌面分组名称
     */
    void setTaskDefaultDesktop(String desktopId, String taskId, String defaultDeskTopId, String defaultDeskTopName);


    /**
     * 拖拽排序
     * @param desktopId
     * @param taskDetails
     */
    void dragItemSort(String desktopId, ArrayList<TaskDetail> taskDetails);

     void sendTaskToDesktop(TaskDetail taskDetail);

    /**
     * Loads the students who have not completed the given task.
     */
    void getUncompleted(TaskDetail taskDetail);

}
