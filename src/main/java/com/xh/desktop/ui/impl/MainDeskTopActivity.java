/*
 * Runs one teacher classroom session: enterClassRoom packs the classroom id, name, box IP and
 * school-mode flag into a bundle, and setIntentData copies the bundle into the shared
 * ClassRoomConfig singleton before the desktop fragment is built. initView starts a long list of
 * module managers and registers listeners, and onPostCreate asks the presenter for the classroom
 * detail. The presenter answers through callBackGetClassDetailSuccess, which feeds the fragment
 * and the sign timer. A school-mode switch schedules reload, which relaunches the same intent with
 * isReload set. destroy undoes the setup once, guarded by isDestroy, and finish may be held back
 * by MainFinishInterceptHelper until its callback agrees.
 */
package com.xh.desktop.ui.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.customview.BackBtn;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.OnDeskIdUpdateHelper;
import com.xh.business_module.desktophelper.PptPdfBtnHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.leave.TeaLeaveHandReceive;
import com.xh.business_module.pushmsgservice.OnLinePersonIntentService;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.sign.manager.TeaSignBeforehandManager;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.TeaKickOutManager;
import com.xh.business_module.utils.AnswerSdk;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.listener.MainFinishInterceptHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.desktop.helper.PrepareUpdateTaskHelper;
import com.xh.desktop.presenter.impl.MainDeskTopPresenter;
import com.xh.desktop.ui.IMainDeskTopView;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.ftp.FtpManager;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.moduleconfig.answersheet.TeaAnswerCardModuleManager;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.handup.HandUpModuleManager;
import com.xh.moduleconfig.leavingmsg.LeavingmsgModuleManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.ArchivePackageDetailActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;
import com.xh.teamoduleconfig.TeaSyncSceneStatusHelper;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.teamoduleconfig.explain.TeaExplainModuleManager;
import com.xh.teamoduleconfig.eye.EyeTeaModuleManager;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teamoduleconfig.reading.TeaTutorReadingManager;
import com.xh.teamoduleconfig.recordclass.RecordClassModuleManager;
import com.xh.teamoduleconfig.seatingplan.TeaSeatingPlanModuleManager;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;
import com.xh.tip.ClassTipPopManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.basket.BasketManager;

import frame.utils.WakeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 桌面
 */

