/*
 * Presents the class-start and prepare desktop task lists. It relays user requests to
 * ClassRoomDesktopBeginsPrepareModel, built in the constructor with this presenter, and turns
 * results, errors and broadcast payloads into view updates, ContextMessage events or ARouter
 * navigation. Request methods show progress before calling the model, and the matching callback
 * hides it. Most entry points first return when mViewIsNull() is true, then act through the
 * roomDesktopPrepareView field. Object payloads are cast to TaskDetail or CwpTimeBean, and
 * taskClick maps a task's item type to its detail screen for clicks, the create-task path and the
 * auto-open path alike.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.DownLoadResourceHelper;
import com.xh.business_module.helper.ICheckPptHasDownLoadCallBackListener;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.CwpTimeBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.smartclasstch.desktop.model.IClassRoomDesktopBeginsPrepareModel;
import com.xh.smartclasstch.desktop.model.impl.ClassRoomDesktopBeginsPrepareModel;
import com.xh.smartclasstch.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class ClassRoomDesktopBeginsPreparePresenter extends XhBasePresenter<IClassRoomDesktopBeginsPrepareView>
        implements IClassRoomDesktopBeginsPreparePresenter {

    /**
     * View handed to the constructor; every view call in this class goes through it, while the
     * null guard tests the base class's mView.
     */
    private IClassRoomDesktopBeginsPrepareView roomDesktopPrepareView;
    /**
     * Set by setTaskDefaultDesktop and read back by changeDeskNameSuccess; only the latest request
     * is remembered, so a second call before the first result replaces it.
     */
    private int checkAdapterPosition = 0;//点击的桌面位置
    /**
     * Receives the list, rename, sort, send and uncompleted-student requests.
     */
    private IClassRoomDesktopBeginsPrepareModel iClassRoomDesktopPrepareModel;

    public ClassRoomDesktopBeginsPreparePresenter(IClassRoomDesktopBeginsPrepareView roomDesktopPrepareView) {
        this.roomDesktopPrepareView = roomDesktopPrepareView;
        // The model receives this presenter at construction, so it exists before any request
        // method can run.
        iClassRoomDesktopPrepareModel = new ClassRoomDesktopBeginsPrepareModel(this);
    }

    @Override
    public void getPrepareDesktopTaskList(String deskTopId, boolean isRefresh) {
        // Passes straight through with no view guard and no spinner, so callBackTaskList has none
        // to hide.
        iClassRoomDesktopPrepareModel.getPrepareDeskTopTaskListById(deskTopId, isRefresh);
    }

    @Override
    public void callBackTaskList(ArrayList<TaskDetail> taskDetailList) {
        // Results arriving while mView is null are dropped.
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.callBackTaskListToUpdateAdapter(taskDetailList);
    }

    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        // Hides whatever spinner the pending request showed before reporting the code and message.
        roomDesktopPrepareView.hideProgress();
        roomDesktopPrepareView.showErrorMsg(code, msg);
    }

    @Override
    public void setTaskDefaultDesktop(int getAdapterPosition, String defaultDeskTopId, String defaultDeskTopName, String desktopId, String deskTopName) {
        if (mViewIsNull()) {
            return;
        }
        // The spinner stays up until changeDeskNameSuccess hides it.
        roomDesktopPrepareView.showProgress();
        // Stored before the model call so the position is already set even if the model answers
        // synchronously.
        this.checkAdapterPosition = getAdapterPosition;
        iClassRoomDesktopPrepareModel.setTaskDefaultDesktop(defaultDeskTopId, defaultDeskTopName, desktopId, deskTopName);
    }

    @Override
    public void changeDeskNameSuccess(String defaultDeskTopId, String defaultDeskTopName) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        // Uses the position saved by setTaskDefaultDesktop, not one from the result, to tell the
        // view which row to rename.
        roomDesktopPrepareView.changeDeskNameSuccess(checkAdapterPosition,defaultDeskTopId,defaultDeskTopName);
    }

    @Override
    public void dragItemSort(String deskTopId, ArrayList<TaskDetail> taskDetailList) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.showProgress();
        // Progress is hidden by dragSortItemSuccess or dragSortItemFaild.
        iClassRoomDesktopPrepareModel.dragItemSort(deskTopId, taskDetailList);
    }

    @Override
    public void dragSortItemSuccess() {
        if (mViewIsNull()) {
            return;
        }
        // Sends, with an empty payload, the same refresh_prepare_task_list key that
        // prepareCreateTaskSuccess sends, before the spinner is hidden.
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        roomDesktopPrepareView.hideProgress();
    }

    @Override
    public void dragSortItemFaild(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        // Code and message are joined with no separator, e.g. code 500 and msg "timeout" show
        // "500timeout".
        roomDesktopPrepareView.showToast(code + msg);
    }

    @Override
    public void sendTaskToDesktop(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.sendTaskToDesktop(taskDetail);
    }

    @Override
    public void callBackSendSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        //预习任务成功以后，更新被放入开课形成的列表中
        ContextMessage.sendMsg("teacher_prepare_send_task_to_begindesktop", taskDetail);
        // The toast follows the broadcast above, then the spinner shown by sendTaskToDesktop is
        // hidden.
        roomDesktopPrepareView.showToast("发送任务成功");
        roomDesktopPrepareView.hideProgress();
    }

    @Override
    public void decideNeedDownload(String taskId, String deskTopId, String taskTitle, String localAudioPath, int timeLenth) {
        // Runs without a view guard; the download service gets the task's id, desktop, title,
        // local audio path and length as given.
        DownloadIntentServiceManager.getInstance().startDownloadServiceFromDeskTop(taskId, deskTopId, taskTitle, localAudioPath, timeLenth);
    }

    @Override
    public void checkPptHasDownLoad(final TaskDetail taskDetail) {
        //删除旧版本
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        // When a cached record's file ends in .doc or .docx it is deleted before checkPptResExit
        // runs, so that check sees the record already gone; getDownloadFilePath must be non-null
        // here.
        if (resourceInfo != null) {
            String path11 = resourceInfo.getDownloadFilePath();
            if (path11.endsWith(".doc") || path11.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }
        // The listener has two outcomes: pptNotExists starts a download only when the network is
        // up, and callBackPptResource opens the resource according to its type.
        DownLoadResourceHelper.getInstance().checkPptResExit(taskDetail, new ICheckPptHasDownLoadCallBackListener() {
            @Override
            public void pptNotExists() {
                if (NetWorkUtil.isNetworkAvailable()) {
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail);
                } else {
                    roomDesktopPrepareView.showToast("请连接网络");
                }
            }

            @Override
            public void callBackPptResource(final ResourceInfo resourceInfo) {
                // A null resource ends the click silently.
                if (resourceInfo == null) {
                    return;
                }
                // Type 5 needs note-cache data before opening, so it fetches in
                // AbstractRxAsyncTask.call() and navigates in onResult; type 6 and every other
                // type open at once.
                if (resourceInfo.getType() == 5) {
                    final String taskId = taskDetail.getTaskId();
                    // This spinner comes from CommonDialogHelper, not the view, and is hidden
                    // first thing in onResult.
                    CommonDialogHelper.getInstance().showProgress();
                    //获取草稿
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {

                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            GetNoteCacheDataResponseBean responseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            // A null response becomes an empty bean so onResult can read the area
                            // width and height without a null check.
                            if (responseBean == null) {
                                responseBean = new GetNoteCacheDataResponseBean();
                            }
                            return responseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean responseBean) {
                            CommonDialogHelper.getInstance().hideProgress();
                            String path = resourceInfo.getDownloadFilePath();
                            // Local path is the download path minus its extension plus
                            // getLocalPath(), e.g. "/x/a.zip" with "/b" gives "/x/a/b"; the path
                            // must contain a '.', since substring(0, -1) throws.
                            int sufixLength = path.lastIndexOf(".");//后缀名起始位置
                            String prefixPath = path.substring(0, sufixLength);
                            String localFilePath = prefixPath + resourceInfo.getLocalPath();
                            // The bundle carries the task's identity and status fields; the two
                            // teaArea values from the note cache are added after it.
                            Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(localFilePath, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskId(), taskDetail.getOriginTotalNumber(), taskDetail.getDesktopId(), taskDetail.getSourceId(), taskDetail.getTaskStatus());
                            bundle.putInt("teaAreaHeight", responseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", responseBean.getTeaAreaWidth());
                            //跳转页面
                            roomDesktopPrepareView.enterPptDisplayActivity(bundle);
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 6) {
                    // Same path derivation as the type 5 branch; the task memo goes to the preview
                    // screen as docFileName.
                    String path = resourceInfo.getDownloadFilePath();
                    int sufixLength = path.lastIndexOf(".");//后缀名起始位置
                    String prefixPath = path.substring(0, sufixLength);
                    String localFilePath = prefixPath + resourceInfo.getLocalPath();
                    ARouter.getInstance().build("/business/TeaPreviewWordActivity")
                            .withString("sourceId", resourceInfo.getSourceId())
                            .withString("docFileName", taskDetail.getMemo())
                            .withString("localFilePath", localFilePath).navigation();
                } else {
                    // Every type other than 5 and 6 opens through enterCwpActivity.
                    roomDesktopPrepareView.enterCwpActivity(resourceInfo);
                }
            }
        });
    }

    @Override
    public void getUncompleted(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // The spinner is hidden in callBackUncompleteStudentList.
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.getUncompleted(taskDetail);
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentList) {
        if (mViewIsNull()) {
            return;
        }
        roomDesktopPrepareView.hideProgress();
        roomDesktopPrepareView.callBackUncompleteStudentList(studentList);
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // Forwards the changed task to the view without touching the model.
        roomDesktopPrepareView.updateTaskDetail(taskDetail);
    }

    @Override
    public void receiveNewTask(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (object == null) {
            return;
        }
        // The payload must be a TaskDetail with a non-null desktop id, since equals is called on
        // it.
        String newDeskTopId = ((TaskDetail) object).getDesktopId();
        String currentDeskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        // Only a task for a different desktop triggers work: online-person refresh, switching the
        // stored begin desktop id, then a refresh broadcast; a task for the current desktop
        // changes nothing.
        if (!newDeskTopId.equals(currentDeskTopId)) {
            ZhLog.operLogToSave("不相等，切换分组，开始获取数据 当前桌面id:" + newDeskTopId);
            //在线人员刷新
            StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
            //切换分组id
            ClassRoomConfig.getInstance().setBeginClassDesktopId(newDeskTopId);
            //刷新页面
            ClassRoomShowBean classRoomShowBean = new ClassRoomShowBean();
            classRoomShowBean.setDeskTopId(newDeskTopId);
            // Listeners receive a ClassRoomShowBean carrying only the new desktop id.
            ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", classRoomShowBean);
        }
    }

    @Override
    public void taskClick(Object taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        if (taskDetail == null) {
            return;
        }
        // A payload that is not a TaskDetail throws ClassCastException.
        TaskDetail taskDetailTemp = (TaskDetail) taskDetail;
        // Routing uses getItemType. Types 2 to 7 and 12 return early when noNetWorkCheck() is
        // true; types 1, 8, 10, 11 and 13 go on without that check.
        int type = taskDetailTemp.getItemType();
        if (type == 1) {
            ARouter.getInstance().build("/business/topicTextDetail").withString("key", taskDetailTemp.getContent()).navigation();
        } else if (type == 2) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // Types 2 and 3 open the same screen, told apart by the taskType extra.
            ARouter.getInstance().build("/business/ImageCheckActivity")
                    .withInt("adapter_position_in_desktop", taskDetailTemp.getAdapterPosition())
                    .withInt("taskType", taskDetailTemp.getItemType())
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .navigation();
        } else if (type == 3) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            ARouter.getInstance().build("/business/ImageCheckActivity")
                    .withInt("adapter_position_in_desktop", taskDetailTemp.getAdapterPosition())
                    .withInt("taskType", taskDetailTemp.getItemType())
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .navigation();
        } else if (type == 4) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // The task content is passed as the title.
            decideNeedDownload(taskDetailTemp.getTaskId(), taskDetailTemp.getDesktopId(), taskDetailTemp.getContent(), taskDetailTemp.getLocalAudioPath(), taskDetailTemp.getTimeLength());
        } else if (type == 5) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // Types 5 and 6 pass fromPrepareDeskTop instead of taskType.
            ARouter.getInstance().build("/business/ChoiceCheckAnswerActivity")
                    .withInt("adapter_position_in_desktop", taskDetailTemp.getAdapterPosition())
                    .withBoolean("fromPrepareDeskTop", taskDetailTemp.isFromPrepareDeskTop())
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .navigation();
        } else if (type == 6) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            ARouter.getInstance().build("/business/CompletionCheckActivity")
                    .withInt("adapter_position_in_desktop", taskDetailTemp.getAdapterPosition())
                    .withBoolean("fromPrepareDeskTop", taskDetailTemp.isFromPrepareDeskTop())
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .navigation();
        }else if (type == 7) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            // Types 7 and 12 share TotalCorrectPapersActivity; taskType is the literal matching
            // each branch.
            ARouter.getInstance().build("/business/TotalCorrectPapersActivity")
                    .withInt("adapter_position_in_desktop", taskDetailTemp.getAdapterPosition())
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .withInt("taskType", 7)
                    .navigation();
        } else if (type == 12) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            ARouter.getInstance().build("/business/TotalCorrectPapersActivity")
                    .withInt("adapter_position_in_desktop", taskDetailTemp.getAdapterPosition())
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .withInt("taskType", 12)
                    .navigation();
        } else if (type == 8 || type == 10 || type == 11) {
            //点击进入文本，ppt，课个详情
            checkPptHasDownLoad(taskDetailTemp);
        } else if (type == 13) {
            ARouter.getInstance().build("/online/TeaSignActivity")
                    .withString("taskId", taskDetailTemp.getTaskId())
                    .navigation();
        } else {
            // Any item type not handled above only gets this toast.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    @Override
    public void createTaskSuccess(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (object == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) object;
        String desktopId = taskDetail.getDesktopId();
        //开课列表更新数据
        String deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        if (desktopId.equals(deskTopId)) {
            // Tasks with isFromPPT 1 or task type 9 are skipped, and this return also skips the
            // sign-in auto-open below; e.g. such a task with task type 13 opens nothing.
            if (taskDetail.getIsFromPPT() == 1 || taskDetail.getTaskType() == 9L) {
                return;
            }
            //添加到最前面
            int id = roomDesktopPrepareView.getClassRoomContentDisplayAdapter().getAdapterPositionByTaskId(taskDetail.getTaskId());
            if (id == -1) {
                roomDesktopPrepareView.getClassRoomContentDisplayAdapter().addData(0, taskDetail);
                roomDesktopPrepareView.getRecyclerView().scrollToPosition(0);
                setIntroLayout();
            } else {
                roomDesktopPrepareView.getClassRoomContentDisplayAdapter().updateTaskDetail(taskDetail);
            }
        }
        // Runs for any desktop id, not only the begin one. Auto-open checks getTaskType 13, but
        // taskClick routes by getItemType, so the screen opened follows the item type.
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {
            //自动跳入签到
            if (taskDetail.getTaskType() == 13L) {
                taskClick(taskDetail);
            }
        }
    }

    /**
     * Auto-open entry for the begin page; it acts only when the stored pager default position is
     * 1.
     */
    public void beginDeskTopAuto(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) o;
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {
            autoIntoTaskDetail(taskDetail);
        }
    }

    /**
     * Counterpart for the prepare page; it acts only at position 0.
     */
    public void prepareDeskTopAuto(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) o;
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
            autoIntoTaskDetail(taskDetail);
        }
    }

    /**
     * Decides on getIsRelated, not item type: values 8 and 11 both open via taskClick, and any
     * other value does nothing. Has no view or null checks of its own.
     */
    public void autoIntoTaskDetail(TaskDetail taskDetail) {
        int type = taskDetail.getIsRelated();
        //“投票”自动跳入
        if (type == 8) {
            taskClick(taskDetail);
        } else if (type == 11) {
            //“签到”自动跳入
            taskClick(taskDetail);
        }
    }

    @Override
    public void prepareCreateTaskSuccess(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (object == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) object;
        String desktopId = taskDetail.getDesktopId();
        //预习列表更新数据
        String prepareDeskTopId = ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId();
        // Only tasks for the stored prepare desktop id are handled; the same PPT and type 9 skip
        // applies.
        if (desktopId.equals(prepareDeskTopId)) {
            if (taskDetail.getIsFromPPT() == 1 || taskDetail.getTaskType() == 9L) {
                return;
            }
            // The refresh broadcast goes out before the adapter change, and also when the task is
            // already listed.
            ContextMessage.sendMsg("refresh_prepare_task_list", "");
            //添加到最后面
            int id = roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getAdapterPositionByTaskId(taskDetail.getTaskId());
            // New tasks are appended and the list scrolls to the last index, e.g. 3 items after
            // the add scroll to position 2; known ids are updated in place.
            if (id == -1) {
                roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);
                setPrepareIntroLayout();
            } else {
                roomDesktopPrepareView.getClassRoomPrepareContentAdapter().updateTaskDetail(taskDetail);
            }
        }
    }

    @Override
    public void updateCwpPlayCount(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        //课个音频上传播放时长
        CwpTimeBean cwpTimeBean = (CwpTimeBean) o;
        // The payload must be a CwpTimeBean; only its task id and user id reach the service.
        IntentServiceHelper.getInstance().startTeacherDoHandCwpReadService(cwpTimeBean.getTaskId(), cwpTimeBean.getUserId());
    }

    /**
     * The intro image shows only while the prepare adapter is empty.
     */
    public void setPrepareIntroLayout() {
        if (roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() == 0) {
            roomDesktopPrepareView.getPrepareIvIntroView().setVisibility(View.VISIBLE);
        } else {
            roomDesktopPrepareView.getPrepareIvIntroView().setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the begin-list adapter and its intro image.
     */
    public void setIntroLayout() {
        if (roomDesktopPrepareView.getClassRoomContentDisplayAdapter().getItemCount() == 0) {
            roomDesktopPrepareView.getIvIntroView().setVisibility(View.VISIBLE);
        } else {
            roomDesktopPrepareView.getIvIntroView().setVisibility(View.GONE);
        }
    }

    /**
     * Tests mView held by XhBasePresenter, not roomDesktopPrepareView; methods use it as an early
     * exit.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }
}
