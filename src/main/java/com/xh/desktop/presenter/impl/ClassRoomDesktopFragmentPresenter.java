/*
 * Presenter for the classroom desktop fragment: it turns view clicks and string-keyed
 * ContextMessage actions into model calls, dialogs, manager calls and view updates. Rename and
 * revoke share state across calls: doOnMsgEvent records currentaction (and, for rename,
 * taskDetail) before asking the model, and the model's callBack* methods read them to pick which
 * broadcast to send. When the relations data message arrives, its bean is kept in
 * classDetailResponseBean, and DeskTopRelationHelper's callback then resets answer-machine users,
 * starts the online-person service, connects the socket (or asks first) and fetches the sign task,
 * in that order. Most entry points return early when the base presenter's mView is null.
 */
package com.xh.desktop.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.app.UserTeaBasicInfoBean;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.ControlManager;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.menu.MenuBean;
import com.xh.business_module.menu.XhExtendMenu;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.desktop.manager.ShareCourseManager;
import com.xh.desktop.model.IClassRoomDesktopFragmentModel;
import com.xh.desktop.model.impl.ClassRoomDesktopFragmentModel;
import com.xh.desktop.presenter.IClassRoomDesktopFragmentPresenter;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.desktop.ui.impl.CwpVideoSeeResultDialog;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.desktop.ui.impl.NewApplyStuListDialog;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.preparetool.manager.PrePareToolDialogManager;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.simple.tea.ui.impl.TotalCollectActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter between IClassRoomDesktopFragmentView and ClassRoomDesktopFragmentModel. The null
 * guards test the base class's mView, while most view calls go through the reference passed to the
 * constructor.
 */
public class ClassRoomDesktopFragmentPresenter extends XhBasePresenter<IClassRoomDesktopFragmentView> implements IClassRoomDesktopFragmentPresenter {
    /**
     * Tag used for the HLog and Log calls in this presenter.
     */
    private static final String TAG = "ClassRoomDesktopFragmen";
    /**
     * View reference given to the constructor; used for every view call except those made through
     * mView.
     */
    private IClassRoomDesktopFragmentView classRoomDesktopFragmentView;
    /**
     * Built with this presenter, so the model reports its results back through
     * callBackExecSuccess, callBackHasError and callBackRevokeTaskSuccess.
     */
    private IClassRoomDesktopFragmentModel classRoomDesktopFragmentModel;
    //更多弹框
    private XhExtendMenu xhGeneralMenu = null;
    //当前操作
    private String currentaction = "";
    /**
     * Task being renamed; set only by the rename branch of doOnMsgEvent and dereferenced in
     * callBackExecSuccessToUpdate, so a rename must come first.
     */
    private TaskDetail taskDetail;
    //资源弹框
    private BaseDialogFragment classRoomResourceDialog;
    //是否已弹出切换校内模式提示
    private boolean isShowSchoolMode = false;
    private String title = "";
    /**
     * Set in setBundle; shareCourse reads it when the share dialog is confirmed.
     */
    private String classRoomId;

    /**
     * Latest class detail from the relations data message; null until that message arrives, and
     * while it is null the edit menu only logs.
     */
    private ClassDetailResponseBean classDetailResponseBean;
    /**
     * Becomes true once connectServer has started a socket connection; after a dynamic-code login,
     * false means the user is asked to confirm before connecting.
     */
    private boolean connectInit = false;
    /**
     * Read once from ClassRoomConfig when the presenter is created, so later changes to the
     * configured user are not seen here.
     */
    private final int userId = ClassRoomConfig.getInstance().getUserId();

    /**
     * Passed to the prepare tool dialog, replaced by the "prepare_tool_class_syn" message and set
     * to null in detach.
     */
    public PrePareToolAction.PrePareToolTaskModule toolModule;
    /**
     * Only one message dialog is kept: showMsg dismisses the shown one before creating the next.
     */
    private MsgDialog mMsgDialog;
    /**
     * Stored from setBundle and trimmed whenever the desktop tab changes before it is used as the
     * title.
     */
    private String classRoomName = "";

