/*
 * Teacher-side presenter for a classroom's task list. It loads the tasks of one desktop from an
 * in-memory cache, from the server and then the local database when online, or from the database
 * alone when offline, and hands the list to the view. When a task is tapped, it dispatches on the
 * task's item type: some types go straight to a launch helper, and others go through a resource
 * check. That check fetches note-cache data and fills a Bundle for a PPT, PDF, cloud-bean, audio
 * or video screen, or unzips a cwp package first, or starts a download service when the file is
 * absent. Shared state is the view reference, the last task-list request, the cache map and a
 * download-failure flag that decides whether the "prepare_existence_syn" message is sent before a
 * screen opens.
 */
package com.xh.smartclasstch.curriculum.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.smartclasstch.curriculum.ClassContentListConstant;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The view is held twice: in the `view` field set by the constructor and in the base class's
 * `mView`. Most calls and the mViewIsNull check use `view`, while the video branches and the
 * total-correct jump use `mView`.
 */
public class ClassContentListPresenter extends XhBasePresenter<ClassContentListConstant.ClassContentListConstantView> implements ClassContentListConstant.ClassContentListConstantPresenter {
    private static final String TAG = "ClassContentListPresenter";
    /**
     * Holds the last task-list request, handed over in onRequestStart, so that a new
     * getPrepareDesktopTaskList call can cancel it before sending its own.
     */
    private XHRequestOkHttpProxy mRequest;
    /**
     * Assigned only in the constructor; nothing in this class reassigns it, so mViewIsNull tests
     * this reference only.
     */
    private ClassContentListConstant.ClassContentListConstantView view;
    /**
     * Cache of task lists keyed by classroomId, desktopId and desktop kind. Nothing in this class
     * removes entries; a prepare-desktop update request skips the cache and loads again, and
     * other calls for the same key return the stored list without touching network or database.
     */
    private Map<String, ArrayList<TaskDetail>> curriculumCacheMap = new HashMap<>();
    /**
     * When true, sendPrepareExistenceSyn sends nothing. taskClick resets it to false on every tap,
     * so only a value set after the tap, through the setter, can suppress the message.
     */
    private boolean resourcesDownloadFailed;

    public ClassContentListPresenter(ClassContentListConstant.ClassContentListConstantView view){
        this.view = view;
    }

    public void setResourcesDownloadFailed(boolean bo){
        resourcesDownloadFailed = bo;
    }

