package com.xh.smartclasstch.desktop.model;

/**
 * Model for the prepare task list, which is loaded per desktop.
 */
public interface IPrepareTaskListFragmentModel {

    /**
     * 通过桌面id获取对应任务列表
     * @param desktopId 桌面id
     */
    void queryAllTaskList(String desktopId);
}
