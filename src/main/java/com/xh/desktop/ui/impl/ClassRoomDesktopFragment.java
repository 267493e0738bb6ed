/*
 * Runs the teacher's classroom desktop. It is a title bar plus a two-page ViewPager: page 0 is the
 * prepare fragment and page 1 is the begins fragment. The presenter is chosen in initPresenter.
 * initView then binds the views, builds the pager and registers listeners, which onDestroy removes
 * again. setInitParams then fills the title and the join-request count. Incoming string events
 * arrive through onMsgEvent, which updates shared state (applyNum, checkClassroomStatus) or
 * forwards tasks to the begins page. Separately, messageListener hands ContextMessage events to
 * the presenter, but only between addMsgListener and removeMsgListener calls. Getter methods
 * expose the bound views so the presenter can drive them.
 */
package com.xh.desktop.ui.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.adapter.TabFragmentAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.desktop.ui.impl.apply.ApplyInfoDialog;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.questiontea.OnMessageListener;
import com.xh.recordscreen.ui.activity.RecordListActivity;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.view.util.DisplayUtil;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

import come.xh.eye.converter.BFYEyeDialogManager;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomDesktopFragment extends BaseFragment<IClassRoomDesktopFragmentView, ClassRoomDesktopFragmentPresenter> implements View.OnClickListener, IClassRoomDesktopFragmentView {

    private RelativeLayout rlChangeInOrOut;
    private RelativeLayout lltopDeskTopLayout;
    private ClassRoomDesktopChildPrepareFragment prepareFragment;
    private ClassRoomDesktopChildBeginsFragment beginsFragment;
    private FragmentManager fragmentManager;
    private TabFragmentAdapter tabFragmentAdapter = null;
    private boolean isShare;
    private String classRoomId;
    private String classRoomName;
    /**
     * Pending teacher join requests shown in tvApplyInfo. setInitParams seeds it, each
     * "action_tea_apply_join" event adds one, and closing ApplyInfoDialog overwrites it with the
     * dialog's count.
     */
    private int applyNum;
    private ImageView ivMoreOper;
    private ImageView ivClose;
    private TextView tvClassTitle;
    private SwitchCompat switchCompat;
    private TextView tvisOpen;
    private TextView tvRatioWidthHeight;
    private ImageView ivMenuShowStatus;
    private ImageView ivClassTemperature;//课堂表情
    private ImageView ivBoxStatus;
    private ImageView ivLanStatus;
    private ImageView ivNewChatMsg;
    private ImageView ivNewApplyTag;
    private ImageView ivHasNewNote;//备课老师云笔记脑图铅笔内容状态
    private TextView tvApplyInfo;
    /**
     * The list order fixes the page indices: prepareFragment is index 0 and beginsFragment is
     * index 1, which setCurrentItem(1) and the position checks below rely on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerSlide desktopViewPager;
    private ConfirmDialog mConnectWbConfirm;
    /**
     * Course check state from the making center. Values 0 to 3 each select a course_check icon in
     * setCourseCheckBg; any other value leaves the current icon unchanged.
     */
    private int checkClassroomStatus;
    private ImageView ivCourseCheck;//制作中心校验状态
    private ImageView ivResource;//资源（微课制作）

    @Override
    public int layoutId() {
        return com.xh.smartclasstch.R.layout.teacher_fragment_class_room_desktop_layout;
    }

    /**
     * 初始化数据
     *
     * @param isShare
     * @param classRoomId
     * @param classRoomName
     */
    public void setInitParams(boolean isShare, String classRoomId, String classRoomName, int applyNum) {
        // Expects initView to have run already, because ivBoxStatus and ivLanStatus are used below
        // without null checks; classRoomName must also be non-null because trim() is called on it.
        this.isShare = isShare;
        this.classRoomId = classRoomId;
        this.classRoomName = classRoomName;
        this.applyNum = applyNum;
        presenter.setBundle(isShare, classRoomId, classRoomName);
        // In offline class, correction-center or course-maker-center mode, both connection status
        // icons are removed from the layout.
        if (ClassRoomConfig.getInstance().isOutLineClass() || RoleJudgmentHelper.getInstance().isCorrectCenter() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            //备授课和制作中心脱机模式设置盒子状态图标不可见
            ivBoxStatus.setVisibility(View.GONE);
            ivLanStatus.setVisibility(View.GONE);
        }
        // A blank or whitespace-only name leaves the title unchanged.
        if (!TextUtils.isEmpty(classRoomName.trim())) {

            //制作中心展示的为制作端传来的课程名称
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                presenter.setClassTitle(classRoomName);
            } else {
                // Outside offline class mode the suffix is appended, e.g. "数学" becomes "数学(备课)";
                // in offline class mode the title stays "数学".
                String className = ClassRoomConfig.getInstance().isOutLineClass() ? classRoomName : classRoomName + "(备课)";
                if (!ClassRoomConfig.getInstance().isOutLineClass()) {
                    className = classRoomName + "(备课)";
                }
                presenter.setClassTitle(className);
            }
        }

        // The text is set even when the count is zero, so it is already correct if the view is
        // shown later.
        if (tvApplyInfo != null) {
            tvApplyInfo.setVisibility(applyNum > 0 ? View.VISIBLE : View.GONE);
            tvApplyInfo.setText(applyNum + " 老师申请加入");
        }
    }

    @Override
    public void initView() {
        // Removed again in onDestroy; it drives the visibility of ivHasNewNote.
        ITeaQuestionManager.getInstance().addOnMessageListener(onMessageListener);
        presenter.initDialog();
        // Kept so getMyFragmentManager can hand the child fragment manager to the presenter.
        fragmentManager = getChildFragmentManager();
        rlChangeInOrOut = generateFindViewById(R.id.rlChangeInOrOut);
        // The in/out school switch row is shown only when school mode reports at least one usable
        // class id; a null or empty list hides it.
        if (SchoolModeConfig.getUsefulClassIds() != null && SchoolModeConfig.getUsefulClassIds().size() > 0) {
            rlChangeInOrOut.setVisibility(View.VISIBLE);
        } else {
            rlChangeInOrOut.setVisibility(View.GONE);
        }
        //标题栏
        lltopDeskTopLayout = generateFindViewById(R.id.lltopDeskTopLayout);
        switchCompat = generateFindViewById(R.id.switchCompat);
        tvisOpen = generateFindViewById(R.id.tvisOpen);
        tvisOpen.setOnClickListener(this);

        ivMenuShowStatus = generateFindViewById(R.id.ivMenuShowStatus);
        // The label and the switch state both mirror the current school-mode flag when the view is
        // built.
        tvisOpen.setText(ClassRoomConfig.getInstance().isSchoolMode() ? "校内" : "校外");
        tvRatioWidthHeight = generateFindViewById(R.id.tv_ratio_width_height);
        switchCompat.setChecked(ClassRoomConfig.getInstance().isSchoolMode() ? true : false);
        ivNewApplyTag = generateFindViewById(R.id.ivNewApplyTag);
        ivNewChatMsg = generateFindViewById(R.id.ivNewChatMsg);
        ivHasNewNote = generateFindViewById(R.id.ivHasNewNote);

        // 设置更多按钮的图标
        ivMoreOper = generateFindViewById(R.id.ivMoreOper);
        ivMoreOper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.desktop_moreoper_icon));
        ivMoreOper.setOnClickListener(this);

        ivBoxStatus = generateFindViewById(R.id.ivBoxStatus);
        ivLanStatus = generateFindViewById(R.id.ivLanStatus);

        // INVISIBLE rather than GONE keeps the icon's space in the title bar for other app roles.
        ivLanStatus.setVisibility(RoleJudgmentHelper.getInstance().isYunKeTangApp() ? View.VISIBLE : View.INVISIBLE);
        // Tapping the box icon asks the socket helper to re-check whether the box is online.
        ivBoxStatus.setOnClickListener(v -> {
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivClose = generateFindViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        tvClassTitle = generateFindViewById(R.id.tvClassTitle);

        ImageView openRecordView = generateFindViewById(R.id.iv_open_record);
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            openRecordView.setVisibility(View.VISIBLE);
            openRecordView.setOnClickListener((v) -> {
                RecordListActivity.openRecordActivity(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        ivClassTemperature = generateFindViewById(R.id.ivClassTemperature);
        ivClassTemperature.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_temperature3));
        ivCourseCheck = generateFindViewById(R.id.iv_course_check);

        desktopViewPager = generateFindViewById(R.id.desktopViewPager);
        // Course-maker-center mode locks paging, hides the class expression icon and shows the
        // course check icon and the teacher width/height ratio text.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            ivClassTemperature.setVisibility(View.GONE);
            desktopViewPager.setNoScroll(true);
            ivCourseCheck.setVisibility(View.VISIBLE);
            tvRatioWidthHeight.setVisibility(View.VISIBLE);
            tvRatioWidthHeight.setText(Utils.getString(R.string.course_ratio, ClassRoomConfig.getInstance().getTeaWidth(), ClassRoomConfig.getInstance().getTeaHeight()));
            setCourseCheckBg();
            ivCourseCheck.setOnClickListener(this::onClick);
        } else {
            // The class expression entry is offered only when the class does not come from the
            // training platform.
            if (!ClassRoomConfig.getInstance().isFromTrainingPlatform()) {//非培训平台 显示课堂表情
                ivClassTemperature.setVisibility(View.VISIBLE);
                ivClassTemperature.setOnClickListener(this);
            }
            ivCourseCheck.setVisibility(View.GONE);
        }



        //申请加入未加入的老师
        tvApplyInfo = generateFindViewById(R.id.tv_apply_info);
        tvApplyInfo.setOnClickListener(this);


        prepareFragment = new ClassRoomDesktopChildPrepareFragment();//准备
        beginsFragment = new ClassRoomDesktopChildBeginsFragment();//开始
        fragments.add(prepareFragment);
        fragments.add(beginsFragment);
        tabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());
        tabFragmentAdapter.setmFragments(fragments);
        // Setting the offscreen limit to the page count (2) keeps both child fragments alive. This
        // lets beginsFragment receive task calls while page 0 is showing.
        desktopViewPager.setOffscreenPageLimit(fragments.size());
        desktopViewPager.setAdapter(tabFragmentAdapter);
        desktopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The title bar's left margin tracks the scroll as (1 - (position + offset)) * 168
                // dp. On page 0 it is 168 dp, halfway to page 1 it is 84 dp, and on page 1 it is
                // 0.
                RelativeLayout.LayoutParams deskTopLayoutParams = (RelativeLayout.LayoutParams) lltopDeskTopLayout.getLayoutParams();
                deskTopLayoutParams.setMargins(DisplayUtil.dp2px(getContext(), (1 - (position + positionOffset)) * 168), 0, 0, 0);
                lltopDeskTopLayout.setLayoutParams(deskTopLayoutParams);
            }

            @Override
            public void onPageSelected(int position) {

                // Page changes are reported to the presenter, which owns the per-page behaviour.
                presenter.viewPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        if (!ClassRoomConfig.getInstance().isOutLineClass()) {
            // Announces that the desktop starts on page 0, except in offline class mode.
            ContextMessage.sendMsg("main_desktop_current_position", 0);
        }
        UpClassStateHelper.getInstance().addUpStateChangeListener(upStateListener);
    }

    /** Registered in initView and removed in onDestroy. */
    private final UpClassStateHelper.OnUpClassStateListener upStateListener = upState -> {
        //上课状态变化时刷新标题
        presenter.setClassTitle(classRoomName);
    };

    private void setCourseCheckBg() {
        // The null check lets course check messages arrive before initView has bound the icon.
        if (ivCourseCheck != null) {
            if (checkClassroomStatus == 0) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_0);

            } else if (checkClassroomStatus == 1) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_1);

            } else if (checkClassroomStatus == 2) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_2);

            } else if (checkClassroomStatus == 3) {
                ivCourseCheck.setImageResource(R.mipmap.course_check_3);

            }
        }
    }

    @Override
    public ClassRoomDesktopFragmentPresenter initPresenter() {
        // In course-maker-center mode the making-center manager may supply its own presenter. For
        // other roles, or when it returns null, the default presenter is created.
        ClassRoomDesktopFragmentPresenter presenter = null;
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            presenter = MakerCenterManager.getInstance().getClassRoomDesktopFragmentPresenter(this);
        }
        if (presenter == null) {
            presenter = new ClassRoomDesktopFragmentPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onMsgEvent(String msgEvent, Object data) {
        // The base class handles the event first; the branches below add this fragment's own
        // handling.
        super.onMsgEvent(msgEvent, data);
        if (TextUtils.equals(msgEvent, "get_sign_net_work_restore")) {
            HLog.d("fzl", "获取签到任务当网络恢复");
            presenter.getSignTask(true);
        } else if (TextUtils.equals(msgEvent, "action_tea_apply_join")) {
            // Each broadcast counts as one new request, and the label is refreshed right away.
            applyNum++;
            tvApplyInfo.setVisibility(applyNum > 0 ? View.VISIBLE : View.GONE);
            tvApplyInfo.setText(applyNum + " 老师申请加入");
        } else if ("action_code_teacher_start_syn_activity".equals(msgEvent)) {
            // A synchronized task is refused while the eye-protection dialog or a roll call is
            // active. The reason is sent back through the presenter and the page is left as it is.
            if (BFYEyeDialogManager.isOpen()) {
                //护眼弹框
                presenter.sendBusiness2SimpleApp("当前正在护眼中，请稍后重试");
                return;
            }
            if (SignStatusHelper.getInstance().isSign()) {
                //点名任务 直接提示重试
                presenter.sendBusiness2SimpleApp("当前正在点到中，请稍后重试");
                return;
            }

            HLog.d("cb", "init the ");
            // Switch to the begins page first so the mocked task click runs where its results are
            // shown. data must be a SynchronousBean, otherwise the cast throws.
            setViewPagerPageBegin();//收到云课堂任务,切换到开始页
            SynchronousBean synchronousBean = (SynchronousBean) data;
            beginsFragment.mockTaskClick(synchronousBean);
        } else if (TextUtils.equals("BROADCAST_USB_CONNECT_STATE", msgEvent)) {

            //接收器的usb权限监听变化
            boolean hasPermission = AppPermissionManager.getInstance().hasPermission(106);
            LogUtils.e("cb", "答题器Id：" + data + "___答题器权限：" + hasPermission);
            // Nothing happens without the receiver permission. With it, an empty receiver id means
            // the receiver dropped and shows a blocking dialog; a non-empty id shows a toast and
            // closes that dialog.
            if (hasPermission) {
                if (TextUtils.isEmpty((String) data)) {
                    CommonDialogHelper.getInstance().setMsgContent("接收器掉线，请联系运营").setFirstButtonText("确定").showSingleDialog(false);
                } else {
                    ToastUtils.showShort("接收器已连接");
                    CommonDialogHelper.getInstance().dissmissSingleDialog();
                }
            }
        } else if (TextUtils.equals(msgEvent, "action_course_check")) {
            //课程校验成功
            try {
                // data must be an Integer. On a failed cast the exception is logged and the
                // previous status and icon are kept.
                checkClassroomStatus = (int) data;
                HLog.d("xhhyj", "收到课程校验成功消息:" + checkClassroomStatus);
                setCourseCheckBg();
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", "收到课程校验成功消息数据强转失败：" + data);
            }
        } else if (TextUtils.equals(msgEvent, "action_course_check_status")) {
            //制作中心状态信息
            try {
                checkClassroomStatus = (int) data;
                HLog.d("xhhyj", "收到制作中心状态更新:" + checkClassroomStatus);
                setCourseCheckBg();
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", "收到制作中心状态更新消息数据强转失败：" + data);
            }
        } else if (TextUtils.equals(msgEvent, "action_course_check_get")
                || TextUtils.equals(msgEvent, "action_tea_import_success")) {
            //进入获取校验接口，更新校验状态
            presenter.getCourseCheckStatus();
        } else if ("action_micro_replace_suc".equals(msgEvent)) {
            //制作完成后，状态切为未校验
            checkClassroomStatus = 0;
            setCourseCheckBg();
        } else if (TextUtils.equals(msgEvent, "classroom_item_click")) {
            //课堂任务项的点击，如果当前程序是上课状态，并且当前处于预览界面，则提示点击”就看看“
            // 点击”去上课“则直接操作。如果当前不是上课状态，则直接操作
            int currentPosition = desktopViewPager.getCurrentItem();
            // This dialog appears only when in class and on the prepare page. "就看看" runs the task
            // on beginsFragment without changing page. "去上课" moves to page 1 without running the
            // task.
            if (UpClassStateHelper.isUpClass() && currentPosition == 0) {
                CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("就看看").setSecButtonText("去上课").setMsgContent("<font color='#333333' font-size='28px'>你要如何使用本任务？</font> ").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (beginsFragment != null) {
                            beginsFragment.taskClick(data);
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        if (desktopViewPager != null) {
                            desktopViewPager.setCurrentItem(1);
                        }
                    }
                }).show(false);
            } else {
                // When not in class, or already on page 1, the task runs directly on the begins
                // page.
                if (beginsFragment != null) {
                    beginsFragment.taskClick(data);
                }
            }

        }
    }

    /**
     * Parameters come in through setInitParams instead of fragment arguments.
     */
    @Override
    protected void getBundleData() {

    }

    @Override
    public int getCheckClassroomStatus() {
        return this.checkClassroomStatus;
    }

    public void setCheckClassroomStatus(int checkClassroomStatus) {
        this.checkClassroomStatus = checkClassroomStatus;
    }

    /**
     * Must be paired with removeMsgListener, because ContextMessage keeps a reference to
     * messageListener until it is removed.
     */
    public void addMsgListener() {
        ContextMessage.addMessageListener(messageListener);
    }

    public void removeMsgListener() {
        ContextMessage.removeMessageListener(messageListener);

    }

    @Override
    public ImageView getNewTagView() {
        return ivNewApplyTag;
    }

    @Override
    public ImageView getNewChatMsgView() {
        return ivNewChatMsg;
    }

    @Override
    public ImageView getMoreOperImageView() {
        return ivMoreOper;
    }

    /**
     * Returns the same view as getNewChatMsgView.
     */
    @Override
    public ImageView getIvNewChatMsg() {
        return ivNewChatMsg;
    }

    @Override
    public ImageView getIvBoxStatus() {
        return this.ivBoxStatus;
    }

    @Override
    public ImageView getIvLanStatus() {
        return ivLanStatus;
    }

    @Override
    public FragmentManager getMyFragmentManager() {
        return fragmentManager;
    }

    /**
     * The presenter null check covers messages that arrive before initPresenter has assigned it.
     */
    private ContextMessage.IMessageListener messageListener = (msgEvent, data) -> {
        if (presenter != null) {
            presenter.doOnMsgEvent(msgEvent, data);
        }
    };

    /**
     * Returns the same view as getNewTagView.
     */
    @Override
    public ImageView getIvNewApplyTag() {
        return ivNewApplyTag;
    }

    @Override
    public ViewPager getDesktopViewPager() {
        return desktopViewPager;
    }

    @Override
    public TextView getTvClassTitle() {
        return tvClassTitle;
    }

    @Override
    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    @Override
    public TextView getTvIsOpen() {
        return tvisOpen;
    }

    @Override
    public RelativeLayout getRlChangeInOrOut() {
        return rlChangeInOrOut;
    }

    @Override
    public ImageView getHasNewNote() {
        return ivHasNewNote;
    }

    @Override
    public ImageView getMenuShowStatus() {
        return ivMenuShowStatus;
    }

    private OnMessageListener onMessageListener = new OnMessageListener() {
        @Override
        public void onMessage(int size) {

            // A positive count shows the new-note indicator; zero or below hides it.
            if (size > 0) {
                ivHasNewNote.setVisibility(View.VISIBLE);
            } else {
                ivHasNewNote.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public List<TaskDetail> getPrepareToolData() {
        // Collects prepare-tool tasks, listing begins tasks first and then prepare tasks. Every
        // matching begins task is included, but a prepare task counts only while its sentMark is
        // 0, so a prepare task with sentMark 1 is skipped.
        List<TaskDetail> taskDetailList = new ArrayList<>();
        if (beginsFragment != null) {
            for (TaskDetail taskDetail : beginsFragment.getBeginsData()) {
                int taskType = (int) taskDetail.getTaskType();
                if (DeskTopTaskHelper.isPrepareTool(taskType)) {
                    taskDetailList.add(taskDetail);
                }
            }
        }

        if (prepareFragment != null) {
            for (TaskDetail taskDetail : prepareFragment.getPrepareData()) {
                int taskType = (int) taskDetail.getTaskType();
                if(taskDetail.getSentMark()==0&&DeskTopTaskHelper.isPrepareTool(taskType)){
                    taskDetailList.add(taskDetail);
                }

            }
        }

        return taskDetailList;
    }

    @Override
    public int getBeginTaskSize() {
        // Returns 0 when the begins fragment is missing.
        if (beginsFragment != null) {
            return beginsFragment.getBeginsData().size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        //快速重复点击直接拦截
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // Every click id goes to the presenter. The apply-info label additionally opens the
        // request dialog here.
        presenter.doOnClickEvent(id);
        if (id == R.id.tv_apply_info) {
            //这里触发老师申请列表的弹窗
            showApplyInfoDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showApplyInfoDialog() {
        ApplyInfoDialog applyInfoDialog = new ApplyInfoDialog(getContext());
        // On close, the dialog reports the remaining count, which replaces applyNum and refreshes
        // the label.
        applyInfoDialog.setOnCloseListener(count -> {
            applyNum = count;
            tvApplyInfo.setVisibility(applyNum > 0 ? View.VISIBLE : View.GONE);
            tvApplyInfo.setText(applyNum + " 老师申请加入");
        });
        applyInfoDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the connection status icons each time the fragment returns to the foreground.
        presenter.onResumeConnectStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both listeners added in initView.
        ITeaQuestionManager.getInstance().removeOnMessageListener(onMessageListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(upStateListener);
    }

    @Override
    public void showConnectWbConfirm() {
        // Closes any dialog already showing, so only one confirm dialog is visible at a time.
        if (mConnectWbConfirm != null && mConnectWbConfirm.isShowing()) {
            mConnectWbConfirm.dismiss();
        }
        mConnectWbConfirm = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConnectWbConfirm.setDialogListener(new IDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                presenter.connectServer();
            }
        });
        // Back key, outside touch and cancel are all disabled, so one of the two buttons must be
        // chosen.
        mConnectWbConfirm.setCancelable(false);// 不可取消
        mConnectWbConfirm.setCanceledOnTouchOutside(false);//点击外部不消失
        mConnectWbConfirm.setBackAble(false);//不响应返回键
        mConnectWbConfirm.setTitle("检测到您是万能码登录，是否建立通道？")
                .setConfirm("否")
                .setCancel("是").toShow();
    }

    public void setViewPagerPageBegin() {
        try {
            // setCurrentItem fires onPageSelected only when the page actually changes. The
            // explicit call makes sure the presenter also hears of page 1 when it is already
            // showing. Any exception, such as the pager not yet being bound, is only printed.
            desktopViewPager.setCurrentItem(1);
            presenter.viewPageSelected(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void changeYktClassState(String classStateName, boolean classState, boolean isOtherInClass) {

        // The class-state change is forwarded only once the begins fragment exists; before that
        // the call does nothing.
        if (beginsFragment != null) {
            beginsFragment.changeYktClassState(classStateName, classState, isOtherInClass);
        }
    }
}
