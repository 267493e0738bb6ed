/*
 * Presenter contract for the simple desktop screen. It starts requests, receives the model's
 * results and errors, and handles task clicks, resource checks, sync messages and connection
 * state. SimpleDeskTopModel calls only callBackClassRoomDetail, onGetClassroomDetailError,
 * callBackTaskDetailListBean and callBackError.
 */
package com.xh.simpledesktop.presenter;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface ISimpleDeskTopPresenter extends IBasePresenter {

    //获取课堂详情
    void getClassRoomDetail(String classId, boolean justUpdateTime);

    //课堂详情回调
    void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean, boolean justUpdateTime);

    //获取Task列表
    void getAllTaskListByDeskTopId();

    void callBackTaskDetail(TaskDetail taskDetail);

    //获取Task详情结果回调
    void callBackTaskDetailListBean(ArrayList<TaskDetail> taskDetailList);

    void taskClickCheckResource(TaskDetail taskDetail);

    //pptSync
    void pptSync(Object message);

    void autoDownLoadRes(Object message);

    /**
     * This overload is keyed by task id, channel and token. The other overload takes resource id,
     * URL, name and type, so callers choose one by the argument list.
     */
    void syncCheckResourceResExit(final String taskId, final String channel,
                                  final String token, final int tDemo, final int badgeFlag, final float rate, final boolean needShowProgress,
                                  String videoCover, final int tag);

    void syncCheckResourceResExit(final String resId, final String resUrl,
                                  final String resName, final String videoCover, final int resType, final int authType,
                                  final boolean isVideo, final float rate, final int tag);

    void stuKeepSyncVerify(Heartbeat heartbeat);

    /**
     * Receives a failed task-list request. The arguments are either the response code, msg and
     * desc, or the transport error code and message with an empty third argument.
     */
    void callBackError(int errCode, String message, String errMsg);

    void receiveNewTask(TaskDetail taskDetail);

    /**
     * 任务状态更新
     */
    void onTaskUpdate(String taskId, Object obj);

    void checkRecordResExit(SynchronousBean result);

    void destroyClassRoomForStudent();

    void jumpToTaskDetailActivity(boolean showEvaluate, TaskDetail taskDetail, int currentPosition);

    /**
     * Counterpart of callBackError for the classroom-detail request, using the same argument
     * convention.
     */
    void onGetClassroomDetailError(int errCode, String message, String errMsg);

    void connectSuccess(Object message, String stuStatus);

    void connectFailed();
}
