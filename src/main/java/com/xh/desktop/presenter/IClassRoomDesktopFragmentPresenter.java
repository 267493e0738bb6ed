/*
 * Declares the contract for the classroom desktop fragment's presenter. The view forwards message
 * events, clicks and page changes to it, and it connects to the server and loads sign tasks.
 * Results return through callBackExecSuccess, callBackHasError and callBackRevokeTaskSuccess.
 */
package com.xh.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IClassRoomDesktopFragmentPresenter extends IBasePresenter {
    void doOnMsgEvent(String event, Object data);
    void doOnClickEvent(int id);
    void callBackExecSuccess();
    void callBackHasError(int error, String message);
    void setTaskDetailMemo(TaskDetail taskDetail);
    void viewPageSelected(int position);
    void showMoreMenu();
    void onResumeConnectStatus();
    void connectServer();
    void getSignTask(boolean autoRefresh);
    void getCourseCheckStatus();
    void initDialog();
    /**
     * 传递任务数据给三方工具
     */
    void sendBusiness2SimpleApp(String toolsConfig);
    /**
     * 撤回任务
     * @param isShowDialog 是否展示撤回的而dialog
     */
    void revokeTask(TaskDetail task,boolean isShowDialog);

    /**
     * Result callback for revokeTask, given the revoked task.
     */
    void callBackRevokeTaskSuccess(TaskDetail task);
}