    /**
     * Creates the model, a fresh tool module and the prepare tool's active listener.
     */
    public ClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView classRoomDesktopFragmentView) {
        this.classRoomDesktopFragmentView = classRoomDesktopFragmentView;
        this.classRoomDesktopFragmentModel = new ClassRoomDesktopFragmentModel(this);

        toolModule = new PrePareToolAction.PrePareToolTaskModule();
        // On each active-state change, sign voice starts only when the tool became active, voice
        // is off and the user has not turned it off; the playing flags in ClassRoomConfig are
        // cleared in both cases.
        PrePareToolManager.setActiveListener(isActive -> {
            boolean voiceOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
            boolean closeByUser = SignTeaVoiceManager.getInstance().isCloseByUser();
            HLog.d("ClassRoomDesktopFragmentPresenter", "isActive:" + isActive + "isOpen:" + voiceOpen + "isByUser:" + closeByUser);
            if (isActive && !voiceOpen && !closeByUser) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
            ClassRoomConfig.getInstance().isPlayAct = false;
            ClassRoomConfig.getInstance().setInPlaying(false);

        });
    }


    /**
     * Keeps the class id for sharing and the name for the title; isFirstIn is not stored.
     */
    public void setBundle(boolean isFirstIn, String classRoomId, String classRoomName) {
        this.classRoomId = classRoomId;
        this.classRoomName = classRoomName;
    }


    @Override
    public void setTaskDetailMemo(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.setTaskDetailMemo(taskDetail);
    }

    @Override
    public void callBackExecSuccess() {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.hideProgress();
        callBackExecSuccessToUpdate();
    }

    /**
     * Refreshes the task list, then picks the display to update: "prepare_set_remarks" updates the
     * prepare display, and any other action (such as "classroom_dispaly_set_remarks") updates the
     * class display.
     */
    public void callBackExecSuccessToUpdate() {
        //刷新任务列表
        ContextMessage.sendMsg("refresh_prepare_task_list",
                "");
        if (currentaction.equals("prepare_set_remarks")) {
            //更新备课展示画面信息
            ContextMessage.sendMsg("update_prepare_remarks_task", taskDetail);
        } else {
            //更新上课展示画面信息
            ContextMessage.sendMsg("update_content_remarkes_task",
                    taskDetail);
        }
        // Cleared before the floating button update, so a later callback with no new action takes
        // the class-display branch.
        currentaction = "";
        int taskType = taskDetail.getTaskType();
        // Renames the floating button entry for this task id to the new memo.
        BtnPopupManager.getInstance()
                .updateName(taskDetail.getTaskId(), taskDetail.getMemo());
    }

    @Override
    public void callBackHasError(int code, String errorMessage) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.hideProgress();
        classRoomDesktopFragmentView.showToast(code + errorMessage);
    }

    @Override
    public void revokeTask(TaskDetail taskDetail, boolean isClosePptActivity) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.revokeTask(taskDetail, isClosePptActivity);
    }

    @Override
    public void callBackRevokeTaskSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.hideProgress();
        ContextMessage.sendMsg("refresh_prepare_task_list",
                "");
        Context context = Utils.getContext();
        // A class-side revoke also stops the choice question for that task id through the answer
        // SDK; every other action, including the prepare revoke, only sends the prepare broadcast.
        if (currentaction.equals("classroom_taskdetail_revoke")) {
            AnswerSdkKt.answerSdkService(context, "STOP_CHOICE_QUESTION", taskDetail.getTaskId());
            ContextMessage.sendMsg(
                    "task_revoke_success_action", taskDetail);
        } else {
            //如果是备课撤出
            ContextMessage.sendMsg(
                    "prepare_task_revoke_success_action",
                    taskDetail);
        }

        currentaction = "";

    }

    @Override
    public void connectServer() {
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        if (mViewIsNull()) {
            return;
        }
        ArrayList<String> tags = new ArrayList<>();
        // Each relation list entry is cast to ClassRoomShowBean, and its desktop id becomes a
        // socket tag; an empty list gives no tags.
        if (DeskTopRelationHelper.getInstance().getLists().size() > 0) {
            for (int i = 0; i < DeskTopRelationHelper.getInstance().getLists().size(); i++) {
                tags.add(((ClassRoomShowBean) DeskTopRelationHelper.getInstance().getLists().get(i)).getDeskTopId());
            }
        }
        Log.d(TAG, "connectServer: SchoolModeBoxIpAddress");

        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter() && !RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            // Builder order matters: tags and params are set before build, and connect runs last;
            // all params come from ClassRoomConfig, not from this presenter's fields.
            TeacherWebSocketHelper.getInstance()
                    .setListTags(tags)
                    .setParams(ClassRoomConfig.getInstance().getClassRoomId(),
                            ClassRoomConfig.getInstance().getUserId(),
                            ClassRoomConfig.getInstance().isSchoolMode(),
                            ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                            ClassRoomConfig.getInstance().getBoxIpAddress(),
                            ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())
                    .build()
                    .connect();
            // Only set after connect has been started; the relations callback reads it to decide
            // between connecting and asking first.
            connectInit = true;
        } else {
            HLog.d(TAG, "制作中心、批改中心不需要链接通道");
        }
    }

    @Override
    public void showMoreMenu() {
        if (mViewIsNull()) {
            return;
        }
        xhGeneralMenu = new XhExtendMenu(
                Utils.getContext(), classRoomDesktopFragmentView.getMoreOperImageView());
        // Each item's tag, not its position, is what moreMenuOper dispatches on.
        ArrayList<MenuBean> menuBeans = getMenuBeans();
        xhGeneralMenu.items(menuBeans);
        xhGeneralMenu.setOnItemClickListener(
                (view, position, bean) -> moreMenuOper(view, position, bean));
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }

    /**
     * Builds the "more" menu from the desktop_moreoper string array, indices 0 to 4 giving edit,
     * apply, collect, question and setting, so the array needs five entries on the non-maker path.
     * With no special role, no permission 106 and an old client version, the menu is edit, apply,
     * collect, question, setting; a maker-center user not from the training platform gets edit,
     * try class, share; an offline class gets edit only.
     */
    private ArrayList<MenuBean> getMenuBeans() {
        Context context = Utils.getContext();
        String[] menuList = context.getResources().getStringArray(R.array.desktop_moreoper);
        boolean isBaiFenYunApl = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        boolean isLianYunKeApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        boolean isMakerCenter = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        //属于编辑
        MenuBean menuBeanEdit = new MenuBean();
        menuBeanEdit.setMenuName(menuList[0]);
        menuBeanEdit.setMentIcon(R.mipmap.desktop_menu_edit);
        menuBeanEdit.setTag("editMenu");
        menuBeans.add(menuBeanEdit);

        // An offline class stops here, after the edit item and before any other item.
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return menuBeans;
        }
        if (!isMakerCenter) {
            MenuBean menuBeanApply = new MenuBean();
            menuBeanApply.setMenuName(menuList[1]);
            menuBeanApply.setMentIcon(R.mipmap.desktop_menu_newapply);
            // The badge shows 1 when the view's new-apply tag is visible and 0 otherwise; the
            // question item below does the same with the new-note marker.
            int showNew = classRoomDesktopFragmentView.getNewTagView().getVisibility() == View.VISIBLE ? 1 : 0;
            menuBeanApply.setHasNew(showNew);
            menuBeanApply.setTag("applyMenu");
            menuBeans.add(menuBeanApply);

            boolean hasClassAuth = AppPermissionManager.getInstance().hasPermission(106);
            // Collect is hidden for training-platform classes, for users with permission 106 and
            // for the isBaiFenYunApl role.
            if (!ClassRoomConfig.getInstance().isFromTrainingPlatform() && !hasClassAuth && !isBaiFenYunApl) {
                MenuBean menuBeanShare = new MenuBean();
                menuBeanShare.setMenuName(menuList[2]);
                menuBeanShare.setMentIcon(R.mipmap.desktop_menu_collection);
                menuBeanShare.setTag("collectMenu");
                menuBeans.add(menuBeanShare);
            }

            // The question item also needs ClassRoomVersionUtil.clientOldVersion() to be true.
            if (!isBaiFenYunApl && ClassRoomVersionUtil.clientOldVersion() && !hasClassAuth) {
                MenuBean menuBeanQuestion = new MenuBean();
                menuBeanQuestion.setMenuName(menuList[3]);
                int hasNewRes = classRoomDesktopFragmentView.getHasNewNote().getVisibility() == View.VISIBLE ? 1 : 0;
                menuBeanQuestion.setHasNew(hasNewRes);
                menuBeanQuestion.setMentIcon(R.drawable.icon_stu_ques_list);
                menuBeanQuestion.setTag("askQuestionMenu");
                menuBeans.add(menuBeanQuestion);
            }

            MenuBean menuBeanSetting = new MenuBean();
            menuBeanSetting.setMenuName(menuList[4]);
            menuBeanSetting.setMentIcon(R.mipmap.desktop_menu_setting);
            menuBeanSetting.setTag("settingMenu");
            menuBeans.add(menuBeanSetting);
        } else {
            // Maker-center users get a try-class item in place of the apply, collect, question and
            // setting items.
            MenuBean menuBeanTryClass = new MenuBean();
            menuBeanTryClass.setTextColor(0);
            menuBeanTryClass.setMenuName("试课");
            menuBeanTryClass.setMentIcon(R.drawable.try_class);
            menuBeanTryClass.setTag("tryClass");
            menuBeans.add(menuBeanTryClass);
        }

        //分享课程
        if (!ClassRoomConfig.getInstance().isFromTrainingPlatform() && (isYunKeTangApp || isBaiFenYunApl || isLianYunKeApp || isMakerCenter)) {
            LogUtils.e("cb", "重新new了啊");
            MenuBean menuBeanEditChange = new MenuBean();
            menuBeanEditChange.setTextColor(0);
            menuBeanEditChange.setMenuName("分享");
            menuBeanEditChange.setMentIcon(R.drawable.site_shared);
            menuBeanEditChange.setTag("shareMenu");
            menuBeans.add(menuBeanEditChange);
        }
        return menuBeans;
    }

    /**
     * Guards run in order: detached view, no network, too-quick click, null bean; any of them ends
     * the click with no action.
     */
    public void moreMenuOper(View view, int position, MenuBean bean) {
        if (mViewIsNull()) {
            return;
        }

        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (bean == null) {
            return;
        }
        String tag = bean.getTag();
        boolean isBaiFenYunApl = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        boolean isMakerCenter = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        if (TextUtils.equals("editMenu", tag)) {
            // School mode blocks editing with a toast before any detail is read.
            if (ClassRoomConfig.getInstance().isSchoolMode()) {
                ToastUtils.showShort("校内模式下不能更新课堂");
                return;
            }
            // Copies the begin-desktop task count into the held detail data so the create or edit
            // page receives it.
            int beginTaskSize = classRoomDesktopFragmentView.getBeginTaskSize();
            if (classDetailResponseBean != null) {
                ClassDetailResponseDataBean classDetailResponseDataBean = classDetailResponseBean.getData();
                if (classDetailResponseDataBean != null) {
                    classDetailResponseDataBean.setBeginDeskTaskSize(beginTaskSize);
                } else {
                    HLog.d(TAG, "classDetailResponseBean data为null");
                }
                // Maker-center users open the course dialog with the held data; others go through
                // getControlCheckLaunchCreate.
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    MakerCenterManager.getInstance().openCreateCourseDialog(classDetailResponseDataBean);
                } else {
                    getControlCheckLaunchCreate();
                }
            } else {
                HLog.d(TAG, "classDetailResponseBean为null");
            }
        } else if (TextUtils.equals("applyMenu", tag)) {
            // Hides the new-apply badge before showing the applicant list.
            classRoomDesktopFragmentView.getNewTagView().setVisibility(View.INVISIBLE);
            NewApplyStuListDialog newApplyStuListDialog = new NewApplyStuListDialog();
            newApplyStuListDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "");
        } else {
            // Tags other than edit and apply are routed by role; share is handled in both
            // branches, so all four roles that see the share item can use it.
            if (isBaiFenYunApl || isMakerCenter) {
                yfdMenuClick(tag);
            } else {
                otherAppMenuClick(tag);
            }
        }
    }

    /**
     * Handles collect, question and setting for roles other than maker center and isBaiFenYunApl;
     * share is accepted only for the isLianYunKeApp and isYunKeTangApp roles.
     */
    private void otherAppMenuClick(String tag) {
        //收藏
        if (TextUtils.equals("collectMenu", tag)) {
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), TotalCollectActivity.class);
            //提问
        } else if (TextUtils.equals("askQuestionMenu", tag)) {
            // Clears the new-question marker before opening the question list.
            classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.INVISIBLE);
            ITeaQuestionManager.getInstance().enterQuestionList(ContextMessage.getTopActivity());

            //设置
        } else if (TextUtils.equals("settingMenu", tag)) {
            enterSettingPage();
        }

        boolean isLianYunKeApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        if ((isLianYunKeApp || isYunKeTangApp) && TextUtils.equals("shareMenu", tag)) {
            doCourseClick();
        }
    }

    /**
     * Handles setting, try class and share for the maker-center and isBaiFenYunApl roles.
     */
    private void yfdMenuClick(String tag) {
        //设置
        if (TextUtils.equals("settingMenu", tag)) {
            enterSettingPage();

            //试课功能
        } else if (TextUtils.equals("tryClass", tag)) {
            if (mView != null) {
                int checkClassroomStatus = mView.getCheckClassroomStatus();
                // A check status of 0 blocks try class with a toast; any other value is passed on
                // to the test course page.
                if (checkClassroomStatus == 0) {
                    ToastUtils.showLong("校验通过后才可试课");
                    HLog.d("xhhyj", "校验通过后才可试课");
                    return;
                }
                enterTryClass(checkClassroomStatus);
            }

            //分享课程
        } else if (TextUtils.equals("shareMenu", tag)) {
            doCourseClick();
        }
    }

    /**
     * Asks for confirmation; only the second button calls shareCourse with classRoomId and an
     * empty second argument, and a success shows a bottom toast.
     */
    private void doCourseClick() {
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent("确定分享本讲至校本？")
                .setFirstButtonText("<font color='#666666'>不分享</font>")
                .setSecButtonText("分享")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        ShareCourseManager.shareCourse(classRoomId, "", new ShareCourseManager.Share() {
                            @Override
                            public void shareResult() {
                                ToastUtils.showBottomShort("分享成功，其他老师可在校本课程使用");
                            }
                        });
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                })
                .show(false);
    }

    /**
     * Opens settings when the user has permission 108 or lacks permission 106; only with 106 and
     * without 108 does the "no settings" toast show instead.
     */
    private void enterSettingPage() {
        if (AppPermissionManager.getInstance().hasPermission(108)
                || !AppPermissionManager.getInstance().hasPermission(106)) {
            SettingActivity.launcher(ContextMessage.getTopActivity(), SettingActivity.class, null);
        } else {
            ToastUtils.showShortSafe("暂无设置项");
        }
    }

    /**
     * Starts the test course page by explicit component from the current activity, passing the
     * check status as an extra; Android throws ActivityNotFoundException if that component is not
     * installed.
     */
    private void enterTryClass(int checkClassroomStatus) {
        Intent intent = new Intent();
        intent.putExtra("checkClassroomStatus", checkClassroomStatus);
        intent.setComponent(new ComponentName(
                "com.xh.coursemaker",
                "com.xh.makercenter.homepage.ui.activity.impl.TestCourseActivity"));
        AppManager.getAppManager().currentActivity().startActivity(intent);

    }

    /**
     * For the isLianYunKeApp role, course info is fetched first and passed in the bundle; other
     * roles launch the create page at once with a null bundle.
     */
    private void getControlCheckLaunchCreate() {
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            CommonDialogHelper.getInstance().showProgress(false);
            ControlManager.getInstance().getCourseInfo(new IResultObserver() {
                @Override
                public void onSuccess(Object resultData) {
                    super.onSuccess(resultData);
                    // Progress is hidden before the detached-view check, so it never stays on
                    // screen after the view is gone.
                    CommonDialogHelper.getInstance().hideProgress();
                    if (mViewIsNull()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The result is cast to CourseInfoDataBean and put in the bundle under
                    // "create_class_data".
                    CourseInfoDataBean dataBean = (CourseInfoDataBean) resultData;
                    bundle.putParcelable("create_class_data", dataBean);
                    CreateClassroomTimeManager.getInstance().launchCreateClassActivity(ContextMessage.getTopActivity(), bundle);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    super.onFailed(errorCode, msg);
                    CommonDialogHelper.getInstance().hideProgress();
                    // Falls back to a fixed "failed to get class info" message when the server
                    // message is empty.
                    ToastUtils.showShort(TextUtils.isEmpty(msg) ? "获取课堂信息失败" : msg);
                }
            });
        } else {
            CreateClassroomTimeManager.getInstance().launchCreateClassActivity(ContextMessage.getTopActivity(), null);
        }
    }


    @Override
    public void getCourseCheckStatus() {
    }

    @Override
    public void viewPageSelected(int position) {
        if (mViewIsNull()) {
            return;
        }
        HLog.e("cb", "viewPageSelected:" + position);
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(position);
        ContextMessage.sendMsg("main_desktop_current_position", position);
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    @Override
    public void onResumeConnectStatus() {
        if (mViewIsNull()) {
            return;
        }
        classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(TeacherWebSocketHelper.getInstance().getBoxConnectStatus() ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
        classRoomDesktopFragmentView.getIvLanStatus().setImageResource(TeacherWebSocketHelper.getInstance().getLanServerConnectStatus() ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
    }

    @Override
    public void doOnMsgEvent(String action, Object object) {
        if (mViewIsNull()) {
            return;
        }
        try {
            if (action.equals("prepare_set_remarks")
                    || action.equals("classroom_dispaly_set_remarks")) {//备注
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                // Both fields are set before the dialog opens, so callBackExecSuccessToUpdate
                // knows which display to update.
                currentaction = action;
                //当前操作任务
                taskDetail = (TaskDetail) object;
                CommonNewInstanceInputDialogHelper.getInstance()
                        .setTitle("重命名")
                        .setMsgContent(taskDetail.getMemo())
                        .setMsgNumber(20)
                        .setFirstButtonText("取消")
                        .setSecButtonText("确定")
                        .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void secButtonClick(String content) {
                                // Confirming writes the new memo and sets the memo-visible flag to
                                // 1 before the request goes out; cancelling sends nothing.
                                taskDetail.setMemo(content);
                                taskDetail.setIsMemoVisible(1);
                                setTaskDetailMemo(taskDetail);
                            }

                            @Override
                            public void firstButtonClick() {

                            }
                        }).show();
            } else if (action.equals("classroom_taskdetail_revoke")
                    || action.equals("classroom_prepare_taskdetail_revoke")) {//撤回
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                // Only the prepare-side revoke asks the model to close the PPT activity.
                boolean isClosePptActivity = action.equals("classroom_prepare_taskdetail_revoke");
                currentaction = action;
                revokeTask((TaskDetail) object, isClosePptActivity);
            } else if (action.equals("main_desktop_current_position")) {
                // Position 0 is the prepare tab. For example, name " Math " is trimmed to "Math"
                // and shown as "Math(备课)" there and as "Math" on any other tab; an empty name
                // leaves the prepare-tab title unchanged.
                int position = (Integer) object;
                classRoomName = classRoomName.trim();
                if (position == 0) {
                    if (!TextUtils.isEmpty(classRoomName)) {
                        setClassTitle(classRoomName + "(备课)");
                    }
                    //切换到备课时关闭备课界面上打开的页面
                    ContextMessage.sendMsg("prepare_close_fragment_action", "");
                } else {
                    setClassTitle(classRoomName);
                }
            } else if (action.equals("classroom_detail_change_title")) {
            } else if (action.equals("update_online_student_info")) {
                title = (String) object;
            } else if (action.equals("teacher_connbax_status")) {
                // Payload is the box connection state; the icon is updated only when the view
                // returns an image view.
                boolean isConnect = (Boolean) object;
                if (classRoomDesktopFragmentView.getIvBoxStatus() != null) {
                    classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(isConnect ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
                }
            } else if (action.equals("teacher_local_server_status")) {
                boolean isConnect = (Boolean) object;
                if (classRoomDesktopFragmentView.getIvLanStatus() != null) {
                    classRoomDesktopFragmentView.getIvLanStatus().setImageResource(isConnect ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
                }
            } else if (action.equals("main_desktop_send_relations_data")) {
                ZhLog.logNoToSave("处理关系Data");
                //处理关系Data
                if (object == null) {
                    return;
                }
                classDetailResponseBean = (ClassDetailResponseBean) object;
                ClassDetailResponseDataBean classDetailResponseDataBean = classDetailResponseBean.getData();
                if (classDetailResponseDataBean == null) {
                    return;
                }
                //发送通知数据
                ContextMessage.sendMsg(
                        "classroom_refresh_attendclass",
                        classDetailResponseDataBean);
                // Red dots are set before the relation handling starts.
                setRedDotState(classDetailResponseDataBean);
                // Runs once the relations are processed: answer-machine users, class-desktop
                // refresh, online-person service, socket connection, then the sign task.
                DeskTopRelationHelper.getInstance().setRelationCallBackListener(
                        relationLists -> {
                            setAnswerMachineEnterClass();
                            //关系处理完成，通知刷新上课桌面
                            ContextMessage.sendMsg(
                                    "classroom_degail_notifi_begindesktop_refresh",
                                    relationLists);
                            //开启人员在线推送
                            StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper
                                    .getInstance().getLists());
                            // After a dynamic-code login with no connection yet, the view asks for
                            // confirmation; otherwise connectServer runs at once (and returns
                            // early itself for offline classes).
                            if (UserTeaBasicInfoBean.mDynamicCodeLogin && !connectInit) {
                                showConnectWbConfirm();
                            } else {
                                connectServer();
                            }
                            //离线课堂不获取任务
                            getSignTask(false);
                        }).doHandleRelation(classDetailResponseBean);
            } else if (action.equals("classroom_red_dot_state")) {
                //更新红点状态
                if (object == null) {
                    return;
                }
                // The payload must be the data bean itself, not the response wrapper.
                setRedDotState((ClassDetailResponseDataBean) object);
            } else if (action.equals("classroom_reload_success")) {
                //重新加载的Details
                if (object == null) {
                    return;
                }
                // Copies the reloaded time and sign-out fields into the held detail so later edits
                // use them; with no held detail, the reload is only logged.
                ClassDetailResponseDataBean classDetailResponseDataBean =
                        (ClassDetailResponseDataBean) object;
                if (classDetailResponseBean != null) {
                    ClassDetailResponseDataBean classRoomData = classDetailResponseBean.getData();
                    if (classRoomData != null) {
                        classRoomData.setAttendClass(classDetailResponseDataBean.getAttendClass());
                        classRoomData.setOpenAdvanceSignOut(classDetailResponseDataBean.getOpenAdvanceSignOut());
                        classRoomData.setRealEndTime(classDetailResponseDataBean.getRealEndTime());
                        classRoomData.setRealStartTime(classDetailResponseDataBean.getRealStartTime());
                        classRoomData.setTimeLimit(classDetailResponseDataBean.getTimeLimit());
                        classRoomData.setTimeStatus(classDetailResponseDataBean.getTimeStatus());
                        classRoomData.setSetClassTime(classDetailResponseDataBean.isSetClassTime());
                        classRoomData.setTotalLength(classDetailResponseDataBean.getTotalLength());
                        classRoomData.setRecentClassroomLength(classDetailResponseDataBean.getRecentClassroomLength());
                    } else {
                        HLog.d(TAG, "classDetailResponseBean data为空");
                    }

                } else {
                    HLog.d(TAG, "classDetailResponseBean为空");
                }
            } else if (action.equals("action_socket_person_change")) {
                //学生变化广播
                StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper
                        .getInstance().getLists());
            } else if (action.equals("action_socket_stu_new_apply")) {
                ZhLog.log("显示新人员");
                //显示新人员标识
                ViewHandler.runOnMain(() ->
                        classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(View.VISIBLE));
            } else if (action.equals(
                    "teacher_prepare_send_task_to_begindesktop")) {
                //点击了任务，跳转到上课界面
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(1);
                viewPageSelected(1);
            } else if (action.equals(
                    "teacher_cwp_seeresult_action")) {
                //视频-查看结果
                TaskDetail taskDetail = (TaskDetail) object;
                // The dialog gets the task memo as its title and the task id.
                CwpVideoSeeResultDialog cwpVideoSeeResultDialog = new CwpVideoSeeResultDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title", taskDetail.getMemo());
                bundle.putString("taskId", taskDetail.getTaskId());
                cwpVideoSeeResultDialog.setArguments(bundle);
                if (!cwpVideoSeeResultDialog.isAdded()) {
                    cwpVideoSeeResultDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "cwpVideoSeeResultDialog");
                }
            } else if (action.equals(
                    "schoolmode_teacher_start_status")) {
                //刷新模式状态（开true，关false）
                boolean isStart = (Boolean) object;
                // Keeps the switch and its label in step with the reported school-mode state.
                classRoomDesktopFragmentView.getSwitchCompat().setChecked(isStart);
                classRoomDesktopFragmentView.getTvIsOpen().setSelected(isStart);
            } else if (action.equals("notifi_classid_update_ui")) {
                //校内外切换
                if (SchoolModeConfig.getUsefulClassIds() != null
                        && SchoolModeConfig.getUsefulClassIds().size() > 0) {
                    //有可替换的班级
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.VISIBLE);
                } else {
                    //无可替换班级
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.GONE);
                }
            } else if ("notifi_send_classroomdetail".equals(action)) {
                //发送课堂详情数据，供编辑使用
                ContextMessage.sendMsg("get_classroom_detail_editinfo",
                        classDetailResponseBean);
            } else if ("action_hasnew_notes".equals(action)) {
                //教师端有新提问的推送
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.VISIBLE);
            } else if ("prepare_click".equals(action)) {
                //点击了备课工具栏
                LogUtils.e("cb", "点击了备课工具！！！");
                if (mViewIsNull()) {
                    return;
                }
                List<TaskDetail> prepareToolData = classRoomDesktopFragmentView.getPrepareToolData();
                // Opens the prepare tool dialog with the view's task list and the current tool
                // module.
                PrePareToolDialogManager.openPrepare(prepareToolData, toolModule);//弹出框数据
            } else if ("prepare_tool_class_syn".equals(action)) {
                //点击了备课工具栏与班级同步选项，object为toolModule
                toolModule = (PrePareToolAction.PrePareToolTaskModule) object;
                boolean currentState = PrePareToolTaskManager.currentTaskDetail == null;
                HLog.d("ClassRoomDesktopFragmentPresenter", "toolModule:" + toolModule + "currentTaskDetail is null :" + currentState);
                ClassRoomConfig.getInstance().isSynState = toolModule.isSyn();
            } else if ("up_class_sign_click".equals(action)) {
                //点击上课签
                List<TaskDetail> datas = classRoomDesktopFragmentView.getPrepareToolData();
                // Records the prepare tool task count, 0 when the view has no list.
                ClassRoomConfig.getInstance().setPrepareToolTaskSize(datas != null ? datas.size() : 0);
                //从备课跳转到主Desktop
            } else if (action.equals("prepare_tool_jump_desktop")) {
                // Finishes the desktop activity, then jumps to the prepare tab with no smooth
                // scroll.
                AppManager.getAppManager().finishOnlyDeskTopActivity();
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the connection confirmation to the view; nothing happens once the view is detached.
     */
    private void showConnectWbConfirm() {
        if (!mViewIsNull()) {
            mView.showConnectWbConfirm();
        }
    }

    /**
     * 设置红点状态
     *
     * @param classDetailResponseDataBean
     */
    private void setRedDotState(ClassDetailResponseDataBean classDetailResponseDataBean) {
        //新申请标识
        classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(
                classDetailResponseDataBean.isHasNewApply() ? View.VISIBLE :
                        View.INVISIBLE);
        //新讨论标识
        classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(
                classDetailResponseDataBean.getHasNewMsg() > 0 ? View.VISIBLE :
                        View.INVISIBLE);
        //新提问标识
        classRoomDesktopFragmentView.getHasNewNote().setVisibility(
                classDetailResponseDataBean.getHasNewNotes() > 0 ? View.VISIBLE :
                        View.INVISIBLE);
    }

    @Override
    public void getSignTask(boolean isNetWorkResume) {
        if (ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        //获取上课桌面的签到任务
        String classRoomDeskTopId = ClassRoomConfig.getInstance()
                .getBeginClassRoomDeskTopId();
        ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(classRoomDeskTopId,
                new ClassRoomGetSignTaskHelper.IGetSignTaskListener() {
                    @Override
                    public void callBackSignTaskDetail(TaskDetail taskDetail) {
                        HLog.d("ClassRoomGet", "doOnMsgEvent: 签到页面  通过课堂恢复进行恢复点到任务ClassRoomGetSignTaskHelper ");
                        ContextMessage.sendMsg(
                                "teacher_classroom_recovery_task",
                                taskDetail);
                    }

                    @Override
                    public void callBackAttendClass(int
                                                            newAttendClass) {
                        // The attend-class value is compared only after a network resume: for
                        // example, old 0 and new 1 broadcast "class_state_refresh", while equal
                        // values send nothing.
                        if (isNetWorkResume) {
                            int oldAttendClass = ClassRoomConfig
                                    .getInstance().getAttendClass();
                            HLog.d("ClassRoomGet", "oldAttendClass：" + oldAttendClass + ",newAttendClass:" + newAttendClass);
                            if (oldAttendClass != newAttendClass) {
                                ContextMessage.sendMsg("class_state_refresh"
                                        , "");
                            }
                        }

                    }
                });
    }

    @Override
    public void doOnClickEvent(int event) {
        if (mViewIsNull()) {
            return;
        }

        if (event == R.id.ivMoreOper) {
            showMoreMenu();
        } else if (event == R.id.tvisOpen) {
            showSchoolMenuOper();
        } else if (event == R.id.ivClassTemperature) {
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ClassReviewActivity.class);
        }
    }

    /**
     * Tests the base presenter's mView, not the constructor's view reference.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

    /**
     * Shows the open-state icon while the one-item school-mode menu is up and switches it back
     * when the menu is dismissed.
     */
    public void showSchoolMenuOper() {
        if (mViewIsNull()) {
            return;
        }
        //展示校内模式、校外模式数据
        classRoomDesktopFragmentView.getMenuShowStatus()
                .setImageDrawable(
                        Utils.getContext().getResources().getDrawable(R.drawable.isopen_blue));

        xhGeneralMenu = new XhExtendMenu(ContextMessage.getTopActivity());
        xhGeneralMenu.setOnDismissListener(() ->
                classRoomDesktopFragmentView.getMenuShowStatus()
                        .setImageDrawable(Utils.getContext().getResources().getDrawable(
                                R.drawable.isclose_blue)));
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        MenuBean menuBean = new MenuBean();
        // The label offers the opposite of the current mode, and a click requests exactly that
        // toggle.
        menuBean.setMenuName(ClassRoomConfig.getInstance().isSchoolMode() ? "切换到校外" : "切换到校内");
        menuBeans.add(menuBean);
        xhGeneralMenu.items(menuBeans);

        xhGeneralMenu.setOnItemClickListener(new XhExtendMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int index, MenuBean bean) {
                boolean isSchoolMode = ClassRoomConfig.getInstance().isSchoolMode();
                doHandSchoolMode(!isSchoolMode);
            }
        });
        xhGeneralMenu.show(MainDeskTopActivity.point);

    }


    /**
     * Offers school mode once: it skips when already in school mode or after an earlier prompt,
     * and the flag is set even if the user declines.
     */
    public void autoSwitchSchoolmode() {
        if (ClassRoomConfig.getInstance().isSchoolMode()) {
            return;
        }
        if (isShowSchoolMode) {
            return;
        }
        // Only the "switch" button opens school mode; the dialog cannot be dismissed by touching
        // outside it.
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("切换校内模式")
                .setMsgContent("校内模式,上课更稳定")
                .setFirstButtonText("不切换")
                .setSecButtonText("切换")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        doHandSchoolMode(true);
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                })
                .show().setCanceledOnTouchOutside(false);
        isShowSchoolMode = true;
    }


    /**
     * Without network, the switch and label are set back to the opposite of the requested state
     * and nothing else changes.
     */
    public void doHandSchoolMode(boolean isOpen) {
        if (mViewIsNull()) {
            return;
        }
        //处理开关界面切换问题
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            classRoomDesktopFragmentView.getSwitchCompat().setChecked(!isOpen);
            classRoomDesktopFragmentView.getTvIsOpen().setSelected(!isOpen);
            return;
        }
        // While a class is running, only a message is shown and the label stays as it was.
        if (SignTipTeaManager.getInstance().isClassDoing()) {
            showMsg("上课过程中不允许\n切换校内外！");
        } else {
            classRoomDesktopFragmentView.getTvIsOpen().setSelected(isOpen);
            // Opening or closing is requested only when the requested state differs from the
            // current mode, so repeating the same request does nothing.
            if (isOpen && !ClassRoomConfig.getInstance().isSchoolMode()) {
                SchoolModelOpenManager.getInstance().openSchoolMode();
            } else if (!isOpen && ClassRoomConfig.getInstance().isSchoolMode()) {
                SchoolModelCloseManager.getInstance().closeSchoolModel("normal");
            }
        }
    }

    /**
     * Dismisses any dialog still showing, then shows a new one on the current activity.
     */
    private void showMsg(String message) {
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        mMsgDialog = new MsgDialog(AppManager.getAppManager().currentActivity());
        mMsgDialog.setText(message).toShow();
    }

    @Override
    public void detach() {
        super.detach();
        toolModule = null;
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
    }

    @Override
    public void initDialog() {

    }

    /**
     * During an up-class or paused state, the title gets two leading spaces and an in-class image
     * span; for example "Math" becomes "  Math" with the image. Other states show the text
     * unchanged.
     */
    public void setClassTitle(CharSequence title) {
        if (mViewIsNull()) {
            return;
        }
        boolean isUpClass = UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.UP_CLASS || UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.PAUSE_CLASS;
        if(isUpClass){
            String newTitle = "  "+title;
            title =  VerticalImageSpanUtils.setUpClassSpannableImage(newTitle,R.drawable.in_class);
        }
        classRoomDesktopFragmentView.getTvClassTitle().setText(title);
    }

    @Override
    public void sendBusiness2SimpleApp(String data) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(3031);
        socketMessage.setMessageCreateBFzl();
        socketMessage.setData(data);
        HLog.d(TAG, "chf is sign 发送的消息：" + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

    /**
     * Only during a class, resets the answer SDK's users to every student id from the relation
     * helper.
     */
    private void setAnswerMachineEnterClass() {
        if (!UpClassStateHelper.isUpClass()) {
            return;
        }
        String studentIds = DeskTopRelationHelper.getInstance().queryAllStudentIds();
        Context context = ContextMessage.getTopActivity();
        AnswerSdkKt.answerSdkService(context, "RESET_USER", studentIds);
    }
}
