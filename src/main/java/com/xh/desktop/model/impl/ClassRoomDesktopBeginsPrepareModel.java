/*
 * Loads, reorders, sends, copies and counts the tasks on a classroom's begin-class and prepare
 * desktops, and starts or ends the class, reporting each outcome to the presenter given to the
 * constructor. Each public method builds a REST path from values in ClassRoomConfig and sends it
 * through HttpBusinessBaseReq. On a response code of 200 it usually writes to the local task
 * tables through the DAO helpers and then calls a presenter success method; other codes and
 * transport failures go to presenter error methods. Heavier database work runs in
 * AbstractRxAsyncTask.call(), and its result is handed to onResult, which is where the presenter
 * is called.
 */
package com.xh.desktop.model.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.db.CopyTaskBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.UncompletedStudentDataHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.helper.PrepareUpdateTaskHelper;
import com.xh.desktop.model.IClassRoomDesktopBeginsPrepareModel;
import com.xh.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.requestbean.DragSortRequestBean;
import com.xh.requestbean.SetDefaultDesktopRequestBean;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ConfirmUpdateTaskResponseBean;
import com.xh.responsebean.DragSortResponse;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.responsebean.TaskUpdateStatusResponseBean;
import com.xh.responsebean.TaskUpdateStatusResponseDataBean;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.responsebean.UnScoredBean;
import com.xh.responsebean.UnScoredResponseDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ClassRoomDesktopBeginsPrepareModel implements IClassRoomDesktopBeginsPrepareModel {

    /**
     * Receives results and errors from this model; it is set only by the constructor.
     */
    private IClassRoomDesktopBeginsPreparePresenter classRoomDesktopBeginsPreparePresenter;

    /**
     * Captured once at construction and used only by the index update in dragItemSort; the other
     * methods call TaskDetailDaoHelper.getInstance() directly.
     */
    private TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();

    public ClassRoomDesktopBeginsPrepareModel(IClassRoomDesktopBeginsPreparePresenter classRoomDesktopBeginsPreparePresenter) {
        this.classRoomDesktopBeginsPreparePresenter = classRoomDesktopBeginsPreparePresenter;
    }

    /**
     * 获取桌面任务列表 isPrepareDesktop：是否是备课桌面,备课桌面按升序排序
     *
     * @param deskTopId
     */
    @Override
    public void getPrepareDeskTopTaskListById(final String deskTopId, final boolean isPrepareDesktop, final boolean setPrepareUpdateState) {
        // An empty desktop id returns after logging, with no presenter callback, so the caller
        // gets no answer for that request.
        if (TextUtils.isEmpty(deskTopId)) {
            HLog.d("xhhyj", "desktopId 为空,isPrepareDesktop:" + isPrepareDesktop);
            return;
        }
        // limitStamp picks a full or an incremental fetch. For a prepare desktop with
        // setPrepareUpdateState true it stays 0, which asks for everything. Otherwise it is the
        // stored data version: for example, a stored version of 1500 sends limitStamp=1500.
        boolean isOfflineClass = ClassRoomConfig.getInstance().isOutLineClass();
        long limitStamp = 0;
        if (!isPrepareDesktop || !setPrepareUpdateState) {
            limitStamp = TableVersionDaoHelper.getInstance().getTableVersion(deskTopId).getDataVersion();
        }
        // userId is formatted with %d, so it must be an integer type. Locale.ROOT keeps the digits
        // ASCII, and one page of up to 1000 tasks is requested.
        String path = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), deskTopId);
        // An offline class always sends 0 in the query, but finalLimitStamp keeps the stored
        // value, so the delete step below still follows the stored version and not what was sent.
        path = path + "?page=0&size=1000&limitStamp=" + (isOfflineClass ? 0 : limitStamp);
        // The anonymous callback classes need a final copy of the computed stamp.
        final long finalLimitStamp = limitStamp;
        LogUtils.e("cb", "url是：" + path);
        // Without a network connection the request is skipped and the list is read from the local
        // table only.
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
                @Override
                public void successCallBack(final TaskDetailResponseBean taskListDeskItemBean) {
                    // Only code 200 saves data; any other code is passed to callBackGetTaskList
                    // with the desktop kind so the presenter can tell which list failed.
                    if (taskListDeskItemBean.getCode() == 200) {
                        new AbstractRxAsyncTask<String>() {
                            // Written in call() and read in onResult; the String result of the
                            // task is only a placeholder.
                            private ArrayList<TaskDetail> taskDetails;

                            @Override
                            protected String call() {
                                TaskDetailResponseDataBean taskDetailResponseDataBean = taskListDeskItemBean.getData();
                                // With null data nothing is saved, but the local rows are still
                                // queried and handed to the presenter.
                                if (taskDetailResponseDataBean != null) {
                                    LogUtils.e("cb", "isPrepareDeskTop:" + isPrepareDesktop + "is");
                                    // Only the begin-class desktop checks the classroom detail for
                                    // a task that is currently open.
                                    if (!isPrepareDesktop) {
//                                      检查当前是否有任务处于打开状态
                                        UpClassManager.checkTaskUpState(taskDetailResponseDataBean.getClassroomDetail());
                                    }
//                                    保存存储桌面上的版本号
                                    TableVersionDaoHelper.getInstance().tabVersionChange(deskTopId, taskDetailResponseDataBean.getT());
                                    // This branch always coincides with finalLimitStamp 0, because
                                    // both flags being true is exactly the case that kept
                                    // limitStamp at 0. Update flags are therefore set on a full
                                    // result, before the local rows are replaced.
                                    if (isPrepareDesktop && setPrepareUpdateState) {
                                        //设置更新的状态
                                        setTaskUpdateState(taskDetailResponseDataBean);
                                    }
                                    // A zero stamp means the server sent the whole list, so the
                                    // desktop's local rows are cleared first. With a non-zero
                                    // stamp the existing rows stay and only the changes below are
                                    // applied.
                                    if (finalLimitStamp == 0) {
                                        //将本地数据删除
                                        TaskDetailDaoHelper.getInstance().deleteTaskByDeskTopId(deskTopId);
                                    }
                                    //保存拉到的数据
                                    TaskDetailDaoHelper.getInstance().insert(taskDetailResponseDataBean.getPage());
                                    // The order is: page rows, then changed rows, then deletions.
                                    // Deletions run last, after both inserts.
                                    TaskDetailDaoHelper.getInstance().insert(taskDetailResponseDataBean.getTeaChangeList());
                                    TaskDetailDaoHelper.getInstance().deleteTasks(taskDetailResponseDataBean.getTeaChangeListOfDeleted());
                                }
                                // The sort direction depends on the desktop kind: ascending for
                                // the prepare desktop, descending by create time for the
                                // begin-class desktop.
                                if (isPrepareDesktop) {
                                    //按照升序来取的数据
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(deskTopId);
                                } else {
                                    //按照降序来取的数据
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(deskTopId);
                                }
                                return "";
                            }

                            @Override
                            protected void onResult(String s) {
                                classRoomDesktopBeginsPreparePresenter.callBackTaskList(taskDetails);
                            }
                        }.execute();
                    } else {
                        // Non-200 codes report the code, message and desktop kind and skip every
                        // local read.
                        classRoomDesktopBeginsPreparePresenter.callBackGetTaskList(taskListDeskItemBean.getCode(), taskListDeskItemBean.getMsg(), isPrepareDesktop);
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // Transport failures go through the shared error handler first and then to the
                    // same presenter method as non-200 codes.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    classRoomDesktopBeginsPreparePresenter.callBackGetTaskList(code, msg, isPrepareDesktop);
                }
            });
        } else {
            // The offline path runs the same local queries as the online path, with no version
            // bookkeeping.
            new AbstractRxAsyncTask<String>() {
                private ArrayList<TaskDetail> taskDetails;

                @Override
                protected String call() {
                    if (isPrepareDesktop) {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(deskTopId);
                    } else {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(deskTopId);
                    }
                    return "";
                }

                @Override
                protected void onResult(String s) {
                    classRoomDesktopBeginsPreparePresenter.callBackTaskList(taskDetails);
                }
            }.execute();
        }
    }

    /**
     * 设置桌面备课更新任务的状态
     */
    private void setTaskUpdateState(TaskDetailResponseDataBean data) {
        // Passes both the change list and the full page, so the helper sees every task in the
        // response.
        PrepareUpdateTaskHelper.getInstance().setTaskUpdateState(data.getTeaChangeList(), data.getPage());
    }


    /**
     * 设置默认切换课节 taskId 需要更新的TaskId defaultDesktopId 需要切换的课节id
     */
    @Override
    public void setTaskDefaultDesktop(final String desktopId, final String taskId, final String defaultDesktopId, final String defaultDesktopName) {
        // The request carries the task to move, its current desktop, the target desktop's id and
        // name, and the user id.
        final SetDefaultDesktopRequestBean setDefaultDesktopRequestBean = new SetDefaultDesktopRequestBean();
        setDefaultDesktopRequestBean.setDesktopId(desktopId);
        setDefaultDesktopRequestBean.setDefaultDesktopId(defaultDesktopId);
        setDefaultDesktopRequestBean.setDefaultDesktopName(defaultDesktopName);
        setDefaultDesktopRequestBean.setTaskId(taskId);
        setDefaultDesktopRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        ZhLog.log("设置默认分组:/api/v1/alter/task/defaultDesktop  参数:" + GsonUtil.toJsonStr(setDefaultDesktopRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/alter/task/defaultDesktop", setDefaultDesktopRequestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {
                    // The local row is changed only after the server returns 200; the presenter
                    // then gets the new name and id for display.
                    TaskDetailDaoHelper.getInstance().updateDeskTopDefaultByTaskId(taskId, defaultDesktopId, defaultDesktopName);
                    classRoomDesktopBeginsPreparePresenter.changeDeskNameSuccess(defaultDesktopName, defaultDesktopId);
                } else {
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, msg);
            }
        });
    }

    /**
     * 拖拽交换位置 desktopId 需要移动的桌面id taskDetails 该桌面下的所有任务集合
     */
    @Override
    public void dragItemSort(final String desktopId, final ArrayList<TaskDetail> taskDetails) {
        // Task ids are collected in the order of the list passed in, which is the order sent to
        // the server. For example, [A, B, C] is sent as taskIds ["A","B","C"].
        new AbstractRxAsyncTask<ArrayList<String>>() {
            @Override
            protected ArrayList<String> call() {
                ArrayList<String> taskIds = new ArrayList<>();
                for (TaskDetail taskDetail : taskDetails) {
                    taskIds.add(taskDetail.getTaskId());
                }
                return taskIds;
            }

            @Override
            protected void onResult(ArrayList<String> taskIds) {
                // The PUT is built and sent from onResult, so it runs only after the id list is
                // complete.
                ZhLog.log("请求地址:/api/v1/task/sort");
                final DragSortRequestBean dragSortRequestBean = new DragSortRequestBean();
                dragSortRequestBean.setDesktopId(desktopId);
                dragSortRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
                //设置该桌面下面的taskId的集合
                dragSortRequestBean.setTaskIds(taskIds);
                ZhLog.log("请求bean:" + GsonUtil.toJsonStr(dragSortRequestBean));
                HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/task/sort", dragSortRequestBean, new BaseRequestCallBack<DragSortResponse>() {
                    @Override
                    public void successCallBack(DragSortResponse dragSortResponse) {
                        if (dragSortResponse.getCode() == 200) {
                            // Raw list of index data from the server, given unchanged to
                            // updateIndex.
                            final ArrayList sortResDatas = dragSortResponse.getData();
                            // With code 200 but null or empty data, neither the success nor the
                            // failure presenter method is called.
                            if (sortResDatas != null && sortResDatas.size() > 0) {
                                new AbstractRxAsyncTask<String>() {
                                    @Override
                                    protected String call() {
                                        taskDetailDaoHelper.updateIndex(sortResDatas);
                                        return "";
                                    }

                                    @Override
                                    protected void onResult(String s) {
                                        // Success is reported only after the local indexes are
                                        // written.
                                        classRoomDesktopBeginsPreparePresenter.dragSortItemSuccess();
                                    }
                                }.execute();
                            }
                        } else {
                            classRoomDesktopBeginsPreparePresenter.dragSortItemFaild(dragSortResponse.getCode(), dragSortResponse.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        classRoomDesktopBeginsPreparePresenter.dragSortItemFaild(code, msg);
                    }
                });
            }
        }.execute();
    }


    @Override
    public void sendTaskToDesktop(final TaskDetail taskDetail) {
        // Creation is delegated to CreateTaskHelper; the progress dialog is hidden in both of its
        // callbacks before the presenter is told.
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(), taskDetail.getTaskId(), taskDetail.getDesktopId(), new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail task) {
                CommonDialogHelper.getInstance().hideProgress();
                // Strokes are copied from the source task to the new one before the presenter
                // receives the new task.
                PrePareToolTaskManager.copyStrokesToBegin(taskDetail, task);
                classRoomDesktopBeginsPreparePresenter.callBackSendSuccess(task);
                // Only a created task whose type is 18 starts a billing record; every other type
                // skips it.
                if (task.getTaskType() == 18L){
//                    发送的云朵组件需要云朵任务计费
                    startCountCloudBeanTimer(task);
                }
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, msg);
            }
        });
    }

    /**
     * Stores one local row keyed by the new task id, holding the current time as the start.
     */
    private void startCountCloudBeanTimer(TaskDetail task) {
//        倒计时默认额度时长是30分钟
        CloudBeanDetailEntity cloudBeanDetailEntity  = new CloudBeanDetailEntity();
        cloudBeanDetailEntity.setTaskId(task.getTaskId());
        cloudBeanDetailEntity.setStartTime(System.currentTimeMillis());
        // 30 * 60 * 1000 = 1,800,000 milliseconds.
        cloudBeanDetailEntity.setDuration(30 * 60 * 1000);
        CloudBeanDaoHelper.getInstance().insert(cloudBeanDetailEntity);
    }

    @Override
    public void getUncompleted(final TaskDetail taskDetail, String eventTag) {
        // eventTag selects the endpoint. get_uncompleted_action queries the v1 API with the task's
        // own desktop id; un_check_action builds a v4 unviewed path with the begin-class desktop
        // id from config.
        String uncompletedDataUrl = "";
        if (TextUtils.equals("get_uncompleted_action", eventTag)) {
            uncompletedDataUrl = "/api/v1/task/uncompleted?userId=" + ClassRoomConfig.getInstance().getUserId() + "&desktopId=" + taskDetail.getDesktopId() + "&taskId=" + taskDetail.getTaskId();
        } else if (TextUtils.equals("un_check_action", eventTag)) {
            uncompletedDataUrl = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/unviewed", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), taskDetail.getTaskId());
        }
        // Any other tag leaves the URL empty, and the method returns with no callback.
        if (TextUtils.isEmpty(uncompletedDataUrl)) {
            return;
        }
        ZhLog.log("请求地址:" + uncompletedDataUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, uncompletedDataUrl, null, new BaseRequestCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void successCallBack(final UnCompletedStudentResponseData uncompletedStudentData) {
                if (uncompletedStudentData.getCode() == 200) {
                    new AbstractRxAsyncTask<ArrayList<StudentAnswerInfo>>() {
                        @Override
                        protected ArrayList<StudentAnswerInfo> call() {
                            // Converting the response into StudentAnswerInfo entries runs in
                            // call(), off the request callback.
                            return UncompletedStudentDataHelper.getUncompletedStudentList(taskDetail.getTaskId(), uncompletedStudentData);
                        }

                        @Override
                        protected void onResult(ArrayList<StudentAnswerInfo> studentAnswerInfos) {
                            classRoomDesktopBeginsPreparePresenter.callBackUncompleteStudentList(studentAnswerInfos, taskDetail.getTaskType());
//                            设置更新任务
                            classRoomDesktopBeginsPreparePresenter.updateTaskDetail(TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId()));
                        }
                    }.execute();
                } else {
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(uncompletedStudentData.getCode(), uncompletedStudentData.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, msg);
            }
        });
    }

    @Override
    public void getUnCorrection(final TaskDetail detail) {
        // Only %s placeholders are used, so the default locale does not change the digits.
        String url = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/tasks/%s/class_record/unCorrection", ClassRoomConfig.getInstance().getClassRoomId(), detail.getTaskId());
        LLog.d("xhhyj", "获取未批改人数url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<UnScoredResponseDataBean>() {
            @Override
            public void successCallBack(UnScoredResponseDataBean unScoredRequestBean) {
                if (unScoredRequestBean.getCode() == 200) {
                    UnScoredBean bean = unScoredRequestBean.getData();
                    // A 200 with null data is reported as an error that carries code 200 and a
                    // fixed message.
                    if (bean != null) {
                        // The passed-in detail is changed in place, saved, and that same object is
                        // returned to the presenter.
                        detail.setUnScoredNum(bean.getTotalNumber());
                        HLog.d("xhhyj", "获取未批改人数,taskId:" + detail.getTaskId() + ",未批改人数：" + detail.getUnScoredNum());
                        TaskDetailDaoHelper.getInstance().updateTaskDetail(detail);
                        classRoomDesktopBeginsPreparePresenter.getUnCorrectionSuc(detail);
                    } else {
                        classRoomDesktopBeginsPreparePresenter.callBackHasError(unScoredRequestBean.getCode(), "获取未批改人数错误");
                    }
                } else {
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(unScoredRequestBean.getCode(), unScoredRequestBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, msg);
            }
        });
    }

    @Override
    public void confirmUpdatePrepareTask() {
        // The POST has no body; the classroom id in the path is the only input.
        String url = String.format(Locale.getDefault(), "/api/v2/publish/generated/classrooms/%s/update", ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d("fzl", "更新任务url：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<ConfirmUpdateTaskResponseBean>() {
            @Override
            public void successCallBack(ConfirmUpdateTaskResponseBean confirmUpdateTaskResponseBean) {
                if (confirmUpdateTaskResponseBean.getCode() == 200) {
                    HLog.d("fzl", "更新成功:" + confirmUpdateTaskResponseBean.toString());
                    // Updated task ids are stored in PrepareUpdateTaskHelper only when data is
                    // present; confirmUpdateTaskSuccess is still called when data is null.
                    if (confirmUpdateTaskResponseBean.getData() != null) {
                        ConfirmUpdateTaskResponseBean.ConfirmUpdateTaskDateBean data = confirmUpdateTaskResponseBean.getData();
                        PrepareUpdateTaskHelper.getInstance().setUpdatedTaskIds(data.getUpdatedTaskIds());
                    }
                    classRoomDesktopBeginsPreparePresenter.confirmUpdateTaskSuccess();
                } else {
                    HLog.d("fzl", "更新任务失败code：" + confirmUpdateTaskResponseBean.getCode() + "，msg:" + confirmUpdateTaskResponseBean.getMsg());
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(confirmUpdateTaskResponseBean.getCode(), confirmUpdateTaskResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Unlike the other requests, this failure skips HttpCallBackHandleHelper; it only
                // logs and reports to the presenter.
                HLog.d("fzl", "更新任务失败code：" + code + "，msg:" + msg);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code, msg);
            }
        });
    }

    @Override
    public void getUpdateTaskState() {
        // The presenter is called only when a 200 response says an update exists. No update, other
        // codes and failures are only logged.
        String url = String.format(Locale.getDefault(), "/api/v2/publish/classrooms/%s/status", ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d("fzl", "获取备课桌面更新任务状态url：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskUpdateStatusResponseBean>() {
            @Override
            public void successCallBack(TaskUpdateStatusResponseBean taskUpdateStatusResponseBean) {
                if (taskUpdateStatusResponseBean.getCode() == 200) {
                    HLog.d("fzl", "获取备课桌面更新任务状态成功");
                    TaskUpdateStatusResponseDataBean data = taskUpdateStatusResponseBean.getData();
                    if (data != null && data.isHaveUpdate()) {
                        HLog.d("fzl", "updateStatus:" + data.getUpdateStatus() + "...");
                        classRoomDesktopBeginsPreparePresenter.havePrepareTaskUpdate();
                    }
                } else {
                    HLog.d("fzl", "获取备课桌面更新任务状态失败code：" + taskUpdateStatusResponseBean.getCode() + "，msg:" + taskUpdateStatusResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("fzl", "获取备课桌面更新任务状态失败code：" + code + "，msg:" + msg);
            }
        });
    }

    /**
     * @param isStart     上课或者下课
     * @param tag         用于区分多种情况不同接口的情况
     * @param isMustStart 是否必须完成上课或者下课操作
     * @param forceOpen   是否强制打开这节课
     */
    @Override
    public void changeYktClassState(final boolean isStart, final String tag, final boolean isMustStart, final boolean forceOpen) {
        // isStart picks the start or end endpoint. For example, isStart true, user 7, classroom c1
        // and forceOpen false give /api/v4/teachers/7/classrooms/c1/start?forceOpen=false.
        int userId = ClassRoomConfig.getInstance().getUserId();
        String path;
        if (isStart) {
            path = "/api/v4/teachers/%d/classrooms/%s/start";
        } else {
            path = "/api/v4/teachers/%d/classrooms/%s/end";
        }
        path = String.format(Locale.ROOT, path, userId, ClassRoomConfig.getInstance().getClassRoomId());
        path = path + "?forceOpen=" + forceOpen;
        LogUtils.e("cb", "ykt上课的url:" + path);
        // The progress dialog is shown before the request, and both callbacks hide it before
        // calling the presenter.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean classDetailResponseBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // Success needs both code 200 and non-null data; a 200 with null data is reported
                // as a failure with code 200.
                if (classDetailResponseBean.getCode() == 200 && classDetailResponseBean.getData() != null) {
                    classRoomDesktopBeginsPreparePresenter.switchClassStatusSuccess(isStart, tag, isMustStart, classDetailResponseBean.getData());
                } else {
                    classRoomDesktopBeginsPreparePresenter.switchClassStatusFailed(isStart, tag, isMustStart, classDetailResponseBean.getCode(), classDetailResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                classRoomDesktopBeginsPreparePresenter.switchClassStatusFailed(isStart, tag, isMustStart, code, msg);
            }
        });
    }

    @Override
    public void prepareCopyTask(final TaskDetail taskDetail) {
        // The copy goes to the prepare desktop's id from config, whatever the local variable is
        // called.
        String beginClassDeskTopId = ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId();
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/copy", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), beginClassDeskTopId, taskDetail.getTaskId());
        LogUtils.e("cb", "复制任务url是：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<CopyTaskBean>() {
            @Override
            public void failedCallBack(int code, String msg) {
                // Failures here only show a toast with the code and message; the presenter is not
                // told.
                ToastUtils.showShort("code:" + code + "msg:" + msg);
            }

            @Override
            public void successCallBack(CopyTaskBean copyTaskBean) {
                if (copyTaskBean.getCode() == 200) {
                    TaskDetail taskDetail1 = copyTaskBean.getData();
                    // With null data nothing is saved and the presenter is not called, but the
                    // course-check message is still sent.
                    if (taskDetail1 != null) {
                        TaskDetailDaoHelper.getInstance().insert(taskDetail1);
                        classRoomDesktopBeginsPreparePresenter.prepareCopyTaskSuccess(taskDetail1);
                    }
                    ContextMessage.sendMsg("action_course_check_get", "");
                } else {
                    // A non-200 code reuses the failure path, so it produces the same toast.
                    failedCallBack(copyTaskBean.getCode(), copyTaskBean.getMsg());
                }
            }
        });
    }
}
