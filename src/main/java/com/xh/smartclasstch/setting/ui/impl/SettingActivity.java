/*
 * A settings screen. initView binds the rows, labels and switches, lets the presenter fill their
 * text and checked state, then shows or hides rows by app role and by permission codes 106 and
 * 108. Only switch changes the user presses reach SettingPresenter. The presenter can detach and
 * reattach a switch's listener through the ISettingView callbacks to change it quietly. The
 * small-class switch takes its own path through updateClassMode and changeSwitchColor. A popup
 * edits the voice permission list from SignTeaVoiceManager, and the voice row lists the entries
 * that are closed.
 */
package com.xh.smartclasstch.setting.ui.impl;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.signtip.popup.VoicePermissionPopup;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.setting.ISettingView;
import com.xh.smartclasstch.setting.presenter.impl.SettingPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is the shared OnCheckedChangeListener for most switches, so one guarded method
 * forwards their changes to the presenter.
 */
public class SettingActivity extends BaseActivity<ISettingView, SettingPresenter> implements ISettingView, CompoundButton.OnCheckedChangeListener {
    
    private View ivBack;
    //便签
    private View ll_note;
    private TextView tvNote;
    private SwitchCompat switchNote;
    private TextView tvVoice;
    private SwitchCompat switchVoice;
    private TextView tvPhoto;
    private SwitchCompat switchPhoto;
    //摄像头
    private View llSimpleCamera;
    /**
     * switchSmallClass is the one switch among these not bound to this activity's
     * onCheckedChanged; it gets its own lambda in initListener.
     */
    private SwitchCompat switchSmallClass, switchHangUp, switchSignCamera, switchEmoji, switchMaterialsPraise,
            switchRedGreen, switchListenNote;
    /**
     * tvVoiceInfo and tvVoiceInfoClose are shown or hidden together by setVoiceCloseInfo;
     * tvVoiceInfo holds the joined names of closed entries.
     */
    private TextView tvVoiceInfo;
    private TextView tvVoiceInfoClose;
    /**
     * Holds the most recent voice popup so it can be dismissed before a new one opens and again in
     * onMyDestroy.
     */
    private VoicePermissionPopup mVoicePermissionPopup;
    
    
    private TextView tvHangUp, tvLeave, tvSignCamera, tvClassEvaluate, tvSmallClass;
    
