/*
 * Runs the teacher's personal center screen: profile text, rows shown or hidden by app role and
 * permission, and classroom control switches whose changes go to PersonalCenterPresenter. initView
 * binds the views and then, in order, wires listeners, applies role and permission visibility,
 * fills profile text, asks the presenter for switch states and sets the answer mode label. The
 * IPersonalCenterView callbacks (callBackPermission, updateSuccess, changeAgentModeSuccess,
 * resetAgentMode) update the screen, while record type and answer mode are handled by
 * ScreenRecordManager and a dialog. Listeners registered with ScreenRecordManager and
 * AppPermissionManager are removed in onDestroy. DnsManager, FileCheckManager and LogManager tools
 * open after eight taps or a ten-second hold.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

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
 * 个人中心
 */
public class PersonalCenterActivityNew extends BaseActivity<IPersonalCenterView, PersonalCenterPresenter>
        implements IPersonalCenterView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "PersonalCenterActivity";

    private ImageView ivPressBack;

    private View llUploadLog;

    private TextView tvName;
    private TextView tvSchoolName;
    private TextView tvSubjectName;
    /**
     * Counts taps on the name; the 8th tap opens the DnsManager dialog and resets the count to 0.
     * Taps only count when getEnvironment() is not 1.
     */
    private int clickNameTimes = 0;
    private View llSchoolSubject;

    private TextView tvNickName;
    /**
     * Counts taps on the nickname; the 8th tap opens the FileCheckManager dialog and restarts the
     * count from 0.
     */
    private int clickNickNameTimes = 0;
    private ImageView ivEditName;

    private View rlRecord;// 录屏
    private CheckTextView ctvRecordText;
    private ImageView ivRecordArrow;
    private TextView tvRecordTip;

    private View llAnswerMachine;
    private TextView tvAnswerMode;

    private View rlVoice;//变声
    private RadioGroup rgVoice;
    private RadioButton rbClose;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    /**
     * View id of the voice radio button that was read at setup or last confirmed by
     * changeAgentModeSuccess; resetAgentMode checks this id again.
     */
    private int agentCheckId;//当前选择的变声选项
    /**
     * True only while resetAgentMode re-checks the radio group, so the change listener ignores
     * that programmatic change instead of sending it to the presenter again.
     */
    private boolean isResettingAgentMode;

    private View llHandsUp; //举手答题功能
    private CheckTextView ctvHandsUpText;
    private TextView tvHandUpStatus;//举手状态
    private SwitchCompat switchHandUp;

    private View llSimple;//精简版摄像头功能
    private CheckTextView ctvSimpleCameraText;
    private TextView tvSimpleCameraStatus;
    private SwitchCompat switchSimpleCamera;

    private View llLeaveMsg;//摄像头 留言
    private CheckTextView ctvLeaveText;
    private TextView tvLeaveMsgStatus;
    private SwitchCompat switchLeaveMsg;

    private View llSignCamera; // 签到拍照
    private CheckTextView ctvSignCameraText;
    private TextView tvHandSignCameraStatus; // 签到拍照状态
    private SwitchCompat switchSignCamera;

    private View llInoutClass; // 出入教室
    private CheckTextView ctvInOutText;
    private TextView tvInoutStatus; // 出入
    private SwitchCompat switchIntoClass;

    private View llRedGreen; // 红绿灯
    private CheckTextView ctvRedGreenText;
    private TextView tvRedGreenStatus; // 红绿灯状态
    private SwitchCompat switchRedGreenClass;

    /**
     * Whether permission 106 was held when setAnswerMode last ran; it picks which of the two
     * answer mode labels is shown.
     */
    private boolean answerMachine;

    /**
     * At most one tip popup is kept: showTipPopupWindow dismisses the old one before replacing it,
     * and onDestroy dismisses it if it is still showing.
     */
    private PopupWindow popupShareInfoWindow;
    /**
     * Rebuilt each time the record type chooser opens, starting from the currently stored record
     * type.
     */
    private PersonalRecordLayout personalRecordLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_personal_center_activity_new;
    }

    /**
     * Environment of the stored user, or 1 when no user is stored, so the debug paths that need a
     * value other than 1 stay closed without a user.
     */
    private int getEnvironment(){
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user == null){
            return 1;
        }
        return user.getEnvironment();
    }

    @Override
    public void initView() {
        // Lookups come first because initListener, initViewConfig and initData all dereference
        // these fields, which are null until assigned here.
        ivPressBack = generateFindViewById(R.id.ivPressBack);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        llUploadLog = generateFindViewById(R.id.llUploadLog);
        tvName = generateFindViewById(R.id.tvName);
        tvSchoolName = generateFindViewById(R.id.tvSchoolName);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        llSchoolSubject = generateFindViewById(R.id.ll_schoold_subject);
        tvNickName = generateFindViewById(R.id.tvNickName);
        ivEditName = generateFindViewById(R.id.ivEdit);
        ivEditName.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_percenter_edit_icon));

        rlRecord = generateFindViewById(R.id.rl_record);
        ctvRecordText = generateFindViewById(R.id.ctv_record_text);
        tvRecordTip = generateFindViewById(R.id.tv_record_tip);
        ivRecordArrow = generateFindViewById(R.id.iv_record_arrow);
        llAnswerMachine = generateFindViewById(R.id.ll_answer_machine);
        tvAnswerMode = generateFindViewById(R.id.tv_answer_machine_type);

        rlVoice = generateFindViewById(R.id.rl_voice);
        rgVoice = generateFindViewById(R.id.rg_voice);
        rbClose = generateFindViewById(R.id.rb_close);
        rbMan = generateFindViewById(R.id.rb_man);
        rbWoman = generateFindViewById(R.id.rb_woman);

        llHandsUp = generateFindViewById(R.id.ll_hands_up);
        ctvHandsUpText = generateFindViewById(R.id.ctv_hand_up_text);
        tvHandUpStatus = generateFindViewById(R.id.tv_hand_up_status);
        switchHandUp = generateFindViewById(R.id.hands_up_switch);

        llSimple = generateFindViewById(R.id.ll_simple_camera);
        ctvSimpleCameraText = generateFindViewById(R.id.ctv_simple_camera_text);
        tvSimpleCameraStatus = generateFindViewById(R.id.tv_simple_camera_status);
        switchSimpleCamera = generateFindViewById(R.id.simple_camera_switch);

        llLeaveMsg = generateFindViewById(R.id.ll_leave_msg);
        ctvLeaveText = generateFindViewById(R.id.ctv_leave_text);
        tvLeaveMsgStatus = generateFindViewById(R.id.tv_leave_msg_status);
        switchLeaveMsg = generateFindViewById(R.id.leave_msg_tv_switch);

        llSignCamera = generateFindViewById(R.id.ll_sign_camera);
        ctvSignCameraText = generateFindViewById(R.id.ctv_sign_camera_text);
        tvHandSignCameraStatus = generateFindViewById(R.id.tv_sign_camera_status);
        switchSignCamera = generateFindViewById(R.id.switch_sign_camera);

        llInoutClass = generateFindViewById(R.id.ll_in_out);
        ctvInOutText = generateFindViewById(R.id.ctv_in_out_text);
        tvInoutStatus = generateFindViewById(R.id.tv_in_out_status);
        switchIntoClass = generateFindViewById(R.id.in_out_switch);

        llRedGreen = generateFindViewById(R.id.ll_red_green);
        ctvRedGreenText = generateFindViewById(R.id.ctv_red_green_text);
        tvRedGreenStatus = generateFindViewById(R.id.tv_red_green_status);
        switchRedGreenClass = generateFindViewById(R.id.red_green_switch);

        initListener();
        initViewConfig();
        initData();
        setAnswerMode();
    }

    private void setAnswerMode() {
        // Runs at start-up, after the answer mode dialog reports a choice, and when the permission
        // listener receives id 106, so the label follows the current permission.
        answerMachine = AppPermissionManager.getInstance().hasPermission(106);
        tvAnswerMode.setText(answerMachine?"答题器":"平板电脑");
    }

    /**
     * 按应用类型配置各功能模块的显示
     */
    private void initViewConfig(){
        // Only the first matching branch runs, so any role that is neither YunKeTang nor
        // BaiFenYun, LianYunKe included, takes the else branch with the voice-change setup.
        boolean isYunKeTang = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        boolean isBaiFenYun = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        boolean isYunJiao = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        if (isYunKeTang){
            llSignCamera.setVisibility(View.GONE);
            llLeaveMsg.setVisibility(View.GONE);
            llAnswerMachine.setVisibility(View.VISIBLE);

        }else if (isBaiFenYun){
            rlRecord.setVisibility(View.GONE);
            llHandsUp.setVisibility(View.GONE);
            llSimple.setVisibility(View.GONE);
        }else {
            // 录屏
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission();
            HLog.d(TAG, "initConfig: isHasPermission: "+isHasPermission);
            // Here only MP4 permission shows the record row; for LianYunKe the block after the
            // branches replaces this with the MP4-or-CWP rule.
            rlRecord.setVisibility(isHasPermission?View.VISIBLE:View.GONE);
            // 变声
            agentCheckId = getCheckId();
            rgVoice.check(agentCheckId);
            rgVoice.setOnCheckedChangeListener((group, checkedId) -> {
                if (isResettingAgentMode) {
                    return;
                }
                // Maps the checked button to voice mode 0, 1 or 2 for close, man and woman; an
                // unmatched id falls back to 0. The checked id goes to the presenter together with
                // the mode.
                int voiceMode = 0;
                if (checkedId == R.id.rb_close) {
                    voiceMode = 0;
                } else if (checkedId == R.id.rb_man) {
                    voiceMode = 1;
                } else if (checkedId == R.id.rb_woman) {
                    voiceMode = 2;
                }
                presenter.changeAgentMode(voiceMode, checkedId);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            });
            // The in/out row is hidden for every role that reaches this else branch.
            llInoutClass.setVisibility(View.GONE);
        }

        // Runs after the branches, so for these two roles the record row is visible when either
        // MP4 or CWP permission is held. The record permission listener applies the same rule
        // again later.
        if (isYunJiao || isYunKeTang){
            // 录屏功能按照权限 配置显示隐藏
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission() || ScreenRecordManager.getInstance().isHasCwpPermission();
            HLog.d(TAG, "initConfig: isHasPermission: "+isHasPermission);
            rlRecord.setVisibility(isHasPermission?View.VISIBLE:View.GONE);
        }

        // Row visibility follows permission 108, while the switch state in this row is reported
        // and sent under id 101.
        boolean isRedGreenItemEnable = AppPermissionManager.getInstance().hasPermission(108);
        llRedGreen.setVisibility(isRedGreenItemEnable?View.VISIBLE : View.GONE);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Name, nickname and school are set only when a user exists. The nickname comes from
        // ClassRoomConfig, the same source updateSuccess reads again.
        CPVDUser cpvdUser = TeacherApplication.getIns().getCpvdUser();
        if (null != cpvdUser) {
            tvName.setText(cpvdUser.getUsername());
            tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
            tvSchoolName.setText(cpvdUser.getSchoolName());
        }
        // 教师学科
        tvSubjectName.setText(ShowSubjectHelper.getInstance().getShowSubjectNames());

        // 教师个人中心功能配置
        presenter.getUserDefaultClassPermission();
    }

    @Override
    public void resetAgentMode(){
        // Puts the radio group back to the last confirmed choice. RadioGroup.check calls the
        // change listener synchronously, so the flag is set only around that call, and the
        // listener returns early without reaching the presenter.
        isResettingAgentMode = true;
        rgVoice.check(agentCheckId);
        isResettingAgentMode = false;
    }

    @Override
    public void changeAgentModeSuccess(int resId){
        // Stores the accepted button id so a later resetAgentMode returns to this choice rather
        // than to the earlier one.
        agentCheckId = resId;
    }

    
    /**
     * NORMAL maps to the close button and MAN to the man button; any other mode, null included,
     * falls through to the woman button.
     */
    private int getCheckId(){
        AppPermissionManager.AgentVoiceMode mode = AppPermissionManager.getInstance().getAgentMode();
        if (mode== AppPermissionManager.AgentVoiceMode.NORMAL){
            return rbClose.getId();
        }else if (mode==AppPermissionManager.AgentVoiceMode.MAN){
            return rbMan.getId();
        }
        return rbWoman.getId();
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        tvName.setOnClickListener(this);
        ivEditName.setOnClickListener(this);
        ivPressBack.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        llUploadLog.setOnClickListener(this);
        // Holding the school and subject row for 10 seconds runs mShowLogRunnable, and lifting or
        // cancelling the touch removes the pending run first. Each down removes any earlier post
        // before posting, so only one run is pending. Returning true consumes the down event,
        // which Android requires before it keeps delivering up and cancel events to this listener.
        llSchoolSubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Utils.sHandler.removeCallbacks(mShowLogRunnable);
                        Utils.sHandler.postDelayed(mShowLogRunnable, 10 * 1000L);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Utils.sHandler.removeCallbacks(mShowLogRunnable);
                        break;
                }
                Log.d(TAG, "onTouch: ");
                return true;
            }
        });

        // Whenever ScreenRecordManager reports a permission change, this reapplies the MP4-or-CWP
        // visibility rule for LianYunKe and YunKeTang. The view change is posted through
        // Utils.sHandler.
        ScreenRecordManager.getInstance().setOnRecordPermissionListener(()->{
            Utils.sHandler.post(()->{
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()){
                    boolean show = ScreenRecordManager.getInstance().isHasMp4Permission() || ScreenRecordManager.getInstance().isHasCwpPermission();
                    rlRecord.setVisibility(show?View.VISIBLE : View.GONE);
                }
            });

        });

        // Removed again in onDestroy; the listener reacts only to id 106.
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);

        // All six switches share onCheckedChanged, which tells them apart by view id.
        switchHandUp.setOnCheckedChangeListener(this);
        switchLeaveMsg.setOnCheckedChangeListener(this);
        switchSignCamera.setOnCheckedChangeListener(this);
        switchSimpleCamera.setOnCheckedChangeListener(this);
        switchIntoClass.setOnCheckedChangeListener(this);
        switchRedGreenClass.setOnCheckedChangeListener(this);

        tvRecordTip.setOnClickListener(this);
        // The tip shows the stored record type at start; showRecordChoosePopup updates it after
        // each choice.
        int recordType = ScreenRecordManager.getInstance().getRecordType();
        String recordTip = getRecordTipStr(recordType);
        tvRecordTip.setText(recordTip);
        ivRecordArrow.setOnClickListener(this);
        llAnswerMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAnswerMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showChooseAnswerMode() {
        ChooseAnswerModeDialog dialog = new ChooseAnswerModeDialog(this);
        // After a choice the dialog calls setAnswerMode, which reads permission 106 again rather
        // than taking a value from the dialog.
        dialog.setChooseResultListener(this::setAnswerMode);
        dialog.show();
    }

    @Override
    public PersonalCenterPresenter initPresenter() {
        return new PersonalCenterPresenter(this);
    }

    /**
     * view点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvName) {
            showIpDialog();
        } else if (v.getId() == R.id.tvNickName) {
            showFileCheckDialog();
        } else if (v.getId() == R.id.ivPressBack) {
            finish();
        } else if (v.getId() == R.id.ivEdit) {
            // The dialog opens with the current nickname. Cancel does nothing; confirm passes the
            // edited text to the presenter, and updateSuccess then shows the value stored in
            // ClassRoomConfig.
            CommonNewInstanceInputDialogHelper.getInstance()
                    .setTitle("修改备注")
                    .setMsgContent(tvNickName.getText().toString())
                    .setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() { }
                        @Override
                        public void secButtonClick(String nickName) {
                            presenter.updateNickName(nickName);
                        }
                    }).show();
        } else if (v.getId() == R.id.llUploadLog){
            LogReportHelper.showReportDialog(v);
        } else if (v.getId() == R.id.iv_record_arrow || v.getId() == R.id.tv_record_tip){
            showRecordChoosePopup();
        }
        // Every click reaching this method is tracked, matched or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showRecordChoosePopup() {
        int recordType = ScreenRecordManager.getInstance().getRecordType();
        // A new layout is built on each open. A chosen type is written to ScreenRecordManager and
        // the tip text is refreshed from that same type.
        personalRecordLayout = new PersonalRecordLayout(this, recordType);
        personalRecordLayout.setRecordChooseListener(chosenType -> {
            ScreenRecordManager.getInstance().setRecordType(chosenType);
            tvRecordTip.setText(getRecordTipStr(chosenType));
        });
        personalRecordLayout.show();
    }

    /**
     * 显示ip修改
     */
    private void showIpDialog() {
        // Example: in an environment other than 1, the 8th tap opens the DNS dialog and resets the
        // count, so the 16th tap opens it again. In environment 1, taps are ignored and not
        // counted.
        if (getEnvironment()!=1){
            clickNameTimes++;
            if (clickNameTimes == 8) {
                clickNameTimes = 0;
                DnsManager.getInstance().showDialog(this);
            }
        }
    }

    private void showFileCheckDialog() {
        // Unlike showIpDialog, counting here does not depend on the environment.
        clickNickNameTimes++;
        if (clickNickNameTimes == 8) {
            clickNickNameTimes = 0;
            FileCheckManager.getInstance().showDialog(this);
        }
    }

    /**
     * 更新备注名称
     */
    @Override
    public void updateSuccess() {
        tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
    }

    @Override
    public void callBackPermission(int permissionId, boolean isOpen) {
        // Maps each id to one row's switch, status text and check text: 7 hands up, 1 simple
        // camera, 9 leave message, 10 sign-in camera, 20 in/out, 101 red-green. Other ids are
        // ignored.
        if (permissionId == 7) {
            setViewStatus(switchHandUp, tvHandUpStatus, ctvHandsUpText, isOpen);
        } else if (permissionId == 1) {
            setViewStatus(switchSimpleCamera, tvSimpleCameraStatus, ctvSimpleCameraText, isOpen);
        } else if (permissionId == 9) {
            setViewStatus(switchLeaveMsg, tvLeaveMsgStatus, ctvLeaveText, isOpen);
        } else if (permissionId == 10) {
            setViewStatus(switchSignCamera, tvHandSignCameraStatus, ctvSignCameraText, isOpen);
        } else if (permissionId == 20) {
            setViewStatus(switchIntoClass, tvInoutStatus, ctvInOutText, isOpen);
        } else if (permissionId == 101) {
            setViewStatus(switchRedGreenClass, tvRedGreenStatus, ctvRedGreenText, isOpen);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user reach the presenter. A state set through setChecked in
        // setViewStatus is not a press, so reported states are not sent back; such changes are
        // still tracked before returning.
        if (!buttonView.isPressed()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        }
        // Each switch sends the same id that callBackPermission uses to show its state.
        if (buttonView.getId() == R.id.hands_up_switch) {
            presenter.modifyPersonCenterControlAuth(7, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        } else if (buttonView.getId() == R.id.simple_camera_switch) {
            presenter.modifyPersonCenterControlAuth(1, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        } else if (buttonView.getId() == R.id.leave_msg_tv_switch) {
            presenter.modifyPersonCenterControlAuth(9, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        } else if (buttonView.getId() == R.id.switch_sign_camera) {
            presenter.modifyPersonCenterControlAuth(10, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        } else if (buttonView.getId() == R.id.in_out_switch) {
            presenter.modifyPersonCenterControlAuth(20, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        } else if (buttonView.getId() == R.id.red_green_switch) {
            // The red-green branch does not return, so it reaches the shared tracking call below.
            presenter.modifyPersonCenterControlAuth(101, isChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Kept in a field so onDestroy can remove this same instance.
     */
    private final OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (permissionId, isOpen) -> {
        if (permissionId == 106){
            setAnswerMode();
        }
    };

    /**
     * Keeps the three views of one row in step: switch position, open or closed status text, and
     * check state.
     */
    private void setViewStatus(SwitchCompat switchCompat, TextView textView, CheckTextView checkTextView, boolean isOpen) {
        switchCompat.setChecked(isOpen);
        textView.setText(isOpen ? "开启" : "关闭");
        checkTextView.setCheck(isOpen);
    }


    /**
     * 显示tip提示view
     * @param tipText 展示文案
     * @param anchorView 锚点view
     * @param height 展示高度
     */
    private void showTipPopupWindow(String tipText, View anchorView, int height) {
        // Dismisses any showing tip first so that only one is on screen. The new popup is dp_250
        // wide at the given height and is shifted right by dp_25 and up by dp_20 from the anchor's
        // drop-down position.
        if (null != popupShareInfoWindow && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }
        final View shareInfoView = genTipPopupView(tipText);
        popupShareInfoWindow = new PopupWindow(shareInfoView,
                (int) (getResources().getDimension(R.dimen.dp_250)), height);
        popupShareInfoWindow.setOutsideTouchable(true);
        popupShareInfoWindow.showAsDropDown(anchorView,
                (int) (getResources().getDimension(R.dimen.dp_25)),
                -(int) (getResources().getDimension(R.dimen.dp_20)));
    }

    /**
     * tip提示内容
     *
     * @return ShareInfoView
     */
    private View genTipPopupView(String tipText) {
        // Builds white text on a rounded black background. Size and line spacing come from
        // dimension resources in pixels, and the dp_15 margin is applied on every side except the
        // bottom.
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundResource(R.drawable.shape_corner_black_7);
        TextView mTextView = new TextView(this);
        mTextView.setText(tipText);
        mTextView.setTextColor(0xffffffff);
        mTextView.setLineSpacing((int) (getResources().getDimension(R.dimen.dp_10)), 1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getResources().getDimension(R.dimen.dp_16)));
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = (int) (getResources().getDimension(R.dimen.dp_15));
        params.setMargins(padding, padding, padding, 0);
        layout.addView(mTextView, params);
        return layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing when the activity is destroyed.
        if (null != popupShareInfoWindow && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }
        // Stops permission callbacks from reaching rlRecord and tvAnswerMode after the activity
        // is destroyed.
        ScreenRecordManager.getInstance().clearRecordPermissionListener();
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int status) { }

    /**
     * Toggles log display: if LogManager is initialised, it clears it; otherwise it initialises
     * it, but only when the environment is not 1. It runs through Utils.sHandler after the
     * 10-second hold.
     */
    private final Runnable mShowLogRunnable = () -> {
        if (LogManager.getInstance().isInit()){
            UnifiedToast.showMsg("开发模式，关闭Log显示...");
            LogManager.getInstance().clearAll();
        }else if (getEnvironment() != 1){
            UnifiedToast.showMsg("开发模式，开启Log显示...");
            LogManager.getInstance().init(this);
        }

    };

    /**
     * Types 1 and 2 map to their two version labels; any other value, such as 0, keeps the
     * not-enabled label.
     */
    private String getRecordTipStr(int recordType) {
        String tipStr = "未开启";
        switch (recordType) {
            case 1:
                tipStr = "精华版";
                break;
            case 2:
                tipStr = "完整版";
                break;
            default:
                break;
        }
        return tipStr;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }
}
