/*
 * Presenter for the classroom desktop screen, which shows both a prepare-desktop task list and an
 * in-class desktop task list. User actions are passed to the model, which was built with this
 * presenter as its callback target. Results come back through the callBack*, *Success and *Failed
 * methods, which forward them to the view or broadcast them with ContextMessage. Clicking a task
 * routes it by item type to an activity; file-based tasks go through a resource lookup, a
 * note-cache fetch in the background and a Bundle built for the display screen. Tasks created
 * elsewhere are merged into the matching list adapter, and class start or end runs either through
 * a sign-task creation or a class-state switch. Some state is shared across calls:
 * checkAdapterPosition links a rename request to its callback, and resourcesDownloadFailed is
 * reset on every click and read whenever an existence broadcast is considered.
 */
package com.xh.desktop.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkExtKt;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.comm.manager.cwp.VideoManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.CwpTimeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.desktop.manager.CloudBeanSendTaskManager;
import com.xh.desktop.model.IClassRoomDesktopBeginsPrepareModel;
import com.xh.desktop.model.impl.ClassRoomDesktopBeginsPrepareModel;
import com.xh.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.pdf.manager.CoverLocalManager;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.utils.PrintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Most model callbacks first test mViewIsNull, which checks the base class's mView. The actual
 * view calls mostly go through the constructor-supplied roomDesktopPrepareView, so both refer to
 * the view a maintainer must keep consistent.
 */
public class ClassRoomDesktopBeginsPreparePresenter extends XhBasePresenter<IClassRoomDesktopBeginsPrepareView> implements IClassRoomDesktopBeginsPreparePresenter {
    private IClassRoomDesktopBeginsPrepareModel iClassRoomDesktopPrepareModel;
    private final CwpLockManager cwpLockManager;
    private String upClassStatus = "";
    private IClassRoomDesktopBeginsPrepareView roomDesktopPrepareView;
    /**
     * Adapter row of the desktop being renamed. setTaskDefaultDesktop stores it and
     * changeDeskNameSuccess reads it back. There is one slot, so two overlapping rename requests
     * share the value of the later one.
     */
    private int checkAdapterPosition=0;
    private VideoManager videoManager;
    /**
     * Error code that opens the exceptional-start confirmation dialog instead of a plain toast,
     * both in activeUpClass failures and in class-state switch failures.
     */
    private final int EX_UP_CLASS =  4904;
    /**
     * Throttle shared by every call to taskClick. When interceptMiddleQuickClickEvent returns
     * true, the click is dropped before any other check runs.
     */
    private QuickClickCheckHelper clickCheckHelper = new QuickClickCheckHelper();
    /**
     * While this flag is true, sendPrepareExistenceSyn suppresses its broadcast. taskClick resets
     * it to false on each click, and the public setter is the only other place that changes it.
     */
    private boolean resourcesDownloadFailed;

    public ClassRoomDesktopBeginsPreparePresenter(IClassRoomDesktopBeginsPrepareView roomDesktopPrepareView) {
        this.roomDesktopPrepareView = roomDesktopPrepareView;
        // The model receives this presenter, so every asynchronous model result re-enters through
        // the interface methods below.
        iClassRoomDesktopPrepareModel =new ClassRoomDesktopBeginsPrepareModel(this);
        cwpLockManager = CwpLockManager.newInstance();
    }

    public void setResourcesDownloadFailed(boolean resourcesDownloadFailed) {
        this.resourcesDownloadFailed = resourcesDownloadFailed;
    }

    @Override
    public void getPrepareDesktopTaskList(String desktopId, boolean showDialog, boolean getTask) {
        // showDialog and getTask are passed through unchanged. The result arrives in
        // callBackTaskList, or in callBackGetTaskList on failure.
        iClassRoomDesktopPrepareModel.getPrepareDeskTopTaskListById(desktopId,showDialog,getTask);
    }

    @Override
    public void callBackTaskList(ArrayList<TaskDetail> taskDetailArrayList) {
        // Returns without touching the view when no view is attached. Almost every callback in
        // this class starts with this guard.
        if (mViewIsNull())return;
        if (roomDesktopPrepareView.getUpClassView() != null){
            for (int i = 0; i < taskDetailArrayList.size(); i++) {
                TaskDetail taskDetail = taskDetailArrayList.get(i);
                if (taskDetail.getTaskType() == 20L){
                    break;
                }
            }
        }
        // Hands the list, with its order unchanged, to the view so it can rebuild its adapter.
        roomDesktopPrepareView.callBackTaskListToUpdateAdapter(taskDetailArrayList);
    }

