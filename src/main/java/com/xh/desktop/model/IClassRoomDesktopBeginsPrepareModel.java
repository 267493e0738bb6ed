/*
 * Declares the prepare-page model's operations: loading the prepare task list, checking and
 * confirming task updates, sending tasks to the desktop, submissions and corrections, class
 * switching, drag sorting, setting a default desktop, and copying. Every method returns void, so
 * results must reach callers by some other route.
 */
package com.xh.desktop.model;

import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;

public interface IClassRoomDesktopBeginsPrepareModel {
    //获取备课页面可立即制作数据
    void getPrepareDeskTopTaskListById(String classroomId, boolean needGetClassData, boolean isGetLocal);

    //更新任务
    void getUpdateTaskState();

    //发送任务至桌面
    void sendTaskToDesktop(TaskDetail taskDetailNeedToDesktop);

    //提交作业
    void getUncompleted(TaskDetail taskDetail, String commitId);

    //切换班级
    void changeYktClassState(boolean state, String classRoomId, boolean isFromTeaConver, boolean isSwitchClass);

    //拖动排序
    void dragItemSort(String sortType, ArrayList<TaskDetail> arrayList);

    //确认更新所有当前班级的任务状态
    void confirmUpdatePrepareTask();

    // 设置默认桌面
    void setTaskDefaultDesktop(String tea_track_id, String classroomId, String taskId, String defaultDesktopId);

    //学生批改
    void getUnCorrection(TaskDetail taskDetail);

    //复制
    void prepareCopyTask(TaskDetail copy);
}