public class MainDeskTopActivity extends BaseActivity<IMainDeskTopView, MainDeskTopPresenter>
		implements IMainDeskTopView {

	/**
	 * Tag passed to most HLog calls in this activity, so its log lines can be filtered together.
	 */
	public static final String TAG = "MainDeskTopActivity";

	/**
	 * A single stored instance so that the delayed restart posted after a school-mode switch can
	 * be cancelled by removeCallbacks in destroy; a fresh lambda at each call would not match the
	 * posted one.
	 */
	private Runnable mReStartRunnable = this::reload;

	/**
	 * Created only when isYunKeTangApp returns true and stays null otherwise, which is why destroy
	 * checks it before clearing.
	 */
	private ClassTipPopManager classTipPopManager;

	/**
	 * Set only when the user taps the unlock hint in the exit dialog, so unLockPptUpdateUi can
	 * hide that exact warning line; null until then.
	 */
	private TextView tvWarnMsg;
	/**
	 * Static and shared by every instance; dispatchTouchEvent overwrites it with raw screen
	 * coordinates on each finger-down, so it always holds the last touch-down position.
	 */
	public static Point point = new Point();

	// 课堂主界面
	private ClassRoomDesktopFragment classRoomDesktopFragmentFragment = null;

	/**
	 * Only these four keys are set here; setIntentData also reads timeStatus, isFormalClass,
	 * formalClassType and checkClassroomStatus, which Bundle returns as 0 or false when they are
	 * absent, so a session opened this way is marked as not today and not formal.
	 */
	public static void enterClassRoom(ClassRoomDetail detail, String ip, boolean isSchoolMode) {
		Bundle bundle = new Bundle();
		bundle.putString("classroomId", detail.getClassroomId());
		bundle.putString("classroomName", detail.getClassroomName());
		bundle.putString("actualIp", ip);
		bundle.putBoolean("isSchoolModel", isSchoolMode);
		launcher(ContextMessage.getTopActivity(), MainDeskTopActivity.class, bundle);
	}

	// 当前班级id
	private String classroomId = "";
	/**
	 * Read back from the bundle and later sent to the answer machine as classroomName when the
	 * class starts.
	 */
	private String classroomName = "";

    /**
     * Seeded from permission type 3 in initView and kept current by onGetPermissionListener; the
     * teacher_check_feed_back message opens the feedback page only while it is true.
     */
    private boolean hasFeedBackPermission;
    /**
     * The lifecycle callbacks use startActTime and stopActTime to mark each foreground period
     * during class and add its length to countActTime.
     */
    private long startActTime, stopActTime, countActTime, startUpTime, endUpTime, countUpTime;
    /**
     * Makes destroy run once: it can be reached from onMyDestroy, onDestroy, reload, the sign
     * listener's doDestroy and the agora disconnect message.
     */
    private boolean isDestroy;
    /**
     * Raised when the network returns and cleared the first time a box or local-server status of
     * true arrives, so get_sign_net_work_restore is sent once per reconnect.
     */
    private boolean isRestoreWebSocket;
	private boolean isShare;
    /**
     * Stays null unless permission 106 is held, either at startup or when it is granted later;
     * destroy only clears it when it was created.
     */
    private AnswerSdk answerSdk;
	/**
	 * Comes from the launch bundle and is handed to the fragment in initFragment, so setIntentData
	 * has to run first.
	 */
	private int checkClassroomStatus;

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

	@Override
	public int getLayoutResId() {
		// The layout has to contain main_showContent_frameLayout, because initFragment replaces
		// that container with the desktop fragment.
		return R.layout.teacher_main_desktop_activity;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the first step of managerModules each time the activity comes back from the
		// stopped state.
		QuickWriteModuleManager.getInstance().managerTeaQuickWrite();
	}

    @Override
    public void initView() {
		HLog.d(MainDeskTopActivity.TAG, "initView: de = " + getResources().getDisplayMetrics().density);
		HLog.d("xhhyj", "TeacherHomePageActivity clearAllConfig");
		//启动心跳
		openHeartbeat();
		// The version reset and clearAllConfig must come before initIntent. setIntentData writes
		// the classroom id, name, IP and mode into the same config, and clearing afterwards would
		// wipe those values.
		ClassRoomVersionUtil.reset();
        ClassRoomConfig.getInstance().clearAllConfig();
        // 设置需要发送表同步状态的窗口
        KeepSyncManager.getInstance().setSyncActivityNames("TeaPptDisplayActivity"
                , "TeaPdfActivity", "SynTeaPlayerActivity", "SynTeaActivity",
                SignTeaModuleManager.getInstance().getTeaSignActivityName(),
                "TeaCloudBeanActivity", "CropScreenActivity",
                IBlackboardTeaManager.getInstance().getSyncActivitySimpleName(),
				RecordSoundManager.getInstance().getTeaRecordSoundActivityName());
		// When permission 106 is missing here, the answer machine can still start later because
		// onGetPermissionListener calls initAnswerMachine when 106 is granted.
		if (AppPermissionManager.getInstance().hasPermission(106)) {
			initAnswerMachine();
		}
		// 加载插件配置(准备工具要用)
		PrePareToolTaskManager.initPrepareToolName();
        // Paired with removeMessageListener in destroy; this listener opens the sign page for
        // recovered sign tasks and forwards class membership changes.
        ContextMessage.addMessageListener(messageListener);
        // 记录当前老师进入班级的时间
        ClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());
        DataCollectionHelper.setBury("进入课堂");
		// The log service starts after the entry time is stored, so the first operation log
		// follows the recorded entry moment.
		OperationLogHelper.getInstance().startOperationLogService("***老师进入课堂");
		// initIntent must precede initFragment, which reads checkClassroomStatus. addMsgListener
		// must follow initFragment, because the fragment field is null until initFragment assigns
		// it.
		initIntent();
		initFragment();
        classRoomDesktopFragmentFragment.addMsgListener();

		BtnPopupManager.getInstance().init(this);
		// 问卷调查
		ISurveyTeaManager.getInstance().init(this);
		//开始开启校园模式的监听
        SchoolModelOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        //开始关闭校园模式的监听
        SchoolModelCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
		QuickAnswerTeaManager.getInstance().init(this, new Class[]{TeaHomePageActivity.class,
                ClassPackageActivity.class, TakeCameraActivity.class, CropImageActivity.class, ArchiveListActivity.class, ArchivePackageDetailActivity.class,
                RecycleListActivity.class, RecyclePackageDetailActivity.class});
        // This listener turns server or manual sign triggers into the sign page or a new sign
        // task; destroy removes it again.
        SignTipTeaManager.getInstance().addSignTimeListener(mSignTimeListener);
		// 开启上下课状态监听
        UpClassStateHelper.getInstance().addUpStateChangeListener(upClassStateListener);
        // 预签
        TeaSignBeforehandManager.getInstance().init(this);
        // 读物
        TutorReadingManager.getInstance().teaMessageInit();
        QuickChoiceTeaModuleManager.getInstance().init();
        TeaSyncSceneStatusHelper.getInstance().init();
        ExplainManager.getInstance().init();

        SignTeaVoiceManager.getInstance().init();
        // Resets call and playback flags that may be left set by an earlier session, since
        // ClassRoomConfig is a shared singleton.
        ClassRoomConfig.getInstance().setCalling(false);
		ClassRoomConfig.getInstance().setInPlaying(false);
        ClassRoomConfig.getInstance().setPlayAct(false);
		// Type 3 is the feedback permission; the listener registered next keeps this value current
		// after later permission changes.
		hasFeedBackPermission = AppPermissionManager.getInstance().hasPermission(3);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
		EyeTeaModuleManager.getInstance().init();
		//屏幕录制模块
		ScreenRecordManager.getInstance().enterDesk(this);
		//答疑模块
		AudioAnswerModuleManager.getInstance().teaInit();
		//同步课堂
		SynchronousModuleManager.getInstance().teaInit();
		//立即选人模块渐进式
		StudentListModuleManager.getInstance().teaInit();
		//课堂录播模块渐进式
        RecordClassModuleManager.getInstance().init();
        // 小课堂
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
	        // The tip pop manager exists only for isYunKeTangApp; other builds leave the field
	        // null.
	        classTipPopManager = new ClassTipPopManager();
	        classTipPopManager.init(this);
        }
        //互动黑板模块
		IBlackboardTeaManager.getInstance().init();

		TeaLeaveHandReceive.getInstance().init();
		// 模块化管理
		managerModules();
        //踢出模块渐进式
		TeaKickOutManager.getInstance().init();
        //答题卡模块渐进式
		TeaAnswerCardModuleManager.getInstance().init();
		// 座位表模块
        TeaSeatingPlanModuleManager.getInstance().init();
        //九宫格播放器
        NewDotTeaPlayerModuleManager.getInstance().init();

        // Keeps the CPU awake for the whole session; destroy releases it with releaseCpuWake.
        WakeUtil.requestCpuWakeUp(getApplication());
		BackBtn.checkAdd(this);
		PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> null);
    }

	/**
	 * Wraps the child task id in a TaskDetail with task type 13 and broadcasts it as a recovered
	 * task. messageListener in this class receives it and opens the sign page when the item reads
	 * 13; the second message refreshes the desktop list.
	 */
	private void goSignTask(String taskId, HashMap<String, String> subTaskIdRelationMap) {
		TaskDetail taskDetail = new TaskDetail();
		taskDetail.setTaskId(taskId);
		taskDetail.setSubTaskIdRelationMap(subTaskIdRelationMap);
		taskDetail.setTaskType(13L);
		ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
		ContextMessage.sendMsg("classroom_begin_desktop_refresh_list", "");
	}

	/**
	 * The two buttons swap roles by mode. In school mode the first button (exit_buttom_sure text)
	 * finishes and the second (exit_inner_school_mode) asks the presenter to leave school mode.
	 * Otherwise the first is a cancel that does nothing and the second finishes. The red unlock
	 * hint appears only while hasTutorExitLockPptTask is true.
	 */
	private void checkUnLockMaterial(boolean schoolMode) {
		String msgOne = getResources().getString(schoolMode ? R.string.exit_inner_school_mode : R.string.exit_buttom_sure);
		String msgTwo = getResources().getString(schoolMode ? R.string.exit_buttom_sure : R.string.cancle_value);
		CommonNewInstanceDialogHelper.getInstance().setTitle("退出课堂")
				.setMsgContent("您确定要退出课堂吗?")
				.setFirstButtonText(msgTwo).setDefaultWarn(TaskDetailDaoHelper.getInstance().hasTutorExitLockPptTask() ? "*有未解锁的资料, <font color='#ff0000'><u> 点击解锁 </u></font>" : "")
				.setWarnClickListener(tv -> {
					// The tapped TextView is kept so the hint can be hidden once the presenter has
					// unlocked the material.
					tvWarnMsg = tv;
					presenter.unLockPpt();
				}).setSecButtonText(msgOne).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
			@Override
			public void firstButtonClick() {
				// In normal mode this button is the cancel button, so nothing happens and the
				// dialog only closes.
				if (schoolMode) {
					finish();
				}
			}

			@Override
			public void secButtonClick() {
				if (schoolMode) {
					presenter.exitInSchoolMode();
				} else {
					finish();
				}
			}
		}).show();
	}

	/**
	 * A simple failure means a refresh failed, so the retry calls getLatestClassData; otherwise
	 * the whole entry failed, so the retry reloads the full detail. A null message falls back to
	 * the default failure text, and the retry does nothing when no classroom id was read.
	 */
	@Override
	public void showErrorDialog(boolean simple, String msg) {
		String content = msg == null ? "获取课堂详情失败" : msg;
		CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出课堂")
				.setSecButtonText("重试")
				.setTitle(simple ? "刷新失败" : "进入课堂失败")
				.setMsgContent("<font color='#333333' font-size='24px'>" + content + "</font> ")
				.setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
			@Override
			public void firstButtonClick() {
				finish();
			}

			@Override
			public void secButtonClick() {
				// Without a classroom id there is nothing to request, so the retry button then
				// acts as a plain close.
				if (!TextUtils.isEmpty(classroomId)) {
					if (simple) {
						presenter.getLatestClassData(classroomId);
					} else {
						presenter.getClassRoomDetail(classroomId);
					}
				}
			}
		}).show(false);
	}

	/**
	 * Restarts this activity with its own intent after writing the current box IP and school-mode
	 * flag from ClassRoomConfig back into the bundle, so the new instance's setIntentData reads
	 * the mode that was just switched. This is reached through mReStartRunnable after a
	 * school-mode change.
	 */
	@Override
	public void reload() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			HLog.d("MainDeskTopActivity", "reload: ip = " + ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
			HLog.d("MainDeskTopActivity", "reload: isSchoolModel = " + ClassRoomConfig.getInstance().isSchoolMode());

			bundle.putString("actualIp", ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
			bundle.putBoolean("isSchoolModel", ClassRoomConfig.getInstance().isSchoolMode());
			// Must be set before startActivity and destroy. With it set, finish skips the
			// intercept helper, destroy skips the classroom refresh and exitSchoolMode, and
			// onDestroy and onMyDestroy do not call destroy again.
			isReload = true;
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// 用于去掉启动activity之间的动画效果，加上后可以保证界面切换的时候没有黑屏
			overridePendingTransition(0, 0);
			ContextMessage.removeCurrentActivity(this);// 启动新的activity之前利用当前activity来清楚退出监听
			overridePendingTransition(0, 0);
			startActivity(intent);
			// Called directly here because the reload flag stops the lifecycle destroy callbacks
			// from doing this teardown later.
			destroy();
		}
	}

	/**
	 * For isYunKeTangApp the fragment changes the class state itself and no request is sent.
	 * Otherwise a sign task of type 13 with sign type 3 is created for the current desktop, with
	 * advance set only for isLianYunKeApp. Both outcomes hide the progress and report to
	 * SignTipTeaManager with the same taskId and fromSign.
	 */
	public void createSign(String taskId, boolean fromSign) {
		if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
			if (classRoomDesktopFragmentFragment != null) {
				classRoomDesktopFragmentFragment.changeYktClassState(taskId, fromSign, false);
			}
			return;
		}
		CommonDialogHelper.getInstance().showProgress(false);
		CreateSignTaskRequestBean requestBean = new CreateSignTaskRequestBean();
		// 班级
		requestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
		requestBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
		requestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
		requestBean.setTaskType(13);
		requestBean.setSignType(3);
		if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
			requestBean.setAdvance(true);
		}
		CreateTaskHelper.getInstance().createTaskNotSendTo(13, requestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
			@Override
			public void createTaskSuccess(TaskDetail taskDetail) {
				CommonDialogHelper.getInstance().hideProgress();
				SignTipTeaManager.getInstance().resultEndSignResult(taskId, true, fromSign);
			}

            @Override
            public void createTaskFailed(int errCode, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
				// The code and message are joined with no separator, so code 500 with message
				// "timeout" shows as "500timeout".
				ToastUtils.showShort(errCode + msg);
				SignTipTeaManager.getInstance().resultEndSignResult(taskId, false, fromSign);
			}
        });
	}

	/**
	 * On success this stores the school-mode flag and the box IP that XHMicroServer resolves for
	 * CLASS_ID. It then restarts the class after 1500 ms, so reload copies the new IP and flag
	 * into the intent. On failure the flag goes back to false and listeners receive the failed
	 * start.
	 */
	private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener
			= new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
		@Override
		public void onSuccess() {
			ClassRoomConfig.getInstance().setSchoolMode(true);
			String actualIp = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(CommonConstant.CLASS_ID), CommonConstant.CLASS_ID);
			ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
			// The toast is posted to the main handler because the callback thread is not set by
			// this code.
			Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
			HLog.d(TAG, "onSuccess: 切换成功，正在重启课堂");
			Utils.sHandler.postDelayed(mReStartRunnable, 1500);
			UpdateSchoolModeBean bean = new UpdateSchoolModeBean();
			bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
			bean.setServerClassId(CommonConstant.CLASS_ID);
			bean.setSchoolMode(true);
			ContextMessage.sendMsg("schoolmode_change_success_update_classroom", bean);
		}

		@Override
		public void onFail() {
			ClassRoomConfig.getInstance().setSchoolMode(false);
			ContextMessage.sendMsg("schoolmode_teacher_start_status", false);
		}
	};

	/**
	 * On success this leaves school mode and clears the box IP. A "close_with_finish" type ends
	 * the activity; "normal" and any other type restart the class after 1500 ms. The classroom
	 * update is broadcast in both cases. On failure the flag stays true.
	 */
	private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener
			= new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
		@Override
		public void onSuccess(String type) {
			SchoolModelOpenManager.getInstance().exitSchoolMode();

			ClassRoomConfig.getInstance().setSchoolMode(false);
			ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");

			switch (type) {
				case "close_with_finish":
					finish();
					break;
                case "normal":
				default:
					Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
					Utils.sHandler.postDelayed(mReStartRunnable, 1500);
					break;
			}

			UpdateSchoolModeBean bean = new UpdateSchoolModeBean();
			bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
			bean.setServerClassId(CommonConstant.CLASS_ID);
			bean.setSchoolMode(false);
			ContextMessage.sendMsg("schoolmode_change_success_update_classroom", bean);
		}

		@Override
		public void onFail() {
			ClassRoomConfig.getInstance().setSchoolMode(true);
			ContextMessage.sendMsg("schoolmode_teacher_start_status", true);
		}
	};

    /**
     * Type 1 is a start sign sent by the server and opens the sign page only when the bean carries
     * a child task id. Type 2 is a manual end of class: with no child id it creates a new sign
     * task for the outer taskId, and with a child id it opens that task. Other types do nothing,
     * and the method returns true in every case.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {
		@Override
        public boolean onSign(int type, TipSignBean tipSignBean, String taskId, boolean fromSign) {
            // The defaults apply when tipSignBean is null, so the type 1 path then skips the sign
            // page and the type 2 path creates a new sign.
            String childId = "";
            HashMap<String, String> subTaskIdRelationMap = new HashMap<>();
            if (tipSignBean != null) {
                childId = tipSignBean.getTaskId();
                // 初始化子任务id 对应 子任务名称 map
                subTaskIdRelationMap = tipSignBean.getSubTaskIdRelationMap();
            }

            if (type == 1) {
                HLog.d("服务端发送上课点到", "on Sign: type = " + type + " taskId = " + childId);
                if (!TextUtils.isEmpty(childId)) {
                    ContextMessage.goBackToDeskTop();
                    goSignTask(childId, subTaskIdRelationMap);
                }
            } else if (type == 2) {
                HLog.d("手动点击下课点到", "onSign: type = " + type + " taskId = " + childId);
                // 没有childId 说明是下课或者异常情况，需要手动结束；如果有childId 切到签到界面
                if (TextUtils.isEmpty(childId)) {
                    createSign(taskId, fromSign);
                } else {
                    ContextMessage.goBackToDeskTop();
                    goSignTask(childId, subTaskIdRelationMap);
                }
            }
            return true;
        }

		@Override
		public void doDestroy() {
			//签到处理
			HLog.d(MainDeskTopActivity.TAG, "doDestroy: 签到启动，销毁其他的页面 ");
			ContextMessage.goBackToDeskTop();
			destroy();
			finish();
		}

	};

	/**
	 * Passes every desk id change to the floating button popup; it is registered by
	 * initDeskIdUpdateListener and removed in destroy.
	 */
	private OnDeskIdUpdateHelper.OnDeskIdUpdateListener deskIdUpdateListener = (deskId, deskInfo) -> BtnPopupManager.getInstance()
			.setDeskId(this, deskId, deskInfo);

	/**
	 * Type 3 follows both grants and revokes of the feedback permission. Type 106 acts only on a
	 * grant, which creates the answer machine, so losing 106 changes nothing here.
	 */
	private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (type, hasPermission) -> {
		if (type == 3) {
			this.hasFeedBackPermission = hasPermission;
		} else if (type == 106 && hasPermission) {
			initAnswerMachine();
		}
	};

	/**
	 * Passes the share flag, name and apply count to the fragment. It then starts the sign timer:
	 * remainTime and intervalTime are divided by 1000 with integer division (90500 becomes 90),
	 * the class length is endTime minus startTime, the sixth argument is always 0, and
	 * isSetClassTime is negated.
	 */
	@Override
	public void callBackGetClassDetailSuccess(ClassDetailResponseDataBean responseBean) {
		LogUtils.e("cb", "isShare:" + responseBean.isShare());
        if (classRoomDesktopFragmentFragment != null) {
            classRoomDesktopFragmentFragment.setInitParams(responseBean.isShare(), classroomId, responseBean.getClassroomName(), responseBean.getApplyNum());
        }
		SignTipTeaManager.getInstance().enterClassRoom(ClassRoomConfig.getInstance().getClassRoomId(),
				!responseBean.isSetClassTime(),
				responseBean.getAttendClass(),
				responseBean.isExistSignOutInProgress(),
				responseBean.getRemainTime() / 1000,
				0,
				responseBean.getDelayTime(),
				responseBean.getEndTime() - responseBean.getStartTime(),
				responseBean.getTotalLength(),
				responseBean.getRecentClassroomLength(),
				responseBean.getIntervalTime() / 1000,
				responseBean.getTimeLimit());
	}

	@Override
	public MainDeskTopPresenter initPresenter() {
		return new MainDeskTopPresenter(this);
	}

    @Override
    public void destroySuccess() {

    }

	/**
	 * Starts the keep-sync service while the class is running and stops it otherwise. The status
	 * comes from UpClassStateHelper.isUpClass, not from the classState argument. No reference to
	 * this listener is kept, so only clearListenerList in destroy detaches it.
	 */
	private void openHeartbeat(){
		UpClassStateHelper.getInstance().addUpStateChangeListener(new UpClassStateHelper.OnUpClassStateListener() {
			@Override
			public void upClassState(UpClassStateHelper.UpClassState classState) {
				if (UpClassStateHelper.isUpClass()){
					StartServiceHelper.getInstance().startKeepSyncIntentService();
				} else{
					StartServiceHelper.getInstance().stopKeepSyncIntentServiceNew();
				}
			}
		});
	}
	/**
	 * Called once from initView. managerClear in destroy clears the reading, hand-up, prepare-task
	 * and wenda modules that are set up here.
	 */
	private void managerModules() {
		//快速作答模块渐进式
		QuickWriteModuleManager.getInstance().managerTeaQuickWrite();
		//举手模块渐进式
		HandUpModuleManager.getInstance().managerTeaHandUp();
		//读物模块渐进式
		TutorReadingManager.getInstance().managerReading();
		// 学生跟读模块渐进式
		TeaTutorReadingManager.getInstance().managerTeaTuturReading();
		// 老师推送准备工具
		PreparetaskModuleManager.getInstance().managerPreparetask();
		// 问答
		WendaModuleManager.getInstance().managerWenda();
		//课堂即时反馈
		LeavingmsgModuleManager.getInstance().managerLeavingmsg();
		// 发起讲解
		ExplainModuleManager.getInstance().managerExplain();
		// 教师讲解
		TeaExplainModuleManager.getInstance().managerTeaExplain();
        // 课堂录播
        ClassRecordManager.getInstance().managerNewClassRecord();
	}

	/**
	 * The intent data is read before the desk id listener is attached, so ClassRoomConfig already
	 * holds the classroom id when the first desk update arrives.
	 */
	private void initIntent() {
		setIntentData();
		initDeskIdUpdateListener();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// isEmpty also covers a null id from a missing bundle key; in that case no detail is
		// requested and no error dialog can appear.
		if (!TextUtils.isEmpty(classroomId)) {
			presenter.getClassRoomDetail(classroomId);
		}
	}

	/**
	 * With no bundle, classroomId and classroomName stay empty and ClassRoomConfig keeps the
	 * values cleared in initView. A timeStatus of 1 marks the class as today; any other value,
	 * including a missing key, marks it as not today.
	 */
	private void setIntentData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			classroomId = bundle.getString("classroomId");
			int timeStatus = bundle.getInt("timeStatus");
			ClassRoomConfig.getInstance().setIsToday(timeStatus == 1);
			classroomName = bundle.getString("classroomName");
			HLog.d("xhhyj", "setIntentData classroomId:" + classroomId);
			ClassRoomConfig.getInstance().setClassRoomId(classroomId);
			ClassRoomConfig.getInstance().setClassroomName(classroomName);
			boolean isSchoolMode = bundle.getBoolean("isSchoolModel");
			HLog.d("MainDeskTopActivity", "initIntent: isSchoolModel = " + isSchoolMode);
			String actualIp = bundle.getString("actualIp");
			HLog.d("MainDeskTopActivity", "initIntent: actualIp = " + actualIp);
			// A null or empty IP is stored as "", so later readers of the box address never
			// receive null from this path.
			ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(TextUtils.isEmpty(actualIp) ? "" : actualIp);
			ClassRoomConfig.getInstance().setSchoolMode(isSchoolMode);
			boolean isFormalClass = bundle.getBoolean("isFormalClass", false);
			int formalClassType = bundle.getInt("formalClassType");
			checkClassroomStatus = bundle.getInt("checkClassroomStatus");
			ClassRoomConfig.getInstance().setIsFormalClass(isFormalClass);
			ClassRoomConfig.getInstance().setFormalClassType(formalClassType);
		}
	}

    /**
     * Back always gets a dialog and is always consumed. Screen-record packaging takes priority.
     * With a network, a running class shows the in-class dialog, and otherwise the school-mode or
     * normal exit dialog. Offline always shows the normal dialog, even in school mode. Other keys
     * go to the base class.
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果点击退出，且正在进行录屏打包操作，此时弹窗提示，点击取消留在老师端，点击确定退出老师端
			if (RecordPackageStatusHelper.Companion.isPackage()){
                showRecordPackTip();
            } else if (NetWorkUtil.isNetworkAvailable()) {
				if(UpClassStateHelper.isUpClass()){
				    tipUnExitEnable();
                }else if (ClassRoomConfig.getInstance().isSchoolMode()) {
                    checkUnLockMaterial(true);
                } else {
                    checkUnLockMaterial(false);
                }
            } else {
                checkUnLockMaterial(false);

            }
            return true;
        }
        return super.onMyKeyDown(keyCode, event);
    }

    /**
     * The first (red) button only closes the dialog; the second finishes and gives up the
     * packaging in progress.
     */
    private void showRecordPackTip() {
        CommonNewInstanceDialogHelper.getInstance().setTitle("温馨提示")
                .setMsgContent("录屏文件打包中，现在退出会导致录屏失败，确定要退出吗")
                .setFirstButtonText("<font color='#FF0000' font-size='22px'> 取消</font> ")
                .setSecButtonText("<font color='#333333' font-size='22px'> 确定</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        finish();
                    }

                    @Override
                    public void firstButtonClick() {
                    }
                }).show(false);
    }

    /**
     * The dialog is kept in upClassDialog so onPause can close it. The first button asks for an
     * end-of-class sign only when noNetWorkCheck returns false; the second button leaves without
     * ending the class.
     */
    private void tipUnExitEnable() {
        String overClass = getResources().getString(R.string.over_class);
        String nowTime = SignTipTeaManager.getInstance().getNowTime();
        // nowTime is read once when the dialog opens, so the shown duration does not advance while
        // the dialog stays open.
        upClassDialog = CommonNewInstanceDialogHelper.getInstance().setTitle("正在上课中")
                .setMsgContent("已累计上课时长 " + nowTime)
                .setFirstButtonText("<font color='#FF0000' font-size='22px'> " + overClass + "</font> ")
                .setSecButtonText("<font color='#333333' font-size='22px'> 直接退出</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            SignTipTeaManager.getInstance().requestCreateEndSign(false);
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        finish();
                    }
                }).show();
    }

    /**
     * Called from destroy to clear per-session state held by module singletons that would
     * otherwise carry into the next session.
     */
    private void managerClear() {
        //读物模块
		TutorReadingManager.getInstance().teaClearAll();
		HandUpModuleManager.getInstance().teaHandUpClear();
		PreparetaskModuleManager.getInstance().teaClear();
		WendaModuleManager.getInstance().teaClear();
        QuickWriteTeaManger.getInstance().clear();
        // 座位表
        TeaSeatingPlanModuleManager.getInstance().clear();
    }

	private void initDeskIdUpdateListener() {
		OnDeskIdUpdateHelper.getInstance().addDeskIDChangeListener(deskIdUpdateListener);
	}

    private CustomDialog upClassDialog;

    /**
     * On a normal exit the intercept helper may hold the finish. If doFinish returns true, a
     * progress dialog shows and the real finish waits for the posted callback: true finishes,
     * false only hides the progress and keeps the activity. The one-element array lets the lambda
     * write the flag. During a reload the activity finishes directly.
     */
    @Override
    public void finish() {
		if (!isReload) {
			boolean[] intercepted = {false};
			intercepted[0] = MainFinishInterceptHelper.getInstance().doFinish(b -> Utils.sHandler.post(() -> {
				CommonDialogHelper.getInstance().hideProgress();
				if (b) {
					intercepted[0] = false;
					MainDeskTopActivity.super.finish();
				}
			}));
			if (intercepted[0]) {
			    CommonDialogHelper.getInstance().showProgress();
            } else{
				super.finish();
            }
		} else {
			super.finish();
		}
    }

	/**
	 * The repeat guard returns at once after the first call. The classroom refresh and
	 * exitSchoolMode run only on a real exit, because a reload continues the same classroom in the
	 * new instance. The WebSocket is closed on mostExecutor instead of the calling thread.
	 */
	@Override
	public void destroy() {
		if (isDestroy) {
			return;
		}
		Log.d("sssss", "doOnMsgEvent: 签到页面  Activitydestroy: ");
		LogUtils.e("cb", "mainDeskTopAct  destroy");
		WakeUtil.releaseCpuWake();
		ContextMessage.removeActivity(this);
		ContextMessage.removeMessageListener(messageListener);
		if (classRoomDesktopFragmentFragment != null) {
			classRoomDesktopFragmentFragment.removeMsgListener();
		}
		isDestroy = true;
		ClassRoomGetSignTaskHelper.getInstance().setIGetSignTaskListener(null);
		if (!isReload) {
			RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(ClassRoomConfig.getInstance().getClassRoomId());
			SchoolModelOpenManager.getInstance().exitSchoolMode();
		}
		Utils.mostExecutor.execute(() -> TeacherWebSocketHelper.getInstance().closeConnect());
		SignTeaVoiceManager.getInstance().clearAll();
		StartServiceHelper.getInstance().stopOnLinePersonService();
		PptPdfBtnHelper.getInstance().clearAll();
		DeskTopRelationHelper.getInstance().setRelationCallBackListener(null);
		CreateTaskHelper.getInstance().destoryHelper();
		BtnPopupManager.getInstance().clearAll();
		ISurveyTeaManager.getInstance().clearAll();
		// Cancels a restart that a school-mode switch may have scheduled, so the activity is not
		// relaunched after teardown.
		Utils.sHandler.removeCallbacks(mReStartRunnable);
		SchoolModelOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
		SchoolModelCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
		QuickAnswerTeaManager.getInstance().clearAll();
		QuickChoiceTeaModuleManager.getInstance().clearAll();
		TeaSyncSceneStatusHelper.getInstance().clear();
		OnSyncStatusHelper.getInstance().clearListenerList();
		SignStatusHelper.getInstance().clearListenerList();
		SignTipTeaManager.getInstance().removeSignTimeListener(mSignTimeListener);
		SignTipTeaManager.getInstance().exitClassRoom();
		CurrentSignHelper.getInstance().clear();
		OnDeskIdUpdateHelper.getInstance().removeDeskIdChangeListener(deskIdUpdateListener);
		DivisionClassManager.getInstance().clear();
		// The leave-message teacher state is cleared only when the leave permission is on,
		// matching the only case in which it was enabled.
		if (ClassRoomConfig.getInstance().getTeaLeavePermission()) {
			LeavingmsgModuleManager.getInstance().clearTea();
		}
		PrePareToolSynHelper.setJumpSynSuccess(false);
		AgoraTeaVoiceChatManager.getInstance().clearAll();
		PrepareUpdateTaskHelper.getInstance().clear();
		AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
		EyeTeaModuleManager.getInstance().clearAll();
		ClassRoomConfig.getInstance().setCalling(false);
		TeaSignBeforehandManager.getInstance().clear();
		PersonStatisticsHelper.getInstance().clear();
		ClassRoomConfig.getInstance().resetVideo();
		IBlackboardTeaManager.getInstance().clearAll();
		AudioAnswerModuleManager.getInstance().teaClearAll();
		ScreenRecordManager.getInstance().exitDesk();
		if (classTipPopManager != null) {
			classTipPopManager.clear();
			classTipPopManager = null;
		}
		RecordClassModuleManager.getInstance().clear();
		OnLinePersonIntentService.clearLastOnline();
		ClassRoomPermissionManager.getInstance().clear();
		managerClear();
		if (answerSdk != null) {
			answerSdk.clear();
		}
		// This clears every up-class listener at once, including the anonymous heartbeat one and
		// upClassStateListener, which have no other removal.
		UpClassStateHelper.getInstance().clearListenerList();
		TeaAnswerCardModuleManager.getInstance().clear();
		NewDotTeaPlayerModuleManager.getInstance().clearAll();
	}

	/**
	 * Starts as null, so the first state delivered always counts as a change.
	 */
	private UpClassStateHelper.UpClassState lastUpState;
	/**
	 * Acts only on transitions: a repeated UP_CLASS does not re-send the enter message. For
	 * example null, then UP_CLASS, then UP_CLASS sends ENTER_CLASSROOM once, and a later
	 * END_UP_CLASS sends EXIT_CLASSROOM. Other states are only recorded.
	 */
	public UpClassStateHelper.OnUpClassStateListener upClassStateListener = new UpClassStateHelper.OnUpClassStateListener() {
        @Override
        public void upClassState(UpClassStateHelper.UpClassState classState) {
			LogUtils.e("cb", "");
            if (classState != lastUpState) {
                switch (classState) {
                    case UP_CLASS:
                        setAnswerMachineEnterClass();
                        break;
                    case END_UP_CLASS:
                        setAnswerMachineExitClass();
                        break;
                    default:
                        break;
                }
            }
            lastUpState = classState;
        }
    };
	/**
	 * A recovered task always moves the fragment's pager back to its first page. Only item type 13
	 * goes on, and only when CurrentSignHelper allows a jump for that task id; the id is then
	 * recorded as current. The sub-task map is passed as a JSON string, and the page is opened
	 * from whatever activity is on top.
	 */
	private ContextMessage.IMessageListener messageListener = (action, obj) -> {
            if (TextUtils.equals(action, "teacher_classroom_recovery_task")) {
                classRoomDesktopFragmentFragment.setViewPagerPageBegin();
				if (obj != null) {
                    TaskDetail itemData = (TaskDetail) obj;
                    long itemType = itemData.getItemType();
                    //目前客户端ItemType统一为TaskType
					if (itemType == 13) {
                        String taskId = itemData.getTaskId();
                        if(!CurrentSignHelper.getInstance().isJumpToSign(taskId)){
                            return;
                        }
                        CurrentSignHelper.getInstance().setTaskId(taskId);
                        HashMap<String, String> subTaskIdRelationMap = itemData.getSubTaskIdRelationMap();
						Intent intent = new Intent();
						intent.putExtra("taskId", taskId);
						intent.putExtra("child_task_id", GsonUtil.toJsonStr(subTaskIdRelationMap));
						SignTeaModuleManager.getInstance().startTeaSignPage(AppManager.getAppManager().currentActivity(), intent);
						HLog.v("MainDeskTopActivity", "taskClick: 签到页面 messageListener itemType = " + itemType);
					}

                }
            } else if(TextUtils.equals(action, "action_tea_class_change")) {
                // Class membership changes are passed to DeskTopRelationHelper.
                DeskTopRelationHelper.getInstance().classStuChange((ClassDetailRelationResponseBean) obj);
            }
    };

    /**
     * The exit message carries only the classroom id, not a JSON map like the enter message.
     */
    private void setAnswerMachineExitClass() {
        AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(), "EXIT_CLASSROOM", ClassRoomConfig.getInstance().getClassRoomId());
    }

    /**
     * Collects all student ids with the user, desk, classroom id and name into one map and sends
     * it as a JSON string with ENTER_CLASSROOM.
     */
    private void setAnswerMachineEnterClass() {
        String studentIds = DeskTopRelationHelper.getInstance().queryAllStudentIds();
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(ClassRoomConfig.getInstance().getUserId()));
        param.put("desktopId", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        param.put("studentIds", studentIds);
        param.put("classRoomId", ClassRoomConfig.getInstance().getClassRoomId());
        param.put("classroomName", classroomName);
        AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(), "ENTER_CLASSROOM", GsonUtil.toJsonStr(param));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the in-class exit dialog when the activity goes to the background, so the dialog
        // is not left open over another screen.
        if (upClassDialog != null && upClassDialog.isShowing()) {
            upClassDialog.dismiss();
        }
    }

    /**
     * Measures how long the session is in the foreground during class across all activities of the
     * app. The counter starts at 1, so after this activity's own start it reads 2; the background
     * branch runs only when stops exceed starts since registration by one.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private Map<Integer, Long> timeMap = new HashMap<>();
        private boolean isStart = true;
        private int refCount = 1;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            refCount++;
            LLog.d("xhhyj", "课堂onActivityStarted :refCount:" + refCount + ",activity:" + activity);
            // isStart limits this to one start mark per foreground period and is only cleared
            // while a class runs, so starts outside class leave it armed.
            if (isStart && refCount >= 1) {
                if (UpClassStateHelper.isUpClass()) {
                    startActTime = System.currentTimeMillis();
                    isStart = false;
                    LLog.d("xhhyj", "课堂" + classroomId +" :处于前台");
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            refCount--;
            LLog.d("xhhyj", "课堂onActivityStopped :refCount:" + refCount + ",activity:" + activity);
            // Adds one foreground period to countActTime: a start at 10000 and a stop at 70000 add
            // 60000. Both marks are reset so the next period starts clean.
            if (refCount == 0) {
                if (UpClassStateHelper.isUpClass()) {
                    stopActTime = System.currentTimeMillis();
                    if (startActTime != 0 && stopActTime != 0) {
                        long duration = stopActTime - startActTime;
                        countActTime += duration;
                        startActTime = 0;
                        stopActTime = 0;
                    }
                    LLog.d("xhhyj", "课堂" + classroomId +" :处于后台");
                    isStart = true;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


	/**
	 * Hides the unlock hint in the exit dialog after the material is unlocked; nothing happens if
	 * the user never tapped the hint.
	 */
	@Override
	public void unLockPptUpdateUi() {
		if (tvWarnMsg != null) {
			tvWarnMsg.setVisibility(View.GONE);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The callbacks are unregistered in both onMyDestroy and onDestroy.
		getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Tears down the session unless a reload is in progress, because reload has already called
	 * destroy itself.
	 */
	@Override
    protected void onMyDestroy() {
        super.onMyDestroy();
		getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!isReload) {
            destroy();
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Unregistering and destroy repeat what onMyDestroy may have done; the isDestroy guard
		// keeps destroy to one run.
		getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!isReload) {
            destroy();
        }
		// These two steps run even during a reload, so the keep-sync service stops and the stored
		// USER_ONLINE value, written by the USER_ONLINE message, is removed.
		StartServiceHelper.getInstance().stopKeepSyncIntentServiceNew();
		//班级相关
		XHSPUtil.remove("USER_ONLINE");
    }

	/**
	 * When the network returns, the box connection is checked, FTP restarts and survey and
	 * quick-answer data are refreshed. The restore flag lets the next positive connection status
	 * announce the recovery. When the network is lost, the socket is closed and a toast is shown.
	 */
	@Override
	protected void netWorkChange(boolean networkAvailable, int showContentCode) {
	    ZhLog.log("网络变化操作:hasNetWork:" + networkAvailable);
        if (networkAvailable) {
            isRestoreWebSocket = true;
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
            FtpManager.getInstance().restartFtp();
            ISurveyTeaManager.getInstance().refreshSurvey();
            QuickAnswerTeaManager.getInstance().refreshData();
        } else {
            TeacherWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    /**
     * Handles the app-wide messages this screen reacts to, matched by action string. Edits and
     * class_state_refresh reload the detail, the second through the two-argument overload with
     * true. classroom_reload_class takes the lighter latest-data call.
     */
    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        if (action.equals("classroom_edit_success")) {
            presenter.getClassRoomDetail(classroomId);
        } else if (TextUtils.equals(action, "class_state_refresh")) {
			presenter.getClassRoomDetail(classroomId, true);
        } else if (action.equals("classroom_reload_class")) {
            presenter.getLatestClassData(classroomId);
        } else if (action.equals("activity_resumed")) {
			// 在最后在所在通知刷新key同步哪些状态
            KeepSyncManager.getInstance().resetKeepSync();
			TeacherWebSocketHelper.getInstance().checkBoxOnline();
		} else if ("exit_current_class_mode".equals(action)) {
            // finish may be held by the intercept helper, while removeCurrentActivity runs right
            // away either way.
            finish();
			ContextMessage.removeCurrentActivity(this);
		} else if (action.equals("teacher_connbax_status") || action.equals("teacher_local_server_status")) {
			boolean status = (boolean) object;
			HLog.d("MainDeskTopActivity", "onMsgEvent: status = " + status);
			// A true status from the box or the local server resends the pending message to all
			// students, and sends the network-restore message once after a reconnect.
			if (status) {
				// 给所有的学生端发送toast消息
				SignTeaVoiceManager.getInstance().refreshSendMsgToAll();
				if (isRestoreWebSocket){
					ContextMessage.sendMsg("get_sign_net_work_restore","");
					isRestoreWebSocket = false;
				}
			}
		} else if ("ACTION_CHANGE_LEAVE_PERMISSION".equals(action)) {
			boolean isEnable = (boolean) object;
			// The new value is stored before the module is told, because destroy later reads it to
			// decide whether to clear the teacher's leave-message state.
			ClassRoomConfig.getInstance().putTeaLeavePermission(isEnable);
			changeLeave(isEnable);
        } else if ("tea_notify_request_end_sign_timer".equals(action)) {
            SignTipTeaManager.getInstance().requestEndSign();
        } else if ("tea_notify_end_time_refresh".equals(action)) {
            HLog.d(MainDeskTopActivity.TAG, "onMsgEvent: TEA_NOTIFY_END_TIME_REFRESH 下课停止语音");
            SignTeaVoiceManager.getInstance().closeVoice(true);
			IBlackboardTeaManager.getInstance().close();
			LeavingmsgModuleManager.getInstance().classOverResetCount();
        } else if ("agora_dis_connect_action".equals(action)) {
			ContextMessage.goBackToDeskTop();
			destroy();
			finish();
		}  else if (action.equals("teacher_check_feed_back")) {
			Intent intent = (Intent) object;
			if (intent == null) {
				return;
			}
			if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()){
				// 百分云的老师没有反馈
				return;
			}
			if (hasFeedBackPermission) {
				HLog.i(getClass().getSimpleName(), "当前老师有反馈权限");
				Intent intent1 = new Intent();
				intent1.putExtra("taskId", intent.getStringExtra("taskId"));
				intent1.putExtra("taskName", intent.getStringExtra("taskName"));
                SignTeaModuleManager.getInstance().startFeedBackPage(this, intent1);
            } else {
				HLog.i(getClass().getSimpleName(), "当前老师暂未反馈权限");
			}
        } else if (action.equals("action_service_force_end_class")) {
			// Acts only when the forced end is for the classroom now open and carries a detail.
			// The desktop activity is closed, and the end-time refresh is broadcast. The sign
			// timer is restarted with the same conversions as callBackGetClassDetailSuccess unless
			// the class is marked out-line. The attendance is stored in every case.
			HLog.e("cb", "校验老师课堂下课状态");
            ServiceForceEndClassBean serviceForceEndClassBean = (ServiceForceEndClassBean) object;
            ClassDetailResponseDataBean classroomDetail = serviceForceEndClassBean.getClassroomDetail();
            boolean isOutClass = ClassRoomConfig.getInstance().isOutLineClass();
            // 仅处理当前课堂的强制下课
            if (TextUtils.equals(ClassRoomConfig.getInstance().getClassRoomId(), serviceForceEndClassBean.getClassroomId()) && classroomDetail != null) {
				AppManager.getAppManager().finishOnlyDeskTopActivity();
				ContextMessage.sendMsg("tea_notify_end_time_refresh", serviceForceEndClassBean.getClassroomDetail());
                if (!isOutClass) {
                    SignTipTeaManager.getInstance().enterClassRoom(serviceForceEndClassBean.getClassroomId(),
                            !classroomDetail.isSetClassTime(),
                            classroomDetail.getAttendClass(),
                            classroomDetail.isExistSignOutInProgress(),
                            classroomDetail.getRemainTime() / 1000,
                            0,
                            classroomDetail.getDelayTime(),
                            (classroomDetail.getEndTime() - classroomDetail.getStartTime()),
                            classroomDetail.getTotalLength(),
                            classroomDetail.getRecentClassroomLength(),
                            classroomDetail.getIntervalTime() / 1000,
                            classroomDetail.getTimeLimit());
                }
				ClassRoomConfig.getInstance().setAttendClass(classroomDetail.getAttendClass());    //出勤老师ID，为"" 无老师
            }
        } else if (action.equals("ACTION_MICRO_RECORD_START")) {
			HLog.d(MainDeskTopActivity.TAG, "onMsgEvent: ACTION_MICRO_RECORD_START");
			ScreenRecordManager.getInstance().doOpenRecord(true);
        } else if (action.equals("ACTION_MICRO_RECORD_STOP")) {
			HLog.d(MainDeskTopActivity.TAG, "onMsgEvent: ACTION_MICRO_RECORD_STOP");
			ScreenRecordManager.getInstance().doOpenRecord(false);
		} else if (action.equals("USER_ONLINE")) {
			HLog.d(MainDeskTopActivity.TAG, "onMsgEvent: 收到学生连接了答题器的消息.... object =" + object);
			// A null payload is stored as "", and then listeners of the online person list are
			// told to refresh.
			XHSPUtil.put("USER_ONLINE", null == object ? "" : object);
			ContextMessage.sendMsg("action_socket_person_change", "");
		}
    }


	private void changeLeave(boolean isEnable) {
		HLog.d("changeLeave", "权限: " + isEnable);

		LeavingmsgModuleManager.getInstance().permissionTea(isEnable);
	}

	/**
	 * Builds a new fragment on each call and replaces whatever is in the container.
	 * checkClassroomStatus must already be set from the bundle, or the fragment gets 0.
	 */
	public void initFragment() {
		classRoomDesktopFragmentFragment = new ClassRoomDesktopFragment();
		classRoomDesktopFragmentFragment.setCheckClassroomStatus(checkClassroomStatus);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_showContent_frameLayout, classRoomDesktopFragmentFragment).commit();
	}

    /**
     * Replaces any earlier instance. If the class is already running, the enter message goes out
     * now; otherwise upClassStateListener sends it on the next UP_CLASS.
     */
    private void initAnswerMachine() {
        answerSdk = new AnswerSdk();
        if (UpClassStateHelper.isUpClass()) {
            setAnswerMachineEnterClass();
        }
    }

    /**
     * Every finger-down updates the shared static point before normal dispatch. Any exception
     * thrown during dispatch is printed and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