    @Override
    public void callBackHasError(int code,String msg) {
        if (mViewIsNull())return;
        // Hides the progress indicator first, then lets the school-mode helper act on the code and
        // message, passing an empty third argument.
        roomDesktopPrepareView.hideProgress();
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code,msg,"");
    }

    @Override
    public void callBackGetTaskList(int code,String msg,boolean isRefresh) {
        if (mViewIsNull())return;
        roomDesktopPrepareView.hideProgress();
        // Broadcasts get_task_error_refresh_ui carrying isRefresh, so listeners know whether the
        // failed load was a refresh. It then applies the same error handling as callBackHasError.
        ContextMessage.sendMsg("get_task_error_refresh_ui",isRefresh);
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code,msg,"");
    }

    /**
     * 设置默认桌面
     * @param position --适配器中的位置,重命名桌面成功后使用
     * @param newDeskTopName
     * @param deskTopId
     * @param classId
     * @param classRoomId
     */
    @Override
    public void setTaskDefaultDesktop(int position,String newDeskTopName, String deskTopId, String classId, String classRoomId) {
        if (mViewIsNull())return;
        roomDesktopPrepareView.showProgress();
        // The model's success callback carries only the new name and an event name. Saving the
        // position here is what lets changeDeskNameSuccess tell the view which row to update.
        this.checkAdapterPosition = position;
        iClassRoomDesktopPrepareModel.setTaskDefaultDesktop(newDeskTopName,deskTopId,classId,classRoomId);
    }

    @Override
    public void changeDeskNameSuccess(String newDeskTopName,String eventName) {
        if (mViewIsNull())return;
        roomDesktopPrepareView.hideProgress();
        // Hides the progress shown by setTaskDefaultDesktop, then reports the stored row, the new
        // name and the event name to the view.
        roomDesktopPrepareView.changeDeskNameSuccess(checkAdapterPosition,newDeskTopName,eventName);
    }

    @Override
    public void dragItemSort(String deskTopId, ArrayList<TaskDetail> mDatas) {
        if (mViewIsNull())return;
        roomDesktopPrepareView.showProgress();
        // Progress is shown here and hidden by dragSortItemSuccess or dragSortItemFaild, so every
        // model outcome must call one of them.
        iClassRoomDesktopPrepareModel.dragItemSort(deskTopId,mDatas);
    }

    @Override
    public void dragSortItemSuccess() {
        if (mViewIsNull())return;
        // On success, broadcasts refresh_prepare_task_list with an empty payload before the
        // progress is hidden.
        ContextMessage.sendMsg("refresh_prepare_task_list","");
        roomDesktopPrepareView.hideProgress();
    }

    @Override
    public void dragSortItemFaild(int code,String msg) {
        if (mViewIsNull())return;
        roomDesktopPrepareView.hideProgress();
        // Code and message are joined without a separator; for example, code 500 with message "x"
        // shows "500x".
        roomDesktopPrepareView.showToast(code+msg);
    }

    //发送任务到上课桌面
    @Override
    public void sendTaskToDesktop(TaskDetail item) {
        // The cover check runs first; when it shows its dialog, nothing is sent. Type 18 tasks
        // must pass chooseTimeLimit, and the model is called only from that callback, so the send
        // waits for that step. Other types send at once. Both paths show progress with the string
        // "false".
        if (mViewIsNull())return;
        if (checkCoverStatus(item)) return;
        if (item.getTaskType() == 18) {
            CloudBeanSendTaskManager.chooseTimeLimit(item, () -> {
                roomDesktopPrepareView.showProgress("false");
                iClassRoomDesktopPrepareModel.sendTaskToDesktop(item);
            });
        } else {
            roomDesktopPrepareView.showProgress("false");
            iClassRoomDesktopPrepareModel.sendTaskToDesktop(item);
        }
    }

    /**
     * Returns true, which blocks the send, when CoverLocalManager.isAllCovered reports true for
     * the task id. The message has one wording for task type 18 and another for all other types.
     * Both wordings hold an HTML <br /> break.
     */
    private boolean checkCoverStatus(TaskDetail item) {
        String name = item.getTaskType() == 18L ? "该作业未打开任何遮盖，请<br />打开遮盖后发送" :
                "该文档未打开任何遮盖，请<br />打开遮盖后发送";
        // The %s placeholder receives the chosen message through String.format. The font size is
        // 24dp converted to pixels at runtime, so it depends on screen density, for example about
        // 48px at density 2.0.
        String msgStr = "<font color='#333333' font-size='"
                + DensityUtil.dp2px(24.0F) + "px'>%s</font> ";
        //如果没有任何动态或静态遮盖  提示不能发送
        if (CoverLocalManager.getInstance().isAllCovered(item.getTaskId())) {
            CommonDialogHelper.getInstance()
                    .setTitle("")
                    .setMsgContent(String.format(msgStr, name))
                    .setSingleLine(false)
                    .setFirstButtonText("我知道了")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        // Both button callbacks are empty, so the dialog only informs and the
                        // single button has no extra effect.
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleDialog(true);
            // Returning true makes sendTaskToDesktop stop before showing progress, so no progress
            // needs hiding here.
            return true;
        }
        return false;
    }

    //发送成功回调
    @Override
    public void callBackSendSuccess(TaskDetail item) {
        // Records the send with the answer SDK. It then broadcasts
        // teacher_prepare_send_task_to_begindesktop with the sent task and hides the progress
        // shown by sendTaskToDesktop.
        if (mViewIsNull())return;
        //答题sdk埋点 发答题
        AnswerSdkExtKt.answerSendChoiceEvent(item);
        ContextMessage.sendMsg("teacher_prepare_send_task_to_begindesktop", item);
        roomDesktopPrepareView.hideProgress();
    }



    //检测是否已经下载过离线包
    @Override
    public void checkPptHasDownLoad(final TaskDetail taskDetail, final boolean isAutoSyn, final boolean isFormPrePare) {

        // Opens a task's resource from a TaskDetail. A stored record whose download path ends in
        // .doc or .docx triggers a toast and is deleted by source id before the existence check
        // runs. checkResourceExit then reports back through callBackResource with a record, or
        // through resourceNotExists.
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (resourceInfo!=null && (resourceInfo.getDownloadFilePath().endsWith(".doc") || resourceInfo.getDownloadFilePath().endsWith(".docx"))){
            ToastUtils.showShort("文件版本过低，请求更新中……");
            ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
        }
        //保存当前的subTaskId对应的作答关联信息Map
        ClassRoomConfig.getInstance().setSubTaskIdRelationMap(taskDetail.getSubTaskIdRelationMap());
        //检测当前文件是否已经下载
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // A null record ends the flow with no message. Types 5, 6, 8, 2 and 1 first fetch
                // note-cache data in the background. Type 3 goes to cwpUnZipDownload, and any
                // other type does nothing.
                if (resourceInfo == null)return;
                if (resourceInfo.getType() == 5 || resourceInfo.getType() == 6 ||resourceInfo.getType() == 8||resourceInfo.getType() == 2||resourceInfo.getType() == 1){
                    // Despite its name, this holds the task id, and the note cache is fetched by
                    // task id.
                    String sourceId =taskDetail.getTaskId();
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>(){

                        @Override
                        protected GetNoteCacheDataResponseBean call() {

                            // Runs inside the background task's call(). A null response hides the
                            // progress and shows a failure toast from here.
                            GetNoteCacheDataResponseBean noteCacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(sourceId);
                            if (noteCacheDataResponseBean == null) {
                                CommonDialogHelper.getInstance().hideProgress();
                                roomDesktopPrepareView.showToast("获取数据失败");
                            }
                            return noteCacheDataResponseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean getNoteCacheDataResponseBean) {
                            // Hides the progress shown before the fetch started, whichever
                            // resource type is handled below.
                            CommonDialogHelper.getInstance().hideProgress();
                            String path = resourceInfo.getDownloadFilePath();

                            // Cuts the extension off the download path to get a base path. For
                            // non-PPT sub types, the record's local path is then appended. For
                            // example, /d/x.zip with local path /y.pdf gives /d/x/y.pdf.
                            int lastIndex = path.lastIndexOf(".");
                            String substring = path.substring(0, lastIndex);
                            if (resourceInfo.getAppSubType() != 1) {//非PPT类
                                substring = substring + resourceInfo.getLocalPath();
                            }
                            //获取bundle数据，包括笔记缓存信息
                            Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(substring,
                                    taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskId(),
                                    taskDetail.getOriginTotalNumber(), taskDetail.getDesktopId(),taskDetail.getSourceId(),taskDetail.getTaskStatus());
                            //笔记缓存
                            bundle.putInt("teaAreaHeight", getNoteCacheDataResponseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", getNoteCacheDataResponseBean.getTeaAreaWidth());
                            bundle.putFloat("teaScale", getNoteCacheDataResponseBean.getTeaScale());
                            bundle.putBoolean("isAutoSyn", isAutoSyn);
                            // True only when the classroom view pager's default position is 0.
                            bundle.putBoolean("isFromPrepare",ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0 ? true:false);
                            // The existence broadcast goes out before any file check, so it is
                            // sent even when checkFileExist later aborts the open.
                            sendPrepareExistenceSyn(isFormPrePare,taskDetail.getTaskId());
                            // Type 5 opens the PPT display with taskType 8 and the sub type as
                            // pptType. Only non-PPT sub types need a non-empty file at the base
                            // path.
                            if (resourceInfo.getType() == 5) {
                                if (resourceInfo.getAppSubType() != 1) {//非PPT类
                                    if (!checkFileExist(substring)) return;
                                }
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                roomDesktopPrepareView.enterPptDisplayActivity(bundle);
                            } else if (resourceInfo.getType() == 6) {
                                // Type 6 checks the base path. Task type 18 opens the cloud bean
                                // screen, and type 19 opens the same screen with isReview. Every
                                // other task type opens the PDF screen with taskType 11.
                                if (!checkFileExist(substring)) return;
                                if (taskDetail.getTaskType() == 18L) {
                                    bundle.putInt("taskType", 18);
                                    roomDesktopPrepareView.enterCloudBeanActivity(bundle);
                                } else if (taskDetail.getTaskType() == 19L) {
                                    bundle.putInt("taskType", 18);
                                    bundle.putBoolean("isReview", true);
                                    roomDesktopPrepareView.enterCloudBeanActivity(bundle);
                                } else {
                                    bundle.putInt("taskType", 11);
                                    roomDesktopPrepareView.enterPdfActivity(bundle);
                                }
                            } else if (resourceInfo.getType() == 8) {
                                // Unlike type 6, type 8 checks the raw download path and also
                                // passes it as url. The remaining routing matches type 6, except
                                // that the PDF fallback uses taskType 14.
                                if (!checkFileExist(resourceInfo.getDownloadFilePath())) return;
                                bundle.putString("url", resourceInfo.getDownloadFilePath());
                                if (taskDetail.getTaskType() == 18L) {
                                    bundle.putInt("taskType", 18);
                                    roomDesktopPrepareView.enterCloudBeanActivity(bundle);
                                } else if (taskDetail.getTaskType() == 19L) {
                                    bundle.putInt("taskType", 18);
                                    bundle.putBoolean("isReview", true);
                                    roomDesktopPrepareView.enterCloudBeanActivity(bundle);
                                } else {
                                    bundle.putInt("taskType", 14);
                                    roomDesktopPrepareView.enterPdfActivity(bundle);
                                }
                            } else if (resourceInfo.getType() == 2) {
                                // With sync on, the audio path, memo and length are added to the
                                // bundle and the recording screen opens. Without sync, only a
                                // preview dialog is shown and the bundle goes unused.
                                if (isAutoSyn) {//开启同步跳转录音
                                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                                    bundle.putString("taskMemo", taskDetail.getMemo());
                                    bundle.putInt("AudioTime", taskDetail.getTimeLength());
                                    roomDesktopPrepareView.enterRecordSoundActivity(bundle);
                                } else {//非同步弹dialog
                                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(),
                                            resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(),  taskDetail.getTaskId());
                                }

                            } else if (resourceInfo.getType() == 1) {
                                // Reads mView again because onResult runs after the background
                                // fetch, and the view may have detached by then.
                                if (mView != null) {
                                    mView.enterCwpActivity(resourceInfo, taskDetail.isFromPrepareDeskTop(), taskDetail.getTaskStatus(), isAutoSyn);
                                }

                            }
                        }
                    }.execute();
                }else if (resourceInfo.getType() == 3) {
                    // Type 3 skips the note-cache fetch and is unzipped directly, carrying the
                    // same sync and prepare flags.
                    cwpUnZipDownload(resourceInfo,isFormPrePare,taskDetail.getTaskId(),
                            taskDetail.isFromPrepareDeskTop(),taskDetail.getTaskStatus(),isAutoSyn);
                }

            }

            @Override
            public void resourceNotExists() {

                // With a network connection, the download service starts with the task, the sync
                // flag, true and the prepare flag. Offline, only a toast asking for a connection
                // is shown.
                if (NetWorkUtil.isNetworkAvailable()){
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail,isAutoSyn,true,isFormPrePare);
                }else {
                    roomDesktopPrepareView.showToast("请连接网络");
                }
            }
        });
    }

    /**
     * 检测存在性
     * @param isFormPrePare
     */
    private void sendPrepareExistenceSyn(boolean isFormPrePare,String taskId) {
        // Broadcasts prepare_existence_syn with the task id only when the open came from the
        // prepare flow and no download failure is flagged. For example, isFormPrePare true with
        // resourcesDownloadFailed false sends; every other combination sends nothing.
        HLog.d("cb","isFormPrePare:"+isFormPrePare+"resourcesDownloadFailed:"+ resourcesDownloadFailed);
        if (isFormPrePare && !resourcesDownloadFailed){//预备下拷时的存在性检测
            ContextMessage.sendMsg("prepare_existence_syn",taskId);
        }
    }

    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    private boolean checkFileExist(String path) {
        // A missing file and a zero-length file both count as absent. A zero-length file is
        // deleted, a toast asks for a re-download, and false makes the caller return before
        // opening anything.
        File file = new File(path);
        if (!file.exists()||file.length() == 0) {
            if (file.exists()){
                file.delete();
            }
            ToastUtils.showShort("文件不存在，请重新下载！");
            return false;
        }
        return true;
    }

    //检测是否已经下载过离线包
    public void checkPptHasDownLoad(final PptProgressBean pptProgressBean) {
        //若果是通过dot下载的则不需要处理
        if (pptProgressBean.isFromDot()) return;

        // Variant driven by a download-progress bean instead of a TaskDetail, and it returns at
        // once for dot downloads. The bean's fields are copied into finals so the callbacks can
        // use them. It does not set the subTaskId relation map, but it does add subTaskId to the
        // bundle.
        final String sourceId = pptProgressBean.getResourceId();
        final String taskId = pptProgressBean.getTaskId();
        final String syncNumber = pptProgressBean.getSubTaskId();
        final String desktopId = pptProgressBean.getDeskTopId();

        final boolean isAutoSyn = pptProgressBean.isAutoSyn();
        final boolean isFromPreparedDeskTop = pptProgressBean.isFromPrepareDeskTop();
        final int originTotalNumber = pptProgressBean.getOriginTotalNumber();
        final int taskStatus = pptProgressBean.getTaskStatus();
        final boolean isFormPrepare = pptProgressBean.isFormPrepare();
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        // Applies the same .doc/.docx purge as the TaskDetail variant, keyed by the bean's
        // resource id.
        if (resourceInfo!=null && (resourceInfo.getDownloadFilePath().endsWith(".doc") || resourceInfo.getDownloadFilePath().endsWith(".docx"))){
            ToastUtils.showShort("文件版本过低，请求更新中……");
            ResourceInfoDaoHelper.getInstance().deleteResourceById(sourceId);
        }
        //检测当前文件是否已经下载
        ResourceHelper.getInstance().checkResourceExit(sourceId,taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {

                if (resourceInfo == null) return;
                // Only types 5, 6 and 8 fetch the note cache here. Type 2 is handled directly,
                // type 1 shows a video preview, and every other type, not only type 3, goes to
                // cwpUnZipDownload.
                if (resourceInfo.getType() == 5 || resourceInfo.getType() == 6 ||resourceInfo.getType() == 8) {
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>(){

                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            // Same background fetch as the TaskDetail variant: a null response
                            // hides the progress and shows the failure toast.
                            GetNoteCacheDataResponseBean noteCacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (noteCacheDataResponseBean == null) {
                                CommonDialogHelper.getInstance().hideProgress();
                                roomDesktopPrepareView.showToast("获取数据失败");
                            }
                            return noteCacheDataResponseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean getNoteCacheDataResponseBean) {
                            CommonDialogHelper.getInstance().hideProgress();
                            String path = resourceInfo.getDownloadFilePath();

                            // Base-path rule as in the TaskDetail variant: the extension is
                            // removed, and the local path is appended for non-PPT sub types.
                            int lastIndex = path.lastIndexOf(".");
                            String substring = path.substring(0, lastIndex);
                            if (resourceInfo.getAppSubType() != 1) {//非PPT类
                                substring = substring + resourceInfo.getLocalPath();
                            }
                            Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(substring, isFromPreparedDeskTop,
                                    taskId, originTotalNumber, desktopId, sourceId,taskStatus);
                            // The bean's sub-task id goes into the bundle as subTaskId, which the
                            // TaskDetail variant does not add.
                            bundle.putString("subTaskId", syncNumber);
                            //笔记缓存
                            bundle.putInt("teaAreaHeight", getNoteCacheDataResponseBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", getNoteCacheDataResponseBean.getTeaAreaWidth());
                            bundle.putFloat("teaScale", getNoteCacheDataResponseBean.getTeaScale());
                            bundle.putBoolean("isAutoSyn", isAutoSyn);

                            sendPrepareExistenceSyn(isFormPrepare,taskId);
                            // Type 5 opens the PPT display without checking for the file. Types 6
                            // and 8 rely on jumpCloudBeanOrPdf, which looks up the task type
                            // itself.
                            if (resourceInfo.getType() == 5) {
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                roomDesktopPrepareView.enterPptDisplayActivity(bundle);
                            } else if (resourceInfo.getType() == 6 ||resourceInfo.getType() == 8) {
                                jumpCloudBeanOrPdf(taskId, bundle, resourceInfo);
                            }
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 2) {
                    // Audio sends the existence broadcast before choosing a path. It builds the
                    // bundle from the raw download path, without cutting the extension.
                    sendPrepareExistenceSyn(isFormPrepare,taskId);
                    if (isAutoSyn) {//开启同步跳转录音
                        Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(resourceInfo.getDownloadFilePath(),
                                isFromPreparedDeskTop, taskId, originTotalNumber, desktopId, sourceId, taskStatus);
                        bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                        bundle.putString("taskMemo", pptProgressBean.getTaskMemo());
                        bundle.putInt("AudioTime", pptProgressBean.getTimeLength());
                        roomDesktopPrepareView.enterRecordSoundActivity(bundle);
                    }else {//非同步弹dialog
                        PreviewRelevanceAudioDialog.showPreviewAudioDialog(pptProgressBean.getTaskMemo(),
                                resourceInfo.getDownloadFilePath(),pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                    }
                } else if (resourceInfo.getType() == 1){
                    // For type 1, this variant shows a video preview dialog on the raw path
                    // instead of opening the cwp screen.
                    if (mView != null) {
                        mView.showCommonVideoPreviewDialog(resourceInfo.getDownloadFilePath());
                    }
                } else {
                    cwpUnZipDownload(resourceInfo,isFormPrepare,taskId,
                            isFromPreparedDeskTop,taskStatus,isAutoSyn);
                }

            }

            @Override
            public void resourceNotExists() {
                if (NetWorkUtil.isNetworkAvailable()){
                    // This overload of the download service takes the bean and the sync flag, with
                    // no separate prepare flag.
                    StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean,isAutoSyn,true);
                }else {
                    roomDesktopPrepareView.showToast("请连接网络");
                }
            }
        });
    }

    /**
     * Unzips the downloaded file with a new CloudBeanBatchDownloadManager under a progress dialog.
     * Each of the three callbacks hides the progress and calls clear() on that manager. Only
     * success opens the cwp screen, and it sends the existence broadcast first.
     */
    private void cwpUnZipDownload(ResourceInfo resourceInfo, boolean isFormPrepare, String taskId,
                                  boolean fromPreparedDeskTop, int taskStatus, boolean isAutoSyn ) {

        // Reached with null only from a caller passing it directly; both callers here return
        // earlier on a null record.
        if (resourceInfo == null) {
            ToastUtils.showLong("resourceInfo为空");
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager =
                new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(),new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> mapResult) {
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager","onDownloadSuccess");
                CommonDialogHelper.getInstance().hideProgress();
                //检测存在性
                sendPrepareExistenceSyn(isFormPrepare,taskId);
                roomDesktopPrepareView.enterCwpActivity(resourceInfo,
                        fromPreparedDeskTop,  taskStatus,  isAutoSyn);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code,String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager","onDownloadFailed code:"+code+",msg:"+msg);
                // A download failure shows its code and message in a long toast and leaves the
                // stored record in place.
                ToastUtils.showLong("视频文件下载失败，code:"+code+",msg:"+msg);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager","onUnZipFailed code:"+code+",msg:"+msg);
                // An unzip failure removes the stored record for that source id and shows no
                // toast.
                ResourceInfoDaoHelper.getInstance()
                        .deleteResourceById(resourceInfo.getSourceId());
                cloudBeanBatchDownloadManager.clear();
            }
        });

    }

    /**
     * Adds url for type 8, then reads the task from the local DAO by id. Task types 18 and 19 open
     * the cloud bean screen with taskType set to the task's own type, unlike the TaskDetail path,
     * which always uses 18. isReview is true only for 19. A missing task or any other type falls
     * back to the PDF screen with taskType 11 for resource type 6 and 14 otherwise.
     */
    private void jumpCloudBeanOrPdf(String taskId, Bundle bundle, ResourceInfo resourceInfo) {
        if (resourceInfo.getType() == 8){
            bundle.putString("url", resourceInfo.getDownloadFilePath());
        }
        TaskDetail TaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (TaskDetail != null && (TaskDetail.getTaskType() == 18L || TaskDetail.getTaskType() == 19L)) {
            bundle.putInt("taskType", (int) TaskDetail.getTaskType());
            bundle.putBoolean("isReview", TaskDetail.getTaskType() == 19L);
            // isFromPrepareDeskTop follows the pager position, overwriting whatever makeBundleData
            // stored under that key, if it used it.
            bundle.putBoolean("isFromPrepareDeskTop", ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
            roomDesktopPrepareView.enterCloudBeanActivity(bundle);
        } else {
            bundle.putInt("taskType", resourceInfo.getType() == 6 ? 11 : 14);//区分pdf word
            roomDesktopPrepareView.enterPdfActivity(bundle);
        }
    }

    //获取未完成数量
    @Override
    public void getUncompleted(TaskDetail courseDetailTaskBean, String classId) {
        // Progress shown here is hidden by callBackUncompleteStudentList when the model succeeds.
        if (mViewIsNull()) return;
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.getUncompleted(courseDetailTaskBean, classId);
    }

    @Override
    public void getUnCorrection(TaskDetail courseDetailTaskBean) {
        // Paired with getUnCorrectionSuc, which hides the progress and forwards the task to the
        // view.
        if (mViewIsNull()) return;
        roomDesktopPrepareView.showProgress();
        iClassRoomDesktopPrepareModel.getUnCorrection(courseDetailTaskBean);
    }

    @Override
    public void getUnCorrectionSuc(TaskDetail courseDetailTaskBean) {
        if (mViewIsNull()) return;
        roomDesktopPrepareView.hideProgress();
        roomDesktopPrepareView.getUnCorrectionSuc(courseDetailTaskBean);
    }

    //获取未完成数量成功回调
    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentList, long linkSize) {
        if (mViewIsNull()) return;
        roomDesktopPrepareView.hideProgress();
        // linkSize is forwarded to the view unchanged, together with the student list.
        roomDesktopPrepareView.callBackUncompleteStudentList(studentList, linkSize);
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {
        if (mViewIsNull()) return;
        roomDesktopPrepareView.updateTaskDetail(taskDetail);
    }

    //老师获取新任务
    @Override
    public void receiveNewTask(Object object) {
        // A task arriving for a desktop other than the current in-class desktop id is logged. The
        // online-person service then restarts with the current desktop relation list, and a
        // refresh carrying the new desktop id is broadcast.
        if (mViewIsNull()) return;
        if (object == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) object;
        String taskDesktopId = taskDetail.getDesktopId();
        if (!TextUtils.equals(taskDesktopId, ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
            ZhLog.operLogToSave("不相等，切换分组，开始获取数据 当前桌面id:" + taskDesktopId);
            StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
            ClassRoomShowBean classRoomShowBean = new ClassRoomShowBean();
            classRoomShowBean.setDeskTopId(taskDesktopId);
            ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", classRoomShowBean);
        }
        // While in class, a new type 18 task is opened automatically, posted to the main thread,
        // through taskClick with isFormPrepare false.
        if (taskDetail.getTaskType() == 18L&&UpClassStateHelper.isUpClass()){
            ViewHandler.runOnMain(() -> {
                    taskClick(object);
            });
        }
    }

    /**
     * Overload used by automatic opens; it always treats the click as not coming from the prepare
     * flow.
     */
    public void taskClick(Object object) {
        taskClick(object, false);
    }

    /**
     * Dispatches a click by getItemType, not getTaskType. The throttle runs before the view check,
     * so a throttled click is dropped even with a view attached. The download-failure flag is then
     * reset, voice sync runs in class, and the task id is stored in ClassRoomConfig before the
     * branch.
     */
    @Override
    public void taskClick(Object object,boolean isFormPrepare) {
        LogUtils.e("cb","isFormPrepare:"+isFormPrepare);
        PrintUtil.printCallStack("taskClick",5);
        if (clickCheckHelper.interceptMiddleQuickClickEvent()){//快速点击
            return;
        }
        if (mViewIsNull()) return;
        if (object == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) object;
        int taskType = taskDetail.getItemType();
        // Reset here so a failure flagged for an earlier task cannot suppress this task's
        // existence broadcast.
        setResourcesDownloadFailed(false);
        if (UpClassStateHelper.isUpClass()){//上课下 点击按钮同步 文档 pdf docs作答采集
            PrePareToolTaskManager.synTaskVoice(taskDetail);
        }
        ClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        if (taskType == 1) {
            //主题引入页面
            TaskActLaunchHelper.jumpTopicTxtDetailActivity(taskDetail, new Intent());
        } else if (taskType == 2||taskType == 3) {
            // Branches that need the server return early when noNetWorkCheck reports no network.
            // Types 1, 13, 15, 16, 22, 24 and the position-0 branch of 23 skip the check. Types 7
            // and 12 check later, inside startTotalCorrectActivity, after their broadcast.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            sendPrepareExistenceSyn(isFormPrepare,taskDetail.getTaskId());
            // isStartSyn chooses the synchronised teacher screen; otherwise the image screen
            // opens. In both cases the existence broadcast has already been sent.
            if (isStartSyn()) {
                TaskActLaunchHelper.jumpSynTeaActivity(taskDetail,new Intent());
            }else {
                TaskActLaunchHelper.jumpTeacherImageActivity(taskDetail,new Intent());
            }
        } else if (taskType == 4) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            LogUtils.e("cb","isStartSyn:"+isStartSyn());
            if (isStartSyn()) {
                // Type 4 passes the sync state from isStartSyn and keeps isFormPrepare in both
                // branches.
                checkPptHasDownLoad(taskDetail, true,isFormPrepare);
            } else {
                checkPptHasDownLoad(taskDetail, false,isFormPrepare);
            }
        } else if (taskType == 5) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            sendPrepareExistenceSyn(isFormPrepare,taskDetail.getTaskId());
            //老师选择检查作答
            TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(taskDetail,new Intent());
        } else if (taskType == 6) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            sendPrepareExistenceSyn(isFormPrepare,taskDetail.getTaskId());
            //老师完成检查作答
            TaskActLaunchHelper.jumpCompletionCheckActivity(taskDetail,new Intent());
        } else if (taskType == 7
                || taskType == 12) { //主观题批改   客观题批改
            // The existence broadcast goes out before the network check in
            // startTotalCorrectActivity, so it is sent even when that activity does not open
            // offline.
            sendPrepareExistenceSyn(isFormPrepare,taskDetail.getTaskId());
            startTotalCorrectActivity(taskDetail);
        } else if (taskType == 8||taskType == 10||taskType == 11||
                taskType == 14 || taskType == 18 || taskType == 19) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            LogUtils.e("cb","upClass:"+UpClassStateHelper.checkUpClass()+"__pos:"
                    +ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
            if (isStartSyn()) {
                checkPptHasDownLoad(taskDetail, true,isFormPrepare);
            } else {
                // Unlike type 4, the non-sync branch passes false for isFormPrepare, so no
                // existence broadcast follows when not syncing.
                checkPptHasDownLoad(taskDetail, false,false);
            }
        } else if (taskType == 13) {
            HLog.d("ClassRoomDesktopBeginsPreparePresenter", "开启签到 " + taskDetail.getTaskId());
            int isClassInvalidFlag = ClassRoomConfig.getInstance().getClassInvalid();
            // Only the LianYunKe app with the class-invalid flag equal to 1 asks the server for
            // the sign task state first. Every other case opens the sign page directly.
            if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && isClassInvalidFlag == 1) {//1失效
                checkSignTaskState(taskDetail);
            } else {
                enterSignPage(taskDetail);
            }
        } else if (taskType == 15) {
            TaskActLaunchHelper.jumpTeaClassRecord(taskDetail,new Intent());
        } else if (taskType == 16) {
            TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(taskDetail,new Intent());
        } else if (taskType == 22) {
            TaskActLaunchHelper.jumpTeaClassEvaluation(taskDetail,new Intent());
        }else if (taskType == 23) {
            // At pager position 0, the preview opens by task id with no network check and no
            // broadcast. Any other position needs the network and opens the list screen.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0){//立即查看
                TaskActLaunchHelper.jumpTeaWenDaPreviewActivity(taskDetail.getTaskId());
            }else {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                    return;
                sendPrepareExistenceSyn(isFormPrepare, taskDetail.getTaskId());
                TaskActLaunchHelper.jumpTeaListActivity(taskDetail, new Intent());
            }
        }else if(taskType == 24){
            // Type 24 uses isUpClass directly as the sync flag instead of isStartSyn, so the pager
            // position does not matter here.
            checkPptHasDownLoad(taskDetail, UpClassStateHelper.isUpClass(),isFormPrepare);
        } else {
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * True only while in class and with the pager default position equal to 1. For example, in
     * class at position 0 gives false, and so does position 1 outside class.
     */
    private boolean isStartSyn() {
        return (UpClassStateHelper.isUpClass() && ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition()== 1);
    }

    /**
     * Opens the sign page only when the server reports the task valid. An invalid task or a failed
     * request shows a toast instead, the failure toast carrying the code and message.
     */
    private void checkSignTaskState(TaskDetail taskDetail) {
        GetSignStateTask.getInstance().getSignStateTask(taskDetail.getTaskId(), new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean isValid) {
                if (isValid) {//有效
                    enterSignPage(taskDetail);
                } else {//失效课堂不能操作
                    ToastUtils.showShort("当前课堂为失效课堂，无法进入正在进行的点到!");
                }
            }

            @Override
            public void onGetFailed(int code, String msg) {
                ToastUtils.showShort("获取签到任务状态失败 code: " + code + " msg: " + msg);
            }
        });
    }

    private void enterSignPage(TaskDetail taskDetail) {
        TaskActLaunchHelper.jumpTeaSignPageActivity(taskDetail,new Intent());
    }

    //开启批改的Activity
    private void startTotalCorrectActivity(TaskDetail taskDetail) {
        // Casts mView to Fragment, so this branch needs the view implementation to be a Fragment.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
            return;
        if (mViewIsNull()) return;
        //老师主观题和客观题总批改
        TaskActLaunchHelper.jumpTotalCorrectActivity(taskDetail, new Intent(), (Fragment) mView);
    }

    /**
     * For a task on the in-class desktop, PPT-sourced tasks and type 9 return here. A task not yet
     * in the adapter, at position -1, is inserted at index 0 and the list scrolls to the top;
     * otherwise its row is updated in place.
     */
    @Override
    public void createTaskSuccess(Object o) {
        if (mViewIsNull()) return;
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) o;
        String taskDesktopId = taskDetail.getDesktopId();
        if (TextUtils.equals(taskDesktopId, ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
            if (taskDetail.getIsFromPPT() == 1 || taskDetail.getTaskType() == 9) return;
            if (roomDesktopPrepareView.getClassRoomContentDisplayAdapter().getAdapterPositionByTaskId(taskDetail.getTaskId()) == -1) {
                //上课中新增任务，添加到列表顶部
                roomDesktopPrepareView.getClassRoomContentDisplayAdapter().addData(0, taskDetail);
                roomDesktopPrepareView.getRecyclerView()
                        .scrollToPosition(0);
                // Run after an insertion so the intro view reflects the new item count.
                setIntroLayout();
            } else {
                //修改单个item
                roomDesktopPrepareView.getClassRoomContentDisplayAdapter().updateTaskDetail(taskDetail);
            }
        }
        // Type 13 is rebroadcast for any desktop, unless it matched the in-class desktop and came
        // from PPT, which returned above.
        if (taskDetail.getTaskType() == 13) {//签到任务
            Log.d("ClassRoomGet", "doOnMsgEvent: 签到页面  创建任务 ");
            ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
        }
    }

    /**
     * 讲台主页面自动跳转
     *
     * @param o
     */
    public void beginDeskTopAuto(Object o) {
        if (mViewIsNull()) return;
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) o;
        // Auto-opens only when the pager default position is 1; prepareDeskTopAuto is the same
        // check for position 0.
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() ==
                1) {
            autoIntoTaskDetail(taskDetail);
        }
    }

    /**
     * 预备页面自动跳转
     *
     * @param o
     */
    public void prepareDeskTopAuto(Object o) {
        if (mViewIsNull()) return;
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) o;
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() ==
                0) {
            autoIntoTaskDetail(taskDetail);
        }
    }

    /**
     * 自动进入任务
     *
     * @param taskDetail
     */
    public void autoIntoTaskDetail(TaskDetail taskDetail) {
        // Only isRelated values 8, 11 and 14 auto-open, through taskClick with isFormPrepare
        // false. Any other value is ignored.
        int isRelated = taskDetail.getIsRelated();
        if (isRelated == 8
                || isRelated == 11
                || isRelated == 14) {
            taskClick(taskDetail);
        }
    }

    /**
     * 备课创建任务成功
     *
     * @param o
     */
    @Override
    public void prepareCreateTaskSuccess(Object o) {
        if (mViewIsNull()) return;
        if (o == null) {
            return;
        }
        TaskDetail taskDetail = (TaskDetail) o;
        String taskDesktopId = taskDetail.getDesktopId();//预备桌面 创建任务
        // Mirrors createTaskSuccess for the prepare desktop id, with the same PPT and type 9
        // exclusions. It broadcasts refresh_prepare_task_list and action_course_check_get before
        // touching the adapter.
        if (TextUtils.equals(taskDesktopId, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
            if (taskDetail.getIsFromPPT() == 1 || taskDetail.getTaskType() == 9) return;
            ContextMessage.sendMsg("refresh_prepare_task_list", "");
            ContextMessage.sendMsg("action_course_check_get", "");
            int adapterPosition = roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getAdapterPositionByTaskId(taskDetail.getTaskId());
            // A new task is appended at the end rather than the top, and the list scrolls to the
            // last item. An existing task is updated in place.
            if (adapterPosition == -1) {
                //预备桌面创建任务，逐条添加数据
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    roomDesktopPrepareView.removeHeadAndFooterTask();
                    roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);//添加数据
                    roomDesktopPrepareView.addHeadAndFooterTask(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getData());
                    ViewHandler.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);//找到新增的任务
                        }
                    },300);
                }else {
                    roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);//添加数据
                    roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);//找到新增的任务
                }
                // Refreshes the empty-state intro only after an append, since an in-place update
                // leaves the count unchanged.
                setPrepareIntroLayout();
            } else {
                //修改单个item
                roomDesktopPrepareView.getClassRoomPrepareContentAdapter().updateTaskDetail(taskDetail);
            }
        }
    }

    public void setPrepareIntroLayout() {
        // The prepare intro is visible only when the adapter has no items; for example, a count of
        // 0 shows it and 1 hides it.
        if (roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() == 0) {
            roomDesktopPrepareView.getPrepareIvIntroView().setVisibility(View.VISIBLE);
        } else {
            roomDesktopPrepareView.getPrepareIvIntroView().setVisibility(View.GONE);
        }
    }

    public void setIntroLayout() {
        // The in-class intro is visible when the adapter holds exactly one item, not zero as on
        // the prepare side. Its text comes from the up-class view's current status.
        if (roomDesktopPrepareView.getClassRoomContentDisplayAdapter().getItemCount() == 1) {
            roomDesktopPrepareView.getIvIntroView().setVisibility(View.VISIBLE);
            roomDesktopPrepareView.getIvIntroView().setText(roomDesktopPrepareView.getUpClassView().getUpClassStatus());
        } else {
            roomDesktopPrepareView.getIvIntroView().setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCwpPlayCount(Object o) {
        if (mViewIsNull()) return;
        // Casts the payload to CwpTimeBean and starts the cwp read service with its task id and
        // user id; a null payload does nothing.
        if (o != null) {
            CwpTimeBean cwpTimeBean = (CwpTimeBean) o;
            IntentServiceHelper.getInstance().startTeacherDoHandCwpReadService(cwpTimeBean.getTaskId(),cwpTimeBean.getUserId());
        }
    }

    @Override
    public void updateAttendClassTimeStatus(Object o) {
        if (mViewIsNull()) return;
        if (o == null) {
            return;
        }
        ClassDetailResponseDataBean ClassResponseDataBean = (ClassDetailResponseDataBean) o;
        boolean setClassTime = ClassResponseDataBean.isSetClassTime();
        int attendClass = ClassResponseDataBean.getAttendClass();
        long startTime = ClassResponseDataBean.getStartTime();
        long realStartTime = ClassResponseDataBean.getRealStartTime();
        long loadingTime = ClassResponseDataBean.getIntervalTime();
        long realEndTime = ClassResponseDataBean.getRealEndTime();
        long endTime = ClassResponseDataBean.getEndTime();
        long hasTimeLimit = ClassResponseDataBean.getHasTimeLimit();
        // Only hasTimeLimit is stored globally; the other fields read above are used just for
        // logging. The whole bean then goes to the up-class view.
        ClassRoomConfig.getInstance().hasTimeLimit = ClassResponseDataBean.getHasTimeLimit();
        HLog.e("cb", "hasTimeLimit:" + hasTimeLimit);
        HLog.d("cb", "realStartTime:" + realStartTime + "____realEndTime:" + realEndTime + "______startTime:" + startTime + "____endTime:" + endTime + "" +
                "_______loadingTime:" + loadingTime + "________setClassTime:" + setClassTime + "________attendClass:" + attendClass);
        roomDesktopPrepareView.getUpClassView().upClassState(ClassResponseDataBean);
    }

    /**
     * 判断视图是否初始化
     *
     * @return
     */
    public boolean mViewIsNull() {
        // Null once the base class has no view attached; guards most entry points.
        return mView == null;
    }

    //设置老师自动还原
    public void showRestoreDialog(boolean isFromStudy) {
        MicroClassRestoreManager.newInstance().showRestoreDialog(isFromStudy);
    }


    /**
     * For the YunKeTang app, class start goes through changeYktClassState and returns. Otherwise a
     * type 13 sign task with signType 1 is created for the current classroom and in-class desktop.
     * The user id falls back to 0 when no user is stored, and the long id is narrowed to int.
     */
    public void activeUpClass(int unLockTimeExpired) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            changeYktClassState(true, "", false, false);
            return;
        }
        CreateSignTaskRequestBean createSignTaskRequestBean = new CreateSignTaskRequestBean();
        createSignTaskRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        createSignTaskRequestBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        createSignTaskRequestBean.setTaskType(13);
        createSignTaskRequestBean.setSignType(1);
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        int userId = (int) (user != null ? user.getUserId() : 0L);
        createSignTaskRequestBean.setUserId(userId);
        //上课点击时提示框
        CommonDialogHelper.getInstance().showProgress(false);
        // unLockTimeExpired is forwarded unchanged; showUpException calls back into this method
        // with 1.
        CreateTaskHelper.getInstance().createTaskNotSendTo(13, unLockTimeExpired,
                createSignTaskRequestBean, true, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                CommonDialogHelper.getInstance().hideProgress();
                // On success, only the progress is hidden and the id is logged; no view update
                // happens here.
                if (mViewIsNull()) return;
                HLog.d("ClassRoomDesktopBeginsPreparePresenter", "主动上课成功，开启签到 " + taskDetail.getTaskId());
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                HLog.e("cb","code:"+code+"msg:"+msg);
                CommonDialogHelper.getInstance().hideProgress();
                CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
                // EX_UP_CLASS, 5002 and 5003 open the exceptional-start confirmation showing the
                // server message. Any other code shows the message as a toast.
                if (code == EX_UP_CLASS || code==5002 || code==5003){//异常上课
                    showUpException(msg);
                }else {
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    /**
     * Confirm calls activeUpClass(1) again, and cancel does nothing. The message is wrapped in a
     * 28px font tag through String.format.
     */
    private void showUpException(String msg) {
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setMsgContent(String.format("<font color='#333333' font-size='28px'>%s</font> ", msg))
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {}
                    @Override
                    public void secButtonClick() {
                        //执行异常上课操作
                        activeUpClass(1);
                    }
                }).show(false);
    }

    /**
     * 切换云课堂上下课状态
     */
    public void changeYktClassState(boolean isStart, String operateType, boolean isSendSignMsg,boolean isForceUpClass) {
        // Progress is shown here; the model answers through switchClassStatusSuccess or
        // switchClassStatusFailed.
        CommonDialogHelper.getInstance().showProgress(false);
        iClassRoomDesktopPrepareModel.changeYktClassState(isStart,operateType, isSendSignMsg,isForceUpClass);
    }

    @Override
    public void switchClassStatusSuccess(boolean isStart, String operateType, boolean isSendSignMsg,ClassDetailResponseDataBean classDetailResponseDataBean) {
        // The attend-class value is stored before branching, so both start and end update
        // ClassRoomConfig.
        ClassRoomConfig.getInstance().setAttendClass(classDetailResponseDataBean.getAttendClass());
        if (isStart){
            // On start, broadcasts the start-time refresh, tells all clients the class is on, and
            // broadcasts prepare_click.
            ContextMessage.sendMsg("tea_notify_start_time_refresh", classDetailResponseDataBean);
            sendYktClassChange(true);
            ContextMessage.sendMsg("prepare_click", "");
        }else {
            // On end, broadcasts the end-time refresh and reports the sign result as successful.
            // It then returns to the desktop, tells all clients the class is off, and shows a
            // toast.
            ContextMessage.sendMsg("tea_notify_end_time_refresh", classDetailResponseDataBean);
            SignTipTeaManager.getInstance().resultEndSignResult(operateType,true,isSendSignMsg);
            ContextMessage.goBackToDeskTop();
            sendYktClassChange(false);
            ToastUtils.showShort("本次课堂已结束");
        }
    }

    private void sendYktClassChange(boolean state) {
        // The socket message has type 2021 and carries the state as the string "true" or "false",
        // sent from the teacher to every client.
        SocketMessage msg = new SocketMessage();
        msg.setMessageCreateBFzl();
        msg.setType(2021);
        msg.setData(String.valueOf(state));
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
    }

    @Override
    public void switchClassStatusFailed(boolean isStart, String operateType, boolean isSendSignMsg,int code, String desc) {
        // A failed end shows the description and reports the sign result as failed, with no sign
        // message.
        if (!isStart) {
            ToastUtils.showShort(desc);
            SignTipTeaManager.getInstance().resultEndSignResult(operateType,false,false);
        } else {
            //开启异常上课的弹框 弹框内容显示后台返回的内容
            if (code==EX_UP_CLASS){
                CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
                CommonNewInstanceDialogHelper.getInstance()
                        .setFirstButtonText("取消")
                        .setSecButtonText("确定")
                        .setMsgContent(String.format("<font color='#333333' font-size='28px'>%s</font> ", desc))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {

                            }

                            @Override
                            public void secButtonClick() {
                                changeYktClassState(true, operateType, isSendSignMsg,true);
                            }
                        }).show(false);
            }else {
                ToastUtils.showShort(code+desc);
            }
        }
    }


    @Override
    public void prepareCopyTaskSuccess(TaskDetail taskDetail) {
        //备课复用创建任务的回调
        if (roomDesktopPrepareView.getClassRoomPrepareContentAdapter() != null) {
            // Same head and footer rebuild and delayed scroll as prepareCreateTaskSuccess for the
            // course maker center.
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                roomDesktopPrepareView.removeHeadAndFooterTask();
                roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                roomDesktopPrepareView.addHeadAndFooterTask(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getData());
                ViewHandler.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roomDesktopPrepareView.getPrepareRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);//找到新增的任务
                    }
                },300);
            }else {
                roomDesktopPrepareView.getClassRoomPrepareContentAdapter().addData(taskDetail);
                roomDesktopPrepareView.getRecyclerView().scrollToPosition(roomDesktopPrepareView.getClassRoomPrepareContentAdapter().getItemCount() - 1);
            }
        }
    }

    /**
     * 查询备课任务是否可更新
     */
    @Override
    public void getUpdateTaskState() {
        // Asks the model only while a view is attached; an update found is reported through
        // havePrepareTaskUpdate.
        if (!mViewIsNull()){
            iClassRoomDesktopPrepareModel.getUpdateTaskState();
        }
    }

    @Override
    public void showUpDateTaskDialog() {
        // Uses the top activity cast to BaseActivity. The dialog cannot be cancelled and back is
        // disabled, so only the two buttons close it, and only confirm starts the update.
        BaseActivity activity = (BaseActivity) ContextMessage.getTopActivity();
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setText("将按照样本课堂\n更新任务");
        confirmDialog.setTextColor(ContextCompat.getColor(activity,R.color.color_3A3A3A));
        confirmDialog.setTextSize(24);
        HLog.d("ClassRoomDesktopBeginsPreparePresenter", "显示更新任务弹框");
        confirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... contents) {
                super.onConfirm(contents);
                HLog.d("ClassRoomDesktopBeginsPreparePresenter", "点击了更新");
                confirmUpdatePrepareTask();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter", "更新取消");
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setBackAble(false);
        confirmDialog.setConfirm("更新");
        confirmDialog.setCancel("取消");
        confirmDialog.show();
    }

    private void confirmUpdatePrepareTask() {
        if (!mViewIsNull()){
            // Progress shown here is hidden by confirmUpdateTaskSuccess, which also hides the
            // update view and broadcasts a prepare-desktop refresh with false.
            mView.showProgress("false");
            iClassRoomDesktopPrepareModel.confirmUpdatePrepareTask();
        }
    }


    @Override
    public void havePrepareTaskUpdate() {
        if (!mViewIsNull()) mView.showUpdateTaskView();
    }

    @Override
    public void confirmUpdateTaskSuccess() {
        if (!mViewIsNull()){
           mView.hideProgress();
           mView.hideUpdateTaskView();
            ContextMessage.sendMsg("classroom_degail_notifi_preparedesktop_refresh", false);
        }
    }

    @Override
    public void detach() {
        // Calls the base detach first, then releases and clears the video manager when one was
        // set.
        super.detach();
        if (videoManager != null){
            videoManager.remove();
            videoManager = null;
        }
    }

    public void prepareCopyTask(TaskDetail taskDetail) {
        // Delegates to the model; a successful copy returns through prepareCopyTaskSuccess.
        iClassRoomDesktopPrepareModel.prepareCopyTask(taskDetail);
    }

    @Override
    public void classroomHasBegun() {}

}
