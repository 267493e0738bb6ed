/*
 * Hosts the classroom desktop screen. A launch bundle carries the classroom id, the classroom
 * name, the box ip and the school-mode flag; setIntentData copies these into ClassRoomConfig
 * before the two fragments and the popup, survey, quick-answer and YinDa managers are set up. When
 * school mode is switched on or off, the listeners update the config and post a restart 1.5 s
 * later. That restart is reload, which relaunches the same intent with the new values and sets
 * isReload, so teardown skips the end-of-class report and the school-mode exit. finish goes
 * through MainFinishInterceptHelper so pending work can end first, and destroy unregisters
 * listeners and clears the shared managers.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.PptBtnHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.log.OperationLogHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.yinda.YinDaManager;
import com.xh.commbean.ClassRoomBury;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.listener.MainFinishInterceptHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.ftp.FtpManager;
import com.xh.hoverbtn.BtnPopupManager;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.presenter.impl.MainDeskTopPresenter;
import com.xh.smartclasstch.desktop.ui.IMainDeskTopView;
import com.xh.survey.SurveyManager;
import com.xh.xhcore.common.http.XHMicroServer;

/**
 * 主界面,目前只有课堂
 */
public class MainDeskTopActivity extends BaseActivity<IMainDeskTopView, MainDeskTopPresenter> implements IMainDeskTopView {

    //最近一次按下的屏幕坐标
    public static Point point = new Point();
    private FunctionLeftMenuFragment functionLeftMenuFragmentFragment = null;
    private ClassRoomDesktopFragment classRoomDesktopFragmentFragment = null;
    /**
     * Filled from the launch bundle in setIntentData; while it is empty or null, initIntent makes
     * no detail request.
     */
    private String classroomId = "";
    private String classroomName = "";

