/*
 * Declares the contract for the presenter behind the classroom desktop's prepare and in-class task
 * views. The view calls request methods, such as loading a folder's tasks, sorting, sending or
 * copying tasks, and switching class status. Results and errors come back through callback
 * methods. Requests and results come in pairs: dragItemSort with dragSortItemSuccess or
 * dragSortItemFaild, and the switch of class status with two callbacks.
 */
package com.xh.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IClassRoomDesktopBeginsPreparePresenter extends IBasePresenter {
    void callBackSendSuccess(TaskDetail taskDetail);
    void taskClick(Object taskModel, boolean isFromDesktop);
    void sendTaskToDesktop(TaskDetail taskDetail);
    //跟新未完成学生列表
    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentAnswerInfos, long taskId);
    void callBackTaskList(ArrayList<TaskDetail> taskDetails);
    void updateTaskDetail(TaskDetail taskDetail);
    void receiveNewTask(Object object);
    void updateAttendClassTimeStatus(Object object);
    void callBackHasError(int error, String message);
    void showUpDateTaskDialog();
    void havePrepareTaskUpdate();
    void setTaskDefaultDesktop(int curIndex, String name, String classDetailId, String tag, String inDesk);
    void prepareCopyTaskSuccess(TaskDetail taskDetail);
    void classroomHasBegun();
    /**
     * Success and failure receive the same isPreClass, reviewClassId and isAutoLockClass values.
     * Success adds the class data, and failure adds an error code and a message.
     */
    void switchClassStatusSuccess(boolean isPreClass, String reviewClassId, boolean isAutoLockClass, ClassDetailResponseDataBean data);
    void switchClassStatusFailed(boolean isPreClass, String reviewClassId, boolean isAutoLockClass, int code, String msg);
    void checkPptHasDownLoad(TaskDetail cwpChildTaskDetail, boolean hasOpen, boolean isOpenAsMine);
    void dragItemSort(String folderID,ArrayList<TaskDetail> taskDetails);
    void dragSortItemSuccess();
    void dragSortItemFaild(int code,String msg);
    void getUpdateTaskState();
    void createTaskSuccess(Object object);
    void updateCwpPlayCount(Object filePath);
    void getUnCorrection(TaskDetail item);
    /**
     * getUnCorrectionSuc is the success counterpart of getUnCorrection, and both take the same
     * TaskDetail.
     */
    void getUnCorrectionSuc(TaskDetail item);
    void getUncompleted(TaskDetail taskDetail, String buildId);
    void getPrepareDesktopTaskList(String folderId, boolean isUpdateFile, boolean refreshServer);
    void callBackGetTaskList(int code, String msg, boolean isRefrresh);
    void changeDeskNameSuccess(String className, String deskId);
    void prepareCreateTaskSuccess(Object object);
    void confirmUpdateTaskSuccess();
}
