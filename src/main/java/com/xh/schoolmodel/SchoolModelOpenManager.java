/*
 * Drives the teacher-side switch into school mode: it picks a class, reports its box server, opens
 * the box config, then runs the box read and the progress sync. Each stage moves a shared progress
 * dialog forward and broadcasts a stage message carrying the chosen classId. Every callback chain
 * ends either in openSchoolFail or in success, and both outcomes go to the listeners registered
 * through addOpenSchoolModelListener. A basket observer, registered when the config opens, watches
 * the box while the mode is active and offers exit or retry when the box stops being usable.
 */
package com.xh.schoolmodel;

import android.util.SparseArray;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.assist.EnterLanDialogAssist;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.dialog.SchoolModelTipDialog;
import com.xh.business_module.schoolmode.dialog.SelectedBoxDialog;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.schoolmode.task.GetSyncProgressTask;
import com.xh.business_module.schoolmode.task.ReportBoxServerTask;
import com.xh.business_module.schoolmode.task.SwitchTimeTask;
import com.xh.business_module.schoolmode.task.SyncBoxBusinessTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xuehai.basket.BasketManager;
import com.xuehai.service.ServiceObserver;
import com.xuehai.service.ServiceStatus;

import frame.toast.UnifiedToast;
import frame.utils.PLog;

public class SchoolModelOpenManager {
    /**
     * Chosen class, set in openSchoolMode before any stage runs; setEnterStep sends it in every
     * stage message, and the failure-dialog retry reuses it.
     */
    private long classId;
    private OnOpenSchoolModelHelper mOnChangeSchoolModeHelper = new OnOpenSchoolModelHelper();
    private static volatile SchoolModelOpenManager instance;
    /**
     * Passed to every openSchoolMode and closeSchoolMode call of SchoolModeConfig, so opening and
     * closing always register and unregister this same instance.
     */
    private ServiceObserver mBasketObserver = new ServiceObserver() {
        @Override
        public void onStatusChanged(ServiceStatus status) {
            int classId = status.getClassId();
            HLog.d("ChooseBoxHelper", "classId : " + classId + " serverType: " + status.getServerType() + " enable: " + status.isEnable());
            // Only a disabled status for the class in CommonConstant.CLASS_ID reacts; enabled
            // statuses and other classes are only logged.
            if (!status.isEnable() && CommonConstant.CLASS_ID == classId) {
                HLog.d("ChooseBoxHelper", " 检测 classId = " + classId);
                // Detaches before showing the dialog, so repeated disabled statuses cannot stack
                // dialogs; checkBoxAgain re-attaches it once the box checks out.
                BasketManager.removeObserver(this);
                showBasketUnEnable(classId);
            }
        }

    };

    public static SchoolModelOpenManager getInstance() {
        if (null == instance) {
            synchronized (SchoolModelOpenManager.class) {
                if (null == instance) {
                    instance = new SchoolModelOpenManager();
                }
            }
        }
        return instance;
    }

    private SchoolModelOpenManager() {
    }

    /**
     * Entry point. When more than one class is usable the user picks one; otherwise the first key
     * is taken; with no usable class it fails without closing anything.
     */
    public void openSchoolMode() {
        // A true result from checkSwitchTime aborts the whole open before any dialog or message.
        if (SwitchTimeTask.getInstance().checkSwitchTime()) {
            return;
        }
        SparseArray<String> usefulClassIds = SchoolModeConfig.getUsefulClassIds();
        if (usefulClassIds != null) {
            // Example: with keys 3 and 7, the dialog lists their names in key order, and picking
            // position 1 sets classId to 7.
            if (usefulClassIds.size() > 1) {
                PLog.d("SchoolModelOpenManager", "openSchoolMode: 显示弹窗");
                SelectedBoxDialog dialog = new SelectedBoxDialog((BaseActivity) ContextMessage.getTopActivity());
                String[] selectedStr = new String[usefulClassIds.size()];
                for (int i = 0; i < usefulClassIds.size(); i++) {
                    String name = usefulClassIds.get(usefulClassIds.keyAt(i));
                    selectedStr[i] = name;
                }

                dialog.setSelectedText(selectedStr);
                dialog.setDialogListener(new IDialogListener() {
                    @Override
                    public void onSelected(int position) {
                        super.onSelected(position);
                        classId = usefulClassIds.keyAt(position);
                        chooseClassId(classId);
                    }

                    @Override
                    public void onKeyBack() {
                        super.onKeyBack();
                        // Backing out of the picker starts no stage, so only this status broadcast
                        // is sent and no failure callback fires.
                        ContextMessage.sendMsg("schoolmode_teacher_start_status", false);
                    }
                });
                dialog.toShow();
            } else {
                classId = usefulClassIds.keyAt(0);
                PLog.d("SchoolModelOpenManager", "openSchoolMode: 直接获取第一个 classId = " + classId);
                chooseClassId(classId);
            }
        } else {
            // Both branches fail the same way; the toast only tells whether a search for class
            // servers is still running.
            if (SchoolModeConfig.isCheckClassId()) {
                UnifiedToast.showMsg("正在查找可用班级的服务器，请稍后重试！");
                openSchoolFail(false);
            } else {
                UnifiedToast.showMsg("未找到可用班级的服务器！");
                openSchoolFail(false);
            }

        }
    }

