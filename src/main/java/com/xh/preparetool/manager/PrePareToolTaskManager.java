/*
 * Sends prepared tasks to the classroom desktop and keeps the desktop in step with the chosen
 * task. In synTask, a task already on the current desktop jumps straight to the sync screen, and
 * an unsent one elsewhere goes to sendTaskToDesk. For type 18, sendTaskToDesk first asks for a
 * time limit; sendTask then posts the task. On success it copies note folders, broadcasts the
 * state change and jumps. synTaskVoice starts or pauses the sign-in voice by task type, and
 * initPrepareToolName fills a shared static set of activity names.
 */
package com.xh.preparetool.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.utils.AnswerSdkExtKt;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.manager.CloudBeanSendTaskManager;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class PrePareToolTaskManager {
    /**
     * Public static holder that synTask sets to null at the end of every call; nothing in this
     * class assigns it a task.
     */
    public static TaskDetail currentTaskDetail;
    /**
     * Filled by initPrepareToolName and handed out as is by getNameSet; being a set, running the
     * initializer again adds no duplicates.
     */
    private static final HashSet<String> nameSet = new HashSet<>();
    private static final String TAG = "PrePareToolTaskManager";

    public static final void sendTaskToDesk(final TaskDetail taskDetail) {
        long taskType = taskDetail.getTaskType();
        // Type 18 sends only when chooseTimeLimit runs its callback; every other type is sent at
        // once.
        if (taskType == 18L) {
            //选择题发送界面弹窗
            CloudBeanSendTaskManager.chooseTimeLimit(taskDetail, () -> sendTask(taskDetail));
            return;
        }
        sendTask(taskDetail);
    }

    private static void sendTask(final TaskDetail taskDetail) {
        // The progress shown here is hidden again in both the success and the failure callback.
        CommonDialogHelper.getInstance().showProgress(false);
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(),
                taskDetail.getTaskId(), taskDetail.getDesktopId(), new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail detail) {

                        CommonDialogHelper.getInstance().hideProgress();

                        LogUtils.e("cb", "备课桌面任务发送成功拉！！！");

                        //临时数据copy到新任务
                        copyStrokesToBegin(taskDetail,detail);

                        // The state message carries the original task, while the jump and the SDK
                        // event below use the newly created detail.
                        ContextMessage.sendMsg("prepare_change_state", taskDetail);

                        //同步状态更新
                        PrePareToolSynHelper.jumpSynActivity(detail);

                        //sdk 事件
                        AnswerSdkExtKt.answerSendChoiceEvent(detail);


                    }

                    @Override
                    public void createTaskFailed(int code, String msg) {

                        CommonDialogHelper.getInstance().hideProgress();

                        ToastUtils.showShort("code:" + code + " msg:" + msg);

                    }
                });
    }

    /**
     *  临时数据从本次copy到新任务
     * @param oldTaskDetail 原任务
     * @param newTaskDetail 新任务
     */
    public static final void copyStrokesToBegin(TaskDetail oldTaskDetail,TaskDetail newTaskDetail){
        long taskType = newTaskDetail.getTaskType();
        // Only types 8, 14, 11 and 18 copy a note folder; the copy runs inside the async task's
        // call(), and the Boolean it returns is not acted on in onResult.
        if (taskType == 8L || taskType == 14L || taskType == 11L || taskType == 18L) {
            new AbstractRxAsyncTask<Boolean>() {
                @Override
                protected void onResult(Boolean aBoolean) {

                }

                @Override
                protected Boolean call() {
                    // Example: for old id A and new id B the folder <notePath>/A/ is copied to
                    // <notePath>/B/, both paths ending in a separator.
                    String source = FilePathUtil.getNotePath() + File.separator + oldTaskDetail.getTaskId() + File.separator;
                    String dest = FilePathUtil.getNotePath() + File.separator + newTaskDetail.getTaskId() + File.separator;
                    return FileUtil.copyFolder(source, dest);
                }
            }.execute();
        }

    }

    /**
     * 同步task
     *
     * @param taskDetail 要同步的任务
     */
    public static final void synTask(TaskDetail taskDetail) {
        String currentRoomId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        HLog.d(TAG, "prepare:deskTopId:" + currentRoomId + "taskdetailDeskTopId:" + taskDetail.getDesktopId());
        // TextUtils.equals counts two nulls as equal, so a task with no desktop id matches when no
        // class desktop id is set either.
        if (TextUtils.equals(currentRoomId, taskDetail.getDesktopId())) {
            //同步跳转界面
            PrePareToolSynHelper.jumpSynActivity(taskDetail);
        } else {
            //只有sentMark为0的才发送到当前桌面
            int sentMark = taskDetail.getSentMark();
            LogUtils.e(TAG, "prepare: sentMark:" + sentMark);
            // A task on another desktop with any non-zero sentMark is neither sent nor jumped to.
            if (sentMark == 0) {
                PrePareToolTaskManager.sendTaskToDesk(taskDetail);
            }
        }

       //不管何种情况，完成之后就置空
       currentTaskDetail = null;
    }

    /**
     * 同步task声音
     * @param taskDetail 当前任务
     */
    public static final void synTaskVoice(TaskDetail taskDetail) {
        int taskType = (int) taskDetail.getTaskType();
        boolean isOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
        boolean isActive = SignTeaVoiceManager.getInstance().isCloseByUser();
        HLog.e("cb", "prepare: taskType:" + taskType + "isOpen:" + isOpen + "isActive:" + isActive + "taskId:" + taskDetail.getTaskId());
        // isActive holds the isCloseByUser result. Types 10 and 24 pause the voice only if it is
        // open. Any other type starts it only when it is neither open nor closed by the user; e.g.
        // type 5 with the voice off and not user-closed calls startVoice.
        if (taskType != 10 && taskType != 24) {
            // 用户没有手动关闭且声音未开启时，才开启声音
            if (isActive || isOpen) {
                return;
            }
            SignTeaVoiceManager.getInstance().startVoice();
        } else {
            if (isOpen) {
                SignTeaVoiceManager.getInstance().pauseVoice(false);
            }
        }
    }

    public static final void initPrepareToolName() {
        // Adds the sync classes from KeepSyncManager plus five more names, two fixed strings and
        // three taken from module managers.
        ArrayList<String> classes = KeepSyncManager.getInstance().getSyncClass();
        nameSet.addAll(classes);
        //图片显示
        nameSet.add("TeacherImageActivity");
        //单选题，修改答案之类的。
        nameSet.add(ChoiceModuleManager.getInstance().getChoiceCheckAnswerActivityName());
        //老师填空题
        nameSet.add(CompletionModuleManager.getInstance().getCompletionCheckActivityName());
        //老师正确率界面
        nameSet.add("TotalCorrectActivity");
        //问答
        nameSet.add(NewWendaModuleManager.getInstance().getTeaNewWendaListActivity());
    }


    /**
     * Returns the set itself, so callers see later additions and can change its contents.
     */
    public static HashSet<String> getNameSet() {
        return nameSet;
    }
}
