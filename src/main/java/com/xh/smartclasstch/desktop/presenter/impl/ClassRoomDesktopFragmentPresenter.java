/*
 * Drives the teacher's main classroom desktop screen: it turns view clicks, pager changes and
 * broadcast actions into view updates, dialogs, socket connections and calls to the model.
 * Broadcasts received through doOnMsgEvent either update indicators and titles directly or start a
 * model request (rename or revoke a task). For those requests the action that started them is
 * saved in currentaction, and the success callbacks read it to pick which follow-up broadcast to
 * send, then clear it. Each public entry point first returns early when the inherited mView is
 * null.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;

import com.uilib.headtoast.HeadToast;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.menu.MenuBean;
import com.xh.business_module.menu.XhExtendMenu;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.ChatMsgNotificationCheckHelper;
import com.xh.communits.DrawableIconToos;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.phrase.PhraseListDialog;
import com.xh.question.TeaQuestionManager;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.PhraseResponseBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.ui.impl.CreateClassroomActivity;
import com.xh.smartclasstch.desktop.model.IClassRoomDesktopFragmentModel;
import com.xh.smartclasstch.desktop.model.impl.ClassRoomDesktopFragmentModel;
import com.xh.smartclasstch.desktop.presenter.IClassRoomDesktopFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.smartclasstch.desktop.ui.impl.ClassResourceDialog;
import com.xh.smartclasstch.desktop.ui.impl.CwpVideoSeeResultDialog;
import com.xh.smartclasstch.desktop.ui.impl.GroupManagerDialog;
import com.xh.smartclasstch.desktop.ui.impl.HistoryVoiceDialog;
import com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.desktop.ui.impl.NewApplyStuListDialog;
import com.xh.tea.simpletopic.ui.impl.TotalCollectActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;

/**
 * 功能：主桌面fragment界面的Presenter
 */
