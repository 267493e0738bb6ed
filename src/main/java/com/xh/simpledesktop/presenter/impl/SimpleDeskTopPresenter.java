/*
 * Drives a student desktop screen: it asks the model for classroom detail, keeps the returned
 * desktop id, connects the student web socket tagged with that id and refreshes the task list. It
 * then reacts to socket-driven events (new tasks, revokes, remark updates, PPT/PDF/recording sync
 * commands and download progress). For each, it looks the resource up through ResourceHelper and
 * either opens the matching viewer with a Bundle or starts a download service when the resource is
 * missing. classroomId and desktopId are shared state, set by getClassRoomDetail and
 * callBackClassRoomDetail, and must be set before task-list requests and new-task filtering make
 * sense. synTaskMap carries PdfSyncBeans from pdfSync to the later resource check so it can choose
 * the cloud-bean screen.
 */
package com.xh.simpledesktop.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.simpledesktop.helper.SyncPageControlHelper;
import com.xh.simpledesktop.model.ISimpleDeskTopModel;
import com.xh.simpledesktop.model.impl.SimpleDeskTopModel;
import com.xh.simpledesktop.presenter.ISimpleDeskTopPresenter;
import com.xh.simpledesktop.ui.ISimpleDeskTopView;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.smartclasstch.R;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Public entry points mostly return early when the inherited mView is null. They then talk to the
 * view through studentDeskTopView, the same view object stored once in the constructor.
 */
public class SimpleDeskTopPresenter extends XhBasePresenter<ISimpleDeskTopView> implements ISimpleDeskTopPresenter {

    private static final String TAG = "SimpleDeskTopPresenter";
    /**
     * Created in the constructor with this presenter passed in; the callBack methods below take
     * its classroom-detail and task-list results.
     */
    private final ISimpleDeskTopModel studentDeskTopModel;
    private final ISimpleDeskTopView studentDeskTopView;
    /**
     * Set by getClassRoomDetail before the view check, so it is stored even when the view is
     * already detached; passed with desktopId to every task-list request.
     */
    private String classroomId;
    /**
     * Null until the first classroom-detail response with data. receiveNewTask compares incoming
     * tasks against it with TextUtils.equals, so before that only tasks whose desktop id is also
     * null pass that check.
     */
    private String desktopId;
    /**
     * Last task accepted by receiveNewTask. onTaskUpdate compares a revoked task against it to
     * decide whether the new-task dialog must be closed. While it is still null, that comparison
     * throws inside the try and is only printed.
     */
    private TaskDetail taskDetail;
    /**
     * Sent as the student id in the sync-recovery message and passed to the web socket parameters
     * in doHandleDeskTopIds.
     */
    private final long socketUserId;
    private final String SIMPLE_SUFFIX = "001";
    //远程连接成功
    public static final String CONNECT_SUCCESS_TAG="connect_success_tag";
    //远程连接失败
    public static final String CONNECT_FAILED_TAG="connect_failed_tag";

    //同步任务缓存
    private final ConcurrentHashMap<String, Object> synTaskMap = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, so both are
     * checked first. A later bean for the same task id replaces the earlier one, and the shown
     * code never removes entries.
     */
    private void putTaskBean(String taskId, Object pdfBean) {
        if (taskId != null && pdfBean != null) {
            synTaskMap.put(taskId, pdfBean);
        }
    }

    /**
     * Returns null for an unknown task id. Callers cast the result to PdfSyncBean, which holds
     * because pdfSync is the only caller of putTaskBean.
     */
    private Object getTaskBean(String taskId) {
        return synTaskMap.get(taskId);
    }

    /**
     * The user id is concatenated before parsing, so a null id becomes "null001" and a non-digit
     * id fails too. In both cases Long.parseLong throws NumberFormatException and construction
     * fails.
     */
    public SimpleDeskTopPresenter(ISimpleDeskTopView studentDeskTopView) {
        this.studentDeskTopView = studentDeskTopView;
        studentDeskTopModel = new SimpleDeskTopModel(this);
        // The user id with "001" appended, parsed as a long. For example, user id "1234" gives
        // 1234001; ids of 2147484 and above give values beyond an int.
        socketUserId = Long.parseLong(ClassRoomConfig.getInstance().getUserId() + SIMPLE_SUFFIX);
    }

