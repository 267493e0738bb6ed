/*
 * Backs the prepare-lessons desktop. It loads, regroups, reorders and dispatches tasks, and it
 * collects the students who have not finished a task, reporting results to the presenter it was
 * constructed with. Server calls go through HttpBusinessBaseReq with a callback. A body code of
 * 200 counts as success; any other code, or a transport failure, is sent to the presenter's error
 * callbacks. Most database work happens in an AbstractRxAsyncTask's call(), and the presenter is
 * notified from its onResult. The local task table is the shared state: list loads merge server
 * rows into it before reading it back, and the regroup, sort and uncompleted calls write to it.
 */
package com.xh.smartclasstch.desktop.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.Student;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.DragSortRequestBean;
import com.xh.requestbean.SetDefaultDesktopRequestBean;
import com.xh.responsebean.DragSortResponse;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.responsebean.UnCompletedStudentResponseChildData;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.smartclasstch.desktop.model.IClassRoomDesktopBeginsPrepareModel;
import com.xh.smartclasstch.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;

import java.util.ArrayList;

public class ClassRoomDesktopBeginsPrepareModel implements IClassRoomDesktopBeginsPrepareModel {
    /**
     * Every callback dereferences this without a check, so the constructor argument must be
     * non-null.
     */
    private IClassRoomDesktopBeginsPreparePresenter classRoomDesktopBeginsPreparePresenter;
    /**
     * Kept as a field but used only by the sort-index update; the other methods call getInstance
     * directly.
     */
    private TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();

    public ClassRoomDesktopBeginsPrepareModel(IClassRoomDesktopBeginsPreparePresenter classRoomDesktopBeginsPreparePresenter) {
        this.classRoomDesktopBeginsPreparePresenter = classRoomDesktopBeginsPreparePresenter;
    }

