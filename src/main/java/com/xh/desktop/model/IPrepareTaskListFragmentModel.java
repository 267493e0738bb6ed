/*
 * Declares a single model call that queries all tasks for a classroom id.
 */
package com.xh.desktop.model;

public interface IPrepareTaskListFragmentModel {
    //获取所有任务列表
    void queryAllTaskList(String classroomId);

}