    @Override
    public void getClassRoomDetail(String classroomId, boolean isAutoRefresh) {
        this.classroomId = classroomId;
        // The id is stored above this check, so a detached view still updates classroomId but
        // sends no request.
        if (mViewIsNull()) return;
        // Only a manual load shows the spinner. callBackClassRoomDetail, callBackError and
        // onGetClassroomDetailError each hide it.
        if (!isAutoRefresh) {
            studentDeskTopView.showProgress();
        }
        studentDeskTopModel.getClassRoomDetail(classroomId,isAutoRefresh);

    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean classroomDetailResponseBean,boolean isAutoRefresh) {
        // Hidden on every response, including auto refreshes where showProgress was never called.
        studentDeskTopView.hideProgress();
        // A null response ends here: no task-list request and no view callback.
        if (classroomDetailResponseBean != null) {
            ClassDetailResponseDataBean dataBeans = classroomDetailResponseBean.getData();
            if (dataBeans != null) {
                // Overwritten on every response with data, auto refresh included, and mirrored
                // into ClassRoomConfig for other screens.
                desktopId = dataBeans.getAllDesktopId();
                ClassRoomConfig.getInstance().setBeginClassDesktopId(desktopId);
                ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);
                ContextMessage.sendMsg("classroom_refresh_attendclass",dataBeans);
                // These steps run only on a manual load. The teacher local address is cleared
                // before doHandleDeskTopIds reads it into the socket parameters, so the connection
                // is built with the emptied address.
                if (!isAutoRefresh) {//只有第一次才更新数据
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", null);
                    StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress("");
                    doHandleDeskTopIds(desktopId);
                }
            }
            // Runs even when the response has no data; desktopId then keeps its previous value, or
            // null on the first load. The view callback also receives that possibly null data.
            getAllTaskListByDeskTopId();
            studentDeskTopView.callBackGetClassDetailSuccess(dataBeans);
        }
    }

    @Override
    public void callBackTaskDetail(TaskDetail taskDetail) {
        // A null task is ignored; a non-null one is forwarded unchanged as an
        // "action_socket_create_new_task" message.
        if (mViewIsNull()) return;
        if (taskDetail != null) {
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
        }
    }

    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> ArrayList) {
        if (mViewIsNull()) return;
        studentDeskTopView.updateTaskList(ArrayList);
    }

    @Override
    public void callBackError(int errorCode, String errorMsg, String url) {
        // The view hears about every error first. The branch below only adds a toast or
        // school-mode handling.
        if (mViewIsNull()) return;
        studentDeskTopView.callBackHasError(errorCode, errorMsg);
        // Code 401 shows the code glued to the message, e.g. 401 with "expired" shows
        // "401expired". Code 431 gets nothing beyond the view callback. Every other code goes to
        // the school-mode error helper.
        if (errorCode == 401) {
            ToastUtils.showShort(errorCode + errorMsg);
        } else if (errorCode != 431) {
            StuClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(errorCode, errorMsg, url, null);
        }
        //如果有请求错误，直接隐藏请求动画
        studentDeskTopView.hideProgress();
    }

    @Override
    public void onGetClassroomDetailError(int errorCode, String errorMsg, String url) {
        if (mViewIsNull()) return;
        studentDeskTopView.hideProgress();
        // Codes 431 and 473 are passed to the view as plain errors; every other code opens an
        // error dialog.
        if (errorCode == 431 || errorCode == 473) {
            studentDeskTopView.callBackHasError(errorCode, errorMsg);
        } else {
            String mErrorMsg = errorMsg;
            // This single code has its message replaced with a fixed prompt to sign out and sign
            // in again; other codes show the server message as is.
            if (errorCode == 107000401) {
                mErrorMsg = "请重新注销登录平台";
            }
            studentDeskTopView.showErrorDialog(mErrorMsg);
        }
    }


    @Override
    public void getAllTaskListByDeskTopId() {
        if (mViewIsNull()) return;
        HLog.e("cb", "列表请求了，请求了");
        // The current desktop is recorded in config before the request, so other readers see the
        // desktop whose list is being loaded.
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(desktopId);
        studentDeskTopModel.getAllTaskListByDeskTopId(classroomId, desktopId);
    }

    @Override
    public void taskClickCheckResource(TaskDetail task) {
        if (mViewIsNull()) return;
        // Looks up the stored resource record by the task's source id before the existence check
        // below.
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(task.getSourceId());
        if (resourceInfo != null) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            // A stored .doc or .docx file is treated as outdated. Its record is deleted before
            // checkResourceExit runs, so that check runs after the record is gone.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(task.getSourceId());
            }
        }
        // Present resources of types 5, 8, 6, 2 and 1 first fetch the note cache, then open a
        // viewer. Type 3 goes to unzip; any other present type does nothing.
        ResourceHelper.getInstance().checkResourceExit(task, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(final ResourceInfo resourceInfo) {
                int type = resourceInfo.getType();
                if (type == 5 || type == 8 || type == 6 || type == 2 || type == 1) {
                    final String taskId = task.getTaskId();
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            GetNoteCacheDataResponseBean noteBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                            // A missing note cache is replaced by an empty bean so onResult never
                            // dereferences null when reading the teacher area size and scale.
                            if (noteBean == null) {
                                noteBean = new GetNoteCacheDataResponseBean();
                            }
                            return noteBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean noteBean) {
                            // For task type 18 the "CloudBeanDownloadingDialog" fragment is
                            // removed before the viewer opens.
                            if (task.getTaskType() == 18) {
                                DialogFragmentManager.getInstance().removeFragmentDialog2("CloudBeanDownloadingDialog");
                            }
                            CommonDialogHelper.getInstance().hideProgress();
                            String downloadFilePath = resourceInfo.getDownloadFilePath();
                            // Strips the last extension. Unless app sub type is 1, the stored
                            // local path is appended. Example: "/r/deck.zip" with local path
                            // "/index.html" gives "/r/deck/index.html". A path with no dot makes
                            // lastIndexOf return -1 and substring throw.
                            String path = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));
                            if (resourceInfo.getAppSubType() != 1) {
                                path = path + resourceInfo.getLocalPath();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("taskId", taskId);
                            // Outside sync the sub-task id is simply the task id.
                            bundle.putString("subTaskId", taskId);
                            bundle.putInt("teaAreaHeight", noteBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", noteBean.getTeaAreaWidth());
                            bundle.putInt("taskStatus", task.getTaskStatus());
                            bundle.putFloat("teaScale", noteBean.getTeaScale());
                            // Type 5 opens the PPT display with the derived path and taskType 8.
                            // Type 6 opens the PDF screen with the derived path and taskType 11.
                            // Type 8 uses the raw download path with taskType 14. Type 2 shows the
                            // audio preview. Type 1 shows a video preview only if the view is
                            // still attached.
                            if (resourceInfo.getType() == 5) {
                                bundle.putString("url", path);
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                enterTeaPptDisplayActivity(bundle);
                            } else if (resourceInfo.getType() == 6) {
                                bundle.putString("url", path);
                                bundle.putInt("taskType", 11);
                                enterTeaPdfActivity(bundle);
                            } else if (resourceInfo.getType() == 8) {
                                bundle.putString("url", resourceInfo.getDownloadFilePath());
                                bundle.putInt("taskType", 14);
                                enterTeaPdfActivity(bundle);
                            } else if (resourceInfo.getType() == 2) {
                                enterTeaRecordSoundActivity(task, resourceInfo.getDownloadFilePath());
                            } else if (resourceInfo.getType() == 1) {
                                if (mView != null) {
                                    mView.showCommonVideoPreviewDialog(resourceInfo.getDownloadFilePath());
                                }
                            }
                        }
                    }.execute();
                } else if (resourceInfo.getType() == 3) {
                    taskClickCwpUnZipDownload(resourceInfo, task);
                }
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                StartServiceHelper.getInstance().startDownLoadPptService(task, true, false, false);
            }
        });
    }

    @Override
    public void syncCheckResourceResExit(final String wordsGroupId, final String deskTopId, final String resourceId, final String taskId, final int teaAreaHeight, final int teaAreaWidth, final boolean isSync, final float scaleSize, final int resourceType) {
        if (mViewIsNull()) return;
        // Only a present resource of type 3 is opened, through the CWP sync screen; other present
        // types are ignored. A missing one starts a download that carries all the sync parameters,
        // including the words group id and resource type.
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                if (resourceInfo.getType() == 3) {
                    enterStuSyncCwpVideoActivity(resourceInfo, deskTopId, taskId, resourceId, teaAreaHeight, teaAreaWidth, scaleSize);
                }
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance().startDownLoadPptService(wordsGroupId, deskTopId, taskId, resourceId, isSync, teaAreaHeight, teaAreaWidth, resourceType, scaleSize);
            }
        });
    }

    /**
     * A fresh manager is made per call, and each of its three callbacks calls clear() on it once
     * done.
     */
    private void taskClickCwpUnZipDownload(final ResourceInfo resourceInfo, final TaskDetail task) {
        final CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(), new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {

            @Override
            public void onDownloadSuccess(Map<String, String> map) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                // Opens the CWP screen as a non-sync, non-auto-sync session, using the task's
                // status.
                enterTeaCwpActivity(resourceInfo, false, task.getTaskStatus(), false);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int i, String s) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + i + ",msg:" + s);
                // Download failure only shows the code and message in a long toast; the stored
                // record is kept.
                ToastUtils.showLong("视频文件下载失败，code:" + i + ",msg:" + s);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onUnZipFailed(int i, String s) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + i + ",msg:" + s);
                cloudBeanBatchDownloadManager.clear();
                // Unzip failure deletes the stored resource record silently, with no toast.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
            }
        });
    }


    @Override
    public void syncCheckResourceResExit(final String deskTopId, final String resourceId, final String taskId, final int teaAreaHeight, final int teaAreaWidth, final float scaleSize, final boolean isSync, final String subtaskId, final int subtaskStatus) {
        if (mViewIsNull()) return;
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                String downloadFilePath = resourceInfo.getDownloadFilePath();
                // Same path derivation as in taskClickCheckResource: last extension removed, local
                // path appended unless app sub type is 1. It is computed for every type before the
                // branch.
                String path = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));
                if (resourceInfo.getAppSubType() != 1) {
                    path = path + resourceInfo.getLocalPath();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subtaskId);
                bundle.putInt("teaAreaHeight", teaAreaHeight);
                bundle.putInt("teaAreaWidth", teaAreaWidth);
                bundle.putFloat("teaScale", scaleSize);
                bundle.putInt("taskStatus", subtaskStatus);
                int type = resourceInfo.getType();
                // Type 8 uses the raw download path. If pdfSync cached a PdfSyncBean of type 1 for
                // this task, the cloud-bean screen opens instead of the PDF sync screen. An
                // uncached task falls to the PDF sync screen.
                if (type == 8) {
                    bundle.putString("url", resourceInfo.getDownloadFilePath());
                    bundle.putInt("taskType", 14);
                    PdfSyncBean pdfBean = (PdfSyncBean) getTaskBean(taskId);
                    if (pdfBean != null && pdfBean.getType() == 1) {
                        enterSyncCloudBeanActivity(bundle);
                    } else {
                        enterStuSyncPdfActivity(bundle);
                    }
                } else if (type == 5) {
                    bundle.putString("url", path);
                    bundle.putInt("taskType", 8);
                    bundle.putInt("pptType", resourceInfo.getAppSubType());
                    enterStuSyncPptDisplayActivity(bundle);
                } else if (type == 6) {
                    PdfSyncBean pdfBean = (PdfSyncBean) getTaskBean(taskId);
                    bundle.putString("url", path);
                    if (pdfBean != null && pdfBean.getType() == 1) {
                        enterSyncCloudBeanActivity(bundle);
                    } else {
                        enterStuSyncPdfActivity(bundle);
                    }
                }
            }

            @Override
            public void resourceNotExists() {
                // A missing resource starts a download carrying the sub-task id and status so the
                // sync can continue later.
                StartServiceHelper.getInstance().startDownLoadPptService(deskTopId, taskId, resourceId, isSync, teaAreaHeight, teaAreaWidth, subtaskId, subtaskStatus, true);
            }
        });
    }

    private void enterSyncCloudBeanActivity(Bundle bundle) {
        // Overwrites any taskType already in the bundle with 18, e.g. the 14 put for type 8
        // resources.
        bundle.putInt("taskType", 18);
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("StuCloudBeanActivity", bundle);
    }

    /**
     * Values are copied into finals before the lookup so the callbacks read the bean's state as it
     * was at call time. autoDownLoadRes calls this again with the bean taken from a finished
     * download event.
     */
    public void checkAudioResExit(final RecordSoundSyncBean recordSoundSyncBean) {
        if (mViewIsNull()) return;
        final String deskTopId = recordSoundSyncBean.getDesktopId();
        final String resourceId = recordSoundSyncBean.getSourceId();
        final String taskId = recordSoundSyncBean.getTaskId();
        final int audioLength = recordSoundSyncBean.getTimeLength();
        final String subTaskId = recordSoundSyncBean.getSubTaskId();
        final int subTaskStatus = recordSoundSyncBean.getTaskStatus();
        ResourceHelper.getInstance().checkResourceExit(resourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("taskStatus", subTaskStatus);
                // Only a type 2 resource opens the recording sync screen, with playback position,
                // play flag, speed and memo from the sync bean; other present types are ignored.
                if (resourceInfo.getType() == 2) {
                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                    bundle.putInt("AudioTime", audioLength);
                    bundle.putInt("taskType", 4);
                    bundle.putString("taskMemo", recordSoundSyncBean.getMemo());
                    bundle.putInt("currentProgress", recordSoundSyncBean.getCurrentProgress());
                    bundle.putBoolean("isPlay", recordSoundSyncBean.isPlay());
                    bundle.putFloat("currentSpeed", recordSoundSyncBean.getCurrentSpeed());
                    enterStuSyncRecordSoundActivity(bundle);
                }
            }

            @Override
            public void resourceNotExists() {
                // The whole sync bean is handed to the audio download service.
                StartServiceHelper.getInstance().startDownLoadSynAudioService(deskTopId, taskId, resourceId, true, 0, 0, subTaskId, subTaskStatus, true, recordSoundSyncBean);
            }
        });
    }

    @Override
    public void checkRecordResExit(SynchronousBean resourceInfos) {
        // Delegates to the CWP overload of syncCheckResourceResExit with an empty words group id,
        // isSync true and resource type 3.
        String resourceId = resourceInfos.getSourceId();
        String taskId = resourceInfos.getTaskId();
        syncCheckResourceResExit("", resourceInfos.getDesktopId(), resourceId, taskId,
                resourceInfos.getTeaAreaHeight(), resourceInfos.getTeaAreaWidth(), true, resourceInfos.getTeaScaleSize(), 3);
    }


    @Override
    @Deprecated
    public void stuKeepSyncVerify(Heartbeat heartbeat) {
    }

    /**
     * 销毁连接，退出教室的操作
     */
    @Override
    public void destroyClassRoomForStudent() {
        //关闭连接服务
        StudentWebSocketHelper.getInstance().closeConnect();
        //清除所有配置
        StudentClassRoomConfig.getInstance().clearAllConfig();
        //清除任务下载服务
        StartServiceHelper.getInstance().stopPptDownLoadService();
        //停止保活服务
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    @Override
    public void jumpToTaskDetailActivity(boolean upClassState, TaskDetail taskDetail, int taskType) {
        // Example: during class with upClassState false and taskType 4, no task opens. An open
        // request goes to the teacher instead, unless one is already pending.
        if (mViewIsNull()) return;
        if (UpClassStateHelper.isUpClass() && !upClassState) {
            // Task type 24 is refused during class before any request is sent.
            if (taskType == 24) {//上课中不能打开该任务
                ToastUtils.showShort("上课中不支持打开该任务");
                return;
            }
            // While the pending flag is set, further taps are ignored, so only one open request is
            // outstanding. The flag is set right after sending, and the pad counter starts.
            if (ClassRoomConfig.getInstance().isSendOpenTask()) {//当前正在通知中，还未响应
                HLog.d(TAG, "当前正在通知中，还未响应");
                return;
            }
            sendTeaOpenTask(taskDetail);
            ClassRoomConfig.getInstance().setIsSendOpenTask(true);
            SyncPageControlHelper.getInstance().startCountOpenPad();
            return;
        }
        // The task id is saved to config before dispatch, even for task types that match no branch
        // below.
        StudentClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        //根据TaskType跳转到不同的Activity
        if (taskType == 2 || taskType == 3) {
            enterTeaSimpleTopicActivity(taskDetail);
        } else if (taskType == 4) {
            taskClickCheckResource(taskDetail);
        } else if (taskType == 24) {
            if (UpClassStateHelper.checkUpClass()) {
                ToastUtils.showShort("上课中不支持打开该任务");
            } else {
                taskClickCheckResource(taskDetail);
            }
        } else if (taskType == 8 || taskType == 10 || taskType == 11 || taskType == 14) {
            ZhLog.log("点击操作了:" + taskType);
            if (!TextUtils.isEmpty(taskDetail.getTaskId())) {
                TaskDetail queryTaskDetailById = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId());
                if (queryTaskDetailById != null) {
                    taskClickCheckResource(queryTaskDetailById);
                }
            }
        }
    }

    /**
     * Only the task id is filled in the message, which is sent as message type 102 to the teacher
     * id held in config.
     */
    private void sendTeaOpenTask(TaskDetail taskDetail) {
        SocketMessage socketMessage = new SocketMessage();
        SynchronousBean bean = new SynchronousBean();
        bean.setTaskId(taskDetail.getTaskId());
        socketMessage.setDataBean(bean);
        socketMessage.setMessageType(102);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "chf sendTeaOpenTask 发送的消息：" + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }


    /**
     * 学习端加入到教室，获取上课任务进行同步操作
     */
    private void stuGetTeaSyncTask() {
        // Sent as message type 8 with socketUserId and the configured classroom id; connectSuccess
        // sends it when in class and not already in sync status.
        ClassRoomTaskSyncRecovery recovery = new ClassRoomTaskSyncRecovery();
        recovery.setStudentId(socketUserId);
        recovery.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(recovery);
        socketMessage.setMessageType(8);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        ZhLog.logppt("chf 连接通道成功，获取当前同步状态数据.........");
    }


    @Override
    public void connectSuccess(Object object, String msg) {
        if (mViewIsNull()) return;
        // The success tag is set before anything else, for every connect message. msg must be
        // non-null, since equals is called on it.
        studentDeskTopView.getIvConnectStatus().setTag(CONNECT_SUCCESS_TAG);
        if (msg.equals("update_student_connect_status")) {//跟新学生连接的状态
            // Recovery is requested only when in class and not already syncing. The full data
            // fetch runs whenever the class is in session.
            if (UpClassStateHelper.isUpClass() && !SynRecoverHelper.isSynStatus()) {
                stuGetTeaSyncTask();
            }
            if (UpClassStateHelper.isUpClass()) {
                StartServiceHelper.getInstance().stuGetAllData();
            }
        }
        // object must be a non-null Boolean; the unboxing cast throws on null or another type.
        // true shows the box icon, false the teacher icon.
        boolean boxIsConnect = (boolean) object;
        if (boxIsConnect) {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_box);
        } else {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_teacher);
        }
    }

    @Override
    public void connectFailed() {
        if (mViewIsNull()) return;
        // Everything is inside one try. If removing the reminder dialog throws, the icon and the
        // failed tag are not updated and the error is only printed.
        try {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_faild);
            studentDeskTopView.getIvConnectStatus().setTag(CONNECT_FAILED_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pptSync(Object pptSyncBeanObj) {
        if (mViewIsNull()) return;
        PptSyncBean pptSyncBean = (PptSyncBean) pptSyncBeanObj;
        // Only commands 0 and 1 are handled; any other command is ignored.
        if (pptSyncBean.getCommand() == 1 || pptSyncBean.getCommand() == 0) {
            // Serialising for the saved log is wrapped separately so a failure there does not stop
            // the command from being handled.
            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pptSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pptSyncBean.getCommand() == 1) {
                DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            } else {
                // The sub-task id is looked up by the current desktop id. Example: map {"d1":"s9"}
                // with current desktop "d2" gives null, so the task id is used. With no map or no
                // relation, the received sub-task id is kept.
                HashMap<String, String> subTaskIdRelationMap = pptSyncBean.getSubTaskIdRelationMap();
                if (subTaskIdRelationMap != null && StuRelationManager.getStuRelation() != null) {
                    pptSyncBean.setSubTaskId(subTaskIdRelationMap.get(StuRelationManager.getStuRelation().getCurrentDesktopId()));
                    if (pptSyncBean.getSubTaskId() == null) {
                        pptSyncBean.setSubTaskId(pptSyncBean.getTaskId());
                    }
                }
                try {
                    if (pptSyncBean.getCommand() == 0) {
                        // PPT sync always passes a scale of 1.0 rather than a value from the bean.
                        syncCheckResourceResExit(pptSyncBean.getDesktopId(), pptSyncBean.getSourceId(), pptSyncBean.getTaskId(), pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth(), 1.0F, true, pptSyncBean.getSubTaskId(), pptSyncBean.getTaskStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pdfSync(Object pdfSyncBeanObj) {
        if (mViewIsNull()) return;
        PdfSyncBean pdfSyncBean = (PdfSyncBean) pdfSyncBeanObj;
        // Cached before the command check, so a bean with any command replaces the cached one for
        // its task. syncCheckResourceResExit reads this cache to pick the cloud-bean screen.
        putTaskBean(pdfSyncBean.getTaskId(), pdfSyncBean);
        if (pdfSyncBean.getCommand() == 1 || pdfSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来pdf同屏相关操作..." + GsonUtil.toJsonStr(pdfSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pdfSyncBean.getCommand() == 1) {
                //对于云课堂来说，同步中退出，一直挂着同步中的窗口
                if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
                }
            } else {
                // Same sub-task resolution as pptSync: map entry for the current desktop, else the
                // task id, else left as received.
                HashMap<String, String> subTaskIdRelationMap = pdfSyncBean.getSubTaskIdRelationMap();
                if (subTaskIdRelationMap != null && StuRelationManager.getStuRelation() != null) {
                    pdfSyncBean.setSubTaskId(subTaskIdRelationMap.get(StuRelationManager.getStuRelation().getCurrentDesktopId()));
                    if (pdfSyncBean.getSubTaskId() == null) {
                        pdfSyncBean.setSubTaskId(pdfSyncBean.getTaskId());
                    }
                }
                try {
                    if (pdfSyncBean.getCommand() == 0) {
                        // Unlike PPT sync, the teacher's scale from the bean is passed through.
                        syncCheckResourceResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(), pdfSyncBean.getTaskId(), pdfSyncBean.getTeaAreaHeight(), pdfSyncBean.getTeaAreaWidth(), pdfSyncBean.getTeaScale(), true, pdfSyncBean.getSubTaskId(), pdfSyncBean.getTaskStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void receiveNewTask(final TaskDetail taskDetail) {
        try {
            if (mViewIsNull()) return;
            //判断是否是当前的桌面
            if (!TextUtils.equals(desktopId, taskDetail.getDesktopId())) {
                return;
            }
            //判断当前的教室Id是否为空
            if (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                return;
            }
            //判断当前的教室Id是否一样
            if (taskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                if (StudentClassRoomConfig.getInstance().isSmartClass()) {
                    //智慧课堂，按当前桌面取出子任务Id
                    HashMap<String, String> subTaskIdRelationMap = taskDetail.getSubTaskIdRelationMap();
                    // In smart-class mode, the sub-task id is taken from the map entry for this
                    // presenter's desktopId; without that entry it is left unchanged.
                    if (subTaskIdRelationMap != null && subTaskIdRelationMap.containsKey(desktopId)) {
                        String desktopTaskId = subTaskIdRelationMap.get(desktopId);
                        LogUtils.e("cb", "子TaskId是：" + desktopTaskId);
                        taskDetail.setSubTaskId(desktopTaskId);
                    }
                }
                // Task type 13 skips the list refresh. Every other type shows the refresh
                // indicator and re-requests the list.
                if (13L != taskDetail.getTaskType()) {
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    getAllTaskListByDeskTopId();
                }
                if (taskDetail.getTaskType() == 4) {
                    // Only type 4 tasks are stored in the task table here.
                    TaskDetailDaoHelper.getInstance().insert(taskDetail);
                }
                //开启任务下载服务
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail);
                this.taskDetail = taskDetail;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskUpdate(String action, Object rxBusMessage) {
        if (mViewIsNull()) return;
        if (rxBusMessage == null) return;
        // rxBusMessage must be a TaskDetail; the cast throws otherwise.
        TaskDetail taskDetail = (TaskDetail) rxBusMessage;
        if (action.equals("action_socket_task_revoke")) {
            try {
                // The list item is removed first. The reminder dialog closes only when the revoked
                // task is the last one received.
                studentDeskTopView.getStudentTaskListAdapter().removeItemByTaskId(taskDetail.getTaskId());
                if (taskDetail.getTaskId().equals(this.taskDetail.getTaskId())) {
                    DialogFragmentManager.getInstance().removeFragmentDialog("RemindNewTaskDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("action_socket_update_remarker")) {
            //跟新任务的备注
            studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(taskDetail);
        }
        // Runs after every action, including actions matched by neither branch, so the empty-list
        // marker follows the adapter.
        setNoTaskIcon();
    }

    @Override
    public void detach() {
        // Pending SyncPageControlHelper callbacks are removed after the base detach, which stops
        // the open-request countdown started in jumpToTaskDetailActivity.
        super.detach();
        SyncPageControlHelper.getInstance().removeCallbacksAndMessages();
    }

    public void setNoTaskIcon() {
        if (mViewIsNull()) return;
        // Shown when the adapter has no items, otherwise GONE, so it takes no layout space.
        studentDeskTopView.getTvNoTask().setVisibility(studentDeskTopView.getStudentTaskListAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void autoDownLoadRes(Object pptProgressBeanObj) {
        if (mViewIsNull()) return;
        // Progress events are handled only when a relation exists and its desktop id equals the
        // event's, and only at status 4.
        if (StuRelationManager.getStuRelation() == null) return;
        PptProgressBean pptProgressBean = (PptProgressBean) pptProgressBeanObj;
        if (pptProgressBean.getDeskTopId().equals(StuRelationManager.getStuRelation().getDesktopId())) {
            int status = pptProgressBean.getStatus();
            int resourceType = pptProgressBean.getResourceType();
            if (status == 4) {
                // Resource type 3 resumes CWP sync only for sync downloads.
                if (resourceType == 3) {
                    if (pptProgressBean.isSync()) {
                        syncCheckResourceResExit(pptProgressBean.getWordsGroupId(), pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(), pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), true, pptProgressBean.getTeaScaleSize(), 3);
                    }
                } else if (resourceType == 2) {
                    // Type 2 has two paths: a sync download reopens the recording sync screen with
                    // the bean stored in the event, and a normal download shows the audio preview.
                    if (pptProgressBean.isSync()) {
                        RecordSoundSyncBean recordSoundSyncBean = pptProgressBean.getRecordSoundSyncBean();
                        checkAudioResExit(recordSoundSyncBean);
                    } else {
                        checkAudioResExit(pptProgressBean);
                    }
                } else {
                    // All other types resume PDF/PPT sync only for sync downloads; finished
                    // non-sync downloads of these types do nothing here.
                    if (pptProgressBean.isSync()) {
                        syncCheckResourceResExit(pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(), pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), pptProgressBean.getTeaScaleSize(), true, pptProgressBean.getSubTaskId(), pptProgressBean.getTaskStatus());
                    }
                }
            }

        }
    }

    private void checkAudioResExit(final PptProgressBean pptProgressBean) {
        if (mViewIsNull()) return;
        // Read before the lookup so a repeat download keeps the same auto-sync flag.
        final boolean isAutoSyn = pptProgressBean.isAutoSyn();
        ResourceHelper.getInstance().checkResourceExit(pptProgressBean.getResourceId(), pptProgressBean.getTaskId(), new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // Opens the audio preview with an empty memo, since the progress event carries no
                // task memo.
                PreviewRelevanceAudioDialog.showPreviewAudioDialog("", resourceInfo.getDownloadFilePath(), pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSyn, true);
            }
        });
    }


    public void doHandleDeskTopIds(String deskTopId) {
        if (mViewIsNull()) return;
        // The desktop id list is replaced by a one-element list holding only this id. That list
        // also becomes the socket's tags.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(deskTopId);
        StudentClassRoomConfig.getInstance().setAllDeskTopIds(strings);
        // Builds the socket with the classroom id, teacher local address, socketUserId,
        // school-mode flag and both box addresses from config, then connects.
        StudentWebSocketHelper.getInstance().setListTags(strings)
                .setParams(StudentClassRoomConfig.getInstance().getClassRoomId(),
                        StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress(),
                        socketUserId, StudentClassRoomConfig.getInstance().isSchoolMode(), StudentClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                        StudentClassRoomConfig.getInstance().getBoxIpAddress())
                .build()
                .connect();
    }

    /**
     * Tests the inherited mView, not studentDeskTopView; the latter is final and never cleared.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }


    public void updateAttentClassTime(Object attentClassBeanObj) {
        if (mViewIsNull()) return;
        // A null bean ends processing; a non-null bean must be a ClassDetailResponseDataBean.
        if (attentClassBeanObj == null) return;
        ClassDetailResponseDataBean classDetailResponseDataBean = (ClassDetailResponseDataBean) attentClassBeanObj;
        String classroomName = classDetailResponseDataBean.getClassroomName();
        // An empty or null name leaves the stored and displayed name unchanged.
        if (!TextUtils.isEmpty(classroomName)) {
            StudentClassRoomConfig.getInstance().setClassRoomName(classroomName);
            studentDeskTopView.refreshClassroomName(classroomName);
        }
        // Classroom type 2 marks the classroom formal; any other value, e.g. 1, stores false.
        boolean isFormal = classDetailResponseDataBean.getClassroomType() == 2;
        StudentClassRoomConfig.getInstance().setFormal(isFormal);
        boolean isSetClassTime = classDetailResponseDataBean.isSetClassTime();
        int attendClass = classDetailResponseDataBean.getAttendClass();
        // The time values are only logged; they play no part in the state computed below.
        long starttime = classDetailResponseDataBean.getStartTime();
        long realStartTime = classDetailResponseDataBean.getRealStartTime();
        long intervalTime = classDetailResponseDataBean.getIntervalTime();
        long realEndTime = classDetailResponseDataBean.getRealEndTime();
        long endTime1 = classDetailResponseDataBean.getEndTime();

        HLog.d("cb", "realStartTime:" + realStartTime + "______startTime:" + starttime + "____realEndTime:" + realEndTime + "_____endTime:" + endTime1 + "_______loadingTime:" + intervalTime + "________setClassTime:" + isSetClassTime + "________attendClass:" + attendClass);
        // The class state depends only on whether a class time is set and the attendClass value;
        // it is then applied through UpClassStateHelper.
        UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.UP_CLASS_STATE(isSetClassTime, attendClass);
        HLog.d("cb", "课堂状态是:" + upClassState);
        UpClassStateHelper.getInstance().doUpState(upClassState);
    }

    public void recordSoundSync(Object o) {
        if (mViewIsNull()) return;
        RecordSoundSyncBean recordSoundSyncBean = (RecordSoundSyncBean) o;
        // Commands 0 and 1 are logged. Command 1 does nothing further here, unlike PDF and PPT
        // sync, which close the reminder dialog. Command 0 opens or downloads the recording.
        if (recordSoundSyncBean.getCommand() == 1 || recordSoundSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来录音同屏相关操作..." + GsonUtil.toJsonStr(recordSoundSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recordSoundSyncBean.getCommand() != 1) {
                try {
                    if (recordSoundSyncBean.getCommand() == 0) {
                        checkAudioResExit(recordSoundSyncBean);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开PPT展示界面
     */
    private void enterTeaPptDisplayActivity(Bundle bundle) {
        // Non-sync PPT opening goes straight to the launch helper with a fresh Intent; no
        // auto-sync flag is added.
        TaskActLaunchHelper.jumpPptDisplayActivity(new Intent(), bundle);
    }


    /**
     * 进入PPT同屏界面
     */
    private void enterStuSyncPptDisplayActivity(Bundle bundle) {
        // Each sync entry adds isAutoSyn=true and is routed by screen name through SynEnterManager
        // rather than started directly.
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("SyncPptDisplayActivity", bundle);
    }

    /**
     * 打开PDF界面
     */
    private void enterTeaPdfActivity(Bundle bundle) {
        // Shared by resource types 6 and 8; the taskType already in the bundle tells them apart.
        TaskActLaunchHelper.jumpPdfActivity(new Intent(), bundle);
    }

    /**
     * 进入PDF同屏界面
     */
    private void enterStuSyncPdfActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("SynStuPdfActivity", bundle);
    }

    /**
     * 弹出录音预览框
     */
    private void enterTeaRecordSoundActivity(TaskDetail taskDetail, String downloadFilePath) {
        String memo = taskDetail.getMemo();
        String taskId = taskDetail.getTaskId();
        // The memo, task id and length come from the task itself, not from a sync bean.
        int timeLength = taskDetail.getTimeLength();
        PreviewRelevanceAudioDialog.showPreviewAudioDialog(memo, downloadFilePath, timeLength, taskId);
    }


    /**
     * 进入录音同屏界面
     */
    private void enterStuSyncRecordSoundActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", true);
        SynEnterManager.getInstance().enterSyn("StuRecordSoundActivity", bundle);
    }


    /**
     * 进入老师微课CWP
     */
    private void enterTeaCwpActivity(ResourceInfo resourceInfo, boolean isSync, int taskStatus, boolean isAutoSync) {
        // The current activity from AppManager is the launch context, so this depends on an
        // activity being in the foreground.
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, isSync, taskStatus, isAutoSync, new Intent(), AppManager.getAppManager().currentActivity());
    }

    /**
     * 进入老师图片界面
     */
    private void enterTeaSimpleTopicActivity(TaskDetail taskDetail) {
        // Returns without opening when noNetWorkCheck() reports true; that check runs before the
        // view check.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (mViewIsNull()) return;
        TaskActLaunchHelper.jumpTeacherImageActivity(taskDetail,new Intent());
    }

    /**
     * 进入微课CWP同屏
     */
    private void enterStuSyncCwpVideoActivity(ResourceInfo info, String desktopId, String taskId, String sourceId, int teaAreaHeight, int teaAreaWidth, float scaleSize) {
        // Packs the download path, ids and teacher area size and scale into a SynchronousBean with
        // syn type 11 and hands it to the synchronous module.
        String path = info.getDownloadFilePath();
        SynchronousBean synchronousBean = new SynchronousBean();
        synchronousBean.setPath(path);
        synchronousBean.setDesktopId(desktopId);
        synchronousBean.setTaskId(taskId);
        synchronousBean.setSourceId(sourceId);
        synchronousBean.setTeaAreaHeight(teaAreaHeight);
        synchronousBean.setTeaAreaWidth(teaAreaWidth);
        synchronousBean.setTeaScaleSize(scaleSize);
        synchronousBean.setSynType(11);
        SynchronousModuleManager.getInstance().student2SynActivity(synchronousBean);
    }

}
