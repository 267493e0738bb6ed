/*
 * Shows the signed-in teacher's profile (username, remark, school, subjects) and a set of settings
 * rows whose visibility depends on which app variant is running: screen-record type, voice-command
 * mode, answer-device mode and log upload. initView binds views, fills them, then calls
 * initListener, initConfig and setAnswerMode in that order. User actions go to the presenter,
 * which reports back through updateSuccess, changeAgentModeSuccess and resetAgentMode. Hidden
 * developer gestures are also wired here: a 10-second hold on the avatar toggles log display, and
 * eight taps on the name or the remark open a DNS or file-check dialog. initListener registers
 * listeners on the ScreenRecordManager and AppPermissionManager singletons, and onDestroy clears
 * and removes them.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.app.TeacherApplication;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.log.LogReportHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.dns.DnsManager;
import com.xh.filecheck.FileCheckManager;
import com.xh.log.LogManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.personalcenter.helper.ShowSubjectHelper;
import com.xh.smartclasstch.personalcenter.presenter.impl.PersonalCenterPresenter;
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.toast.UnifiedToast;
import frame.view.check.CheckTextView;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends BaseActivity<IPersonalCenterView, PersonalCenterPresenter> implements IPersonalCenterView, View.OnClickListener {
    private static final String TAG = "PersonalCenterActivity";
    private ImageView ivPic1, ivEdit, ivPressBack, ivShareInfo;
    private TextView tvName, tvNickName, tvSchoolName, tvSubjectName, tvRecordTip;

    private RelativeLayout rlShare, rlRecord;
    private CheckTextView ctvRecordText;
    private ImageView ivRecordArrow;
    //录屏类型选择弹窗
    private PersonalRecordLayout personalRecordLayout;
    //长按头像切换Log显示
    private Runnable mShowLogRunnable = () -> {
        // Toggles log display: if LogManager is already initialised it is cleared; otherwise it is
        // initialised only when getEnvironment() is not 1. It runs only after the 10-second hold
        // posted by the avatar touch listener.
        if (LogManager.getInstance().isInit()) {
            UnifiedToast.showMsg("开发模式，关闭Log显示...");
            LogManager.getInstance().clearAll();
        } else {
            if (getEnvironment() != 1){
                UnifiedToast.showMsg("开发模式，开启Log显示...");
                LogManager.getInstance().init(this);
            }
        }
    };

    /**
     * Reads the stored user on every call. A missing user yields 1, the same value that blocks log
     * enabling and the DNS dialog, so both stay off when no user is stored.
     */
    private int getEnvironment(){
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser == null){
            return 1;
        }
        return cpvdUser.getEnvironment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_personal_center_activity;
    }

    /**
     * Kept as a field so that a new tip dismisses the one already showing, and so that onDestroy
     * can dismiss it.
     */
    private PopupWindow popupShareInfoWindow;
    /**
     * Tap counters that return to 0 when they reach 8. They live only as long as this activity
     * instance.
     */
    private int clickNameTimes = 0;
    private int clickNickNameTimes = 0;

    //语音指令
    private View rlVoice;
    private RadioGroup rgVoice;
    private RadioButton rbClose, rbMan, rbWoman;

    /**
     * The radio id of the last confirmed voice mode; resetAgentMode checks it again.
     */
    private int agentCheckId;
    /**
     * While true, the RadioGroup listener returns early, so a programmatic check is not sent to
     * the presenter.
     */
    private boolean isResettingAgentMode;

    //云课堂答题器相关
    private View llAnswerMachine, viewDividerLine;
    private TextView tvAnswerMode;
    /**
     * Cached result of permission code 106; it decides the answer-mode label.
     */
    private boolean answerMachine;

    @Override
    public void initView() {
        // The user comes from the application object here, while getEnvironment reads
        // CPVDUserData. If it is null, name, remark and school keep their layout text, but
        // subjects are still set.
        CPVDUser cpvdUser = TeacherApplication.getIns().getCpvdUser();
        ivPic1 = generateFindViewById(R.id.iv_pic1);
        ivEdit = generateFindViewById(R.id.ivEdit);
        tvName = generateFindViewById(R.id.tvName);
        tvNickName = generateFindViewById(R.id.tvNickName);
        tvSchoolName = generateFindViewById(R.id.tvSchoolName);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        ivPressBack = generateFindViewById(R.id.ivPressBack);
        ivShareInfo = generateFindViewById(R.id.iv_share_info);
        rlShare = generateFindViewById(R.id.rl_share);
        rlRecord = generateFindViewById(R.id.rl_record);
        ctvRecordText = generateFindViewById(R.id.ctv_record_text);
        tvRecordTip = generateFindViewById(R.id.tv_record_tip);
        ivRecordArrow = generateFindViewById(R.id.iv_record_arrow);
        llAnswerMachine = generateFindViewById(R.id.ll_answer_machine);
        tvAnswerMode = generateFindViewById(R.id.tv_answer_machine_type);

        rlVoice = generateFindViewById(R.id.rl_voice);
        rgVoice = generateFindViewById(R.id.rg_voice);
        viewDividerLine = generateFindViewById(R.id.view_divider_line);
        rbClose = generateFindViewById(R.id.rb_close);
        rbMan = generateFindViewById(R.id.rb_man);
        rbWoman = generateFindViewById(R.id.rb_woman);

        // 按键返回
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        ivEdit.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_percenter_edit_icon));
        tvName.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivPressBack.setOnClickListener(this);
        ivShareInfo.setOnClickListener(this);
        tvRecordTip.setOnClickListener(this);
        ivRecordArrow.setOnClickListener(this);
        tvNickName.setOnClickListener(this);

        if (cpvdUser != null) {
            tvName.setText(cpvdUser.getUsername());
            tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
            tvSchoolName.setText(cpvdUser.getSchoolName());
        }
        tvSubjectName.setText(ShowSubjectHelper.getInstance().getShowSubjectNames());

        // 设置录屏设置界面的文字显示
        int recordType = ScreenRecordManager.getInstance().getRecordType();
        // Maps the stored record type through getRecordTipStr, e.g. 1 gives "精华版".
        tvRecordTip.setText(getRecordTipStr(recordType));


        // initListener runs before initConfig, so the record-permission listener is already
        // attached when initConfig first computes the record row's visibility.
        initListener();
        initConfig();
        //获取答题器模式
        setAnswerMode();

        // The upload-log row gets its listener here rather than through onClick, so it is not part
        // of that id dispatch.
        findViewById(R.id.llUploadLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportHelper.showReportDialog(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 针对不同类型设置相应的UI
     */
    private void initConfig() {
        // Three mutually exclusive branches pick rows per variant. The block after them then
        // overrides record-row visibility for the first and second variants.
        boolean isYkt = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        boolean isLyk = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        boolean isBfy = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        // First variant: no voice row, answer-device row shown.
        if (isYkt) {
            rlVoice.setVisibility(View.GONE);
            llAnswerMachine.setVisibility(View.VISIBLE);
        } else if (isBfy) {
            rlRecord.setVisibility(View.GONE);
            viewDividerLine.setVisibility(View.GONE);
            rlVoice.setVisibility(View.GONE);
        } else {
            // Any other variant, including the second, starts with the record row shown only when
            // MP4 permission is present.
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission();
            HLog.d(TAG, "initConfig: isHasPermission: " + isHasPermission);
            // 录屏权限相关
            rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
            rlShare.setVisibility(View.GONE);
            // The voice row is hidden, yet the radio group below is still initialised and listened
            // to.
            rlVoice.setVisibility(View.GONE);
            agentCheckId = getCheckId();
            // check() runs before the listener is attached, so the initial selection does not
            // reach the presenter.
            rgVoice.check(agentCheckId);
            rgVoice.setOnCheckedChangeListener((group, checkedId) -> {
                if (isResettingAgentMode) {
                    return;
                }
                // Maps the checked button to a mode number: close 0, man 1, woman 2. Any unmatched
                // id falls back to 0.
                int type = 0;
                if (checkedId == R.id.rb_close) {
                    type = 0;
                } else if (checkedId == R.id.rb_man) {
                    type = 1;
                } else if (checkedId == R.id.rb_woman) {
                    type = 2;
                }
                presenter.changeAgentMode(type, checkedId);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            });
        }
        // For the first and second variants, the record row and divider show if either MP4 or CWP
        // permission is present. This replaces the visibility set in the branches above.
        if (isLyk || isYkt) {
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission()
                    || ScreenRecordManager.getInstance().isHasCwpPermission();
            HLog.d(TAG, "initConfig: isHasPermission: " + isHasPermission);
            // 录屏权限相关
            rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
            viewDividerLine.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
        }
    }

    //重置语音指令
    @Override
    public void resetAgentMode() {
        // RadioGroup.check invokes the change listener synchronously, so the flag has to be set
        // before the call and cleared after it to suppress a second presenter request.
        isResettingAgentMode = true;
        rgVoice.check(agentCheckId);
        isResettingAgentMode = false;
    }

    @Override
    public void changeAgentModeSuccess(int id) {
        // Recording the confirmed id makes later resets return to this mode instead of the initial
        // one.
        agentCheckId = id;
    }

    /**
     * Only NORMAL and MAN are tested explicitly; any other value, including null, selects the
     * woman button.
     */
    private int getCheckId() {
        AppPermissionManager.AgentVoiceMode agentMode = AppPermissionManager.getInstance().getAgentMode();
        if (agentMode == AppPermissionManager.AgentVoiceMode.NORMAL) {
            return rbClose.getId();
        } else if (agentMode == AppPermissionManager.AgentVoiceMode.MAN) {
            return rbMan.getId();
        } else {
            return rbWoman.getId();
        }
    }

    private void initListener() {
        // ACTION_DOWN re-posts the log toggle 10000 ms ahead, and UP or CANCEL remove it. The
        // toggle fires only if the finger stays down for the full 10 seconds. Returning true
        // consumes every event, so the image receives the whole gesture.
        ivPic1.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    Utils.sHandler.postDelayed(mShowLogRunnable, 10000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    break;
                default:
            }
            Log.d(TAG, "onTouch: ");
            return true;
        });
        ScreenRecordManager.getInstance().setOnRecordPermissionListener(() -> {
            // Visibility is updated through Utils.sHandler before the view is touched. It uses the
            // same MP4-or-CWP rule as initConfig but leaves the divider unchanged.
            Utils.sHandler.post(() -> {
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission()
                            || ScreenRecordManager.getInstance().isHasCwpPermission();
                    rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
                }
            });
        });

        // Paired with removeGetPermissionListener in onDestroy.
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);

        llAnswerMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAnswerMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showChooseAnswerMode() {
        ChooseAnswerModeDialog modeDialog = new ChooseAnswerModeDialog(this);
        // The dialog passes no value back; the label is refreshed by re-reading permission 106.
        modeDialog.setChooseResultListener(() -> {
            setAnswerMode();
        });
        modeDialog.show();
    }


    private void setAnswerMode() {
        // With permission 106 the label reads "答题器", otherwise "平板电脑". The permission listener at
        // the end of the class also calls this.
        this.answerMachine = AppPermissionManager.getInstance().hasPermission(106);
        tvAnswerMode.setText(answerMachine ? "答题器" : "平板电脑");
    }

    @Override
    public PersonalCenterPresenter initPresenter() {
        return new PersonalCenterPresenter(this);
    }

    @Override
    public void callBackPermission(int requestCode, boolean status) {

    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every click, matched or not, is reported to analytics at the end.
        int id = v.getId();
        if (id == R.id.tvName) {
            showIpDialog();

        } else if (id == R.id.tvNickName) {
            showFileCheckDialog();

        } else if (id == R.id.ivPressBack) {
            finish();

        } else if (id == R.id.ivEdit) {
            // The dialog is prefilled with the current remark, and confirming sends the typed text
            // to the presenter. The label is refreshed later in updateSuccess from
            // ClassRoomConfig, not from the typed text.
            CommonNewInstanceInputDialogHelper.getInstance()
                    .setTitle("修改备注")
                    .setMsgContent(tvNickName.getText().toString())
                    .setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void secButtonClick(String msgContent) {
                            presenter.updateNickName(msgContent);
                        }

                        @Override
                        public void firstButtonClick() {

                        }
                    })
                    .show();
        } else if (id == R.id.iv_share_info) {
            // The height passed here is dp_225; the popup width is fixed inside
            // showTipPopupWindow.
            showTipPopupWindow("平台实验计划：\n在学校网络差的情况下，打开当前功能，可以让学生从老师平板自动选择部分文件进行下载，节省学生下载时间。\n同时腾出更多的网络带宽，减轻学校网络压力。\n", ivShareInfo, (int) getResources().getDimension(R.dimen.dp_225));

        } else if (id == R.id.iv_record_arrow || id == R.id.tv_record_tip) {
            showRecordChoosePopup();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showIpDialog() {
        // Taps in environment 1 are not counted at all.
        if (getEnvironment() == 1){
            return;
        }
        // Taps 1 to 7 only count; the 8th opens the DNS dialog and resets the counter, so the 9th
        // tap counts as 1 again.
        clickNameTimes++;
        if (clickNameTimes == 8) {
            clickNameTimes = 0;
            DnsManager.getInstance().showDialog(this);
        }
    }

    private void showFileCheckDialog(){
        // Unlike showIpDialog, this counter has no environment check.
        clickNickNameTimes++;
        if (clickNickNameTimes == 8){
            clickNickNameTimes = 0;
            FileCheckManager.getInstance().showDialog(this);
        }
    }


    @Override
    public void updateSuccess() {
        // Reads the saved remark back from ClassRoomConfig after the presenter reports a
        // successful update.
        tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
    }

    /**
     * 展示录屏选择弹窗
     */
    private void showRecordChoosePopup() {
        // A new layout is built on each open, seeded with the current type. A choice is saved to
        // ScreenRecordManager before the label is updated.
        personalRecordLayout = new PersonalRecordLayout(this, ScreenRecordManager.getInstance().getRecordType());
        personalRecordLayout.setRecordChooseListener(recordType -> {
            ScreenRecordManager.getInstance().setRecordType(recordType);
            tvRecordTip.setText(getRecordTipStr(recordType));
        });
        personalRecordLayout.show();
    }

    private void showTipPopupWindow(String content, View targetView, int height) {
        // Dismisses any tip already showing, so that at most one is open at a time.
        if (popupShareInfoWindow != null && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        View view = genTipPopupView(content);
        // Width is fixed at dp_250; height comes from the caller.
        popupShareInfoWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.dp_250), height);

        //设置外部可点击
        popupShareInfoWindow.setOutsideTouchable(true);

        // 设置好参数之后再show
        popupShareInfoWindow.showAsDropDown(targetView, (int) getResources().getDimension(R.dimen.dp_25), -(int) getResources().getDimension(R.dimen.dp_20));
    }


    private View genTipPopupView(String content) {
        // Builds the tip view in code: white text in a RelativeLayout with the share-info
        // background.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundResource(R.drawable.teacher_personal_share_info_bg);
        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTextColor(Color.WHITE);
        textView.setLineSpacing((int) getResources().getDimension(R.dimen.dp_10), 1.0f);
        // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.dp_16));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin = (int) getResources().getDimension(R.dimen.dp_15);
        // Margins go on the left, top and right only; the bottom margin is 0.
        layoutParams.setMargins(margin, margin, margin, 0);
        relativeLayout.addView(textView, layoutParams);
        return relativeLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the tip so its window is not left attached after the activity is gone.
        if (popupShareInfoWindow != null && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }
        // Clears the listener set in initListener; this clears the manager's record-permission
        // listener, not one tied to this instance.
        ScreenRecordManager.getInstance().clearRecordPermissionListener();

        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }

    /**
     * 获取录屏的实际呈现文字
     *
     * @param recordType recordType
     * @return String
     */
    private String getRecordTipStr(int recordType) {
        // Defaults to "未开启" for any type other than 1 or 2, e.g. 0 gives "未开启" and 2 gives "完整版".
        String tipStr = "未开启";
        switch (recordType) {
            case 1:
                tipStr = "精华版";
                break;
            case 2:
                tipStr = "完整版";
                break;
            default:
        }
        return tipStr;
    }

    /**
     * Reacts only to permission code 106, refreshing the answer-mode label; other permission
     * changes are ignored.
     */
    private final OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (permission, available) -> {
        if (permission == 106){
            setAnswerMode();
        }
    };
}