    /**
     * Shows stage ONE, then reports the server with roomType 1 when classId is 0 and 2 otherwise.
     */
    private void chooseClassId(long classId) {
        setEnterStep(true, EnterLanDialogAssist.EnterStep.ONE);
        int roomType = 2;
        if (classId == 0) {
            roomType = 1;
        }
        reportBoxServer(classId, roomType);
    }

    /**
     * A report error fails with false because no box config has been opened yet; after
     * reportSuccess, any failure passes true so the config is closed again.
     */
    private void reportBoxServer(long classId, int roomType) {
        ReportBoxServerTask.reportBoxServerClassId(roomType, classId + "", new ReportBoxServerTask.IReportServerClassIdListener() {
            @Override
            public void reportSuccess() {
                PLog.d("SchoolModelOpenManager", "reportSuccess: ");
                // The result is posted to Utils.sHandler, so the toast, the failure path and the
                // next stage run there rather than on the callback's own thread.
                SchoolModeConfig.openSchoolMode((int) classId, mBasketObserver, success -> Utils.sHandler.post(() -> {
                    if (!success) {
                        ToastUtils.showShort("盒子不可用，开启校内失败!");
                        openSchoolFail(true);
                    } else {
                        syncSchoolBusiness();
                    }
                }));
            }

            @Override
            public void reportErrorCallBack(int i, String msg) {
                OperationLogHelper.getInstance().startOperationLogService("SchoolModelOpenManager reportBoxServerClassId code = " + i + " msg = " + msg);
                PLog.d("SchoolModelOpenManager", "reportErrorCallBack: msg = " + msg);
                ToastUtils.showShort(i + msg);
                openSchoolFail(false);
            }
        });
    }

    /**
     * Opens the config without the report step. The listener may be null, in which case the result
     * is dropped; it is called through Utils.sHandler.
     */
    public void setSchoolModeConfig(int classId, ICheckBoxStatusListener boxStatusListener) {
        SchoolModeConfig.openSchoolMode(classId, mBasketObserver, success -> Utils.sHandler.post(() -> {
            if (boxStatusListener != null)
                boxStatusListener.callBackStatus(success);
        }));

    }

    /**
     * Unregisters the same observer that the open calls registered.
     */
    public void exitSchoolMode() {
        SchoolModeConfig.closeSchoolMode(mBasketObserver);
    }

    /**
     * Exit closes the config and asks the current class mode to quit; retry rechecks only this
     * classId.
     */
    private void showBasketUnEnable(int classId) {
        CommonNewInstanceDialogHelper.getInstance().setTitle("失败").setMsgContent("当前班级盒子状态不可用").setFirstButtonText("退出").setSecButtonText("重试").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                SchoolModeConfig.closeSchoolMode(mBasketObserver);
                ContextMessage.sendMsg("exit_current_class_mode", "");
            }

