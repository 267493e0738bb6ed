/*
 * Drives the main classroom desktop. It requests classroom details through its model, spreads the
 * result into the permission manager, the classroom config singleton and broadcast messages, and
 * tells the view. It also runs the slide unlock flow and a side panel width animation. A detail
 * load starts with getClassRoomDetail, which records the classroom id used later when the config
 * is filled, and is answered by callBackClassRoomDetail or callBackClassRoomDetailError, while a
 * refresh through getLatestClassData only broadcasts its result. The unlock flow shows a global
 * progress dialog, and its success callback hides it, refreshes the view and notifies the other
 * clients through the service helper.
 */
package com.xh.desktop.presenter.impl;

import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.FrameLayout;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.OnDeskIdUpdateHelper;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.model.IMainDeskTopModel;
import com.xh.desktop.model.impl.MainDeskTopModel;
import com.xh.desktop.presenter.IMainDeskTopPresenter;
import com.xh.desktop.ui.IMainDeskTopView;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHDensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDeskTopPresenter extends XhBasePresenter<IMainDeskTopView> implements IMainDeskTopPresenter {

    /**
     * View that receives the progress, result and error calls from this presenter.
     */
    private IMainDeskTopView mainDeskTopView;
    /**
     * Model that performs the detail, refresh and unlock requests, built with a reference to this
     * presenter.
     */
    private IMainDeskTopModel iMainTeacherModel = null;

    /**
     * Id from the latest getClassRoomDetail call; callBackClassRoomDetail writes it into the
     * classroom config, so it is still empty if details arrive before any request.
     */
    private String classRoomId = "";

    public MainDeskTopPresenter(IMainDeskTopView mainDeskTopView) {
        this.mainDeskTopView = mainDeskTopView;
        iMainTeacherModel = new MainDeskTopModel(this);
    }

    @Override
    public void showOrHideAnim(final FrameLayout frameLayout) {
        // Only a width of exactly 0 counts as hidden: any other width, even one not equal to
        // 200dp, animates from 200dp down to 0.
        int frameLayoutWidth = frameLayout.getLayoutParams().width;
        final int minWidth = XHDensityUtil.dp2px(200);
        final ValueAnimator va;
        if (frameLayoutWidth == 0) {
            va = ValueAnimator.ofInt(0, minWidth);
        } else {
            va = ValueAnimator.ofInt(minWidth, 0);
        }
        // Each animation frame writes the new width into the layout params and requests a layout,
        // so over 200 ms the panel grows from 0 to dp2px(200) or shrinks back to 0.
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                frameLayout.getLayoutParams().width = currentValue;
                frameLayout.requestLayout();
            }
        });
        va.setDuration(200);
        va.start();
    }

    @Override
    public void getClassRoomDetail(String classRoomId) {
        // Same as a normal load, so the socket connection is closed before the request.
        this.getClassRoomDetail(classRoomId, false);
    }

    @Override
    public void getClassRoomDetail(String classRoomId, boolean isPlayReport) {
        if (mViewIsNull()) {
            return;
        }
        // Saved before the request because the success callback reads this field, not a parameter.
        this.classRoomId = classRoomId;
        mainDeskTopView.showProgress("false");
        // A play-report load keeps the teacher socket open; other loads close it first.
        if (!isPlayReport) {
            TeacherWebSocketHelper.getInstance().execCloseConnect();
        }
        iMainTeacherModel.getClassDetailById(classRoomId, isPlayReport);
    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean mClassRoomDetailResponseBean, boolean isPlayReportData) {
        if (mViewIsNull()) {
            return;
        }
        // A null bean or null data skips all updates but still reaches hideProgress at the end.
        if (mClassRoomDetailResponseBean != null) {
            ClassDetailResponseDataBean classDetailResponseDataBean = mClassRoomDetailResponseBean.getData();
            if (classDetailResponseDataBean != null) {
                AuthModifyModel.AuthBean authority = classDetailResponseDataBean.getAuthority();
                if (authority != null) {
                    List<AuthModifyModel.AuthBean.AuthoritiesBean> authorities = classDetailResponseDataBean.getAuthority().getAuthorities();
                    if (authorities != null) {
                        ClassSwitchInfo classSwitchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
                        // Authorities of type 13 are collected by scope, a later entry with the
                        // same scope replacing an earlier one. Every other type sets a switch that
                        // is on only when its code is 1; for example type 5 with code 0 turns
                        // switch 5 off.
                        Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap = new HashMap<>();
                        for (AuthModifyModel.AuthBean.AuthoritiesBean authoritiesBean : authorities) {
                            if (authoritiesBean.getType() == 13) {
                                agentVoiceMap.put(authoritiesBean.getScope(), authoritiesBean);
                            } else {
                                classSwitchInfo.setType(authoritiesBean.getType(), authoritiesBean.getCode() == 1);
                            }
                        }
                        classSwitchInfo.setAgentVoiceMap(agentVoiceMap);
                    }
                }
                String backupDesktopId = classDetailResponseDataBean.getBackupDesktopId();
                String allDesktopId = classDetailResponseDataBean.getAllDesktopId();
                // Both desktop ids go to the update helper before they are also stored in the
                // config below.
                OnDeskIdUpdateHelper.getInstance().doDeskIdsChange(backupDesktopId,allDesktopId);


                // Classroom mode 1 marks a smart class and classroom type 2, set below, a formal
                // class; any other value gives false.
                boolean isSmartCalss = (classDetailResponseDataBean.getClassroomMode() == 1);
                long endForCwpLockedTime = classDetailResponseDataBean.getEndForCwpLockedTime();
                long endForCwpLockedExpired = classDetailResponseDataBean.getEndForCwpLockedExpired();
                LogUtils.e("cb", "endLockedTime:" + endForCwpLockedTime + "endForexpired:" + endForCwpLockedExpired);


                classDetailResponseDataBean.getBackupDesktopId();

                ClassRoomConfig.getInstance().setClassRoomId(classRoomId);
                ClassRoomConfig.getInstance().setSmartClass(isSmartCalss);
                ClassRoomConfig.getInstance().setVersionCode(classDetailResponseDataBean.getVersionCode());
                ClassRoomConfig.getInstance().setPrepareClassDesktopId(backupDesktopId);
                ClassRoomConfig.getInstance().setBeginClassDesktopId(allDesktopId);
                ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
                ClassRoomConfig.getInstance().setBeforehandSignState(classDetailResponseDataBean.isOpenAdvinceSignOut());
                ClassRoomConfig.getInstance().setClassInvalid(classDetailResponseDataBean.getInvalid());
                ClassRoomConfig.getInstance().setPreSetClassTimeLong(classDetailResponseDataBean.getTimeLength());
                boolean isFormal = (classDetailResponseDataBean.getClassroomType() == 2);
                ClassRoomConfig.getInstance().setIsPreSetClass(classDetailResponseDataBean.getIsPreSet());
                String folderId = classDetailResponseDataBean.getFolderId();
                Log.d("callBackClassRoomDetail","folderId: " + folderId);
                ClassRoomConfig.getInstance().setFolderId(folderId);
                ClassRoomConfig.getInstance().setStartTime(classDetailResponseDataBean.getStartTime());
                Log.d("callBackClassRoomDetail","isFormal: " + isFormal);
                ClassRoomConfig.getInstance().setAttendClass(classDetailResponseDataBean.getAttendClass());
                ClassRoomConfig.getInstance().setIsFormalClass(isFormal);
                ClassRoomConfig.getInstance().setFormalClassType(classDetailResponseDataBean.getClassroomForm());
                ClassRoomConfig.getInstance().setHistoryClass(classDetailResponseDataBean.getHistoryClass());
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    ClassRoomConfig.getInstance().setDotStyle(classDetailResponseDataBean.getPointMode());
                }

                String versionName = classDetailResponseDataBean.getVersionName();
                // The version name is turned into a version value by the utility and stored
                // directly on the config, as are the two lock times.
                ClassRoomConfig.getInstance().version = ClassRoomVersionUtil.getVersion(versionName);
                LogUtils.e("cb", "version是："+ClassRoomConfig.getInstance().version);
                ClassRoomConfig.getInstance().endForCwpLockedExpired = endForCwpLockedExpired;
                ClassRoomConfig.getInstance().endForCwpLockedTime = endForCwpLockedTime;
                // The prepare desktop refresh is broadcast only after the config has been filled.
                ContextMessage.sendMsg("classroom_degail_notifi_preparedesktop_refresh", true);
                Log.d("callBackClassRoomDetail","callBackClassRoomDetail: 签到页面");
                // A play-report load broadcasts attendance, begin desktop refresh and red dot
                // messages with the data; a normal load instead sends the whole response bean as
                // relations data.
                if (isPlayReportData) {
                    ContextMessage.sendMsg("classroom_refresh_attendclass", classDetailResponseDataBean);
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", null);
                    ContextMessage.sendMsg("classroom_red_dot_state", classDetailResponseDataBean);

                } else {
                    ContextMessage.sendMsg("main_desktop_send_relations_data", mClassRoomDetailResponseBean);
                }

                // The view is told of success only after every broadcast above.
                mainDeskTopView.callBackGetClassDetailSuccess(classDetailResponseDataBean);
            }
        }
        mainDeskTopView.hideProgress();
    }

    @Override
    public void callBackClassRoomDetailError(int code, String msg, String errorCode) {
        if (mViewIsNull()) {
            return;
        }
        HLog.e("MainDeskTopPresenter", "callBackClassRoomDetailError: code = " + code + " msg = " + msg + " desc = " + errorCode);
        // The school mode helper sees the error before the view hides progress and shows a dialog
        // with the server message.
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, errorCode);
        mainDeskTopView.hideProgress();
        //获取信息失败
        mainDeskTopView.showErrorDialog(false, msg);
    }

    /**
     * Refresh path: unlike getClassRoomDetail it shows no progress, closes no socket and does not
     * update the stored id.
     */
    public void getLatestClassData(String classroomId) {
        iMainTeacherModel.getLatestClassData(classroomId);
    }

    @Override
    public void getLatestClassDataSuccess(ClassDetailResponseDataBean data) {
        // A successful refresh only broadcasts the data; it does not update the classroom config
        // or the view.
        ContextMessage.sendMsg("classroom_reload_success", data);
    }

    @Override
    public void getLatestClassDataFailed(int errorCode, String errorMsg) {
        HLog.e("MainDeskTopPresenter", "getLatestClassDataFailed: code = " + errorCode + " msg = " + errorMsg);
        // Same handling as a detail error, but with an empty description and true as the dialog
        // flag, and without a view check first.
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(errorCode, errorMsg, "");
        mainDeskTopView.hideProgress();
        //获取信息失败
        mainDeskTopView.showErrorDialog(true, errorMsg);
    }


    /**
     * Checks the inherited mView field, not mainDeskTopView, and guards the detail and unlock
     * callbacks.
     */
    public boolean mViewIsNull() {
        if (mView == null) {
            return true;
        }
        return false;
    }

    @Override
    public void exitInSchoolMode() {
        SchoolModelCloseManager.getInstance().closeSchoolModel("close_with_finish");
    }

    @Override
    public void unLockPpt() {
        // The progress dialog is global, so it is hidden by whichever unlock callback arrives.
        CommonDialogHelper.getInstance().showProgress();
        iMainTeacherModel.unLockPptOper();
    }

    @Override
    public void unLockCallBackError(int code, String desc) {
        CommonDialogHelper.getInstance().hideProgress();
        // Code and description are joined with no separator, e.g. 500 and "busy" show as 500busy.
        ToastUtils.showShort(code + desc);
    }

    @Override
    public void unLockSuccess() {
        if (mViewIsNull()) {
            return;
        }
        CommonDialogHelper.getInstance().hideProgress();
        // The begin desktop list is refreshed and the view updated before other clients are
        // notified.
        ContextMessage.sendMsg("classroom_begin_desktop_refresh_list", "");
        mainDeskTopView.unLockPptUpdateUi();
        // 广播解锁消息（类型 13）
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(13);
        // The message is marked as created by the canvas before it is sent to all through the
        // service helper.
        socketMessage.setMessageCreateByCanvas();

        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(socketMessage);
        ToastUtils.showShort("解锁成功");
    }
}
