/*
 * Declares the presenter contract behind the class-start and prepare desktop task lists. Request
 * methods such as getPrepareDesktopTaskList, setTaskDefaultDesktop, dragItemSort,
 * sendTaskToDesktop and getUncompleted sit beside their result methods: callBackTaskList,
 * changeDeskNameSuccess, dragSortItemSuccess or dragSortItemFaild, callBackSendSuccess and
 * callBackUncompleteStudentList, plus the shared callBackHasError. Methods that take Object accept
 * message payloads, which the implementation below casts to TaskDetail or CwpTimeBean.
 */
package com.xh.smartclasstch.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

/**
 * taskClick is the routing point: the implementation also calls it from createTaskSuccess and its
 * auto-open helpers, so a route added there applies to those paths too.
 */
public interface IClassRoomDesktopBeginsPreparePresenter extends IBasePresenter {

    /**
     * 获取任务列表
     */
    void getPrepareDesktopTaskList(String deskTopId, boolean isRefresh);

    /**
     * 获取任务列表成功
     */
    void callBackTaskList(ArrayList<TaskDetail> taskDetailList);

    /**
     * 获取任务列表失败
     */
    void callBackHasError(int code,String msg);

    /**
     * 设置默认桌面
     */
    void setTaskDefaultDesktop(int getAdapterPosition, String defaultDeskTopId, String defaultDeskTopName, String desktopId, String deskTopName);

    /**
     * 修改桌面名
     */
    void changeDeskNameSuccess(String defaultDeskTopId, String defaultDeskTopName);

    /**
     * 拖动排序
     */
    void dragItemSort(String deskTopId, ArrayList<TaskDetail> taskDetailList);

    /**
     * 成功
     */
    void dragSortItemSuccess();

    /**
     * 失败
     */
    void dragSortItemFaild(int code,String msg);

    /**
     * 发送任务到课堂桌面
     */
    void sendTaskToDesktop(TaskDetail taskDetail);

    /**
     * 发送任务到课堂桌面成功
     */
    void callBackSendSuccess(TaskDetail taskDetail);

    /**
     * 判断是否需要下载
     */
    void decideNeedDownload(String taskId, String deskTopId, String taskTitle, String localAudioPath, int timeLenth);

    /**
     * 判断ppt是否存在
     */
    void checkPptHasDownLoad(TaskDetail taskDetail);

    /**
     * 获取详情
     */
    void getUncompleted(TaskDetail taskDetail);

    /**
     * 获取详情成功
     */
    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentList);

    /**
     * 更新任务状态
     */
    void updateTaskDetail(TaskDetail taskDetail);

    /**
     * 接收老师的任务
     */
    void receiveNewTask(Object object);

    /**
     * 点击列表task
     */
    void taskClick(Object taskDetail);

    /**
     * 创建任务，增加任务
     */
    void createTaskSuccess(Object object);

    /**
     * 创建任务，增加任务
     */
    void prepareCreateTaskSuccess(Object o);

    /**  课个播放
     * @param o
     */
    void updateCwpPlayCount(Object o);
}
