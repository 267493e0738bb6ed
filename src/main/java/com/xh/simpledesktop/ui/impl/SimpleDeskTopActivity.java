/*
 * Runs the student's classroom desktop. It copies the launching Intent's bundle into the shared
 * classroom config singletons, shows the classroom's tasks in a pull-to-refresh list, and hands
 * loading work to SimpleDeskTopPresenter, which answers through the view methods here. Socket and
 * app events arrive as string actions in onMsgEvent, which routes each one to the presenter, to
 * the school-mode, sign and sync managers, or to a dialog. initView registers listeners on many
 * singleton managers, and destroy_2 removes and clears them; the isDestroy flag makes that
 * teardown run only once per instance. A school-mode switch restarts the page through reload,
 * which relaunches the same Intent with a rebuilt bundle and marks the teardown as a restart so
 * the classroom and school mode are kept.
 */
package com.xh.simpledesktop.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.BackBtn;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStepManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuCloseManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuOpenManager;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.MediaPlayerUnits;
import com.xh.ftp.StuFtpManager;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.handup.HandUpModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.signtip.SignStuTimeNotifyManager;
import com.xh.signtip.SignStuVoiceManager;
import com.xh.signtip.SignTipStuManager;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.task.RemainTimerTask;
import com.xh.simpledesktop.adapter.SimpleTaskListAdapter;
import com.xh.simpledesktop.helper.ShadeLayoutManager;
import com.xh.simpledesktop.helper.SyncPageControlHelper;
import com.xh.simpledesktop.helper.UpClassTimeHelper;
import com.xh.simpledesktop.presenter.impl.SimpleDeskTopPresenter;
import com.xh.simpledesktop.ui.ISimpleDeskTopView;
import com.xh.smartclasstch.R;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stuhoverbtn.FixedBtnManager;
import com.xh.stumoduleconfig.StuSyncSceneStatusHelper;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.tea.weiget.VideoPreviewLayout;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.basket.BasketManager;

import java.util.ArrayList;