            @Override
            public void secButtonClick() {
                checkBoxAgain(classId);
            }
        }).show(false);
    }

    /**
     * The dialog is shown again only while the check says the box is still disabled and this
     * client's role is in school mode; in every other case the observer is re-added.
     */
    private void checkBoxAgain(int classId) {
        BasketManager.getInstance().asyncCheckService(new int[]{classId}, list -> {
            if (!BasketManager.getInstance().isBusinessEnable(classId, list) && ((RoleJudgmentHelper.getInstance().isTeacherClient() && ClassRoomConfig.getInstance().isSchoolMode()) || RoleJudgmentHelper.getInstance().isStudentClient() && StudentClassRoomConfig.getInstance().isSchoolMode())) {
                showBasketUnEnable(classId);
            } else {
                BasketManager.addObserver(mBasketObserver);
            }
        });
    }

    /**
     * Second half of opening, also used by the retry dialog: it marks the box read, shows stage
     * TWO, then polls sync progress for the current classroom.
     */
    private void syncSchoolBusiness() {
        SyncBoxBusinessTask.setBoxRead(new SyncBoxBusinessTask.SchoolModeHandleListener() {
            @Override
            public void onHandleSuccess() {
                OperationLogHelper.getInstance().startOperationLogService("SchoolModelOpenManager syncSchoolBusiness EnterLanDialogAssist.EnterStep.TWO");
                setEnterStep(true, EnterLanDialogAssist.EnterStep.TWO);
                PLog.d("SchoolModelOpenManager", "onHandleSuccess: ");
                // The progress query uses ClassRoomConfig's classroom id, not the classId field
                // chosen in openSchoolMode.
                GetSyncProgressTask.getSyncSchedule(ClassRoomConfig.getInstance().getClassRoomId(), new GetSyncProgressTask.OnChangeSchoolStatusListener() {
                    @Override
                    public void onSuccess() {
                        PLog.d("SchoolModelOpenManager", "onSuccess: ");
                        // Stage THREE maps to no message type in setEnterStep, so success sends no
                        // stage message; the dialog stays up 1500 ms before being dismissed.
                        setEnterStep(true, EnterLanDialogAssist.EnterStep.THREE);
                        SwitchTimeTask.getInstance().refreshLastOperateTime();
                        mOnChangeSchoolModeHelper.doOpenSchoolModelSuccess();
                        Utils.sHandler.postDelayed(() -> {
                            EnterLanDialogAssist.getInstance().dismissDialog();
                        }, 1500);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        OperationLogHelper.getInstance().startOperationLogService("SchoolModelOpenManager syncSchoolBusiness onFail code = " + code + " msg = " + msg);
                        PLog.d("SchoolModelOpenManager", "onFail: code = " + code + " msg = " + msg);
                        // Closes the config and notifies failure first, then offers retry or exit
                        // through the fail dialog.
                        openSchoolFail(true);
                        // 进校模式失败弹窗
                        showChangeFailDialog();
                    }
                });

            }

            @Override
            public void onHandleFailed(int code, String msg, String sendQueue) {
                OperationLogHelper.getInstance().startOperationLogService("SchoolModelOpenManager syncSchoolBusiness onHandleFailed code = " + code + " msg = " + msg);
                PLog.d("SchoolModelOpenManager", "onHandleFailed: code = " + code + " msg = " + msg);
                openSchoolFail(true);
                ToastUtils.showShort("切换模式失败:" + code + " msg:" + msg);
            }

        });
    }

    /**
     * Always hides the dialog and sends the failure-stage message; doCloseSchoolMode is true only
     * once the box config has been opened.
     */
    private void openSchoolFail(boolean doCloseSchoolMode) {
        setEnterStep(false, null);
        if (doCloseSchoolMode) {
            SchoolModeConfig.closeSchoolMode(mBasketObserver);
        }
        mOnChangeSchoolModeHelper.doOpenSchoolModelFail();
    }

    /**
     * Updates the progress dialog and broadcasts the stage. msgType starts at -1, and only ONE,
     * TWO or a hidden dialog change it; a -1 result sends nothing.
     */
    private void setEnterStep(boolean dialogShow, EnterLanDialogAssist.EnterStep enterStep) {
        int msgType = -1;
        if (dialogShow) {
            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
            EnterLanDialogAssist.getInstance().setEnterStep(baseActivity, enterStep, false);
            switch (enterStep) {
                case ONE:
                    msgType = 302;
                    break;
                case TWO:
                    msgType = 303;
                    break;
            }
        } else {
            // Hiding covers every failure, so message 305 goes out however the opening failed.
            EnterLanDialogAssist.getInstance().dismissDialog();
            msgType = 305;
        }
        PLog.d("SchoolModelOpenManager", "setEnterStep: enterStep = " + enterStep);
        if (msgType != -1) {
            SocketMessage stage0Message = new SocketMessage();
            // Sends the classId field, not a parameter, so openSchoolMode must have set it before
            // the first stage.
            stage0Message.setDataString(String.valueOf(classId));
            stage0Message.setMessageType(msgType);
            stage0Message.setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(stage0Message);
        }
    }

    private void showChangeFailDialog() {
        SchoolModelTipDialog.getInstance().doChangeSchoolFailDialog("进入校内模式失败", "抱歉,开启校内模式失败！<br />多次失败请联系运营人员",
                new SchoolModelTipDialog.ChangedSchoolModeFailedDialogListener() {
                    @Override
                    public void onClickCancel() {
                        ContextMessage.sendMsg("exit_current_class_mode", "");
                    }

                    @Override
                    public void onClickOnceAgain() {
                        // The retry opens the box config again, then repeats the box read and the
                        // progress sync; it does not report the box server again.
                        setSchoolModeConfig((int) classId, success -> {
                            if (!success) {
                                ToastUtils.showShort("盒子不可用，开启校内失败!");
                                openSchoolFail(true);
                            } else {
                                syncSchoolBusiness();
                            }
                        });
                    }
                });
    }

    /**
     * Listeners are kept by the shared helper and receive both success and failure of every
     * attempt.
     */
    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener onOpenSchoolModelListener) {
        mOnChangeSchoolModeHelper.addOpenSchoolModelListener(onOpenSchoolModelListener);
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener onOpenSchoolModelListener) {
        mOnChangeSchoolModeHelper.removeOpenSchoolModelListener(onOpenSchoolModelListener);
    }

    /**
     * Receives the boolean result of a box config open; setSchoolModeConfig delivers it through
     * Utils.sHandler.
     */
    public interface ICheckBoxStatusListener {
        void callBackStatus(boolean checkBoxStatus);
    }
}
