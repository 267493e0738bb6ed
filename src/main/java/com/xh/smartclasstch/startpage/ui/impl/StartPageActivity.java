/*
 * Runs the teacher app's launch sequence. Once the permission callback fires, it records the
 * launch source and forwards a deep link if startup had already finished. It may show a login or
 * version sheet first. It then loads user info, sets up log directories and fetches the
 * micro-service IP list before asking the presenter for the start request. On success it loads the
 * tool menu and, one second later, cleans resources in the background and opens
 * TeaHomePageActivity. Failures show a dialog whose retry starts again from the micro-service
 * step; the state text plus network-speed events drive the status label.
 */
package com.xh.smartclasstch.startpage.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.log.LogReportHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.wxlogin.BottomSheetDialogFragment;
import com.xh.business_module.wxlogin.WXLoadAssist;
import com.xh.comm.manager.NetSpeedManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationFileHelper;
import com.xh.common.service.LogRecordService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;
import com.xh.log.LogManager;
import com.xh.pptshell.core.XHPPT;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.startpage.manager.MenuToolManager;
import com.xh.smartclasstch.startpage.presenter.impl.StartPagePresenter;
import com.xh.smartclasstch.startpage.ui.IStartPageView;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDClientData;

import frame.utils.FileUtil;

public class StartPageActivity extends BaseActivity<IStartPageView, StartPagePresenter> implements IStartPageView {
    private static final String TAG = "StartPageActivity2";
    private WXLoadAssist mWXLoadAssist;
    private TextView stateTv;
    /**
     * Prefix shown before each speed reading in onMsgEvent; since it is only a field, a change
     * shows up with the next speed event, not at once.
     */
    private String state = "";

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_start_page_activity;
    }

    @Override
    public void initView() {
        // All setup runs only when checkCommonPermission calls this lambda; it returns null to
        // satisfy the callback's return type.
        PermissionReqManager2.INSTANCE.checkCommonPermission(this,()-> {
            XHPPT.INSTANCE.init(getApplicationContext());
            doSomething();
            return null;
        });
    }

    private void doSomething() {
        //表示从别的平台进来的标识
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key reads as 0, so only startFrom 1 marks a training-platform launch.
            // Without extras the flag keeps its previous value, and it later controls
            // MenuToolManager's filtering.
            int startFrom = bundle.getInt("startFrom");
            LogUtils.e("cb", "startFrom:" + startFrom);
            ClassRoomConfig.getInstance().setTrainingPlatform(startFrom == 1 ? true : false);
        }

        // Stops here when an earlier launch already reached the home page; this activity is not
        // finished in that case.
        if (checkRunningEnter()) return;

        // Exactly one of three paths leads to toInit: a click on the sheet after WX login, a click
        // on the TV sheet, or an immediate call.
        if (ScreenConfig.needWxLogin()) {
            mWXLoadAssist = new WXLoadAssist(this, new Runnable() {
                @Override
                public void run() {
                    BottomSheetDialogFragment fragment = new BottomSheetDialogFragment();
                    fragment.setClickListener(view -> {
                        mWXLoadAssist.removeLoginView();
                        toInit();
                    });
                    fragment.show(getSupportFragmentManager(), "version_tag");
                }
            });
        } else if (CPVDClientData.isTV(this)) {
            HLog.d("ZH", "课堂云盒版本");
            BottomSheetDialogFragment fragment = new BottomSheetDialogFragment();
            fragment.setClickListener(view -> toInit());
            fragment.show(getSupportFragmentManager(), "version_tag");
        } else {
            HLog.d("ZH", "完整版");
            toInit();
        }
    }

    private boolean checkRunningEnter() {
        // Returns true whenever startup had completed, even with no URI or no classroomId. With
        // classroomId=42, for example, the home screen is brought back and is sent a
        // ClassRoomDetail carrying "42".
        if (StartSchemeHelper.INSTANCE.getStartComplete()) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String classroomId = uri.getQueryParameter("classroomId");
                if (!TextUtils.isEmpty(classroomId)) {
                    ContextMessage.goBackToTeaHome();
                    ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                    classRoomDetail.setClassroomId(classroomId);
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", classRoomDetail);
                }
            }
            return true;
        }
        return false;
    }

    private void toInit() {
        LogManager.getInstance().checkToReset();
        TextView versionTv = (TextView) generateFindViewById(R.id.stu_version_name_tv);
        versionTv.setText(XHAppUtil.getVersionName());

        stateTv = (TextView) generateFindViewById(R.id.service_state_tv);

        NetSpeedManager.startMonitorNetSpeed();

        // Without user info nothing else is set up, and the dialog from loginFromPlatform only
        // offers to exit.
        boolean isSuccess = UserTeaBasicInfoBean.initUserInfo(Utils.getContext());
        if (!isSuccess) {
            loginFromPlatform();
            return;
        }

        // One operation log path is saved to preferences, given to OperationFileHelper and used as
        // the parent of the audio and ppt folders that are registered with the log reporter.
        String operLogPath = FilePathUtil.getOperationLogPath();
        XHSPUtil.put("oper_log", operLogPath);

        OperationFileHelper.getInstance().init(operLogPath);
        OperationFileHelper.logPath = operLogPath;

        String logPath = FilePathUtil.getOperationLogPath() + "/audio";
        LogRecordService.setAudioDir(logPath);
        LogReportHelper.getInstance().addLogPath(logPath);

        String path = FilePathUtil.getOperationLogPath() + "/ppt";
        LogRecordService.setPptDir(path);
        LogReportHelper.getInstance().addLogPath(path);

        requestMicroService();
    }

    private void requestMicroService() {
        // Guards retries from the error dialog, which can be tapped after the activity has begun
        // finishing.
        if (isFinishing()) {
            return;
        }

        state = "正在启动服务";
        showProgress();
        // Class servers are set on the shared XHMicroServer on every attempt, and then the IP list
        // is fetched; the start request begins only on success.
        XHMicroServer.getInstance().setClassServers(SchoolModeConfig.getClassServers(this)).getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String response) {
                hideProgress();
                state = "正在获取服务";
                // Continues the chain; the presenter's result comes back through requestSuccess or
                // requestError.
                presenter.initStartPage();
                XHLog.d("requestMicroService", "requestMicroService success");
            }

            @Override
            public void failed(int code, String msg) {
                hideProgress();
                showErrorDialog(msg);
                state = "获取服务失败";
                XHLog.d("requestMicroService", "requestMicroService failed");
            }
        });
    }

    private void loginFromPlatform() {
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(R.string.login_from_platform))
                .setFirstButtonText(getResources().getString(R.string.sure_value))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                        finish();
                        ExitApp.exitApp();
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(false);
    }

    /**
     * 进行首页跳转
     */
    private void jump2MainActivity() {
        stateTv.setText("正在检测资源文件...");
        // deleteResource runs on a background thread. The second lambda then sets the super-role
        // flags, marks startup complete so later launches stop in checkRunningEnter, and passes
        // the launch URI on to TeaHomePageActivity.
        ViewUtils.runOnBg(() -> {
            //检测资源文件
            FileUtil.deleteResource(90);
        }, () -> {
            SuperRoleConfig.setSuperRoleType(1);
            SuperRoleConfig.setNotifyTea(true);
            StartSchemeHelper.INSTANCE.setStartComplete(true);
            Intent intent = new Intent(StartPageActivity.this, TeaHomePageActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        });

    }

    @Override
    public StartPagePresenter initPresenter() {
        return new StartPagePresenter(this) {
        };
    }

    /**
     * 请求老师端启动接口成功返回
     */
    @Override
    public void requestSuccess() {
        state = "注册服务成功";
        // With a null listener, the menu result is only stored and kept in MenuToolManager's
        // state; the navigation below does not wait for it.
        MenuToolManager.getMenuTool(null);//启动页加载工具
        // Handler() binds to the looper of the thread that delivers this callback;
        // jump2MainActivity relies on toInit having already set stateTv.
        new Handler().postDelayed(() -> {
            jump2MainActivity();
        }, 1000);
    }

    /**
     * 请求老师端启动接口错误返回
     *
     * @param code
     * @param msg
     */
    @Override
    public void requestError(int code, String msg) {
        showErrorDialog(msg);
        state = "注册服务失败";
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetworkConnected, int netType) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speed monitoring started in toInit is stopped here, even when toInit never ran.
        NetSpeedManager.endMonitorNetSpeed();

        if (mWXLoadAssist != null) {
            mWXLoadAssist.clearAll();
        }

    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Speed events can arrive before toInit sets stateTv, hence the null check; data is cast
        // to String.
        if ("action_monitor_net_speed".equals(action)) {
            if (stateTv != null) {
                String speed = (String) data;
                stateTv.setText(state + speed);
            }
        }
    }

    private void showErrorDialog(String msg) {
        String msgText = msg;
        // A null message falls back to a default title.
        if (msgText == null) {
            msgText = "初始化失败";
        }
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出应用")
                .setSecButtonText("重试").setTitle(msgText).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        // Retry starts again from the micro-service request, even when it was the
                        // start request that failed.
                        requestMicroService();
                    }
                }).show(false);
    }
}
