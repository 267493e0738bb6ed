/*
 * Closes school mode as a chain of asynchronous steps: an optional file sync from the box, then a
 * business sync, then a progress check, each started from the previous step's success callback. A
 * progress dialog is moved through exit steps along the way, and some steps broadcast a socket
 * message that carries the classroom id. Every failure goes to closeSchoolFail, which dismisses
 * the dialog, offers a retry that restarts from closeSchoolModel, and notifies listeners. On
 * success, listeners get the preExit value passed through unchanged. All listeners live in one
 * shared helper held by the singleton.
 */
package com.xh.schoolmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.schoolmode.assist.ExitLanDialogAssist;
import com.xh.business_module.schoolmode.dialog.SchoolModelTipDialog;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.task.GetSyncProgressTask;
import com.xh.business_module.schoolmode.task.SwitchTimeTask;
import com.xh.business_module.schoolmode.task.SyncBoxBusinessTask;
import com.xh.business_module.schoolmode.task.SyncBoxFilesTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xuehai.service.box.BoxServer;

import frame.utils.PLog;

/**
 * 关闭校内模式管理类
 */
public class SchoolModelCloseManager {

    public static final String CLOSE_WITH_FINISH = "close_with_finish";
    public static final String NORMAL_CLOSE = "normal";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SchoolModelCloseManager instance;

    public static SchoolModelCloseManager getInstance() {
        if (instance == null) {
            synchronized (SchoolModelCloseManager.class) {
                if (instance == null) {
                    instance = new SchoolModelCloseManager();
                }
            }
        }
        return instance;
    }

    private SchoolModelCloseManager() {

    }

    /**
     * Shared by every close attempt, so registered listeners hear the outcome of whichever attempt
     * finishes.
     */
    private OnCloseSchoolModelHelper mOnChangeSchoolModeHelper = new OnCloseSchoolModelHelper();

    /**
     * 关闭校内课堂
     * @param preExit 是否是准备退出
     */
    public void closeSchoolModel(String preExit) {
        // When checkSwitchTime returns true, the close is abandoned silently: no dialog, sync or
        // listener callback happens.
        if (SwitchTimeTask.getInstance().checkSwitchTime()) {
            return;
        }
        syncSchoolFile(preExit);
    }

    /**
     * 关闭校内模式，云盒同步
     */
    private void syncSchoolFile(String preExit) {
        // With a box enabled, files are synced from it before the business sync; otherwise the
        // business sync starts at once.
        if (BoxServer.getInstance().isBoxEnable()) {
            doSynFileFromBox(preExit);
        } else {
            syncSchoolBusiness(preExit);
        }
    }

    /**
     * 云盒同步文件
     */
    private void doSynFileFromBox(String preExit) {
        SyncBoxFilesTask.syncFilesFromBox(new SyncBoxFilesTask.SynFileListener() {
            @Override
            public void onSynDone() {
                PLog.d("SchoolModelOpenManager", "onSynDone: ");
                // The business sync starts only after the file sync reports done.
                syncSchoolBusiness(preExit);
            }

            @Override
            public void onGetUrlFailed(int code, String msg, String httpMsg) {
                OperationLogHelper.getInstance().startOperationLogService("SchoolModelOpenManager doSynFileFromBox code = " + code + " msg = " + msg);
                PLog.d("SchoolModelOpenManager", "onGetUrlFailed: code = " + code + " msg = " + msg);
                // A failed file sync stops the chain here, so the business sync is never
                // attempted.
                closeSchoolFail(preExit);
                ToastUtils.showShort("同步盒子文件失败：" + "code: " + code + " msg : " + msg);
            }
        });
    }