    /**
     * Does nothing until onRequestStart has stored a request. The cancelled request then reports
     * through failedCallBack with the cancel message, which that callback drops.
     */
    private void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * description 获取当前classroomId的任务列表（有缓存则直接返回；有网络时请求并写入本地数据库后查询；无网络时直接查询本地数据库）
     * @param desktopId
     * @param classroomId
     */
    @Override
    public void getPrepareDesktopTaskList(String desktopId, String classroomId,boolean isPrepareDesktop,boolean setPrepareUpdateState) {
        // The classroom and desktop ids are written to the shared config before the cache check,
        // so a cache hit still updates them.
        ClassRoomConfig.getInstance().setClassRoomId(classroomId);// 保存当前操作的班级id的classroomId
        ClassRoomConfig.getInstance().setPrepareClassDesktopId(desktopId);
        // Example: classroomId "c1", desktopId "d2", isPrepareDesktop true gives "c1_d2_true". The
        // same ids therefore keep separate entries for the prepare desktop and the class desktop.
        String cacheKey = classroomId + "_" + desktopId + "_" + isPrepareDesktop;
        //缓存中已有当前classroomId对应的列表则直接返回
        if (!(isPrepareDesktop && setPrepareUpdateState) && curriculumCacheMap.get(cacheKey) != null){
            // A cache hit returns before the tab position update below, so it is left as it was.
            callBackTaskList(curriculumCacheMap.get(cacheKey));
            // Without this return, a cached list would be delivered and then loaded again.
            return;
        }
        // Only a cache miss or a forced prepare update resets the tab position to 0. isStartSyn
        // and the item-type-23 branch of taskClick later read this value.
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
        int userId = ClassRoomConfig.getInstance().getUserId();
        // Example: classroomId "c1", desktopId "d2", userId 7 give
        // "/api/v2/classrooms/c1/desktops/d2/tasks?teacherId=7&page=0&size=1000&limitStamp=0".
        // This asks for a single page of at most 1000 tasks.
        String url = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/desktops/%s/tasks", classroomId, desktopId)
                + "?teacherId=" + userId
                + "&page=0"
                + "&size=1000"
                + "&limitStamp=0";
        HLog.d(TAG, "课程中心详情 课件url=" + url);
        // Only the online branch stores its result in curriculumCacheMap. An offline load is never
        // cached, so a later call with the same key fetches again once the network returns.
        if (NetWorkUtil.isNetworkAvailable()) {
            // Cancelling before the new request starts means an older response cannot reach the
            // view after this one.
            cancelRequest();
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
                @Override
                public void successCallBack(TaskDetailResponseBean taskDetailResponseBean) {
                    // Any code other than 200 writes nothing to the database and is reported
                    // through callBackGetTaskList.
                    if (taskDetailResponseBean.getCode() == 200) {
                        // call() does the database writes and the query, keeping the list in the
                        // taskDetails field; onResult then hands that same list to the view and
                        // the cache.
                        new AbstractRxAsyncTask<String>() {
                            private ArrayList<TaskDetail> taskDetails;

                            @Override
                            protected String call() {
                                TaskDetailResponseDataBean data = taskDetailResponseBean.getData();
                                // With null data, all writes are skipped, but the local query
                                // below still runs, so the view receives whatever the database
                                // already holds.
                                if (data != null){
                                    LogUtils.e("cb", "isPrepareDeskTop:" + isPrepareDesktop + "is");
                                    if(!isPrepareDesktop) {
                                        // Only the class desktop, not the prepare desktop, passes
                                        // its classroom detail to UpClassManager.checkTaskUpState.
                                        UpClassManager.checkTaskUpState(data.getClassroomDetail());
                                    }
                                    // Records the table version returned by the server for this
                                    // desktop before any rows change.
                                    TableVersionDaoHelper.getInstance().tabVersionChange(desktopId,data.getT());
                                    // A forced prepare update first clears this desktop's rows;
                                    // without that, rows for tasks the server no longer lists
                                    // would stay in the result.
                                    if (isPrepareDesktop && setPrepareUpdateState){
                                        //预备桌面需要更新时删除本地数据，重新写入任务列表
                                        TaskDetailDaoHelper.getInstance().deleteTaskByDeskTopId(desktopId);
                                    }
                                    // Both the page of tasks and the teacher change list are
                                    // inserted before the query, so the query below sees both.
                                    TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                    TaskDetailDaoHelper.getInstance().insert(data.getTeaChangeList());
                                }
                                // Prepare-desktop lists are read in ascending order, and
                                // class-desktop lists by creation time descending.
                                if (isPrepareDesktop){
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(desktopId);
                                }else{
                                    taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(desktopId);
                                }
                                return "";
                            }

                            @Override
                            protected void onResult(String result) {
                                // The view is updated before the cache is filled. The cached list
                                // is the same object the view received, and a forced update
                                // overwrites the old entry for the key.
                                callBackTaskList(taskDetails);
                                curriculumCacheMap.put(cacheKey,taskDetails);
                            }
                        }.execute();
                    } else {
                        // The response's own code and message go through the same error path as a
                        // transport failure.
                        callBackGetTaskList(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(),isPrepareDesktop);
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // Cancellations caused by cancelRequest arrive with this message and are
                    // dropped silently, so a replaced request never shows an error.
                    if (TextUtils.equals(msg, "用户取消网络请求完成")) return;
                    // The shared helper handles the error code first; the view is then told
                    // through callBackGetTaskList.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    callBackGetTaskList(code, msg,isPrepareDesktop);
                }

                @Override
                public void onRequestStart(XHRequestOkHttpProxy request) {
                    // Stored so that the next task-list load can cancel this request.
                    mRequest = request;
                }
            });
        } else {
            // Offline path: only the local query, ordered the same way as the online path; nothing
            // is written and nothing is cached.
            new AbstractRxAsyncTask<String>() {
                private ArrayList<TaskDetail> taskDetails;

                @Override
                protected String call() {
                    if (isPrepareDesktop){
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(desktopId);
                    }else{
                        taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(desktopId);
                    }
                    return "";
                }

                @Override
                protected void onResult(String result) {
                    callBackTaskList(taskDetails);
                }
            }.execute();
        }
    }

    /**
     * description 跳转教师布置任务界面
     *
     * @param taskObject
     */
    @Override
    public void taskClick(Object taskObject,boolean isFormPrepare) {
        // Stops when there is no view or no task. The object is then cast to TaskDetail, so any
        // other type throws ClassCastException.
        if (mViewIsNull()) return;
        if (taskObject == null) return;
        TaskDetail task = (TaskDetail) taskObject;
        int itemType = task.getItemType();
        // Clears a failure flag left over from an earlier task, so this task's prepare message is
        // not suppressed by it.
        setResourcesDownloadFailed(false);

        //上课状态下更新声音状态
        if (UpClassStateHelper.isUpClass()){
            // Voice state is synced only while a class is in progress.
            synTaskVoice(task);
        }
        // The task id is stored in the config before dispatch, even for item types that end in the
        // unsupported-task toast.
        ClassRoomConfig.getInstance().setTaskId(task.getTaskId());
        // Item type 1 opens the text-topic detail with no network check.
        if (itemType == 1){
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTopicTxtDetailActivity(task, intent);
        }else if (itemType == 2 || itemType == 3) {
            // This check comes first for types 2 and 3; when it returns true, nothing opens.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            // In sync mode the synced teacher screen opens, otherwise the teacher image screen;
            // both get the same two extras.
            if (isStartSyn()) {//开启了上课同步
                Intent intent = new Intent();
                intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
                intent.putExtra("class_task_preview", true);
                TaskActLaunchHelper.jumpSynTeaActivity(task, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
                intent.putExtra("class_task_preview", true);
                TaskActLaunchHelper.jumpTeacherImageActivity(task, intent);
            }
        }else if (itemType == 4) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            LogUtils.e("cb", "isStartSyn:" + isStartSyn());
            if (isStartSyn()) {//开启了上课同步
                // Type 4 keeps the caller's isFormPrepare in both modes; only the auto-sync flag
                // differs.
                checkPptHasDownLoad(task, true, isFormPrepare);
            } else {
                checkPptHasDownLoad(task, false, isFormPrepare);
            }
        }else if (itemType == 5) {//选择批改
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            // For type 5 the prepare message goes out only after the network check has passed.
            sendPrepareExistenceSyn(isFormPrepare,task.getTaskId());
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(task, intent);
        }else if (itemType == 6) {//填空批改
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            sendPrepareExistenceSyn(isFormPrepare,task.getTaskId());
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpCompletionCheckActivity(task, intent);
        } else if (itemType == 7 || itemType == 12) {
            // Types 7 and 12 send the prepare message before the network check, so it goes out
            // even when the check stops the jump.
            sendPrepareExistenceSyn(isFormPrepare,task.getTaskId());
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            if (mViewIsNull())
                return;
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            // mView is cast to Fragment here, so the view must be a Fragment or the cast throws.
            TaskActLaunchHelper.jumpTotalCorrectActivity(task, intent, (Fragment) mView);
        } else if (itemType == 8 || itemType == 10 || itemType == 11 || itemType == 14 || itemType == 18 || itemType == 19) {
            // Types 8, 10, 11, 14, 18 and 19 share one branch.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            LogUtils.e("cb", "upClass:" + UpClassStateHelper.checkUpClass() + "__pos:" + ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
            if (isStartSyn()) {
                checkPptHasDownLoad(task, true, isFormPrepare);
            }else{
                // Outside sync mode these types pass false for isFormPrepare, so no prepare
                // message is sent whatever the caller gave.
                checkPptHasDownLoad(task,false,false);
            }
        }else if (itemType == 13){//签到
            HLog.d("ClassRoomDesktopBeginsPreparePresenter","开启签到 "+  task.getTaskId());
            // Only the app checked by isLianYunKeApp, with classInvalid equal to 1, asks the
            // server for the sign state; every other case opens the sign page directly.
            int classInvalid = ClassRoomConfig.getInstance().getClassInvalid();
            if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && classInvalid == 1) {
                checkSignTaskState(task);
            } else {
                enterSignPage(task);
            }
        }else if (itemType == 15){//教学实录
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTeaClassRecord(task, intent);
        }else if(itemType == 16){
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(task, intent);
        }else if(itemType == 22){//评课
            Intent intent = new Intent();
            intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
            intent.putExtra("class_task_preview", true);
            TaskActLaunchHelper.jumpTeaClassEvaluation(task,intent);
        }else if(itemType == 23){//文答
            // Type 23 on tab 0 opens the preview by task id alone, with no network check or
            // prepare message. On any other tab it needs the network and opens the list screen.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                TaskActLaunchHelper.jumpTeaWenDaPreviewActivity(task.getTaskId());
            } else {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                sendPrepareExistenceSyn(isFormPrepare,task.getTaskId());
                Intent intent = new Intent();
                intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
                intent.putExtra("class_task_preview", true);
                TaskActLaunchHelper.jumpTeaListActivity(task,intent);
            }
        }else if(itemType == 24){
            // Type 24 skips the network check and always resolves its resource in non-sync mode.
            checkPptHasDownLoad(task,false,isFormPrepare);
        } else {
            // Any item type not listed above shows this toast; the task id has already been stored
            // at this point.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * description 更新声音状态
     *
     * @param task
     */
    public void synTaskVoice(TaskDetail task) {
        // Example: taskType 10 pauses the voice if it is playing. Any other type starts it only
        // when the user has not closed it and it is not already on, so a user's manual close is
        // kept.
        int taskType = (int) task.getTaskType();
        boolean voiceOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
        boolean closeByUser = SignTeaVoiceManager.getInstance().isCloseByUser();
        if (taskType == 10) {
            if (voiceOpen) {//声音开启时暂停
                SignTeaVoiceManager.getInstance().pauseVoice(false);
            }
        } else {//用户没有手动关闭声音且声音未开启，则开启声音
            if ( !closeByUser && !voiceOpen) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
        }
    }

    /**
     * @return 是否开启同步
     */
    private boolean isStartSyn() {
        //上课中且当前为第二个tab
        if (UpClassStateHelper.isUpClass() && (1 == ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition())) {
            // True only while a class is in progress and the tab position is 1; tab 0, or no class
            // running, means non-sync mode.
            return true;
        } else return false;
    }

    /**
     * The sign page opens only when the server reports the sign task as valid. An invalid result
     * and a failed query each end in a toast, the latter showing the code and message.
     */
    private void checkSignTaskState(TaskDetail task) {
        GetSignStateTask.getInstance().getSignStateTask(task.getTaskId(), new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean isSignValid) {
                if (isSignValid) {
                    enterSignPage(task);
                } else {
                    ToastUtils.showShort("当前课堂为失效课堂，无法进入正在进行的点到!");
                }
            }

            @Override
            public void onGetFailed(int code, String msg) {
                ToastUtils.showShort("获取签到任务状态失败 code: " + code + " msg: " + msg);
            }
        });
    }

    /**
     * Used both directly by taskClick and after a successful sign-state check, so both routes open
     * the page with the same extras.
     */
    private void enterSignPage(TaskDetail task) {
        Intent intent = new Intent();
        intent.putExtra("jump_act_tag", "ShareCurriculumActivity");
        intent.putExtra("class_task_preview", true);
        TaskActLaunchHelper.jumpTeaSignPageActivity(task, intent);
    }


    /**
     * description 检查Ppt文件是否下载成功
     *
     * @param task
     */
    private void checkPptHasDownLoad(final TaskDetail task, boolean isAutoSyn, final boolean isFormPrePare) {
        // A stored record whose file ends in .doc or .docx is deleted, with a toast, before the
        // existence check below runs.
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(task.getSourceId());
        if(resourceInfo != null){
            String filePath = resourceInfo.getDownloadFilePath();
            if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(task.getSourceId());
            }
        }
        // The task's sub-task relation map is stored in the config before the resource check, so
        // it is in place whatever branch opens.
        ClassRoomConfig.getInstance().setSubTaskIdRelationMap(task.getSubTaskIdRelationMap());
        ResourceHelper.getInstance().checkResourceExit(task, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo info) {
                if (info == null) return;
                // Types 5, 6, 8, 2 and 1 go through the note-cache fetch, and type 3 is unzipped.
                // Any other type does nothing here.
                if (info.getType() == 5 || info.getType() == 6 || info.getType() == 8 || info.getType() == 2 || info.getType() == 1) {
                    final String taskId = task.getTaskId();
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            // Fetches the note-cache data for this task. On null, the progress
                            // dialog is hidden and a toast is shown here.
                            GetNoteCacheDataResponseBean noteCacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (noteCacheDataResponseBean == null) {
                                CommonDialogHelper.getInstance().hideProgress();
                                if (view != null) view.showToast("获取数据失败");
                            }
                            return noteCacheDataResponseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean result) {
                            CommonDialogHelper.getInstance().hideProgress();
                            String resourcePdfPath = info.getDownloadFilePath();
                            // The download path must contain a dot. Example: a download path
                            // /data/r/abc.zip with getLocalPath() returning /index.pdf gives
                            // /data/r/abc/index.pdf.
                            resourcePdfPath = resourcePdfPath.substring(0, resourcePdfPath.lastIndexOf(".")) + info.getLocalPath();
                            Bundle msg = EnterPptDataHelper.getInstance().makeBundleData(resourcePdfPath,task.isFromPrepareDeskTop(), task.getTaskId(),task.getOriginTotalNumber(), task.getDesktopId(),task.getSourceId(),task.getTaskStatus());
                            // Area height, width and scale are copied from the note-cache result
                            // into the Bundle.
                            msg.putInt("teaAreaHeight", result.getTeaAreaHeight());
                            msg.putInt("teaAreaWidth", result.getTeaAreaWidth());
                            msg.putFloat("teaScale", result.getTeaScale());
                            msg.putBoolean("isAutoSyn", isAutoSyn);
                            // isFromPrepare comes from the current tab position (tab 0), not from
                            // the isFormPrePare argument.
                            msg.putBoolean("isFromPrepare", (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) ? true : false);
                            // The prepare message is sent before the view check, so it goes out
                            // even when no screen opens.
                            sendPrepareExistenceSyn(isFormPrePare, task.getTaskId());

                            if(mViewIsNull()) return;
                            if (info.getType() == 5) {//ppt
                                // Opens only when the derived file exists and is non-empty;
                                // otherwise checkFileExist has already shown a toast.
                                if (checkFileExist(resourcePdfPath)) {
                                    msg.putInt("taskType", 8);
                                    view.enterPptDisplayActivity(msg);
                                }
                            }else if(info.getType() == 6){
                                // 视频问答任务进入云豆界面，其余进入pdf界面
                                if (!checkFileExist(resourcePdfPath)) return;
                                // Task type 18 opens the cloud-bean screen. Type 19 opens it with
                                // taskType 18 plus isReview true. Any other type opens the PDF
                                // screen with taskType 11.
                                if(task.getTaskType() == 18L){
                                    msg.putInt("taskType", 18);
                                    view.enterCloudBeanActivity(msg);
                                }else if(task.getTaskType() == 19L){
                                    msg.putInt("taskType", 18);
                                    msg.putBoolean("isReview",true);
                                    view.enterCloudBeanActivity(msg);
                                }else{
                                    msg.putInt("taskType", 11);
                                    view.enterPdfActivity(msg);
                                }
                            } else if (info.getType() == 8) {//pdf
                                // For a PDF, the download path itself is checked and passed as
                                // "url", not the derived path; taskType 14 is used unless the task
                                // is 18 or 19.
                                if (checkFileExist(info.getDownloadFilePath())) {
                                    msg.putString("url", info.getDownloadFilePath());
                                    if(task.getTaskType() == 18L){
                                        msg.putInt("taskType", 18);
                                        view.enterCloudBeanActivity(msg);
                                    }else if(task.getTaskType() == 19L){
                                        msg.putInt("taskType", 18);
                                        msg.putBoolean("isReview",true);
                                        view.enterCloudBeanActivity(msg);
                                    }else{
                                        msg.putInt("taskType", 14);
                                        view.enterPdfActivity(msg);
                                    }
                                }
                            } else if (info.getType() == 2) {//音频文件
                                // In sync mode the recording screen opens with the path, duration
                                // and memo; otherwise a preview dialog plays the audio.
                                if(isAutoSyn) {
                                    msg.putString("AudioPath", info.getDownloadFilePath());
                                    msg.putInt("AudioTime", task.getTimeLength());
                                    msg.putString("taskMemo",task.getMemo());
                                    view.enterRecordSoundActivity(msg);
                                } else{
                                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(task.getMemo(),info.getDownloadFilePath(),task.getTimeLength(),task.getTaskId());
                                }
                            }else if(info.getType() == 1 && mView != null){
                                // 百分云或课件制作中心用CWP播放器，其余弹窗预览视频
                                if(RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                                    mView.enterCwpActivity(info, task.isFromPrepareDeskTop(), task.getTaskStatus(), isAutoSyn);
                                }else{
                                    mView.showCommonVideoPreviewDialog(info.getDownloadFilePath());
                                }
                            }
                        }
                    }.execute();
                } else if (info.getType() == 3) {//cwp压缩包
                    // A cwp package goes straight to unzipping, with no note-cache fetch.
                    cwpUnZipDownload(info, isFormPrePare, task.getTaskId(), task.isFromPrepareDeskTop(), task.getTaskStatus(), isAutoSyn);
                }
            }

            @Override
            public void resourceNotExists() {
                // A missing resource starts the download service only when online; offline, the
                // view shows a toast.
                if (NetWorkUtil.isNetworkAvailable()) {
                    StartServiceHelper.getInstance().startDownLoadPptService(task, isAutoSyn, true,isFormPrePare);
                }else{
                    if(view!=null){
                        view.showToast("请连接网络");
                    }
                }
            }
        });
    }

    /**
     * description PPT文件下载
     *
     * @param pptProgressBean
     */
    @Override
    public void checkPptHasDownLoad(PptProgressBean pptProgressBean) {
        // Progress events flagged as coming from a dot are ignored.
        if (pptProgressBean.isFromDot()){
            return;
        }
        // Every value is copied from the bean into final locals so the callbacks below can read
        // them after this method returns.
        final String resourceId = pptProgressBean.getResourceId();
        final String taskId = pptProgressBean.getTaskId();
        final String deskTopId = pptProgressBean.getDeskTopId();
        final String subTaskId = pptProgressBean.getSubTaskId();
        final boolean isAutoSyn = pptProgressBean.isAutoSyn();
        final boolean fromPrepareDeskTop = pptProgressBean.isFromPrepareDeskTop();
        final int originTotalNumber = pptProgressBean.getOriginTotalNumber();
        final int taskStatus = pptProgressBean.getTaskStatus();
        final boolean isFormPrepare = pptProgressBean.isFormPrepare();

        // Same .doc and .docx cleanup as the task overload, keyed by the bean's resource id.
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(resourceId);
        if(resourceInfo != null){
            String filePath = resourceInfo.getDownloadFilePath();
            if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceId);
            }
        }
        // Unlike the task overload, the existence check is keyed by resource id and task id.
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo info) {
                if (info == null) return;
                // Here only types 5, 6 and 8 fetch note-cache data. Type 2 and type 1 are handled
                // directly, and every other type, type 3 included, is unzipped.
                if (info.getType() == 5 || info.getType() == 6 || info.getType() == 8) {
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {

                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            GetNoteCacheDataResponseBean noteCacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            if (noteCacheDataResponseBean == null) {
                                CommonDialogHelper.getInstance().hideProgress();
                                if (view != null) view.showToast("获取数据失败");
                            }
                            return noteCacheDataResponseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean result) {
                            CommonDialogHelper.getInstance().hideProgress();
                            String resourcePdfPath = info.getDownloadFilePath();
                            // The same derivation as in the task overload: text before the last
                            // dot plus the local path.
                            resourcePdfPath = resourcePdfPath.substring(0, resourcePdfPath.lastIndexOf(".")) + info.getLocalPath();
                            Bundle msg = EnterPptDataHelper.getInstance().makeBundleData(resourcePdfPath, fromPrepareDeskTop, taskId, originTotalNumber, deskTopId, resourceId,taskStatus);
                            // Only this overload adds subTaskId, and it sets no isFromPrepare key.
                            msg.putString("subTaskId", subTaskId);
                            msg.putInt("teaAreaHeight", result.getTeaAreaHeight());
                            msg.putInt("teaAreaWidth", result.getTeaAreaWidth());
                            msg.putFloat("teaScale", result.getTeaScale());
                            msg.putBoolean("isAutoSyn", isAutoSyn);
                            sendPrepareExistenceSyn(isFormPrepare,taskId);

                            // Unlike the task overload, no file-existence check runs before
                            // opening the PPT screen.
                            if (info.getType() == 5) {//ppt
                                msg.putInt("taskType", 8);
                                if (view != null) view.enterPptDisplayActivity(msg);
                            } else if (info.getType() == 6 || info.getType() == 8) {//pdf
                                // The PDF or cloud-bean choice looks up the task again by id,
                                // since only its id is known here.
                                jumpCloudBeanOrPdf(taskId,msg,info);
                            }
                        }
                    }.execute();
                } else if (info.getType() == 2) {
                    // The prepare message goes out before either the recording screen or the audio
                    // dialog opens.
                    sendPrepareExistenceSyn(isFormPrepare,taskId);
                    if(isAutoSyn){
                        //音频文件
                        Bundle r = EnterPptDataHelper.getInstance().makeBundleData(info.getDownloadFilePath(), fromPrepareDeskTop, taskId, originTotalNumber, deskTopId, resourceId,taskStatus);
                        r.putString("AudioPath", info.getDownloadFilePath());
                        r.putInt("AudioTime", pptProgressBean.getTimeLength());
                        r.putString("taskMemo",pptProgressBean.getTaskMemo());
                        if(view!=null){
                            view.enterRecordSoundActivity(r);
                        }
                    }else{
                        PreviewRelevanceAudioDialog.showPreviewAudioDialog(pptProgressBean.getTaskMemo(),info.getDownloadFilePath(),pptProgressBean.getTimeLength(),pptProgressBean.getTaskId());
                    }
                } else if (info.getType() == 1) {
                    //视频
                    if(mView != null) {
                        // Same choice as the task overload: the CWP player for the two app roles
                        // checked here, otherwise a preview dialog.
                        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                            mView.enterCwpActivity(info, fromPrepareDeskTop, taskStatus, isAutoSyn);
                        } else {
                            mView.showCommonVideoPreviewDialog(info.getDownloadFilePath());
                        }
                    }
                } else {
                    cwpUnZipDownload(info, isFormPrepare, taskId, fromPrepareDeskTop, taskStatus, isAutoSyn);
                }
            }

            @Override
            public void resourceNotExists() {
                if (NetWorkUtil.isNetworkAvailable()) {
                    // The download is restarted from the bean, with the same auto-sync flag.
                    StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSyn, true);
                }else{
                    if(view!=null){
                        view.showToast("请连接网络");
                    }
                }
            }
        });
    }

    /**
     * cwp解压方法
     */
    private void cwpUnZipDownload(final ResourceInfo resourceInfo
            , final boolean isFormPrepare
            , final String taskId
            , final boolean fromPrepareDeskTop
            , final int taskStatus
            , final boolean isAutoSyn) {
        // A null record shows a long toast and stops before any dialog opens.
        if (resourceInfo == null) {
            ToastUtils.showLong("resourceInfo为空");
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        // A new manager is created for each call and cleared in each of the three callbacks, so
        // none is reused.
        final CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(), new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> pathMap) {
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                CommonDialogHelper.getInstance().hideProgress();
                // The prepare message is sent only after a successful unzip, before the CWP screen
                // opens.
                sendPrepareExistenceSyn(isFormPrepare, taskId);
                if (view != null) {
                    view.enterCwpActivity(resourceInfo, fromPrepareDeskTop, taskStatus, isAutoSyn);
                }
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                // A download failure shows a toast but keeps the resource record.
                ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("ClassRoomDesktopBeginsPreparePresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                // An unzip failure deletes the resource record and shows no toast, unlike a
                // download failure.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                cloudBeanBatchDownloadManager.clear();
            }
        });
    }

    /**
     * Example: task type 19 gives taskType 19, isReview true, and isFromPrepareDeskTop true on tab
     * 0. With no task, or another type, resource type 6 gives taskType 11 and type 8 gives
     * taskType 14.
     */
    private void jumpCloudBeanOrPdf(String taskId, Bundle msg,ResourceInfo info) {
        if (info.getType() == 8) {//PDF
            msg.putString("url", info.getDownloadFilePath());
        }
        TaskDetail task = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (task != null && (task.getTaskType() == 18L || task.getTaskType() == 19L)) {
            msg.putInt("taskType", (int) task.getTaskType());
            msg.putBoolean("isReview",task.getTaskType() == 19L);
            msg.putBoolean("isFromPrepareDeskTop", (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) ? true : false);
            if (view != null){
                view.enterCloudBeanActivity(msg);
            }
        } else {
            //pdf
            int type = info.getType() == 6 ? 11 : 14;
            msg.putInt("taskType", type);
            if (view != null) view.enterPdfActivity(msg);
        }
    }

    /**
     * Example: isFormPrePare true with resourcesDownloadFailed false sends the task id. A true
     * flag, or isFormPrePare false, sends nothing.
     */
    private void sendPrepareExistenceSyn(boolean isFormPrePare,String taskId){
        HLog.d("cb","isFormPrePare:"+isFormPrePare+"resourcesDownloadFailed:"+resourcesDownloadFailed);
        if (isFormPrePare && (!resourcesDownloadFailed))ContextMessage.sendMsg("prepare_existence_syn",taskId);
    }

    /**
     * description 判断文件是否存在，空文件会被删除
     *
     * @param filePath
     * @return
     */
    private boolean checkFileExist(String filePath) {
        // A missing file returns false. A zero-length file is deleted first and then returns
        // false. Both cases show the same toast.
        File resourcePptFile = new File(filePath);
        if (!resourcePptFile.exists() || resourcePptFile.length() == 0) {
            if (resourcePptFile.exists()) {
                resourcePptFile.delete();
            }
            ToastUtils.showShort("文件不存在，请重新下载！");
            return false;
        }
        return true;
    }

    /**
     * description 回调任务列表数据
     *
     */
    public void callBackTaskList(ArrayList<TaskDetail> mTaskList) {
        // With no view, the list is dropped; the cache is still filled by the caller.
        if (mViewIsNull())
            return;

        view.callBackTaskListToUpdateAdapter(mTaskList);
    }

    /**
     * description 获取任务列表失败处理
     *
     * @param code
     * @param message
     * @param isPrepareDeskTop 是否是预备桌面
     */
    public void callBackGetTaskList(int code, String message, boolean isPrepareDeskTop) {
        // With no view, nothing runs, including the broadcast. Otherwise the progress is hidden,
        // "get_task_error_refresh_ui" is sent with the desktop kind, and the school-mode helper
        // handles the error code and message.
        if (mViewIsNull())
            return;
        view.hideProgress();

        ContextMessage.sendMsg("get_task_error_refresh_ui", isPrepareDeskTop);
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, message, "");
    }

    /**
     * Checks only the `view` field, not the base class's mView.
     */
    public boolean mViewIsNull() {
        if (view == null)
            return true;
        else
            return false;
    }
}
