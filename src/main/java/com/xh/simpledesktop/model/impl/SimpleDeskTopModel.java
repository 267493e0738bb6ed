/*
 * Fetches classroom details and a desktop's task list from the teacher API and reports every
 * outcome to the presenter given at construction. A classroom request ends in either
 * callBackClassRoomDetail or onGetClassroomDetailError. A task request ends in
 * callBackTaskDetailListBean or callBackError. Task responses are first merged into the local
 * database (table version, inserted tasks and deleted tasks). The presenter then receives the list
 * read back from the database, not the raw response.
 */
package com.xh.simpledesktop.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.simpledesktop.model.ISimpleDeskTopModel;
import com.xh.simpledesktop.presenter.ISimpleDeskTopPresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SimpleDeskTopModel implements ISimpleDeskTopModel {

    /**
     * This is the only receiver of results. The model keeps no other state, so each request's
     * outcome reaches callers only through this presenter.
     */
    private final ISimpleDeskTopPresenter studentDeskTopPresenter;

    public SimpleDeskTopModel(ISimpleDeskTopPresenter studentDeskTopPresenter) {
        this.studentDeskTopPresenter = studentDeskTopPresenter;
    }

    @Override
    public void getClassRoomDetail(final String classRoomId, final boolean justUpdateTime) {
        // The user id is formatted with %d, so it must be an integer type. Locale.ROOT keeps the
        // digits ASCII whatever the device locale is.
        final String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), classRoomId); //获取课堂详情接口地址
        ZhLog.log("获取课堂详情接口地址:" + url);
        final HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.GET;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", requestMethod, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean classDetailResponseBean) {
                HLog.d("SimpleDeskTopModel", "successCallBack: bean = " + classDetailResponseBean);
                // A delivered response can still carry a failing business code, and only 200
                // counts as success. For example, a body with code 500 goes to the error callback
                // with its msg and desc.
                if (classDetailResponseBean.getCode() == 200) {
                    studentDeskTopPresenter.callBackClassRoomDetail(classDetailResponseBean, justUpdateTime);
                } else {
                    studentDeskTopPresenter.onGetClassroomDetailError(classDetailResponseBean.getCode(), classDetailResponseBean.getMsg(), classDetailResponseBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // A transport failure has no response description, so an empty string fills the
                // third argument.
                studentDeskTopPresenter.onGetClassroomDetailError(errCode, errMsg, "");
                LogUtils.e("cb", "请求失败了课堂详情！！！ code:" + errCode + " msg:" + errMsg);
            }
        });
    }

    @Override
    public void getAllTaskListByDeskTopId(String classRoomId,final String desktopId) {
        // The data version stored locally for this desktop is sent as limitStamp. After each
        // successful response it is replaced by data.getT().
        long dataversion = TableVersionDaoHelper.getInstance().getTableVersion(desktopId).getDataVersion();
        // Example: user 7, classroom c1, desktop d1 and version 42 give
        // /api/v4/teachers/7/classrooms/c1/desktops/d1/tasks?page=0&size=1000&limitStamp=42, so a
        // single page of size 1000 is requested.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks",
                ClassRoomConfig.getInstance().getUserId(), classRoomId, desktopId) + "?page=" + 0 + "&size=" + 1000 + "&limitStamp=" + dataversion;
        LogUtils.e("cb", "url是："+url);
        final HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.GET;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", requestMethod, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void successCallBack(final TaskDetailResponseBean taskDetailResponseBean) {
                if (taskDetailResponseBean.getCode() == 200) {
                    // The database work runs in call() and the presenter is notified in
                    // onResult(). The String result is only a placeholder; the list travels
                    // through the taskDetails field instead.
                    new AbstractRxAsyncTask<String>() {

                        private ArrayList<TaskDetail> taskDetails;

                        @Override
                        protected String call() {
                            TaskDetailResponseDataBean data = taskDetailResponseBean.getData();
                            // When the response has no data, the database is left untouched. The
                            // query below still runs, so the presenter gets the list that was
                            // stored before.
                            if (data != null) {
                                UpClassManager.checkTaskUpState(data.getClassroomDetail());
                                TableVersionDaoHelper.getInstance().tabVersionChange(desktopId, data.getT());
                                // 存储最新的任务列表数据
                                TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                // Teacher-changed tasks are stored after the page, and deletions
                                // come last. A task listed both as changed and as deleted
                                // therefore ends up removed.
                                TaskDetailDaoHelper.getInstance().insert(data.getTeaChangeList());

                                //从数据库中删除任务数据
                                TaskDetailDaoHelper.getInstance().deleteTasks(data.getTeaChangeListOfDeleted());
                            }
                            // The list handed to the presenter is read back from the database for
                            // this desktop, so it reflects the merge just performed.
                            taskDetails = TaskDetailDaoHelper.getInstance()
                                    .queryMaterialTaskByDescCreateTime(desktopId);
                            return "";
                        }

                        @Override
                        protected void onResult(String s) {
                            studentDeskTopPresenter.callBackTaskDetailListBean(taskDetails);
                        }
                    }.execute();
                } else {
                    studentDeskTopPresenter.callBackError(taskDetailResponseBean.getCode(),
                            taskDetailResponseBean.getMsg(), taskDetailResponseBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // This follows the same empty-description rule as the classroom request.
                studentDeskTopPresenter.callBackError(errCode, errMsg, "");
            }
        });
    }
}