    private TextView tvEmoji;
    private TextView tvMaterialsPraise;
    private TextView tvRedGreen;
    private View tvHandUpTip;
    
    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter(this);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }
    
    private View llHangUp, llLeave, llSignCamera, llSmallClass, llCropScreen, llExitTip, llEmoji, llMaterialsPraise, llRedGreen,
            llClassEvaluate;
    private View view_line2;
    private TextView tvCropScreen, tvExitTip;
    private SwitchCompat switchLeave, switchCropScreen, switchClassEvaluate, switchExitTip;
    private LinearLayout ll_voice_setting;
    
    @Override
    public void initView() {
        ivBack = generateFindViewById(R.id.iv_back);
        tvNote = generateFindViewById(R.id.tv_note_tip);
        switchNote = generateFindViewById(R.id.switch_note);
        ll_note = generateFindViewById(R.id.ll_note);
        tvVoice = generateFindViewById(R.id.tv_voice_tip);
        switchVoice = generateFindViewById(R.id.switch_voice);
        tvPhoto = generateFindViewById(R.id.tv_photo_tip);
        switchPhoto = generateFindViewById(R.id.switch_photo);
        llSimpleCamera = generateFindViewById(R.id.ll_simple_camera);
        llRecordProgress = generateFindViewById(R.id.ll_record_progress);
        ll_voice_setting = generateFindViewById(R.id.ll_voice_setting);
        tvVoiceInfo = generateFindViewById(R.id.tv_voice_info);
        tvVoiceInfoClose = generateFindViewById(R.id.tv_voice_info_close);
        view_line2 = generateFindViewById(R.id.view_line2);
        llVoice = generateFindViewById(R.id.ll_voice);
        llHangUp = generateFindViewById(R.id.ll_hang_up);
        tvHangUp = generateFindViewById(R.id.tv_hang_up);
        tvHandUpTip = generateFindViewById(R.id.tv_hand_up_tip);
        switchHangUp = generateFindViewById(R.id.switch_hang_up);
        llLeave = generateFindViewById(R.id.ll_leave);
        switchLeave = generateFindViewById(R.id.switch_leave);
        tvLeave = generateFindViewById(R.id.tv_leave);
        llSignCamera = generateFindViewById(R.id.ll_sign_camera);
        tvSignCamera = generateFindViewById(R.id.tv_sign_camera);
        switchSignCamera = generateFindViewById(R.id.switch_sign_camera);
        llSmallClass = generateFindViewById(R.id.ll_small_class);
        tvSmallClass = generateFindViewById(R.id.tv_small_class);
        switchSmallClass = generateFindViewById(R.id.switch_small_class);
        llClassEvaluate = generateFindViewById(R.id.ll_class_evaluate);
        tvClassEvaluate = generateFindViewById(R.id.tv_class_evaluate);
        switchClassEvaluate = generateFindViewById(R.id.switch_class_evaluate);
        llCropScreen = generateFindViewById(R.id.ll_screen);
        tvCropScreen = generateFindViewById(R.id.tv_screen);
        switchCropScreen = generateFindViewById(R.id.switch_screen);
        llExitTip = generateFindViewById(R.id.ll_exit_tip);
        tvExitTip = generateFindViewById(R.id.tv_exit_tip);
        switchExitTip = generateFindViewById(R.id.switch_exit_tip);
        llEmoji = generateFindViewById(R.id.ll_emoji);
        tvEmoji = generateFindViewById(R.id.tv_emoji);
        switchEmoji = generateFindViewById(R.id.switch_emoji);
        llListenNote = generateFindViewById(R.id.llListenNote);
        TextView tvListenNote = generateFindViewById(R.id.tvListenNote);
        switchListenNote = generateFindViewById(R.id.switchListenNote);
        
        llMaterialsPraise = generateFindViewById(R.id.ll_materials_praise);
        tvMaterialsPraise = generateFindViewById(R.id.tv_materilas_praise);
        switchMaterialsPraise = generateFindViewById(R.id.switch_materilas_praise);
        
        llRedGreen = generateFindViewById(R.id.ll_red_green);
        tvRedGreen = generateFindViewById(R.id.tv_red_green);
        switchRedGreen = generateFindViewById(R.id.switch_red_green);
        
        //配置文本
        presenter.setContentText(tvNote, tvVoice, tvPhoto, tvHangUp, tvLeave, tvSignCamera, tvCropScreen, tvClassEvaluate, tvExitTip,
                tvEmoji, tvMaterialsPraise, tvRedGreen, tvListenNote);
        
        //配置开关按钮
        presenter.setSwitchButton(switchNote, switchVoice, switchPhoto, switchHangUp, switchLeave, switchSignCamera, switchCropScreen,
                switchClassEvaluate, switchExitTip, switchEmoji, switchMaterialsPraise, switchRedGreen, switchListenNote);
        
        // The small-class label colour and switch both follow DivisionClassManager rather than the
        // presenter's switch setup.
        presenter.setTvColor(tvSmallClass, DivisionClassManager.getInstance().isSmallClass());
        switchSmallClass.setChecked(DivisionClassManager.getInstance().isSmallClass());
        
        // The two role checks are separate ifs, so each applies its own visibility set; both hide
        // llExitTip.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            llRecordProgress.setVisibility(View.VISIBLE);
            llLeave.setVisibility(View.VISIBLE);
            tvHandUpTip.setVisibility(View.VISIBLE);
            ll_voice_setting.setVisibility(View.VISIBLE);
            llExitTip.setVisibility(View.GONE);
            llListenNote.setVisibility(View.VISIBLE);
        }
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            llSimpleCamera.setVisibility(View.GONE);
            llSignCamera.setVisibility(View.VISIBLE);
            llLeave.setVisibility(View.VISIBLE);
            llHangUp.setVisibility(View.GONE);
            boolean oldClassRoom = ClassRoomConfig.getInstance().isOldClassRoom();
            // Inside the isBaiFenYunApp branch, the small-class row appears only when
            // isOldClassRoom is false.
            llSmallClass.setVisibility(oldClassRoom ? View.GONE : View.VISIBLE);
            llEmoji.setVisibility(View.VISIBLE);
            ll_voice_setting.setVisibility(View.VISIBLE);
            llClassEvaluate.setVisibility(View.VISIBLE);
            llExitTip.setVisibility(View.GONE);
            llMaterialsPraise.setVisibility(View.GONE);
        }
        // This row depends only on permission code 108, whatever the role, and is shown or hidden
        // on every start.
        llRedGreen.setVisibility(AppPermissionManager.getInstance().hasPermission(108)
                ? View.VISIBLE : View.GONE);
        
        // Listeners are attached only after the initial states are set.
        initListener();
        
        // The divider check must run after the role branches, because they change whether
        // llRecordProgress and ll_voice_setting are visible. For example, if neither row is
        // visible, view_line2 becomes GONE.
        secondViewGroup = new ArrayList<>();
        secondViewGroup.add(llRecordProgress);
        secondViewGroup.add(ll_voice_setting);
        checkToLineVisibility(view_line2, secondViewGroup);
        
        // Fills the closed-voice summary from the manager's current list before the popup is ever
        // opened.
        setVoiceCloseInfo(SignTeaVoiceManager.getInstance().getVoicePermissionBeanList());
        
        // Runs last so its hiding of the note, camera, hang-up and exit-tip rows wins over
        // anything the role branches showed.
        setAnswerMachineState();
        
    }
    
    /**
     * Only hides rows when permission 106 is held and never makes them visible again; it is called
     * from initView and from the permission listener.
     */
    private void setAnswerMachineState() {
        if (AppPermissionManager.getInstance().hasPermission(106)) {   //自动应答时隐藏便签、摄像头、挂断
            ll_note.setVisibility(View.GONE);
            llSimpleCamera.setVisibility(View.GONE);
            llHangUp.setVisibility(View.GONE);
            llExitTip.setVisibility(View.GONE); //自动应答隐藏退出提示
        }
    }
    
    /**
     * Rows whose visibility decides whether the view_line2 divider shows.
     */
    private List<View> secondViewGroup;
    private View llVoice;
    private View llRecordProgress;
    private View llListenNote;
    
    private void initListener() {
        // Every click handler reports the click to the analytics helper after its own work.
        ivBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        
        switchNote.setOnCheckedChangeListener(this);
        switchVoice.setOnCheckedChangeListener(this);
        switchPhoto.setOnCheckedChangeListener(this);
        switchHangUp.setOnCheckedChangeListener(this);
        switchLeave.setOnCheckedChangeListener(this);
        switchSignCamera.setOnCheckedChangeListener(this);
        switchCropScreen.setOnCheckedChangeListener(this);
        switchEmoji.setOnCheckedChangeListener(this);
        switchExitTip.setOnCheckedChangeListener(this);
        switchMaterialsPraise.setOnCheckedChangeListener(this);
        switchRedGreen.setOnCheckedChangeListener(this);
        switchListenNote.setOnCheckedChangeListener(this);
        
        llRecordProgress.setOnClickListener(v -> {
            // The record status dialog is shown on whatever AppManager reports as the current
            // activity.
            ScreenRecordManager.getInstance().showRecordStatusDialog(AppManager.getAppManager().currentActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        
        switchSmallClass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            
            // setChecked calls made by code are not pressed, so they are tracked but do not
            // trigger a class mode update.
            if (!buttonView.isPressed()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            //小班教学
            CommonDialogHelper.getInstance().showProgress(false);
            presenter.updateClassMode(isChecked);
            
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        
        switchClassEvaluate.setOnCheckedChangeListener(this);
        ll_voice_setting.setOnClickListener(v -> {
            
            // A repeated tap inside the quick-click window is intercepted, so no second popup
            // opens, but the click is still tracked.
            boolean fastClickEvent = QuickClickCheckHelper.getInstance().interceptQuickClickEvent();
            if (!fastClickEvent) {
                showVoicePermissionPopup();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        
        // Registered here and removed in onMyDestroy, so the manager drops its reference when the
        // screen goes away.
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
    }
    
    /**
     * Reacts only to code 106, whatever the granted flag, by calling setAnswerMachineState again.
     */
    OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener =
            (permissionCode, granted) -> {
                if (permissionCode == 106) {
                    setAnswerMachineState();
                }
            };
    
    private void showVoicePermissionPopup() {
        // Closes any popup still open before replacing the reference, so at most one popup is
        // tracked.
        if (Objects.nonNull(mVoicePermissionPopup) && mVoicePermissionPopup.isShowing()) {
            mVoicePermissionPopup.dismiss();
        }
        mVoicePermissionPopup = new VoicePermissionPopup(this, SignTeaVoiceManager.getInstance().getVoicePermissionBeanList());
        // Each item change in the popup passes the updated list back to refresh the closed-voice
        // summary.
        mVoicePermissionPopup.setOnItemChangedListener(this::setVoiceCloseInfo);
        mVoicePermissionPopup.show(getContentView());
    }
    
    /**
     * Collects the beans whose isOpen is false and joins their desktop names with "、". For
     * example, open A with closed B and C gives "B、C". A null list or one with no closed entries
     * hides both views.
     */
    private void setVoiceCloseInfo(List<VoicePermissionBean> voicePermissionBeans) {
        
        if (Objects.nonNull(voicePermissionBeans)) {
            List<VoicePermissionBean> closeVoicePermissionBeanList = new ArrayList<>();
            for (VoicePermissionBean voicePermissionBean : voicePermissionBeans) {
                if (!voicePermissionBean.isOpen()) {
                    closeVoicePermissionBeanList.add(voicePermissionBean);
                }
            }
            
            if (closeVoicePermissionBeanList.size() > 0) {
                tvVoiceInfo.setVisibility(View.VISIBLE);
                tvVoiceInfoClose.setVisibility(View.VISIBLE);
                String info = "";
                for (int i = 0; i < closeVoicePermissionBeanList.size(); i++) {
                    info += closeVoicePermissionBeanList.get(i).getDesktopName();
                    // The separator is added after every name except the last.
                    if (i != closeVoicePermissionBeanList.size() - 1) {
                        info += "、";
                    }
                }
                tvVoiceInfo.setText(info);
                return;
            }
            
        }
        tvVoiceInfo.setVisibility(View.GONE);
        tvVoiceInfoClose.setVisibility(View.GONE);
    }
    
    /**
     * Shows the divider if at least one view in the group is VISIBLE, otherwise sets it to GONE.
     * An empty group hides it.
     */
    private void checkToLineVisibility(View view, List<View> secondViewGroup) {
        boolean viewShow = false;
        for (View view1 : secondViewGroup) {
            if (view1.getVisibility() == View.VISIBLE) {
                viewShow = true;
                break;
            }
        }
        view.setVisibility(viewShow ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onMsgEvent(String event, Object data) {
        // The base class handles the event first; only the class-detail event is handled here.
        super.onMsgEvent(event, data);
        if (event.equals("get_classroom_detail_editinfo")) {
            //班级详情
            if (data != null) {
                // The data is cast without a type check, and the presenter gets the bean only when
                // its inner data is present.
                ClassDetailResponseBean responseBean = (ClassDetailResponseBean) data;
                if (responseBean.getData() != null) {
                    presenter.setClassDetailBean(responseBean);
                }
            }
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        // Ignores changes made by code, such as presenter-driven setChecked, so only user presses
        // are forwarded; every change is still tracked.
        if (!buttonView.isPressed()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        }
        
        presenter.onCheckChanged(buttonView, isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
    
    @Override
    public void unBindCheckListener(CompoundButton switchCropScreen) {
        // Lets the presenter change this switch's checked state without triggering
        // onCheckedChanged; the parameter may be any CompoundButton.
        switchCropScreen.setOnCheckedChangeListener(null);
    }
    
    @Override
    public void reBindCheckListener(CompoundButton switchCropScreen) {
        // The reattached lambda goes through onCheckedChanged, so the isPressed guard still
        // applies after reattaching.
        switchCropScreen.setOnCheckedChangeListener((button, isOpen) -> onCheckedChanged(button, isOpen));
    }
    
    @Override
    public void changeSwitchColor(boolean isSmallClass, boolean isChanged) {
        // The switch is moved only when isChanged is true, while the label colour always follows
        // isSmallClass. A setChecked here is not pressed, so the switch's own listener ignores it.
        if (isChanged) {
            switchSmallClass.setChecked(isSmallClass);
            
        }
        presenter.setTvColor(tvSmallClass, isSmallClass);
    }
    
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Dismisses an open popup so it does not outlive the activity window it was shown on.
        if (Objects.nonNull(mVoicePermissionPopup) && mVoicePermissionPopup.isShowing()) {
            mVoicePermissionPopup.dismiss();
        }
        
        // Pairs with the addGetPermissionListener call in initListener.
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }
    
    @Override
    protected void netWorkChange(boolean netWorkState, int netWorkType) {
    }
}
