/*
 * Sends task edits from the classroom desktop to the server. After a 200 reply it updates the
 * local task table, broadcasts the task to all clients over the socket service and reports to the
 * presenter. setTaskDetailMemo PUTs the memo and its visibility. revokeTask POSTs a revocation,
 * then deletes the local task and its micro-lesson recording folder. Transport failures go first
 * to the shared HTTP error handler and then to the presenter's callBackHasError.
 */
package com.xh.desktop.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.desktop.model.IClassRoomDesktopFragmentModel;
import com.xh.desktop.presenter.IClassRoomDesktopFragmentPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.player.util.FileUtils;
import com.xh.requestbean.SetTaskMemoRequestBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class ClassRoomDesktopFragmentModel implements IClassRoomDesktopFragmentModel {
    /**
     * Receives every result of this model.
     */
    private IClassRoomDesktopFragmentPresenter classRoomDesktopFragmentPresenter;

    /**
     * Read from ClassRoomConfig once, when the model is built; revokeTask uses these copies, while
     * setTaskDetailMemo reads the config again on each call.
     */
    private final int USER_ID = ClassRoomConfig.getInstance().getUserId();
    private final String CLASS_ROOM_ID = ClassRoomConfig.getInstance().getClassRoomId();

    private TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();

    public ClassRoomDesktopFragmentModel(IClassRoomDesktopFragmentPresenter classRoomDesktopFragmentPresenter) {
        this.classRoomDesktopFragmentPresenter = classRoomDesktopFragmentPresenter;
    }

    @Override
    public void setTaskDetailMemo(TaskDetail taskDetail) {
        // Locale.ROOT keeps the user id, formatted with %d, in ASCII digits; the task's own
        // desktop id and task id complete the path.
        final String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/memo",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                taskDetail.getDesktopId(),
                taskDetail.getTaskId());
        // The request body holds only the memo text and its visibility flag.
        SetTaskMemoRequestBean bean = new SetTaskMemoRequestBean();
        bean.setIsMemoVisible(taskDetail.getIsMemoVisible());
        bean.setMemo(taskDetail.getMemo());
        ZhLog.log("获取课堂详情接口地址:" + url + " 参数:" + GsonUtil.toJsonStr(bean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // Only code 200 counts as success; any other code in a delivered reply is passed
                // on as an error.
                if (bean.getCode() == 200) {
                    // The local row is updated only after the server accepts the change; socket
                    // message type 2 then carries the updated task to the other clients.
                    taskDetailDaoHelper.updateTaskDetail(taskDetail);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage
                            .getInstance()
                            .setDataBean(taskDetail)
                            .setMessageCreateByCanvas()
                            .setMessageType(2));
                    classRoomDesktopFragmentPresenter.callBackExecSuccess();
                }else {
                    classRoomDesktopFragmentPresenter.callBackHasError(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                classRoomDesktopFragmentPresenter.callBackHasError(code,msg);
            }
        });
    }

    @Override
    public void revokeTask(TaskDetail td, final boolean isPrepare) {
        // isPrepare only changes this log output; the URL below always uses the task's own desktop
        // id.
        LogUtils.e("cb", "是否是备课:" + isPrepare + "desktopId:" + (isPrepare ? ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId() : td.getDesktopId()));
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/revocate", USER_ID, CLASS_ROOM_ID, td.getDesktopId(), td.getTaskId());
        LogUtils.e("cb", "老师删除的上课任务url:" + url);
        // POST with no body; the path alone names the task to revoke.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                ZhLog.log("执行结果:" + bean.getCode() + "  " + bean.getMsg());
                // On success, steps run in this order: delete the local row, broadcast socket
                // message type 1, remove the recording folder, notify the presenter, then send the
                // "action_course_check_get" message.
                if (bean.getCode() == 200) {
                    taskDetailDaoHelper.deleteTaskByTaskId(td.getTaskId());
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(
                            SocketMessage.getInstance().setDataBean(td)
                                    .setMessageCreateByCanvas()
                                    .setMessageType(1)
                    );
                    // 删除时把微课录制的文件删除
                    FileUtils.deleteDir(FilePathUtil.getMicroRecordPath(td.getTaskId()));
                    classRoomDesktopFragmentPresenter.callBackRevokeTaskSuccess(td);
                    ContextMessage.sendMsg("action_course_check_get", "");
                } else if (bean.getCode() == 5001) {
                    CommonDialogHelper.getInstance().hideProgress();
                    SingleBtnDialogHelper
                            .getInstance()
                            .setSecButtonText("<font color='#666666'>确定</font>")
                            .setCallBackListener(null)
                            .setMsgContent(bean.getMsg())
                            .show(false);
                } else {
                    // Every other code goes to the presenter together with the server's message.
                    classRoomDesktopFragmentPresenter.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                classRoomDesktopFragmentPresenter.callBackHasError(code, msg);
            }
        });
    }
}