    /**
     * The boolean chooses the read order: true reads the desktop's tasks with queryAllTaskListAsc,
     * and false reads them with queryAllTaskByDescCreateTime. When online, the request asks for
     * page 0 with a size of 100 and passes as limitStamp the newest create time already stored for
     * this desktop. When offline, only the stored list is read.
     */
    @Override
    public void getPrepareDeskTopTaskListById(final String desktopId, final boolean isPrepareDesktop) {
        //获取最新的任务创建时间
        long newestTaskCreateTime =  TaskDetailDaoHelper.getInstance().queryNewestTaskCreateTime(desktopId);
        final String url = "/api/v1/tea/desktop/task/list?userId=" + ClassRoomConfig.getInstance().getUserId()
                + "&page=0"
                + "&size=100"
                + "&desktopId=" + desktopId
                + "&limitStamp=" + newestTaskCreateTime;
        ZhLog.log("请求地址:" + url);
        // Without a network no request is made and no error is raised. The presenter still gets
        // whatever the table holds for this desktop.
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>(){

                @Override
                public void successCallBack(final TaskDetailResponseBean taskDetailResponseBean) {
                    // Only a 200 body is merged. For any other code the data is ignored and the
                    // body's code and msg go to callBackHasError.
                    if(taskDetailResponseBean.getCode() == 200){
                        new AbstractRxAsyncTask<String>() {
                            // Filled in call() and read in onResult. The empty string that call()
                            // returns is not used.
                            private ArrayList<TaskDetail> taskDetails = null;

                            @Override
                            protected String call() {
                                TaskDetailResponseDataBean taskDetailResponseDataBean = taskDetailResponseBean.getData();
                                // The page rows and the teacher change list are both inserted
                                // before the read, so the returned list includes them. If data is
                                // null, the read still runs and returns the rows that already
                                // exist.
                                if (taskDetailResponseDataBean != null){
                                    TaskDetailDaoHelper.getInstance().insert(taskDetailResponseDataBean.getPage());
                                    TaskDetailDaoHelper.getInstance().insert(taskDetailResponseDataBean.getTeaChangeList());
                                }
                                if (isPrepareDesktop) {
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(desktopId);
                                }else {
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(desktopId);
                                }
                                return "";
                            }

                            @Override
                            protected void onResult(String s) {
                                classRoomDesktopBeginsPreparePresenter.callBackTaskList(taskDetails);
                            }
                        }.execute();
                    }else{
                        classRoomDesktopBeginsPreparePresenter.callBackHasError(taskDetailResponseBean.getCode(),taskDetailResponseBean.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // On a transport failure the shared handler runs first with this request's
                    // message, then the presenter is told. Both the generic handling and the
                    // screen's own error path therefore run.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(code,msg);
                }
            });
        } else {
            // The same read as the online path, with no server merge.
            new AbstractRxAsyncTask<String>() {
                private ArrayList<TaskDetail> taskDetails = null;

                @Override
                protected String call() {
                    if (isPrepareDesktop) {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(desktopId);
                    }else {
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(desktopId);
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
     * Moves a task into another desktop group with a PUT. The request carries the current desktop
     * id, the target group id and name, the task id and the user id.
     */
    @Override
    public void setTaskDefaultDesktop(final String desktopId, final String taskId, final String defaultDeskTopId, final String defaultDeskTopName) {
        SetDefaultDesktopRequestBean setDefaultDesktopRequestBean = new SetDefaultDesktopRequestBean();
        setDefaultDesktopRequestBean.setDesktopId(desktopId);
        setDefaultDesktopRequestBean.setDefaultDesktopId(defaultDeskTopId);
        setDefaultDesktopRequestBean.setDefaultDesktopName(defaultDeskTopName);
        setDefaultDesktopRequestBean.setTaskId(taskId);
        setDefaultDesktopRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        ZhLog.log("设置默认分组:" + "/api/v1/alter/task/defaultDesktop" + "  参数:"
                + GsonUtil.toJsonStr(setDefaultDesktopRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/alter/task/defaultDesktop", setDefaultDesktopRequestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                // The local row changes only after a 200, so a rejected or failed request leaves
                // the stored group untouched.
                if(response.getCode() == 200){
                    TaskDetailDaoHelper.getInstance().updateDeskTopDefaultByTaskId(taskId,defaultDeskTopId,defaultDeskTopName);
                    // The table is updated before the presenter receives the new group name and
                    // id.
                    classRoomDesktopBeginsPreparePresenter.changeDeskNameSuccess(defaultDeskTopName,defaultDeskTopId);
                }else{
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(response.getCode(),response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code,msg);
            }
        });
    }

    /**
     * Sends the order left after a drag. The order of taskDetails becomes the order of task ids in
     * the request, so tasks listed as B, A, C send ids B, A, C. The request is built in onResult,
     * after call() has collected the ids.
     */
    @Override
    public void dragItemSort(final String desktopId, final ArrayList<TaskDetail> taskDetails) {
        new AbstractRxAsyncTask<ArrayList<String>>() {
            @Override
            protected ArrayList<String> call() {
                ArrayList<String> taskIds = new ArrayList<String>();
                // taskDetails must be non-null. An empty list produces an empty id list, which is
                // still sent.
                for(TaskDetail taskDetail : taskDetails){
                    taskIds.add(taskDetail.getTaskId());
                }
                return taskIds;
            }

            @Override
            protected void onResult(ArrayList<String> taskIds) {
                ZhLog.log("请求地址:" + "/api/v1/task/sort");
                DragSortRequestBean dragSortRequestBean = new DragSortRequestBean();
                dragSortRequestBean.setDesktopId(desktopId);
                dragSortRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
                dragSortRequestBean.setTaskIds(taskIds);
                ZhLog.log("请求bean:" + GsonUtil.toJsonStr(dragSortRequestBean));
                HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/task/sort", dragSortRequestBean, new BaseRequestCallBack<DragSortResponse>() {
                    @Override
                    public void successCallBack(DragSortResponse response) {
                        if(response.getCode() == 200){
                            // A raw list whose item type is left to updateIndex to interpret.
                            final ArrayList sortResDatas = response.getData();
                            // New indexes are written before dragSortItemSuccess is called. If the
                            // data is null or empty, the presenter gets neither success nor
                            // failure.
                            if(sortResDatas != null && sortResDatas.size() > 0){
                                new AbstractRxAsyncTask<String>(){
                                    @Override
                                    protected String call() {
                                        taskDetailDaoHelper.updateIndex(sortResDatas);
                                        return "";
                                    }

                                    @Override
                                    protected void onResult(String o) {
                                        classRoomDesktopBeginsPreparePresenter.dragSortItemSuccess();
                                    }
                                }.execute();
                            }
                        }else{
                            // Non-200 codes go to the sort-specific failure callback, not to
                            // callBackHasError.
                            classRoomDesktopBeginsPreparePresenter.dragSortItemFaild(response.getCode(),response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                        classRoomDesktopBeginsPreparePresenter.dragSortItemFaild(code,msg);
                    }
                });
            }
        }.execute();
    }

    /**
     * Delegates to CreateTaskHelper with the user id, the task id and the task's default desktop
     * id as the target. On success the presenter receives the task that the helper returns, not
     * the argument.
     */
    @Override
    public void sendTaskToDesktop(final TaskDetail taskDetail) {
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(), taskDetail.getTaskId(), taskDetail.getDefaultDesktopId(), new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail tTaskDetail) {
                classRoomDesktopBeginsPreparePresenter.callBackSendSuccess(tTaskDetail);
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code,msg);
            }
        });
    }

    /**
     * Asks the server which students have not completed the task. It then stores the new completed
     * count and builds StudentAnswerInfo entries from the local student table. The URL uses the
     * task's own desktop id.
     */
    @Override
    public void getUncompleted(final TaskDetail taskDetail) {
        String url = "/api/v1/task/uncompleted?userId=" + ClassRoomConfig.getInstance().getUserId()
                + "&desktopId=" + taskDetail.getDesktopId() +
                "&taskId=" + taskDetail.getTaskId();
        ZhLog.log("请求地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<UnCompletedStudentResponseData>(){

            @Override
            public void successCallBack(final UnCompletedStudentResponseData response) {
                if (response.getCode()==200){
                    new AbstractRxAsyncTask<ArrayList<StudentAnswerInfo>>(){

                        @Override
                        protected ArrayList<StudentAnswerInfo> call() {
                            ArrayList<StudentAnswerInfo> studentAnswerInfos = new ArrayList<>();
                            UnCompletedStudentResponseChildData data =  response.getData();
                            // A null data object yields an empty list and no count update. A null
                            // userIds does the same.
                            if (data != null){
                                ArrayList<Integer> userIds = data.getUserIds();
                                int totalNum = data.getTotalNumber();
                                if (userIds != null){
                                    // The completed count is the total minus the uncompleted ids,
                                    // so a total of 30 with 4 ids gives 26.
                                    int newCount = totalNum - userIds.size();
                                    ZhLog.log("新的人数是:" + newCount);
                                    // The stored row is read again by task id, so the count is
                                    // written to the database copy rather than the argument. A
                                    // task that is not stored locally is skipped.
                                    TaskDetail newTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId());
                                    if (newTaskDetail!=null){
                                        newTaskDetail.setCompletedNum(newCount);
                                        TaskDetailDaoHelper.getInstance().updateTaskDetail(newTaskDetail);
                                    }
                                    // Each id is looked up locally, and ids with no stored student
                                    // are dropped. The list can therefore be shorter than the
                                    // number of ids.
                                    for (int userId : userIds) {
                                        Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(userId);
                                        if (student != null){
                                            StudentAnswerInfo studentAnswerInfo = new StudentAnswerInfo();
                                            studentAnswerInfo.setStuName(student.getUserName());
                                            studentAnswerInfo.setStuUserId(student.getUserId());
                                            studentAnswerInfo.setLetters(student.getLetters());
                                            studentAnswerInfos.add(studentAnswerInfo);
                                        }
                                    }
                                }
                            }
                            return studentAnswerInfos;
                        }

                        @Override
                        protected void onResult(ArrayList<StudentAnswerInfo> o) {
                            // The student list is delivered first. The task is then read again so
                            // that updateTaskDetail sees the new completed count; the read result
                            // is null if the task is not stored.
                            classRoomDesktopBeginsPreparePresenter.callBackUncompleteStudentList(o);
                            classRoomDesktopBeginsPreparePresenter.updateTaskDetail(TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId()));
                        }
                    }.execute();
                }else{
                    classRoomDesktopBeginsPreparePresenter.callBackHasError(response.getCode(),response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                classRoomDesktopBeginsPreparePresenter.callBackHasError(code,msg);
            }
        });
    }
}