    /**
     * Builds the bundle that setIntentData and reload read, so the key names must stay in step
     * with theirs. It starts from ContextMessage's top activity, so no Context is needed, but
     * classRoomDetail must not be null because its getters are called directly.
     */
    public static void enterClassRoom(ClassRoomDetail classRoomDetail, String actualIp, boolean isSchoolModel) {
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", classRoomDetail.getClassroomId());
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putString("actualIp", actualIp);
        bundle.putBoolean("isSchoolModel", isSchoolModel);
        launcher(ContextMessage.getTopActivity(), MainDeskTopActivity.class, bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_main_desktop_activity;
    }

    /**
     * Kept as one field instance so that both school-mode listeners can post it and destroy can
     * remove it; removeCallbacks only matches the same Runnable object.
     */
    private Runnable mReStartRunnable = this::reload;

    /**
     * Writes the current box ip and school-mode flag from ClassRoomConfig back into the original
     * intent's bundle, then starts that intent again, so the new activity reads the switched state
     * through setIntentData.
     */
    @Override
    public void reload() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("bundle");
            Log.d("MainDeskTopActivity", "reload: ip = " + ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
            Log.d("MainDeskTopActivity", "reload: isSchoolModel = " + ClassRoomConfig.getInstance().isSchoolMode());
            bundle.putString("actualIp", ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
            bundle.putBoolean("isSchoolModel", ClassRoomConfig.getInstance().isSchoolMode());
            // Set before removeCurrentActivity and destroy so that destroy, finish and onDestroy
            // take the reload path: no class-duration report, no exitSchoolMode and no finish
            // interception.
            isReload = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The no-animation flag plus a zero transition on both sides of the restart keep the
            // reload from showing a screen change.
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(MainDeskTopActivity.this);
            overridePendingTransition(0, 0);
            startActivity(intent);
            // Tears down the managers now; because isReload is set, onDestroy will not run this
            // teardown a second time.
            destroy();
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean hasNetWork, int netWorkType) {
        ZhLog.log("网络变化操作:hasNetWork:" + hasNetWork);
        if (hasNetWork) {
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
            FtpManager.getInstance().restartFtp();
            SurveyManager.getInstance().refreshSurvey();
            QuickAnswerManager.getInstance().refreshData();
        } else {
            TeacherWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    @Override
    public void initView() {
        // Classroom broadcast status is switched on only when the role is not the smart-class app.
        if (!RoleJudgmentHelper.getInstance().isSmartClassApp()) {
            ClassRoomConfig.getInstance().setClassRoomBroadCastStatus(true);
        }
        // This start time is subtracted from the current time in destroy to give the class
        // duration.
        ClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());//设置进入课堂时间
        DataCollectionHelper.setBury("进入课堂");
        OperationLogHelper.getInstance().startOperationLogService("***老师进入课堂");//打开客户操作记录服务
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
        // Runs before initFragment so ClassRoomConfig already holds this classroom's id, name and
        // school-mode settings when the fragments are created.
        initIntent();
        initFragment();
        BtnPopupManager.getInstance().init(this);
        SurveyManager.getInstance().init(this);

        // Both listeners are removed in destroy, so each restarted activity registers only its own
        // pair.
        SchoolModelOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerManager.getInstance().init(this);
        YinDaManager.getInstance().init();
    }


    private void initIntent() {
        setIntentData();//读取启动参数
        // TextUtils.isEmpty covers both a missing key (null) and an empty id.
        if (!TextUtils.isEmpty(classroomId)) {
            presenter.getClassRoomDetail(classroomId);//获取课堂详情信息
        }
    }

    /**
     * 读取启动参数,保存课堂信息与校内模式配置
     */
    private void setIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle, the fields stay "" and ClassRoomConfig keeps whatever values it held
        // before.
        if (null != bundle) {
            classroomId = bundle.getString("classroomId");
            classroomName = bundle.getString("classroomName");
            ClassRoomConfig.getInstance().setClassRoomId(classroomId);
            ClassRoomConfig.getInstance().setClassroomName(classroomName);
            // getBoolean returns false when the key is absent, so a bundle without the flag means
            // normal mode.
            boolean isSchoolModel = bundle.getBoolean("isSchoolModel");
            Log.d("MainDeskTopActivity", "initIntent: isSchoolModel = " + isSchoolModel);
            String actualIp = bundle.getString("actualIp");
            Log.d("MainDeskTopActivity", "initIntent: actualIp = " + actualIp);
            // A null or empty ip is stored as "" rather than null.
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(TextUtils.isEmpty(actualIp) ? "" : actualIp);
            ClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
        }

    }

    @Override
    public void callBackGetClassDetailSuccess() {
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a reload, destroy has already run inside reload, so only a real exit runs it here.
        if (!isReload) {
            destroy();
        }
    }

    /**
     * Outside a reload, doFinish decides whether pre-exit work must finish first. The one-element
     * array lets the callback lambda change the flag. When finish runs on the main thread, the
     * post through Utils.sHandler makes the callback body run only after doFinish's return value
     * has been stored, so the callback's false is not overwritten. If doFinish returns true, a
     * progress dialog shows until the callback arrives. If the callback then gets true, the
     * activity finishes; if it gets false, the dialog only hides and the activity stays open. If
     * doFinish returns false, the activity finishes at once.
     */
    @Override
    public void finish() {
        //非重新加载
        if (!isReload) {
            //让系统处理返回前操作
            final boolean[] isFinish = new boolean[1];
            isFinish[0] = MainFinishInterceptHelper.getInstance().doFinish(result -> Utils.sHandler.post(() -> {
                CommonDialogHelper.getInstance().hideProgress();
                if (result) {
                    //当前已经处理了返回事务,后续流程可以继续执行
                    isFinish[0] = false;
                    MainDeskTopActivity.super.finish();
                }
            }));
            if (isFinish[0]) {
                //显示loading,阻塞主流程,等待返回前操作处理结束或超时
                CommonDialogHelper.getInstance().showProgress();
            } else {
                MainDeskTopActivity.super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    protected void destroy() {
        if (!isReload) {
            // Duration is the current time minus the enter time set in initView; for example,
            // entering at 1,000,000 ms and leaving at 1,600,000 ms reports 600,000 ms, sent under
            // event code 21.
            ClassRoomBury classRoomBury = new ClassRoomBury();
            classRoomBury.setCourseId(ClassRoomConfig.getInstance().getClassRoomId());
            classRoomBury.setDuration(System.currentTimeMillis() - ClassRoomConfig.getInstance().getEnterClassRoomTime());
            DataCollectionHelper.setBury(21, "课程时长", GsonUtil.toJsonStr(classRoomBury));
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(ClassRoomConfig.getInstance().getClassRoomId());//列表是否需要刷新

            // School mode is exited only on a real exit; a reload keeps the mode that was just
            // switched.
            SchoolModelOpenManager.getInstance().exitSchoolMode();
        }

        // The websocket is closed on the shared background executor, not on the calling thread.
        Utils.mostExecutor.execute(() -> {
            TeacherWebSocketHelper.getInstance().closeConnect();
        });

        StartServiceHelper.getInstance().stopOnLinePersonService();//关闭盒子用户登录服务
        PptBtnHelper.getInstance().clearAll();
        DeskTopRelationHelper.getInstance().setRelationCallBackListener(null);
        CreateTaskHelper.getInstance().destoryHelper();
        BtnPopupManager.getInstance().clearAll();
        SurveyManager.getInstance().clearAll();
        // Drops any restart still pending from a school-mode switch, so it cannot fire after this
        // teardown.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        SchoolModelOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerManager.getInstance().clearAll();
        YinDaManager.getInstance().clearAll();
        OnSyncStatusHelper.getInstance().clearListenerList();
    }

    @Override
    public void destroySuccess() {
    }


    /**
     * 开启校内模式结果回调
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onSuccess() {
            //设置标记
            ClassRoomConfig.getInstance().setSchoolMode(true);
            String actualIp = XHMicroServer.getInstance().getActualIp("", CommonConstant.CLASS_ID);
            //设置校内模式的ip
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            Log.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            //重新调用
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);

            UpdateSchoolModeBean bean = new UpdateSchoolModeBean();
            bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            bean.setServerClassId(CommonConstant.CLASS_ID);
            bean.setSchoolMode(true);
            ContextMessage.sendMsg("schoolmode_change_success_update_classroom", bean);
        }

        @Override
        public void onFail() {
            // Opening failed, so the flag goes back to false and the teacher start status is
            // broadcast as false.
            ClassRoomConfig.getInstance().setSchoolMode(false);
            ContextMessage.sendMsg("schoolmode_teacher_start_status", false);
        }
    };

    /**
     * 关闭校内模式结果回调
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onSuccess(String way) {
            SchoolModelOpenManager.getInstance().exitSchoolMode();
            ClassRoomConfig.getInstance().setSchoolMode(false);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
            switch (way) {
                case "close_with_finish":
                    finish();
                    break;
                case "normal":
                default:
                    Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
                    //调用刷新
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
            // Closing failed, so school mode is still on; the flag is restored to true and that
            // status is broadcast.
            ClassRoomConfig.getInstance().setSchoolMode(true);
            ContextMessage.sendMsg("schoolmode_teacher_start_status", true);
        }
    };

    @Override
    public MainDeskTopPresenter initPresenter() {
        return new MainDeskTopPresenter(this);
    }

    /**
     * 初始化两个界面
     */
    public void initFragment() {
        functionLeftMenuFragmentFragment = new FunctionLeftMenuFragment();
        classRoomDesktopFragmentFragment = new ClassRoomDesktopFragment();
        // Each replace swaps in a fresh instance, so calling this again discards the previous
        // fragments in the two containers.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_left_frameLayout, functionLeftMenuFragmentFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_showContent_frameLayout, classRoomDesktopFragmentFragment).commit();
    }

    @Override
    public void onMsgEvent(String tag, Object backObject) {
        super.onMsgEvent(tag, backObject);
        // NewApplyStuListDialog sends this tag when it closes after a student request was handled,
        // so the classroom detail is fetched again.
        if (tag.equals("classroom_edit_success")) {
            presenter.getClassRoomDetail(classroomId);//获取课堂详情信息
        } else if (tag.equals("activity_resumed")) {
            ZhLog.log("获取到焦点并检验操作.......");
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
        } else if ("exit_current_class_mode".equals(tag)) {
            finish();
            ContextMessage.removeCurrentActivity(this);
        } else if (tag.equals("teacher_connbax_status") || tag.equals("teacher_local_server_status")) {
            // For these two tags the payload must be a Boolean; any other type throws on the cast.
            boolean isConnect = (boolean) backObject;
            Log.d("MainDeskTopActivity", "onMsgEvent: status = " + isConnect);
            //连接成功后初始化ftp
            if (isConnect) {
                FtpManager.getInstance().init();
            }
        }

    }

    /**
     * Records the raw screen position of every ACTION_DOWN into the static point for code that
     * needs the last touch spot. Exceptions during dispatch are printed and the event is reported
     * as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) event.getRawX();
                point.y = (int) event.getRawY();
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {

        // In school mode the labels swap. The second button reads "exit inner school mode" and
        // asks the presenter to leave that mode, while the first carries the exit-confirm label
        // and finishes. Outside school mode, the first button is cancel and does nothing, and the
        // second finishes.
        boolean isSchoolModel = ClassRoomConfig.getInstance().isSchoolMode();
        String key = isSchoolModel ? getResources().getString(R.string.exit_inner_school_mode)
                : getResources().getString(R.string.exit_buttom_sure);

        String cancelkey = isSchoolModel ? getResources().getString(R.string.exit_buttom_sure)
                : getResources().getString(R.string.cancle_value);

        if (KeyEvent.KEYCODE_BACK == keyCode) {

            // A warning line appears only when TaskDetailDaoHelper reports a pending exit-lock PPT
            // task. Returning true consumes the back key so the dialog replaces the default exit.
            CommonNewInstanceDialogHelper.getInstance()
                    .setTitle("退出课堂")
                    .setMsgContent("您确定要退出课堂吗?")
                    .setFirstButtonText(cancelkey)
                    .setDefaultWarn(TaskDetailDaoHelper.getInstance().hasExitLockPptTask() ? Utils.getString(R.string.exitclassroom_warn) : "")
                    .setSecButtonText(key)
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            if (isSchoolModel) {
                                finish();
                            }
                        }

                        @Override
                        public void secButtonClick() {
                            if (isSchoolModel) {
                                presenter.exitInSchoolMode();
                            } else {
                                finish();
                            }
                        }
                    })
                    .show();
            return true;
        }
        return super.onMyKeyDown(keyCode, event);
    }
}