public class ClassRoomDesktopFragmentPresenter extends XhBasePresenter<IClassRoomDesktopFragmentView>
        implements IClassRoomDesktopFragmentPresenter {

    /**
     * Held separately from the inherited mView; every view call below goes through this reference,
     * while mViewIsNull checks mView.
     */
    private IClassRoomDesktopFragmentView classRoomDesktopFragmentView;
    /**
     * Created in the constructor with this presenter passed in; setTaskDetailMemo and revokeTask
     * delegate to it, and the callBack methods handle the results.
     */
    private IClassRoomDesktopFragmentModel classRoomDesktopFragmentModel;
    /**
     * Shared by showMoreMenu and showSchoolMenuOper; each call replaces it with a new menu
     * instance.
     */
    private XhExtendMenu xhGeneralMenu = null;

    //班级资料Dialog
    private ClassResourceDialog classRoomResourceDialog;

    //请输入备注
    private TaskDetail taskDetail;

    /**
     * The action that started the pending rename or revoke request; set in doOnMsgEvent, read by
     * the success callbacks and reset to "" afterwards.
     */
    private String currentaction = "";

    //历史记录
    private HistoryVoiceDialog historyVoiceDialog;
    /**
     * Created once on first use from the more menu and reused; its arguments are rewritten before
     * each show.
     */
    private PhraseListDialog phraseListDialog;
    /**
     * Last relation data received under "main_desktop_send_relations_data"; forwarded later on
     * "notifi_send_classroomdetail", and null until the first one arrives.
     */
    private ClassDetailResponseBean classDetailResponseBean;


    public ClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView classRoomDesktopFragmentView) {
        this.classRoomDesktopFragmentView = classRoomDesktopFragmentView;
        classRoomDesktopFragmentModel = new ClassRoomDesktopFragmentModel(this);
    }

    @Override
    public void setTaskDetailMemo(TaskDetail taskDetail) {
        // Shows progress before handing off to the model; callBackExecSuccess or callBackHasError
        // hides it again.
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.showProgress();
        classRoomDesktopFragmentModel.setTaskDetailMemo(taskDetail);
    }

    @Override
    public void callBackExecSuccess() {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.hideProgress();
        // Kept apart from the progress handling so the broadcast step can be called on its own.
        callBackExecSuccessToUpdate();
    }

    public void callBackExecSuccessToUpdate(){
        //发送一个消息给备课界面的列表,刷新一次数据
        ContextMessage.sendMsg("refresh_prepare_task_list","");
        // "prepare_set_remarks" means the rename came from the prepare list; the other rename
        // action ("classroom_dispaly_set_remarks") falls to the else branch. The edited task is
        // the taskDetail field saved in doOnMsgEvent.
        if(currentaction.equals("prepare_set_remarks")){
            ContextMessage.sendMsg("update_prepare_remarks_task",taskDetail);
        }else{
            ContextMessage.sendMsg("update_content_remarkes_task",taskDetail);
        }
        // Cleared so a later result is not routed by an earlier action.
        currentaction = "";
    }

    @Override
    public void callBackHasError(int requestCode, String error) {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.hideProgress();
        // The code and message are joined with no separator, so 500 and "timeout" show as
        // "500timeout".
        classRoomDesktopFragmentView.showToast(requestCode + error);
    }

    @Override
    public void revokeTask(TaskDetail taskDetail) {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.showProgress();
        // Progress is hidden by callBackRevokeTaskSuccess or callBackHasError.
        classRoomDesktopFragmentModel.revokeTask(taskDetail);
    }

    @Override
    public void callBackRevokeTaskSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) return;
        classRoomDesktopFragmentView.hideProgress();
        //发送一个消息给备课界面的列表,刷新一次数据
        ContextMessage.sendMsg("refresh_prepare_task_list","");

        // Chooses the listener from the stored action: "classroom_taskdetail_revoke" goes to the
        // classroom list, and "classroom_prepare_taskdetail_revoke" goes to the prepare list
        // through the else branch.
        if(currentaction.equals("classroom_taskdetail_revoke")){
            ContextMessage.sendMsg("task_revoke_success_action",taskDetail);
        }else {
            ContextMessage.sendMsg("prepare_task_revoke_success_action",taskDetail);
        }
        currentaction = "";
    }

    @Override
    public void connectServer() {
        if (mViewIsNull()) return;
        ArrayList<String> string_slist = new ArrayList<>();
        // Copies the desktop id of every related desktop, in list order, into the socket tag list.
        // With an empty list the socket still connects, with no tags.
        if (DeskTopRelationHelper.getInstance().getLists().size() > 0) {
            for (int i = 0; i < DeskTopRelationHelper.getInstance().getLists().size(); i++) {
                ClassRoomShowBean classRoomShowBean = DeskTopRelationHelper.getInstance().getLists().get(i);
                string_slist.add(classRoomShowBean.getDeskTopId());
            }
        }
        TeacherWebSocketHelper.getInstance()
                .setListTags(string_slist)
                .build()
                .connect();
    }

    @Override
    public void showMoreMenu() {
        if (mViewIsNull()) return;
        // The menu is anchored to the view's more-operations icon and shown at
        // MainDeskTopActivity.point.
        xhGeneralMenu = new XhExtendMenu(Utils.getContext(),classRoomDesktopFragmentView.getMoreOperImageView());
        // The string array must hold at least five names, because indexes 0 to 4 are read
        // directly.
        String[] menuNames = Utils.getContext().getResources().getStringArray(R.array.desktop_moreoper);
        ArrayList<MenuBean> lists = new ArrayList<>();
        MenuBean changeInfoBean = new MenuBean();
        changeInfoBean.setMenuName(menuNames[0]);
        changeInfoBean.setMentIcon(R.mipmap.desktop_menu_setting);

        MenuBean newApplyBean = new MenuBean();
        newApplyBean.setMenuName(menuNames[1]);
        newApplyBean.setMentIcon(R.mipmap.desktop_menu_newapply);
        boolean isVisible = classRoomDesktopFragmentView.getNewTagView().getVisibility() == View.VISIBLE;
        // The red-dot flag passed to the menu is 1 when the view's indicator is currently visible
        // and 0 otherwise.
        newApplyBean.setHasNew(isVisible ? 1 : 0);


        MenuBean collectionBean = new MenuBean();
        collectionBean.setMenuName(menuNames[2]);
        collectionBean.setMentIcon(R.mipmap.desktop_menu_collection);

        MenuBean phraseBean = new MenuBean();
        phraseBean.setMenuName(menuNames[3]);
        phraseBean.setMentIcon(R.mipmap.desktop_menu_phrase);
        boolean isHasNewChatMsg = classRoomDesktopFragmentView.getNewChatMsgView().getVisibility() == View.VISIBLE;
        phraseBean.setHasNew(isHasNewChatMsg ? 1 : 0);

        MenuBean noteBean = new MenuBean();
        noteBean.setMenuName(menuNames[4]);
        boolean isHasNewNote = classRoomDesktopFragmentView.getHasNewNote().getVisibility() == View.VISIBLE;
        noteBean.setHasNew(isHasNewNote ? 1 : 0);
        noteBean.setMentIcon(R.drawable.icon_stu_ques_list);
        // The order added here fixes the click positions handled in moreMenuOper: 0 settings, 1
        // new applications, 2 collection, 3 phrases or voice history, 4 notes.
        lists.add(changeInfoBean);
        lists.add(newApplyBean);
        lists.add(collectionBean);
        lists.add(phraseBean);
        lists.add(noteBean);
        xhGeneralMenu.items(lists);
        xhGeneralMenu.setOnItemClickListener((view,position)->{
            moreMenuOper(view,position);
        });
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }


    /**
     * Handles a click on the more menu; nothing happens when there is no network or when the click
     * comes too soon after the previous one.
     */
    public void moreMenuOper(View view, int position){
        if (mViewIsNull()) return;
        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            return;
        }
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            return;
        }

        switch(position){
            case 0:
                // Updating the classroom is refused in school mode with a toast, before any
                // activity is launched.
                if (ClassRoomConfig.getInstance().isSchoolMode()){
                    ToastUtils.showShort("校内模式下不能更新课堂");
                    return;
                }
                CreateClassroomActivity.launcher(ContextMessage.getTopActivity(),CreateClassroomActivity.class,null);
                break;
            case 1:
                // Clears the new-application dot before the list dialog opens; a new dialog is
                // created for each click.
                classRoomDesktopFragmentView.getNewTagView().setVisibility(View.INVISIBLE);
                NewApplyStuListDialog dialog = new NewApplyStuListDialog();
                dialog.show(classRoomDesktopFragmentView.getMyFragmentManager(),"");
                break;
            case 2:
                XHActivityUtil.startActivity(ContextMessage.getTopActivity(), TotalCollectActivity.class);
                break;
            case 3:
                classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(View.INVISIBLE);
                //点击打开短信通知界面
                if(RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                    if(phraseListDialog == null){
                        phraseListDialog = new PhraseListDialog();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("title","短信通知");
                    bundle.putInt("isPhrase",2);
                    bundle.putInt("targetUserId",0);
                    phraseListDialog.setArguments(bundle);

                    // The isAdded check keeps the reused dialog from being shown a second time
                    // while it is already attached.
                    if(!phraseListDialog.isAdded()) {
                        phraseListDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "phraseListDialog");
                    }
                }else{
                    //打开历史语音
                    if(historyVoiceDialog == null){
                        historyVoiceDialog = new HistoryVoiceDialog();
                    }
                    if(!historyVoiceDialog.isAdded()) {
                        historyVoiceDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "historyVoiceDialog");
                    }
                }
                break;
            case 4:
                // Hides the new-note dot before entering the question list.
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.INVISIBLE);
                TeaQuestionManager.getInstance().enterQuestionList(ContextMessage.getTopActivity());
                break;
            default:break;
        }
    }

    @Override
    public void viewPageSelected(int position) {
        if (mViewIsNull()) return;
        // Stores the page as the default pager position, then broadcasts it under
        // "main_desktop_current_position", an action that doOnMsgEvent also handles, and then asks
        // the prepare desk helper to apply the change.
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(position);
        ContextMessage.sendMsg("main_desktop_current_position",position);
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    /**
     * Left empty; the dialogs are created lazily where they are first shown.
     */
    @Override
    public void initDialog() {
    }

    @Override
    public void receiveNewChatMsg(Object dataObj) {
        if (mViewIsNull()) return;
        // Messages are dropped when the data is null, when the notification check asks to ignore
        // them, when they belong to another classroom, or when the sender is the current chat
        // user.
        if (dataObj == null) return;

        if(ChatMsgNotificationCheckHelper.getInstance().igNoreCheck()){
            return;
        }

        final PhraseResponseBean phraseResponseBean = (PhraseResponseBean) dataObj;
        //判断教室一不一致的问题,如果不一致的时候,不显示提示
        if(!ClassRoomConfig.getInstance().getClassRoomId().equals(phraseResponseBean.getClassroomId())){
            return;
        }

        //判断是不是自己发送的消息
        if (phraseResponseBean.getFromId() != ClassRoomConfig.getInstance().getChatUserId()) {
            // Shows the chat dot and a two-second head toast naming the sender. Tapping the toast
            // hides it and opens a new phrase dialog for a one-to-one chat (isPhrase 1) with that
            // sender.
            classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(View.VISIBLE);
            HeadToast.create(ContextMessage.getTopActivity())
                    .setTextSize(20)
                    .setText("收到" + phraseResponseBean.getFromName() + "一条消息")
                    .setBackgroundResource(R.drawable.noti_bg)
                    .setDuration(2000)
                    .showIcon(false)
                    .setOnClickListener(v -> {
                        HeadToast.hide();
                        PhraseListDialog phraseListDialog = new PhraseListDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title",phraseResponseBean.getFromName());
                        bundle.putInt("isPhrase",1);
                        bundle.putInt("targetUserId",phraseResponseBean.getFromId());
                        // The top activity is cast to FragmentActivity so its support fragment
                        // manager can show the dialog.
                        FragmentActivity fragmentActivity = (FragmentActivity) ContextMessage.getTopActivity();
                        phraseListDialog.setArguments(bundle);
                        if (!phraseListDialog.isAdded()) {
                            phraseListDialog.show(fragmentActivity.getSupportFragmentManager(), "phraseListDialog");
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onResumeConnectStatus() {
        if (mViewIsNull()) return;
        // Reads the current box and LAN server connection states from the socket helper so the
        // icons are correct after resuming; a false state shows the shared failure icon.
        classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(TeacherWebSocketHelper.getInstance().getBoxConnectStatus() ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
        classRoomDesktopFragmentView.getIvLanStatus().setImageResource(TeacherWebSocketHelper.getInstance().getLanServerConnectStatus() ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
    }

    @Override
    public void doOnMsgEvent(String action, Object dataObj) {
        if (mViewIsNull()) return;

        // Every branch casts dataObj to the type its action expects. A wrong type, or a null value
        // that has to be unboxed, throws inside this try and is only printed.
        try {

            if (action.equals("prepare_set_remarks") ||
                    action.equals("classroom_dispaly_set_remarks")) {

                // The offline check runs before currentaction is set, so an offline attempt leaves
                // the previous action in place.
                if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    return;
                }
                currentaction = action;

                // Saved in the field because callBackExecSuccessToUpdate broadcasts this same
                // object after the model reports success.
                taskDetail = (TaskDetail) dataObj;

                CommonNewInstanceInputDialogHelper.getInstance().setTitle("重命名")
                        .setMsgContent(taskDetail.getMemo())
                        .setFirstButtonText("取消")
                        .setSecButtonText("确定")
                        .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {

                            }

                            @Override
                            public void secButtonClick(String inputContent) {
                                // Confirming writes the new memo, marks it visible (1) and sends
                                // it to the model. Cancel does nothing, so currentaction and
                                // taskDetail stay as set above.
                                taskDetail.setMemo(inputContent);
                                taskDetail.setIsMemoVisible(1);
                                setTaskDetailMemo(taskDetail);
                            }
                        })
                        .show();
            } else if (action.equals("classroom_taskdetail_revoke") ||
                    action.equals("classroom_prepare_taskdetail_revoke")) {

                if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    return;
                }
                // The stored action later chooses the revoke broadcast; the local taskDetail hides
                // the field, which stays unchanged.
                currentaction = action;
                TaskDetail taskDetail = (TaskDetail) dataObj;
                revokeTask(taskDetail);
            }else if (action.equals("main_desktop_current_position")){
                int position = (int) dataObj;
                // Page 0 hides both titles and asks the prepare fragment to close. Any other page
                // shows the class title, and the prepare title stays hidden.
                if(position == 0){
                    classRoomDesktopFragmentView.getTvBeginClassTitle().setVisibility(View.INVISIBLE);
                    classRoomDesktopFragmentView.getTvPrepareTitle().setVisibility(View.INVISIBLE);
                    ContextMessage.sendMsg("prepare_close_fragment_action","");
                }else{
                    classRoomDesktopFragmentView.getTvBeginClassTitle().setVisibility(View.VISIBLE);
                    classRoomDesktopFragmentView.getTvPrepareTitle().setVisibility(View.INVISIBLE);
                }
            } else if (action.equals("classroom_detail_change_title")) {
                ClassRoomShowBean classRoomShowBean = (ClassRoomShowBean)dataObj;
                classRoomDesktopFragmentView.getTvBeginClassTitle().setText(classRoomShowBean.getTitle());
            }else if (action.equals("update_online_student_info")) {
                String showTitle = (String)dataObj;
                // The text is parsed as HTML, so markup in the online-student summary is rendered
                // instead of shown as raw text.
                classRoomDesktopFragmentView.getTvBeginClassTitle().setText(Html.fromHtml(showTitle));
            }else if (action.equals("teacher_connbax_status")) {
                boolean  status = (boolean) dataObj;
                // Both status branches skip the update when the icon view is not available.
                if(classRoomDesktopFragmentView.getIvBoxStatus() != null){
                    classRoomDesktopFragmentView.getIvBoxStatus().setImageResource(status ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
                }
            }else if (action.equals("teacher_local_server_status")) {
                boolean  status = (boolean) dataObj;
                if(classRoomDesktopFragmentView.getIvLanStatus() != null) {
                    classRoomDesktopFragmentView.getIvLanStatus().setImageResource(status ? R.mipmap.connect_to_teacher : R.mipmap.connect_to_faild);
                }
            }else if (action.equals("main_desktop_send_relations_data")) {
                //处理桌子的关系
                ZhLog.logNoToSave("处理关系Data");
                if(dataObj == null){
                    return;
                }

                classDetailResponseBean = (ClassDetailResponseBean) dataObj;
                ClassDetailResponseDataBean classRoomDetail = classDetailResponseBean.getData();
                if(classRoomDetail == null){
                    return;
                }

                // The three indicator dots follow the detail data: the new-apply flag, and message
                // and note counts above zero.
                classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(classRoomDetail.isHasNewApply() ? View.VISIBLE : View.INVISIBLE);
                classRoomDesktopFragmentView.getIvNewChatMsg().setVisibility(classRoomDetail.getHasNewMsg() > 0 ? View.VISIBLE : View.INVISIBLE);
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(classRoomDetail.getHasNewNotes() > 0 ? View.VISIBLE : View.INVISIBLE);

                // The listener is registered before doHandleRelation runs, so it is already in
                // place when the relation is handled. It updates the title, records the
                // begin-class desktop id, broadcasts the chosen desktop, connects the socket with
                // every desktop id, starts the online-person service and resets the arrow icon to
                // down.
                DeskTopRelationHelper.getInstance().setRelationCallBackListener((classRoomShowBean) -> {
                    classRoomDesktopFragmentView.getTvBeginClassTitle().setText(classRoomShowBean.getTitle());
                    ClassRoomConfig.getInstance().setBeginClassDesktopId(classRoomShowBean.getDeskTopId());
                    ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh",classRoomShowBean);

                    //连接socket
                    connectServer();
                    //启动
                    StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
                    //变换图标
                    DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(),R.mipmap.teacher_desk_down_icon);
                }).doHandleRelation(classDetailResponseBean);

            }else if(action.equals("notifi_send_classroomdetail")){
                //编辑课堂的数据
                ContextMessage.sendMsg("get_classroom_detail_editinfo",classDetailResponseBean);
            }else if(action.equals("teacher_groupmanager_action")){
                //组织管理点击取消
                DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(),R.mipmap.teacher_desk_down_icon);
            }else if(action.equals("action_socket_person_change")){
                //处理人员变动
                StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
            }else if(action.equals("action_socket_stu_new_apply")){
                // The view change below is posted through ViewHandler.runOnMain, unlike the other
                // branches, which touch views directly.
                ZhLog.log("显示新人员");
                //显示新申请标识
                ViewHandler.runOnMain(() -> {
                    classRoomDesktopFragmentView.getIvNewApplyTag().setVisibility(View.VISIBLE);
                });
            }else if(action.equals("action_send_single_msgto_personal")){
                //收到新消息
                receiveNewChatMsg(dataObj);
            }else if(action.equals("teacher_prepare_send_task_to_begindesktop")){
                // Moves the pager to page 1 and calls viewPageSelected itself, so the stored
                // position, broadcast and prepare-desk change follow the same path as a manual
                // swipe.
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(1);
                viewPageSelected(1);
            }else if(action.equals("teacher_cwp_seeresult_action")){
                //显示观看结果
                TaskDetail taskDetail = (TaskDetail)dataObj;
                // A new dialog is created for each event; it gets the task memo as its title and
                // the task id.
                CwpVideoSeeResultDialog cwpVideoSeeResultDialog = new CwpVideoSeeResultDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title",taskDetail.getMemo());
                bundle.putString("taskId",taskDetail.getTaskId());
                cwpVideoSeeResultDialog.setArguments(bundle);
                if (!cwpVideoSeeResultDialog.isAdded()) {
                    cwpVideoSeeResultDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "cwpVideoSeeResultDialog");
                }
            }else if(action.equals("schoolmode_teacher_start_status")){
                boolean status = (boolean) dataObj;
                // Keeps the switch and the selected state of the label in step with the reported
                // school-mode status.
                classRoomDesktopFragmentView.getSwitchCompat().setChecked(status);
                classRoomDesktopFragmentView.getTvIsOpen().setSelected(status);
            }else if(action.equals("notifi_classid_update_ui")){
               //通知显示设置
                if( SchoolModeConfig.getUsefulClassIds() != null && SchoolModeConfig.getUsefulClassIds().size() > 0){
                    // The in/out switch row is shown only when the useful class id list is
                    // non-null and non-empty; otherwise it is GONE and takes no space.
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.VISIBLE);
                }else{
                    classRoomDesktopFragmentView.getRlChangeInOrOut().setVisibility(View.GONE);
                }
            }else if("action_hasnew_notes".equals(action)){
                //收到新回答弹出提示
                classRoomDesktopFragmentView.getHasNewNote().setVisibility(View.VISIBLE);
            }else if(action.equals("teacher_classroom_recovery_task")){
                //恢复任务
                TaskDetail taskDetail = (TaskDetail)dataObj;
                // Opens page 1 the same way as the send-task branch, then broadcasts the task as a
                // click so the classroom list can open it.
                classRoomDesktopFragmentView.getDesktopViewPager().setCurrentItem(1);
                viewPageSelected(1);
                ContextMessage.sendMsg("classroom_item_click",taskDetail);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void doOnClickEvent(int viewId) {
        if (mViewIsNull()) return;
        switch (viewId) {
            case R.id.tvisOpen:
                //显示校内外切换菜单
                showSchoolMenuOper();
                break;
            case R.id.ivResource:
                // The resource dialog is created once and reused; isAdded stops a second show
                // while it is attached.
                if (classRoomResourceDialog == null) {
                    classRoomResourceDialog = new ClassResourceDialog();
                }
                if (!classRoomResourceDialog.isAdded()) {
                    classRoomResourceDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "classRoomResourceDialog");
                }
                break;
            case R.id.tvBeginClassTitle: {

                // Opening group management checks the network and quick clicks first. It then
                // flips the title arrow up; the "teacher_groupmanager_action" broadcast resets it
                // to down.
                if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    return;
                }

                if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                    return;
                }

                ZhLog.operLogToSave("切换分组操作");
                DrawableIconToos.getInstance().setDrawableRight(classRoomDesktopFragmentView.getTvBeginClassTitle(),R.mipmap.teacher_desk_up_icon);
                GroupManagerDialog groupManagerDialog = new GroupManagerDialog();
                groupManagerDialog.show(classRoomDesktopFragmentView.getMyFragmentManager(), "groupManagerDialog");
            }
            break;
            case R.id.ivMoreOper:
                  showMoreMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the inherited mView field, not classRoomDesktopFragmentView, and is the guard used at
     * the top of each entry point.
     */
    public boolean mViewIsNull(){
        return mView == null;
    }

    public void showSchoolMenuOper(){
        if (mViewIsNull()) return;
        // Sets the blue open icon while the menu is shown; the dismiss listener puts back the
        // closed icon.
        classRoomDesktopFragmentView.getMenuShowStatus().setImageDrawable(Utils.getContext().getResources().getDrawable(R.drawable.isopen_blue));
        xhGeneralMenu = new XhExtendMenu(ContextMessage.getTopActivity());
        xhGeneralMenu.setOnDismissListener(() -> {
            classRoomDesktopFragmentView.getMenuShowStatus().setImageDrawable(Utils.getContext().getResources().getDrawable(R.drawable.isclose_blue));
        });

        ArrayList<MenuBean> lists = new ArrayList<>();
        MenuBean menuBean = new MenuBean();
        // A single item whose label offers the opposite of the current mode; clicking it requests
        // that opposite mode.
        menuBean.setMenuName(ClassRoomConfig.getInstance().isSchoolMode() ? "切换到校外" : "切换到校内");
        lists.add(menuBean);
        xhGeneralMenu.items(lists);
        xhGeneralMenu.setOnItemClickListener(new XhExtendMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                doHandSchoolMode(!ClassRoomConfig.getInstance().isSchoolMode());
            }
        });
        xhGeneralMenu.show(MainDeskTopActivity.point);
    }

    /**
     * Switches school mode in or out. Offline, the switch and label go back to the opposite of the
     * requested status, so a failed attempt to turn it on leaves them showing off.
     */
    public void doHandSchoolMode(boolean status){
        if (mViewIsNull()) return;
        //处理校内校外模式
        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            classRoomDesktopFragmentView.getSwitchCompat().setChecked(!status);
            classRoomDesktopFragmentView.getTvIsOpen().setSelected(!status);
            return;
        }

        //切换状态
        classRoomDesktopFragmentView.getTvIsOpen().setSelected(status);

        // The open or close manager is called only when the requested status differs from the
        // current mode; asking for true while already in school mode only updates the label.
        if(status && !ClassRoomConfig.getInstance().isSchoolMode()){
            //开启
            SchoolModelOpenManager.getInstance().openSchoolMode();
        }else if(!status && ClassRoomConfig.getInstance().isSchoolMode()){
            //关闭
            SchoolModelCloseManager.getInstance().closeSchoolModel("normal");
        }
    }


}