public class SimpleDeskTopActivity extends BaseActivity<ISimpleDeskTopView, SimpleDeskTopPresenter>
        implements ISimpleDeskTopView, View.OnClickListener,
                   SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SimpleDeskTopActivity";
    private static final String SYNC_TAG = "sync";
    private SwipeRefreshLayout swipeTaskList;
    private RecyclerView recycleTaskList;
    private TextView tvTitleClassRoomName;
    private ImageView ivConnectStatus;
    /**
     * Created in initView with no data and filled by updateTaskList; getStudentTaskListAdapter
     * also exposes it outside the activity.
     */
    private SimpleTaskListAdapter studentTaskListAdapter = null;
    /**
     * Starts empty and is replaced from the bundle in initIntent and by refreshClassroomName; the
     * up-class listener reads it to redraw the title on every state change.
     */
    private String classroomName = "";
    private TextView tvNoTask;
    /**
     * Set only from the launching bundle, so it is null when the bundle lacks the key; most
     * refresh calls in this class pass it unchanged.
     */
    private String classroomId;
    /**
     * True only after mReStartRunnable runs; destroy_2 then keeps school mode and skips the
     * single-classroom refresh, because a new instance of this page is about to open.
     */
    private boolean isToReload;
    /**
     * Keeps destroy_2 to a single teardown, since reload, onDestroy, onMyDestroy and the sign
     * listener can all reach it.
     */
    private boolean isDestroy;
    /**
     * Last up-class state that was acted on; it starts null, so the first callback always counts
     * as a change.
     */
    private UpClassStateHelper.UpClassState lastUpState;
    /**
     * Latest sync payload from the teacher; three socket actions overwrite it, but only the
     * start-sync action then opens a sync page from it.
     */
    private SynchronousBean mSynchronousBean;
    /**
     * Countdown that closes the page after the classroom-deleted dialog; callBackHasError clears
     * it and may replace it each time it shows that dialog.
     */
    private RemainTimerTask exitTimerTask;

    /**
     * Restarts this page without animation by reusing its own Intent. A fresh bundle is built from
     * the current name and the two config singletons, so the new instance's initIntent reads the
     * same classroom back even though its initView clears those configs first. isReload is set
     * before the new start so that this instance's onDestroy skips teardown, and destroy_2 runs
     * here instead; when called through mReStartRunnable, isToReload is already true, so that
     * teardown keeps school mode.
     */
    @Override
    public void reload() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("classroomName", classroomName);
            bundle.putInt("teacherId", ClassRoomConfig.getInstance().getUserId());
            bundle.putString("teacherName", ClassRoomConfig.getInstance().getNickName());
            bundle.putString("classroomId", StudentClassRoomConfig.getInstance()
                                                                  .getClassRoomId());
            bundle.putBoolean("isSchoolModel",
                              StudentClassRoomConfig.getInstance().isSchoolMode());
            intent.putExtra("bundle", bundle);
            isReload = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(this);
            overridePendingTransition(0, 0);
            startActivity(intent);
            destroy_2();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.simple_desk_top_activity;
    }

    /**
     * Setup runs in a fixed order: shared configs are cleared, initIntent refills them from the
     * bundle, and only then are the title text and the first classroom-detail request issued with
     * the values just read. The school-mode, sign and up-class listeners added here are removed
     * again in destroy_2.
     */
    @Override
    public void initView() {
        // Clearing must come before initIntent; running it afterwards would wipe the teacher,
        // classroom and school-mode values that the bundle has just set.
        ClassRoomConfig.getInstance().clearAllConfig();
        StudentClassRoomConfig.getInstance().clearAllConfig();


        // Initialized here and cleared through clearAll in destroy_2; the sync activity name list
        // below also reads a name from it.
        IBlackboardTeaManager.getInstance().init();
        //同步页面的ActivityName设置（复原页面控制时需要）
        SynRecoverHelper.setSyncActivityNames(
                "SynStuActivity",
                "SimplePdfActivity",
                "SimpleCloudBeanActivity",
                "SimplePPTActivity",
                "SynSimplePlayerActivity",
                "StuCloudBeanActivity",
                SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName(),
                //签到拍照页面也是同步页面
                SignManager.getInstance().getStuTakeCameraActivity().getSimpleName(),
                //白板编辑页面也是同步页面
                IBlackboardTeaManager.getInstance().getSyncActivitySimpleName(),
                RecordSoundManager.getInstance().getStuRecordSoundActivityName());
        // Reset on each fresh start; only mReStartRunnable sets it true.
        isToReload = false;
        initIntent();
        tvNoTask = (TextView) generateFindViewById(R.id.tvNoTask);
        ivConnectStatus = (ImageView) generateFindViewById(R.id.ivConnectStatus);
        ivConnectStatus.setOnClickListener(this);
        swipeTaskList = (SwipeRefreshLayout) generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        tvTitleClassRoomName =
                (TextView) generateFindViewById(R.id.tvTitleClassRoomName);
        tvTitleClassRoomName.setText(classroomName);
        studentTaskListAdapter = new SimpleTaskListAdapter(null);
        recycleTaskList = (RecyclerView) generateFindViewById(R.id.recycleTaskList);

        //初始化列表布局
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));

        //初始化适配器
        recycleTaskList.setAdapter(studentTaskListAdapter);


        // The first detail request passes false; the event handlers below pass true when a class
        // or sign change must be refreshed. The retry button in showErrorDialog repeats this same
        // call.
        presenter.getClassRoomDetail(classroomId, false);
        StuFtpManager.getInstance().init();
        // Both school-mode listeners are registered here and removed in destroy_2; each success
        // path schedules mReStartRunnable.
        SchoolModelStuOpenManager.getInstance()
                                 .addOpenSchoolModelListener(this.mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance()
                                  .addOnSchoolModelChangeListener(this.mCloseSchoolModelListener);
        //签到页面
        SignTipStuManager.getInstance().addSignTimeListener(mSignTimeListener);
        // Paired with clearAll in destroy_2, as is the sync scene helper on the next line.
        SignStuTimeNotifyManager.getInstance().init();
        StuSyncSceneStatusHelper.getInstance().init();
        //上下课状态监听
        UpClassStateHelper.getInstance().addUpStateChangeListener((UpClassStateHelper.UpClassState upClassState) -> {
            // The title is rebuilt on every callback: in class it shows the in-class image span in
            // front of two leading spaces and the name, otherwise just the plain name.
            if (upClassState == UpClassStateHelper.UpClassState.UP_CLASS) {
                tvTitleClassRoomName.setText(VerticalImageSpanUtils.setUpClassSpannableImage("  " + classroomName,
                                                                                             R.drawable
                                                                                                     .in_class));
            } else {
                tvTitleClassRoomName.setText(classroomName);
            }

            // Timing reacts only to real transitions. Entering UP_CLASS stamps the start time and
            // entering END_UP_CLASS reports the elapsed class time, so a repeated UP_CLASS does
            // not move the start and a repeated END_UP_CLASS is not reported twice.
            if (upClassState != lastUpState) {
                switch (upClassState) {
                    case UP_CLASS:
                        countTimeBean.startUpTime = System.currentTimeMillis();
                        break;
                    case END_UP_CLASS:
                        upServiceClassTime();
                        break;
                    default:
                        break;
                }
                lastUpState = upClassState;
            }
        });
        // The remaining helpers are singletons; BtnPopupManager and ShadeLayoutManager are cleared
        // again in destroy_2, while the others are not touched by that teardown.
        SyncPageControlHelper.getInstance().addListener();
        BtnPopupManager.getInstance().init(this);
        ShadeLayoutManager.getInstance().init();
        LeaveHandManager.getInstance().initStuListener();
        BackBtn.checkAdd(this);
        QuickWriteModuleManager.getInstance().managerStuQuickWrite();
        ExplainModuleManager.getInstance().managerExplain();
    }

    /**
     * Shows a two-button failure dialog: the first button closes the page and the second repeats
     * the detail request for the current classroom. A null reason falls back to a fixed default
     * text, and the reason is wrapped in an HTML font tag to form the message body.
     */
    @Override
    public void showErrorDialog(String reason) {
        if (reason == null) {
            reason = "获取课堂详情失败";
        }

        final String reasonStr = reason;
        CommonNewInstanceDialogHelper.getInstance()
                                     .setFirstButtonText("退出课堂")
                                     .setSecButtonText("重试")
                                     .setTitle("进入课堂失败")
                                     .setMsgContent("<font color='#333333' font-size='24px'>" +
                                                     reasonStr + "</font> ")
                                     .
                                             setCallBackListener(
                                                     new CommonNewInstanceDialogHelper
                                                             .IDialogButtonOnClickListener() {
                                                         @Override
                                                         public void firstButtonClick() {
                                                             finish();
                                                         }

                                                         @Override
                                                         public void secButtonClick() {
                                                             // With no classroom id from the Intent, retry sends
                                                             // no request at all.
                                                             if (!TextUtils.isEmpty(classroomId)) {
                                                                 presenter.getClassRoomDetail(classroomId, false);
                                                             }
                                                         }
                                                     })
                                     .show(false);
    }

    /**
     * Stamps the end time and reports net class time as end minus start minus the accumulated
     * interval time; for example, a start of 1,000,000, an end of 3,700,000 and an interValTime of
     * 600,000 report 2,100,000. It returns without resetting when no start was stamped, and after
     * a report resetTime clears the bean for the next class. It is called on the END_UP_CLASS
     * transition and from destroy_2 while still in class.
     */
    private void upServiceClassTime() {
        countTimeBean.endUpTime = System.currentTimeMillis();
        if (countTimeBean.startUpTime == 0 || countTimeBean.endUpTime == 0) {
            return;
        }
        long countTime =
                countTimeBean.endUpTime - countTimeBean.startUpTime - countTimeBean.interValTime;
        com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "统计count" + "Time:" + countTime + "intervalCount" +
                                                             "Time:" + countTimeBean.interValTime);
        UpClassTimeHelper.upServiceTime(countTime);
        countTimeBean.resetTime();
    }

    /**
     * Shared by the up-class listener and upServiceClassTime; as an instance field it is
     * initialized before initView registers the listener that writes to it.
     */
    private UpClassTimeHelper.CountTimeBean countTimeBean =
            new UpClassTimeHelper.CountTimeBean();


    /**
     * Copies the launching bundle into the two classroom config singletons. A missing string key
     * reads as null and is stored as an empty string in StudentClassRoomConfig, while the
     * classroomId field and ClassRoomConfig keep the null. Teacher id and name come from
     * ClassRoomConfig, not from the bundle. With no Intent or no bundle nothing is set, and the
     * configs stay as initView cleared them.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                classroomName = bundle.getString("classroomName");
                StudentClassRoomConfig.getInstance()
                                      .setTeacherId(ClassRoomConfig.getInstance().getUserId());
                StudentClassRoomConfig.getInstance()
                                      .setTeacherName(ClassRoomConfig.getInstance().getNickName());
                classroomId = bundle.getString("classroomId");
                StudentClassRoomConfig.getInstance()
                                      .setClassRoomName(classroomName == null ? "" : classroomName);
                StudentClassRoomConfig.getInstance()
                                      .setClassRoomId(classroomId == null ? "" : classroomId);
                ClassRoomConfig.getInstance().setClassRoomId(classroomId);
                // An absent key reads as 0; the value is used only in school mode, to look up the
                // server type and address.
                int serverClassId = bundle.getInt("serverClassId");
                boolean isSchoolModel = bundle.getBoolean("isSchoolModel");
                HLog.d("StudentDeskTopActivity", "initIntent: ws地址 isSchoolModel = " + isSchoolModel);
                // In school mode the box address is resolved from XHMicroServer for this server
                // class; outside it the address is set to empty, so no earlier box address carries
                // over.
                if (isSchoolModel) {
                    String actualIp = XHMicroServer.getInstance()
                                                   .getActualIp(BasketManager.getInstance()
                                                                             .getIMServerType(serverClassId),
                                                                serverClassId);
                    HLog.d("StudentDeskTopActivity", "initIntent: ws地址 actualIp = " + actualIp + " serverClassId " +
                                 "=" + " " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                } else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
            }
        }
    }

    @Override
    public SimpleDeskTopPresenter initPresenter() {
        return new SimpleDeskTopPresenter(this);
    }

    /**
     * Dispatches events by action name in two independent chains: the first handles task, sync,
     * connection and school-mode actions, the second handles class-state, sign and force-end
     * actions. Every action is checked against both chains, but each name is handled in only one.
     * Most branches cast data to the type that action carries, so a payload of another type throws
     * ClassCastException.
     */
    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        if (action.equals("classroom_item_click")) {
            // Task clicks are dropped while offline and whenever the quick-click helper intercepts
            // them; otherwise the presenter opens the detail page for the clicked item's type.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                //跳转页面快速点击
                return;
            }
            TaskDetail bean = (TaskDetail) data;
            int itemType = bean.getItemType();

            presenter.jumpToTaskDetailActivity(false, bean, itemType);
        } else if (action.equals("action_socket_create_new_task")) {
            TaskDetail taskDetail = (TaskDetail) data;
            presenter.receiveNewTask(taskDetail);
        } else if (action.equals("action_socket_task_revoke") ||
                action.equals("action_socket_update_remarker")) {
            presenter.onTaskUpdate(action, data);
        } else if (action.equals("action_socket_download_ppt_resource")) {
            presenter.autoDownLoadRes(data);
        } else if (action.equals("action_socket_ppt_sync")) {
            presenter.pptSync(data);
        } else if (action.equals("action_socket_record_sound_sync")) {
            presenter.recordSoundSync(data);
        } else if (action.equals("action_socket_pdf_sync")) {
            presenter.pdfSync(data);
        } else if (action.equals("update_student_connect_status") ||
                action.equals("resume_update_student_connect_status")) {
            // Both connect-status actions end the first chain here, but only the non-resume one
            // reports success to the presenter.
            if (action.equals("update_student_connect_status")) {
                presenter.connectSuccess(data, action);
            }
        } else if (action.equals("update_student_noconnection_status")) {
            presenter.connectFailed();
        } else if (action.equals("teacher_outline_action")) {
            //老师掉线了
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
        } else if (action.equals("teacher_online_action")) {
            //老师连上线了
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
        } else if (action.equals("activity_resumed")) {
            //页面恢复，更新在线情况
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (action.equals("student_remove_success_action")) {
            presenter.setNoTaskIcon();
        } else if ("stu_school_mode_start_status".equals(action)) {
            // Defaults to true when data is not a Boolean, null included.
            boolean open = true;
            if (data instanceof Boolean) {
                open = (boolean) data;
            }
            SchoolModelStuManager.getInstance().showOpenFail(open,
                    () -> ContextMessage.removeCurrentActivity(this));
        } else if ("exit_current_class_mode".equals(action)) {
            ContextMessage.removeCurrentActivity(this);
        } else if ("school_out_2_in_step1".equals(action)) {
            // The out-to-school steps update the step dialog with true, the reverse direction
            // passes false; the reverse step-1 action shows steps 1 and 2 back to back.
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_STEP1");
            SchoolModelStepManager.getInstance().showStepDialog(true, 1);
        } else if ("school_out_2_in_step2".equals(action)) {
            SchoolModelStepManager.getInstance().showStepDialog(true, 2);
        } else if ("school_out_2_in_fail".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换校内模式失败!"));
        } else if ("school_in_2_out_step1".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_STEP1");
            SchoolModelStepManager.getInstance().showStepDialog(false, 1);
            SchoolModelStepManager.getInstance().showStepDialog(false, 2);
        } else if ("school_in_2_out_fail".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        } else if ("code_syn_start_sign".equals(action)) {
            updateClassState((SynchronousSignBean) data);
        } else if ("action_code_teacher_start_syn_activity".equals(action)) {
            HLog.d("cb", "init the ");
            // Stored before the jump because jumpToSynStuActivity reads the field rather than
            // taking a parameter.
            mSynchronousBean = (SynchronousBean) data;
            jumpToSynStuActivity();
        } else if ("action_code_changed_course_teacher_start_syn_activity".equals(action)) {
            //切课同步学生展示
            mSynchronousBean = (SynchronousBean) data;
        } else if ("action_socket_topic_simple_change_student_answer".equals(action)) {
            // The changed-course and student-answer actions only replace the stored payload; no
            // page is opened for them.
            mSynchronousBean = (SynchronousBean) data;
        } else if (action.equals("action_teacher_unlockppt")) {
            // Shows the spinner before the reload, and the same is done for the two record actions
            // below; updateTaskList and callBackHasError are the methods here that turn it off.
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (action.equals("classroom_refresh_attendclass")) {
            // The raw data goes to the presenter and the cast bean goes to the sign-tip manager,
            // using the same argument list as callBackGetClassDetailSuccess.
            ClassDetailResponseDataBean bean = (ClassDetailResponseDataBean) data;
            presenter.updateAttentClassTime(data);
            SignTipStuManager.getInstance()
                             .enterClassRoom(classroomId,
                                             !bean.isSetClassTime(),
                                             bean.getAttendClass(),
                                             bean.getRemainTime() / 1000L,
                                             0,
                                             -1,
                                             bean.getEndTime() - bean.getStartTime(),
                                             bean.getTotalLength(),
                                             bean.getRecentClassroomLength(),
                                             bean.getTimeLimit(),
                                             bean.getIntervalTime() / 1000L, 0L, 0L);
            BtnPopupManager.getInstance().refreshBtn();
        } else if (action.equals("action_stu_class_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (action.equals("action_wenda_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        }

        if (action.equals("action_switch_mode_refresh")) {
            // Refreshes only when the payload is this page's classroom id; switches for other
            // classrooms and non-String payloads are ignored.
            if (data instanceof String && TextUtils.equals((String) data, classroomId)) {
                presenter.getClassRoomDetail(classroomId, false);
            }
        } else if (action.equals("stu_refresh_sign_status") ||
                action.equals("action_class_state_change_ykt")) {
            // Unboxes data, so these actions must carry a non-null Boolean. When
            // RoleJudgmentHelper reports isYunKeTangApp, the task list reloads only for a false
            // state and the page returns to the desktop either way; in other apps the list always
            // reloads.
            boolean classState = (boolean) data;
            presenter.getClassRoomDetail(classroomId, true);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                if (!classState) {
                    presenter.getAllTaskListByDeskTopId();
                }
                ContextMessage.goBackToStuDeskTop();
            } else {
                presenter.getAllTaskListByDeskTopId();
            }
        } else if (action.equals("action_server_class")) {
            HLog.e("cb", "老师强制结束上课了，服务端推送成功！");
            // Uses the id held in StudentClassRoomConfig rather than the field; they differ only
            // when the field is null, which the config stores as empty.
            presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId(), false);
        } else if (action.equals("action_service_force_end_class")) {
            HLog.e("cb", "老师兜底结束上课了,校验状态");
            ServiceForceEndClassBean bean = (ServiceForceEndClassBean) data;
            ClassDetailResponseDataBean classroomDetail = bean.getClassroomDetail();
            // Acts only when the pushed classroom is the one this student is in; its detail then
            // goes to the sign-tip manager with the same arguments as
            // callBackGetClassDetailSuccess.
            if (TextUtils.equals(StudentClassRoomConfig.getInstance().getClassRoomId(),
                                 bean.getClassroomId())) {
                SignTipStuManager.getInstance()
                                 .enterClassRoom(bean.getClassroomId(),
                                                 !classroomDetail.isSetClassTime(),
                                                 classroomDetail.getAttendClass(),
                                                 classroomDetail.getRemainTime() / 1000L,
                                                 0,
                                                 -1,
                                                 classroomDetail.getEndTime() - classroomDetail.getStartTime(),
                                                 classroomDetail.getTotalLength(),
                                                 classroomDetail.getRecentClassroomLength(),
                                                 classroomDetail.getTimeLimit(),
                                                 classroomDetail.getIntervalTime() / 1000L, 0L, 0L);
                BtnPopupManager.getInstance().refreshBtn();
            }
        } else if ("downloadres_exit_error".equals(action)) {
            HLog.e("cb", "学生资源下载失败了：" + action);
            AppManager.getAppManager().finishOnlyDeskTopActivity();
        } else if ("RESET_SYN_TIMEOUT".equals(action)) {
            SyncPageControlHelper.getInstance().checkTimeout();
            SyncPageControlHelper.getInstance().removeCountOpenPad();
        } else if (TextUtils.equals("code_tea_finish_sign_task", action)) {
            // Both a finished sign task and a forced end of signing force a detail refresh with
            // true.
            presenter.getClassRoomDetail(classroomId, true);
        } else if (TextUtils.equals("force_end_sign", action)) {
            presenter.getClassRoomDetail(classroomId, true);
        } else if (TextUtils.equals(action, "action_tea_is_sign")) {
            // Non-String payloads are ignored without a toast.
            if (data instanceof String) {
                ToastUtils.showLong(((String) data));
            }
        }
    }

    /**
     * Hands the fresh detail to the sign-tip manager. Remaining time and interval time are divided
     * by 1000 with integer truncation, so a remainTime of 90,500 passes 90, and the class length
     * passed is endTime minus startTime; the 0, -1 and two trailing 0L arguments are fixed. Two
     * actions in onMsgEvent repeat this exact argument list, so any change here should be mirrored
     * there.
     */
    @Override
    public void callBackGetClassDetailSuccess(ClassDetailResponseDataBean bean) {
        LogUtils.e("cb", "isShare:" + bean.isShare());
        SignTipStuManager.getInstance()
                         .enterClassRoom(classroomId,
                                         !bean.isSetClassTime(),
                                         bean.getAttendClass(),
                                         bean.getRemainTime() / 1000L,
                                         0,
                                         -1,
                                         bean.getEndTime() - bean.getStartTime(),
                                         bean.getTotalLength(),
                                         bean.getRecentClassroomLength(),
                                         bean.getTimeLimit(),
                                         bean.getIntervalTime() / 1000L, 0L, 0L);
    }

    /**
     * Opens the student sync page for mSynchronousBean, which the caller must set first. Sync type
     * 11 goes to the presenter's record-resource check instead of straight to the sync page, in
     * both recovery and normal mode; every other type opens the sync page directly.
     */
    private void jumpToSynStuActivity() {
        if (!mSynchronousBean.isRecoveryMode()) {
            if (mSynchronousBean.getSynType() == 11) {
                presenter.checkRecordResExit(mSynchronousBean);
                return;
            }
            SynchronousModuleManager.getInstance().student2SynActivity(mSynchronousBean);
        } else {
            if (mSynchronousBean.getSynType() == 11) {
                presenter.checkRecordResExit(mSynchronousBean);
                return;
            }
            SynchronousModuleManager.getInstance().student2SynActivity(mSynchronousBean);
        }
    }

    /**
     * Sign type 1 also forces a detail refresh; every sign start, whatever its type, returns to
     * the student desktop.
     */
    private void updateClassState(SynchronousSignBean synchronousSignBean) {
        if (synchronousSignBean.getSignType() == 1) {
            HLog.d(TAG, "上课强刷课堂详情");
            //上课强刷课堂详情
            presenter.getClassRoomDetail(classroomId, true);
        }
        ContextMessage.goBackToStuDeskTop();
    }

    @Override
    public String getClassroomName() {
        return classroomName;
    }

    /**
     * Updates the field as well as the title, so later up-class state changes redraw the title
     * with the new name.
     */
    @Override
    public void refreshClassroomName(String newClassRoomName) {
        classroomName = newClassRoomName;
        tvTitleClassRoomName.setText(newClassRoomName);
    }

    /**
     * Any exception while building the preview is printed and swallowed, so the page stays open
     * without a preview.
     */
    @Override
    public void showCommonVideoPreviewDialog(String videoUrl) {
        try {
            new VideoPreviewLayout(SimpleDeskTopActivity.this, videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    /**
     * On reconnect it checks the socket and, when a classroom id exists, forces a detail refresh;
     * on loss it drops the sync reminder dialog, closes the socket connection and shows a
     * no-network toast.
     */
    @Override
    protected void netWorkChange(boolean isNetConnect, int type) {
        if (isNetConnect) {
            StudentWebSocketHelper.getInstance().checkOnline();
            if (!TextUtils.isEmpty(classroomId)) {
                presenter.getClassRoomDetail(classroomId, true);
            }
        } else {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            StudentWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    /**
     * Checks the socket connection each time the page comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StudentWebSocketHelper.getInstance().checkConnectStatus();
    }

    /**
     * Skips teardown during a reload, because reload has already run destroy_2 before starting the
     * new instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isReload) {
            destroy_2();
        }
    }

    /**
     * Posts teardown to the shared handler instead of running it inline; isDestroy stops it from
     * running twice if onDestroy got there first.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        Utils.sHandler.post(this::destroy_2);
    }


    /**
     * Handles sign prompts: it returns false when there is no bean or no task id. Action type 1
     * returns to the desktop and forces a detail refresh, type 2 only returns to the desktop, and
     * any other type does nothing but still returns true.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener =
            new OnSignTimeHelper.OnSignTimeListener() {
                @Override
                public boolean onSign(int actionType, TipSignBean bean, String extra,
                                      boolean fromClassRoom) {
                    String taskId = bean == null ? null : bean.getTaskId();
                    HLog.d("弹窗开启点到 StudentDeskTopActivity", "onSign: type = " + actionType + " taskId = " + taskId);
                    if (TextUtils.isEmpty(taskId)) {
                        return false;
                    }

                    if (actionType == 1) {
                        ContextMessage.goBackToStuDeskTop();
                        presenter.getClassRoomDetail(classroomId, true);
                    } else if (actionType == 2) {
                        ContextMessage.goBackToStuDeskTop();
                    }
                    return true;
                }

                // Full exit path: return to the desktop, run teardown, then finish; unless a
                // restart is pending, the teardown also exits school mode.
                @Override
                public void doDestroy() {
                    ContextMessage.goBackToStuDeskTop();
                    destroy_2();
                    finish();
                }
            };
    /**
     * Holds the last dialog shown by callBackHasError, so a repeated error dismisses it before a
     * new one is shown.
     */
    private CommonDialogHelper deleteDialogHelper;
    // ==================校内模式回调==================
    /**
     * 校外到校内模式
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener =
            new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
                // Failure hides the out-to-school step dialog and shows a toast; no restart is
                // scheduled.
                @Override
                public void onFail() {
                    HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onFail: ");
                    SchoolModelStepManager.getInstance().hideStepDialog(true);
                    Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
                }

                // On success it shows step 3 and schedules mReStartRunnable after 1500 ms;
                // destroy_2 removes that runnable, so a page torn down within the delay does not
                // restart.
                @Override
                public void onSuccess() {
                    HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onSuccess: ");
                    SchoolModelStepManager.getInstance().showStepDialog(true, 3);
                    Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
                    Utils.sHandler.postDelayed(mReStartRunnable, 1500L);
                }
            };

    /**
     * 校内到校外模式
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener =
            new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
                // Failure hides the back-to-outside step dialog and shows a toast; no restart is
                // scheduled.
                @Override
                public void onFail() {
                    HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onFail: ");
                    SchoolModelStepManager.getInstance().hideStepDialog(false);
                    Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
                }

                // Same restart path as the opening listener: step 3 and a toast, then
                // mReStartRunnable after 1500 ms. The classroom id passed in is not used here.
                @Override
                public void onSuccess(String classRoomId) {
                    HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onSuccess: ");
                    SchoolModelStepManager.getInstance().showStepDialog(false, 3);
                    Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
                    com.xh.common.log.HLog.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
                    Utils.sHandler.postDelayed(mReStartRunnable, 1500L);
                }
            };
    /**
     * Sets isToReload before reload, so the teardown inside reload keeps school mode and skips the
     * single-classroom refresh.
     */
    private Runnable mReStartRunnable = () -> {
        isToReload = true;
        reload();
    };
    /**
     * Undoes what initView set up: listeners are removed from the school-mode, sign and up-class
     * managers, and the managers initialized there are cleared. The isDestroy guard makes later
     * calls return at once, so this body runs only once per instance.
     */
    private void destroy_2() {
        if (isDestroy) {
            return;
        }

        ClassRoomVersionUtil.reset();
        // Reports the partial class time when the page closes mid-class, since listeners are
        // cleared on the next lines and no END_UP_CLASS transition will reach this page
        // afterwards.
        if (UpClassStateHelper.isUpClass()) {
            upServiceClassTime();
        }
        UpClassStateHelper.getInstance().clearListenerList();
        BtnPopupManager.getInstance().clearAll();
        //学生清除举手状态
        HandUpModuleManager.getInstance().stuHandUpClear();
        isDestroy = true;
        com.xh.common.util.ContextMessage.removeActivity(this);
        com.xh.communits.MediaPlayerUnits.getInstance().destroyVoice();
        StartServiceHelper.getInstance().stopDownLoadPhraseService();
        // Skipped on a school-mode restart, so the new instance keeps the mode and the classroom.
        if (!isToReload) {
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            RefreshSingleClassRoomHelper.getInstance()
                                        .refreshSingleClassRoom(StudentClassRoomConfig.getInstance()
                                                                                      .getClassRoomId());
        }
        SignStuVoiceManager.getInstance().clearAll();
        recycleTaskList.post(() -> presenter.destroyClassRoomForStudent());
        // Cancels a restart still waiting out its 1500 ms delay.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        StuFtpManager.getInstance().clearAll();
        SchoolModelStuOpenManager.getInstance()
                                 .removeOpenSchoolModelListener(
                                         this.mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance()
                                  .removeOnSchoolModelChangeListener(
                                          this.mCloseSchoolModelListener);
        SchoolModelStepManager.getInstance().clearAll();
        FixedBtnManager.getInstance().clearAll();
        SignTipStuManager.getInstance().removeSignTimeListener(mSignTimeListener);
        SignTipStuManager.getInstance().exitClassRoom();
        DialogUnifiedManager.getInstance().clearAll();
        SignStuTimeNotifyManager.getInstance().clearAll();
        StuSyncSceneStatusHelper.getInstance().clear();
        IBlackboardTeaManager.getInstance().clearAll();
        UpClassStateHelper.getInstance().clearListenerList();
        ShadeLayoutManager.getInstance().clear();
    }

    /**
     * Every click is reported to the Sensors Data auto-track helper, including clicks ignored
     * while offline; only the connection icon has an action, a manual online check.
     */
    @Override
    public void onClick(View v) {
        if (getHasNoNetWorkStatus()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.ivConnectStatus:
                StudentWebSocketHelper.getInstance().checkOnline();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Takes a full replacement list, which must be non-null because its size is logged first; it
     * stops the spinner, swaps the adapter data and has the presenter update the empty-list
     * indicator.
     */
    @Override
    public void updateTaskList(ArrayList<TaskDetail> datas) {
        ZhLog.log("pagesize：" + datas.size());
        swipeTaskList.setRefreshing(false);
        studentTaskListAdapter.setNewData(datas);
        presenter.setNoTaskIcon();
    }

    /**
     * Only codes 431 and 473 change the UI; any other code just stops the spinner. Both show a
     * single-button exit dialog after dismissing an earlier one and cancelling its timer. For 473
     * the message says the class has ended and the student leaves through the button; for 431 the
     * classroom-deleted text is shown and a RemainTimerTask started with 3 also finishes the page
     * when it reports 0 remaining.
     */
    @Override
    public void callBackHasError(int errCode, String msg) {
        swipeTaskList.setRefreshing(false);
        if (errCode == 431 || errCode == 473) {
            //473 老师结束上课
            boolean isEnded = errCode == 473;
            if (deleteDialogHelper != null) {
                deleteDialogHelper.dissmissSingleDialog();
            }
            if (exitTimerTask != null) {
                exitTimerTask.clearAll();
                exitTimerTask = null;
            }
            deleteDialogHelper =
                    CommonDialogHelper.getInstance()
                                      .setMsgContent(isEnded ? "课堂已结束，请退出" :
                                                             getResources().getString(R.string.classroom_has_delete_stu))
                                      .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                                      .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                          @Override
                                          public void firstButtonClick() {
                                              finish();
                                          }

                                          @Override
                                          public void secButtonClick() {

                                          }
                                      });
            deleteDialogHelper.showSingleDialog(false);
            if (!isEnded) {
                exitTimerTask = new RemainTimerTask(3L, (long remainTime) -> {
                    if (remainTime == 0) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * View accessors declared by ISimpleDeskTopView, returning the widgets and adapter created in
     * initView.
     */
    @Override
    public ImageView getIvConnectStatus() {
        return ivConnectStatus;
    }

    @Override
    public SwipeRefreshLayout getSwipeTaskList() {
        return swipeTaskList;
    }

    @Override
    public SimpleTaskListAdapter getStudentTaskListAdapter() {
        return studentTaskListAdapter;
    }

    @Override
    public TextView getTvNoTask() {
        return tvNoTask;
    }

    /**
     * Pull-to-refresh reloads the task list; the spinner the gesture started is stopped by
     * updateTaskList or callBackHasError.
     */
    @Override
    public void onRefresh() {
        presenter.getAllTaskListByDeskTopId();
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }
}