    /**
     * 业务同步
     */
    private void syncSchoolBusiness(String preExit) {
        // Steps ONE and TWO are shown one after the other before the write starts; only ONE sends
        // a socket message, while TWO just updates the dialog.
        setExitStep(true, ExitLanDialogAssist.ExitStep.ONE);
        setExitStep(true, ExitLanDialogAssist.ExitStep.TWO);
        SyncBoxBusinessTask.setBoxWrite(new SyncBoxBusinessTask.SchoolModeHandleListener() {
            @Override
            public void onHandleSuccess() {
                HLog.d("SchoolModelCloseManager", "syncSchoolBusiness onHandleSuccess: ");
                // Progress is checked only after the box write succeeds, and its result decides
                // whether the whole close succeeds or fails.
                GetSyncProgressTask.getSyncSchedule(ClassRoomConfig.getInstance().getClassRoomId(), new GetSyncProgressTask.OnChangeSchoolStatusListener() {
                    @Override
                    public void onSuccess() {
                        HLog.d("SchoolModelCloseManager", "syncSchoolBusiness onSuccess: ");
                        setExitStep(true, ExitLanDialogAssist.ExitStep.THREE);
                        // The dialog is dismissed 1.5 seconds later, which leaves step THREE
                        // visible briefly, while listeners are notified right away.
                        Utils.sHandler.postDelayed(() -> ExitLanDialogAssist.getInstance().dismissDialog(), 1500);
                        SwitchTimeTask.getInstance().refreshLastOperateTime();
                        mOnChangeSchoolModeHelper.doCloseSchoolModelSuccess(preExit);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        closeSchoolFail(preExit);
                    }
                });
            }

            @Override
            public void onHandleFailed(int code, String msg, String httpMsg) {
                HLog.e("SchoolModelCloseManager", "onHandleFailed: code = " + code + " msg = " + msg + " httpMsg = " + httpMsg);
                closeSchoolFail(preExit);
            }
        });
    }

    /**
     * 关闭校内模式失败
     */
    private void closeSchoolFail(String preExit) {
        // Order: the dialog is dismissed and the failure message is sent, then the retry dialog is
        // shown, then listeners are notified.
        setExitStep(false, null);
        showChangeFailDialog(preExit);
        mOnChangeSchoolModeHelper.doCloseSchoolModelFail();
    }

    private void setExitStep(boolean show, ExitLanDialogAssist.ExitStep exitStep) {
        // -1 means no socket message is sent; only step ONE and the failure path set a type.
        int messageType = -1;
        if (show) {
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            ExitLanDialogAssist.getInstance().setExitStep(currentActivity, exitStep);
            // exitStep must be non-null whenever show is true, because a switch on a null enum
            // throws NullPointerException.
            switch (exitStep) {
                case ONE :
                    messageType = 306;
                    break;
                default:
                    break;
            }
        } else {
            ExitLanDialogAssist.getInstance().dismissDialog();
            messageType = 309;
        }
        HLog.d("SchoolModelCloseManager", "setExitStep: exitStep = " + exitStep);
        if (messageType != -1) {
            SocketMessage message = new SocketMessage();
            // The message body is the classroom id from ClassRoomConfig.
            message.setDataString(ClassRoomConfig.getInstance().getClassRoomId());
            message.setMessageType(messageType);
            message.setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(message);
        }
    }

    /**
     * 关闭校内模式失败弹窗
     */
    private void showChangeFailDialog(String preExit) {
        SchoolModelTipDialog.getInstance().doChangeSchoolFailDialog("关闭校内模式失败", "抱歉,关闭校内模式失败！<br />多次失败请联系运营人员", new SchoolModelTipDialog.ChangedSchoolModeFailedDialogListener() {
            @Override
            public void onClickCancel() {
                // Cancel gives up on closing and sends the exit_current_class_mode message through
                // ContextMessage.
                ContextMessage.sendMsg("exit_current_class_mode", "");
            }

            @Override
            public void onClickOnceAgain() {
                // Retry re-runs the full chain, including the switch-time check, with the same
                // preExit.
                closeSchoolModel(preExit);
            }
        });
    }

    /**
     * 监听是否成功的回调，注意：必须调用 {@link #removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener)}
     */
    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener onChangeSchoolModeListener) {
        mOnChangeSchoolModeHelper.addCloseSchoolModelListener(onChangeSchoolModeListener);
    }

    /**
     * 移除对关闭成功的监听
     */
    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener onChangeSchoolModeListener) {
        mOnChangeSchoolModeHelper .removeCloseSchoolModelListener(onChangeSchoolModeListener);
    }
}
