/*
 * Loads the tasks backed up in one classroom, checks whether a chosen task may be deselected, and
 * copies a set of selected tasks into a classroom over HTTP. Each request first shows the view's
 * progress indicator. Each callback returns early if the view is gone; otherwise it hides the
 * progress and either hands the result to the view or shows a toast. A response body with a code
 * other than 200 is reported by toast, while a failed request goes to the shared error handler.
 */
package com.xh.desktop.presenter.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.desktop.model.adapter.ImportSelectTasksAdapter;
import com.xh.desktop.presenter.IImportSelectTasksPresenter;
import com.xh.desktop.ui.IImportSelectTasksView;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.ImportTaskRequestBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.Locale;

public class ImportSelectTasksPresenter extends XhBasePresenter<IImportSelectTasksView> implements IImportSelectTasksPresenter {

    /**
     * Stores the view in the inherited field that all callbacks and the deselect check use.
     */
    public ImportSelectTasksPresenter(IImportSelectTasksView mView) {
        this.mView = mView;
    }

    @Override
    public void getTasks(String classRoomId) {
        // Without a network the method returns at once, showing neither progress nor a message.
        if (NetWorkUtil.isNetworkAvailable()) {
            // The classroom id fills the path, for example id 42 gives
            // /api/v1/classroom/42/backup/task.
            String urlParams = String.format(Locale.getDefault(), "/api/v1/classroom/%s/backup/task", classRoomId);
            mView.showProgress();
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlParams, null, new BaseRequestCallBack<TaskDetailResponseBean>() {

                @Override
                public void successCallBack(TaskDetailResponseBean response) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgress();
                    if (response.getCode() == 200) {
                        TaskDetailResponseDataBean data = response.getData();
                        // Only the page of the response data is passed on to the view.
                        mView.onGotTasks(data.getPage());
                    } else {
                        mView.showToast("获取任务列表失败:" + response.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int errorCode, String errorMsg) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgress();
                    // Hands the code and message to the shared helper after the progress is
                    // hidden.
                    HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, "", null);

                }

            });
        }

    }

    @Override
    public boolean checkUnSelectPermit(List<ImportSelectTasksAdapter.ImportTaskDetail> topicList, int position) {
        ImportSelectTasksAdapter.ImportTaskDetail current = topicList.get(position);
        if (!current.isSelect()){
            return true;
        }
        for (ImportSelectTasksAdapter.ImportTaskDetail inner : topicList) {
            if (!inner.isSelect()){
                continue;
            }
            if (inner.getTaskDetail().getRelevantMaterialTaskIdList() == null ){
                continue;
            }
            for (String relevantTaskId : inner.getTaskDetail().getRelevantMaterialTaskIdList()) {
                if (current.getTaskDetail().getTaskId().equals(relevantTaskId)) {
                    String innerMemo = inner.getTaskDetail().getMemo();
                    mView.showToast("此任务与" + innerMemo + "相关联，请先取消" + innerMemo);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void importTasks(String note, String classroomId, List<String> taskIdList) {
        // Unlike getTasks, progress is shown before the network check, so the offline branch must
        // hide it again.
        mView.showProgress();
        // The note appears both in the path and in the request body.
        String urlParams = String.format(Locale.getDefault(), "/api/v1/classroom/%s/between/%s/copy/task", classroomId, note);
        ImportTaskRequestBean importTaskRequestBean = new ImportTaskRequestBean(note, taskIdList);
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, urlParams, importTaskRequestBean, new BaseRequestCallBack<BaseResBean>() {

                @Override
                public void successCallBack(BaseResBean response) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgress();
                    if (response.getCode() == 200) {
                        mView.onImportSuccess();
                    } else {
                        mView.showToast("导入失败:" + response.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int errorCode, String errorMsg) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgress();
                    HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, "", null);
                }
            });
        } else {
            mView.hideProgress();
            mView.showToast("请连接网络");
        }

    }
}
