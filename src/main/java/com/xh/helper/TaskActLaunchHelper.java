/*
 * Opens the teacher page for a started classroom task or resource, picking the screen from the
 * method called. Most methods store the task type in the ClassRoomConfig singleton before the
 * launch call. They then copy fields from a TaskDetail, ResourceInfo or Bundle into an Intent as
 * string-keyed extras. Finally they hand that Intent to a module manager, ActivityLaunchHelper or
 * XHActivityUtil to start the screen. The sign page is the one launch behind a gate: it runs only
 * if CurrentSignHelper allows it, and it records the task id in that helper first. Each method
 * that takes an Intent accepts null and creates an empty one, so a caller's own extras are kept
 * and the extras set here are added on top.
 */
package com.xh.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.common.base.AppManager;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classevaluation.ClassEvaluationManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.ppt.PptModuleManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.simple.tea.ui.impl.TotalCorrectActivity;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.HashMap;

/**
 * 跳转task已开始对应的页面的帮助类
 */
public class TaskActLaunchHelper {

    /**
     * 跳转到话题、文本显示页面
     */
    public static void jumpTopicTxtDetailActivity(TaskDetail taskDetail, Intent intent) {
        // A null Intent is replaced with an empty one, so callers may pass null or a pre-filled
        // Intent. Later methods repeat this pattern for the same reason.
        if (intent == null) {
            intent = new Intent();
        }
        // The task type is stored globally before the launch call. taskDetail must be non-null,
        // because it is dereferenced here before anything else is read from it.
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        // The text page receives the task content under the generic extra name "key", so the
        // receiving side must read that exact key.
        intent.putExtra("key", taskDetail.getContent());
        // The page starts from whichever activity AppManager reports as current, not from a
        // caller-supplied context.
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TopicTxtDetailActivity.class, intent);
    }

    /**
     * 跳转到同步页面
     */
    public static void jumpSynTeaActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        // The item type is sent twice: it is saved in ClassRoomConfig and also passed as the
        // "RAW_TYPE" extra.
        intent.putExtra("RAW_TYPE", taskDetail.getItemType());
        // synchronousType is a fixed 7 for every task launched through this path, whatever the
        // task's own type.
        intent.putExtra("synchronousType", 7);
        // The desktop id comes from the class-start state in ClassRoomConfig, not from the
        // TaskDetail.
        intent.putExtra("desktopId", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        intent.putExtra("taskId", taskDetail.getTaskId());
        SynchronousModuleManager.getInstance().startSynTeaActivity(intent);
    }

    /**
     * 跳转到图片学习单
     */
    public static void jumpTeacherImageActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        // Extras are keyed by plain strings, and the receiving module must read them back with
        // identical names.
        intent.putExtra("adapter_position_in_desktop",
                taskDetail.getAdapterPosition());
        intent.putExtra("taskType",
                taskDetail.getItemType());
        intent.putExtra("taskId",
                taskDetail.getTaskId());
        intent.putExtra("taskMemo",
                taskDetail.getMemo());
        SimpleModuleManager.getInstance().startTeacherImageActivity(intent);
    }

    /**
     * 跳转到选择题答题页面
     */
    public static void jumpChoiceCheckAnswerActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop",
                taskDetail.getAdapterPosition());
        // The choice and completion pages get the fromPrepareDeskTop flag, but the image page
        // above does not.
        intent.putExtra("fromPrepareDeskTop",
                taskDetail.isFromPrepareDeskTop());
        intent.putExtra("taskId",
                taskDetail.getTaskId());
        intent.putExtra("taskMemo",
                taskDetail.getMemo());
        ChoiceModuleManager.getInstance().startChoiceCheckAnswerActivity(intent);
    }

    /**
     * 跳转到填空答题页面
     */
    public static void jumpCompletionCheckActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop",
                taskDetail.getAdapterPosition());
        intent.putExtra("fromPrepareDeskTop",
                taskDetail.isFromPrepareDeskTop());
        intent.putExtra("taskId",
                taskDetail.getTaskId());
        intent.putExtra("taskMemo",
                taskDetail.getMemo());
        CompletionModuleManager.getInstance().startCompletionCheckActivity(intent);
    }

    /**
     * 跳转到总批阅页面
     */
    public static void jumpTotalCorrectActivity(TaskDetail taskDetail, Intent intent, Fragment fragment) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop",
                taskDetail.getAdapterPosition());
        intent.putExtra("taskId",
                taskDetail.getTaskId());
        intent.putExtra("taskType",
                taskDetail.getItemType());
        intent.putExtra("taskMemo",
                taskDetail.getMemo());
        // This launch goes through the caller's Fragment instead of the current activity.
        XHActivityUtil.startActivity(fragment, TotalCorrectActivity.class, intent);
    }

    /**
     * 跳转到教师签到页面
     */
    public static void jumpTeaSignPageActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        String taskId = taskDetail.getTaskId();
        // If CurrentSignHelper refuses the jump, the method returns before the task type, the
        // helper's task id or any extras are set. The Intent is then unused.
        boolean isJump = CurrentSignHelper.getInstance().isJumpToSign(taskId);
        if (!isJump) {
            return;
        }
        // The task id is recorded in CurrentSignHelper before the page starts, so the helper
        // already holds it when the launch call runs.
        CurrentSignHelper.getInstance().setTaskId(taskId);
        HLog.d("ClassRoomDesktopBeginsPreparePresenter", "点击桌面打开签到:"+taskId);
        HashMap<String, String> subTaskIdRelationMap = taskDetail.getSubTaskIdRelationMap();
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("taskId", taskId);
        // The sub-task relation map travels as a single JSON string in "child_task_id", not as a
        // serialized map.
        intent.putExtra("child_task_id", GsonUtil.toJsonStr(subTaskIdRelationMap));
        SignTeaModuleManager.getInstance().startTeaSignPage(AppManager.getAppManager().currentActivity(), intent);
    }

    /**
     * 跳转班级记录
     */
    public static void jumpTeaClassRecord(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        ClassRecordManager.getInstance().enterTeaClassRecord(intent);
    }

    /**
     * 跳转问答总览页面
     */
    public static void jumpTeaTotalQuestionAnswerActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("taskId", taskDetail.getTaskId());
        // Only the task id is passed; the overview page gets no position or type extras.
        WendaModuleManager.getInstance().startTeaTotalQuestionAnswerActivity(intent);
    }

    /**
     * 跳转答疑的页面
     */
    public static void jumpTeaQuestionAnswerActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // This method sets no current task type and passes only the task id. jumpTeaListActivity
        // opens the same list page with position, type and global task type as well.
        intent.putExtra("taskId", taskDetail.getTaskId());
        NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
    }

    /**
     * 跳转课堂评价的界面页面
     */
    public static void jumpTeaClassEvaluation(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        ClassEvaluationManager.getInstance().enterTeaClassEvaluation(intent);
    }

    /**
     * 跳转答疑的页面
     */
    public static void jumpTeaListActivity(TaskDetail taskDetail, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());
        intent.putExtra("adapter_position_in_desktop",taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
    }

    /**
     * 跳转答疑的预览页面
     */
    public static void jumpTeaWenDaPreviewActivity(String taskId) {
        // A fresh Intent is always built here, and the global task type is left untouched.
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        NewWendaModuleManager.getInstance().startTeaWenDaPreviewActivity(intent);
    }

    /**
     * 跳转到签到预览页面
     */
    public static void jumpTeaSignPreViewActivity(String taskId, boolean isSignIn) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("isSignIn", isSignIn);
        // Only the task id and the isSignIn flag reach the preview page; ClassRoomConfig is not
        // updated.
        SignTeaModuleManager.getInstance().startTeaSignPreViewPage(AppManager.getAppManager().currentActivity(), intent);
    }

    /**
     * 预览和推送 PPT
     */
    public static void jumpPptDisplayActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        // bundle must be non-null. Its "taskType" int is read through Bundle.getInt, which gives 0
        // when the key is absent, and the whole bundle is nested under the "bundle" extra.
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        PptModuleManager.getInstance().startTeaPptDisplayActivity(intent);
    }

    /**
     * 跳转到 TeaCloudBeanActivity
     */
    public static void jumpCloudBeanActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        // The target is named by the string "TeaCloudBeanActivity" and resolved by
        // ActivityLaunchHelper, not by a class reference.
        ActivityLaunchHelper.jump("TeaCloudBeanActivity", intent);
    }

    /**
     * 预览和推送 PDF
     */
    public static void jumpPdfActivity(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        // Unlike the PPT and cloud-bean methods, the bundle is attached before the task type is
        // read from it; both orders give the same result.
        intent.putExtra("bundle", bundle);
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        // The PDF page starts from ContextMessage's top activity.
        XHActivityUtil.startActivity(ContextMessage.getTopActivity(), TeaPdfActivity.class, intent);
    }

    /**
     * 预览和推送 录音
     */
    public static void jumpRecordSoundActivity(Intent intent, Bundle bundle, Fragment fragment) {
        if (intent == null) {
            intent = new Intent();
        }
        // The task type is fixed at 4 here rather than read from the bundle's "taskType".
        ClassRoomConfig.getInstance().setCurrentTaskType(4);
        intent.putExtra("bundle", bundle);

        // RecordSoundManager supplies the activity class, and the launch goes through the given
        // Fragment.
        XHActivityUtil.startActivity(fragment, RecordSoundManager.getInstance().getTeaRecordSoundActivity(), intent);
    }

    /**
     * 跳转到微课页面
     * @param isAutoSyn 是自动化启动还是 手动启动
     */
    public static void jumpCwpActivity(ResourceInfo resourceInfo, boolean fromPrepareDeskTop,
                                       int taskStatus, boolean isAutoSyn, Intent intent, Context context) {
        if (intent == null) {
            intent = new Intent();
        }
        // The type 10 is stored before the database lookup. It therefore stays set even when the
        // lookup fails and nothing is launched.
        ClassRoomConfig.getInstance().setCurrentTaskType(10);
        String downloadFilePath = resourceInfo.getDownloadFilePath();
        String taskId = resourceInfo.getTaskId();
        // The TaskDetail is loaded from storage by the resource's task id. The resource alone is
        // not enough, because the page's "name" comes from the stored task's memo.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);

        // When no TaskDetail is stored for that id, the method only logs and starts no activity.
        if (taskDetail != null) {
            intent.putExtra("taskId", resourceInfo.getTaskId());
            intent.putExtra("path", downloadFilePath);
            intent.putExtra("taskType", resourceInfo.getType());
            intent.putExtra("name", taskDetail.getMemo());
            intent.putExtra("sourceId", resourceInfo.getSourceId());
            intent.putExtra("fromPrepareDeskTop", fromPrepareDeskTop);
            intent.putExtra("taskStatus", taskStatus);
            intent.putExtra("isAutoSyn", isAutoSyn);
            // isAutoSyn picks the screen: true opens SynTeaPlayerActivity, false opens
            // TeaPreviewRecordActivity. The same flag is also passed along as an extra.
            XHActivityUtil.startActivity(context, isAutoSyn ? SynTeaPlayerActivity.class : TeaPreviewRecordActivity.class, intent);
        } else {
            HLog.d("TaskActLaunchHelper", "跳转微课 taskDetail 为空!");
        }
    }
}
