/*
 * Declares the classroom desktop fragment's presenter contract. It covers click dispatch by view
 * id and message dispatch by key, server connection with an online recheck on resume, page
 * selection and new chat messages, task memo edits, task revocation with a success callback, the
 * more menu and dialog setup, and success or error notifications.
 */
package com.xh.smartclasstch.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IClassRoomDesktopFragmentPresenter extends IBasePresenter {

    /**
     * 按钮点击事件
     */
    void doOnClickEvent(int id);

    /**
     * 连接服务器
     */
    void connectServer();

    /**
     * 从后台回到前台时查询当前是否在线
     */
    void onResumeConnectStatus();

    /**
     * 接管消息事件
     */
    void doOnMsgEvent(String key, Object object);

    /**
     * 收到新的聊天消息
     */
    void receiveNewChatMsg(Object obj);

    /**
     * 页面被选中
     */
    void viewPageSelected(int position);


    /**
     * 修改任务描述
     */
    void setTaskDetailMemo(TaskDetail taskDetail);

    /**
     * 撤销任务重试
     */
    void revokeTask(TaskDetail taskDetail);

    /**
     * 撤销任务成功
     */
    void callBackRevokeTaskSuccess(TaskDetail taskDetail);

    /**
     * 显示更多弹框
     */
    void showMoreMenu();

    void initDialog();
    /**
     * 接收发送到老师手机成功的通知
     */
    void callBackExecSuccess();

    /**
     * 失败通知
     * @param s
     */
    void callBackHasError(int type, String s);
}
