/*
 * Runs the in-class desktop screen: a swipe-to-refresh RecyclerView of task cards, a header that
 * shows pending screen-record and micro-class uploads, and an up-class control view. Broadcast
 * messages arrive in onMsgEvent as a string action plus a payload. Each one is either applied
 * straight to the adapter or passed to the presenter. The presenter answers through the
 * view-interface callbacks, such as callBackTaskListToUpdateAdapter and
 * callBackUncompleteStudentList, and through the view getters. initView must run before any
 * message or callback arrives, because those paths use swipeClassRoomView, the adapter and
 * upClassView without null checks. The listeners registered with singletons in initView and
 * genHeadView are removed again in onDestroy.
 */
package com.xh.desktop.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.microclass.mp4.OnMicroClassChangeHelper;
import com.xh.microclass.mp4.RecordMp4Manager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.OnNeedRestoreNumChangeHelper;
import com.xh.recordscreen.OnRecordChangeHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;
import com.xh.tea.weiget.VideoPreviewLayout;
import com.xh.widget.UpClassView;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view half of the begin-desktop presenter pair. The fragment is also the click
 * listener for the restore row and the refresh listener for the swipe layout.
 */
public class ClassRoomDesktopChildBeginsFragment extends BaseFragment<IClassRoomDesktopBeginsPrepareView, ClassRoomDesktopBeginsPreparePresenter> implements IClassRoomDesktopBeginsPrepareView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ClassRoomDesktopChildBe";

    private SwipeRefreshLayout swipeClassRoomView;
    private RecyclerView recycleTaskList;
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment;

    private ClassRoomContentDisplayAdapter classRoomContentDisplayAdapter = null;
    private TextView tvIntroView;
    /**
     * Records the last uncompleted-student query action, either get_uncompleted_action or
     * un_check_action. callBackUncompleteStudentList reads it to pick its titles. While it is
     * still empty, the "not submitted" titles are used.
     */
    private String currentAction = "";

    private RelativeLayout upClassLayout; //上课layout
    private UpClassView upClassView; // 上课控件
    private TextView endClassTv; // 上课layout-下课按钮
    private View llUpLoad;
    private TextView tvAttendClassResult;
    private TextView useTimeTv;
    private TextView tvRestore;

    private LinearLayout llAttendClass;
    private LinearLayout llState;
    private CountdownView cvDownView;
    private ImageView upClassIv;
    /**
     * Holds the real class start time taken from the classroom_refresh_attendclass payload. It
     * stays 0 until that message arrives and is only logged, on tea_notify_start_time_refresh.
     */
    private long startUpClassTime = 0;

    /**
     * Registered in initView and removed in onDestroy, so it only reacts while this fragment is
     * alive.
     */
    private OnSyncStatusHelper.OnSyncStatusListener syncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // Only logs the helper's current sync state; the boolean argument is not used.
            HLog.e("cb","Main_SynState:"+OnSyncStatusHelper.getInstance().getSynState());
        }

        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            // Keeps the base listener's handling, then tells the answer SDK to stop the choice
            // question whenever isNotSync() returns false.
            super.synState(synState);
            if (!OnSyncStatusHelper.getInstance().isNotSync()) {
                AnswerSdkKt.answerSdkService(Utils.getContext(),"STOP_CHOICE_QUESTION");
            }
        }
    };

    @Override
    public
    int layoutId() {
        return R.layout.teacher_fragment_content_display;
    }

    @Override
    protected
    void getBundleData() {

    }

    @Override
    public
    void initView() {
        tvIntroView = generateFindViewById(R.id.tvIntroView);
        mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未上交学生");
        /*获取列表对象*/
        swipeClassRoomView = generateFindViewById(R.id.swipeClassRoomView);
        // A pull-down gesture calls onRefresh, which reloads the task list. The spinner is cleared
        // later, by the list callback or by showErrorMsg.
        swipeClassRoomView.setOnRefreshListener(this);

        recycleTaskList = mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spaces items by 10 but leaves no gap above the first row.
        LinearManagerSpaceItem spaceItemDecoration = new LinearManagerSpaceItem(10);
        spaceItemDecoration.setNeedFirstSpace(false);
        recycleTaskList.addItemDecoration(spaceItemDecoration);
        classRoomContentDisplayAdapter = new ClassRoomContentDisplayAdapter();
        // The header is built before the adapter is attached. genHeadView also fills in the
        // current upload counts, so the header is correct before any change event arrives.
        classRoomContentDisplayAdapter.setHeaderView(genHeadView());
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);

        upClassLayout = generateFindViewById(R.id.upClass);
        llUpLoad = generateFindViewById(R.id.ll_up_load);
        tvRestore = generateFindViewById(R.id.tv_restore);
        llUpLoad.setOnClickListener(this);

        upClassView = generateFindViewById(R.id.upClassView);
        // Any state change reported by the up-class view makes the presenter recompute the intro
        // layout.
        upClassView.setUpStateListener((state, s) -> {
            presenter.setIntroLayout();
        });

        // Both registrations are undone in onDestroy; otherwise the singletons would keep calling
        // into a destroyed fragment.
        OnSyncStatusHelper.getInstance().addSyncStatusListener(syncStatusListener);
        MicroClassRestoreManager.newInstance().addNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
    }

    private View genHeadView() {
        // Inflates with no parent because the adapter attaches the view as its header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.teacher_classroom_content_head_upload, null);
        // The header fields must be assigned before the listeners are registered and before the
        // refresh calls below, which use these views directly.
        rlRecordUpload = view.findViewById(R.id.rl_record_upload);
        llMicroClassUpload = view.findViewById(R.id.ll_microclass_upload);
        tvMicroClass = view.findViewById(R.id.tv_microclass);
        rlRecordUpload.setOnClickListener(v -> {
            ScreenRecordManager.getInstance().showUploadDialog(AppManager.getAppManager().currentActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llMicroClassUpload.setOnClickListener(v -> {
            RecordMp4Manager.getInstance().showMicroClassDialog(AppManager.getAppManager().currentActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        uploadTextView = view.findViewById(R.id.upload_text_view);
        ScreenRecordManager.getInstance().addRecordChangeListener(mRecordChangeListener);
        // Seeds the header with the managers' current counts rather than waiting for the first
        // change callback.
        refreshUploadView(ScreenRecordManager.getInstance().getNoUploadNum());
        RecordMp4Manager.getInstance().addMicroClassChangeListener(mMicroClassChangeListener);
        refreshMicroClassView(RecordMp4Manager.getInstance().getNoUploadNum());
        return view;
    }

    private RelativeLayout rlRecordUpload;
    private LinearLayout llMicroClassUpload;
    private TextView uploadTextView;
    private TextView tvMicroClass;

    /**
     * Posts the refresh through Utils.sHandler, so the view update runs on that handler's thread
     * and not on the caller's. The update is skipped if the header has not been inflated yet.
     */
    private OnRecordChangeHelper.OnRecordChangeListener mRecordChangeListener = count -> {
        if (null != uploadTextView) {
            Utils.sHandler.post(() -> {
                refreshUploadView(count);
            });
        }
    };
    /**
     * Same pattern as the record listener, driven by the micro-class manager's pending count.
     */
    private OnMicroClassChangeHelper.OnMicroClassChangeListener mMicroClassChangeListener = count -> {
        if (null != tvMicroClass) {
            Utils.sHandler.post(() -> {
                refreshMicroClassView(count);
            });
        }
    };

    /**
     * A positive count shows the row with a message; for example, 3 gives "3个文件未上传". Zero or a
     * negative count hides the row and clears its text.
     */
    private void refreshUploadView(int count) {
        if (count > 0) {
            rlRecordUpload.setVisibility(View.VISIBLE);
            uploadTextView.setText(count + "个文件未上传");
        } else {
            rlRecordUpload.setVisibility(View.GONE);
            uploadTextView.setText("");
        }
    }

    /**
     * Works like refreshUploadView for micro-classes; for example, 2 gives "2个微课待上传", and 0 hides
     * the row.
     */
    private void refreshMicroClassView(int count) {
        if (count > 0) {
            llMicroClassUpload.setVisibility(View.VISIBLE);
            tvMicroClass.setText(count + "个微课待上传");
        } else {
            llMicroClassUpload.setVisibility(View.GONE);
            tvMicroClass.setText("");
        }
    }

    @Override
    public
    ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    public
    void onClick(View v) {
        // Only the restore row is handled; it opens the presenter's restore dialog with false. The
        // analytics tracking call below runs for every click, handled or not.
        switch (v.getId()) {
            case R.id.ll_up_load:
                presenter.showRestoreDialog(false);
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 根据消息类型更新上课桌面
     *
     * @param action     消息类型
     * @param msgContent 消息内容
     */
    @Override
    public
    void onMsgEvent(String action, Object msgContent) {
        // The base handling runs first. After that, at most one branch below runs, chosen by exact
        // string match. action must be non-null because equals is called on it. Each branch casts
        // msgContent to the type its sender is expected to use.
        super.onMsgEvent(action, msgContent);
        if (action.equals("update_content_remarkes_task")) {
            TaskDetail updateTaskDetail = (TaskDetail) msgContent;
            classRoomContentDisplayAdapter.updateTaskDetail(updateTaskDetail);
        }
        // 若创建任务成功,走创建任务 操作
        else if (action.equals("task_create_done_message")) {
            HLog.d("ClassRoomDesktopChildBeginsFragment", "创建任务成功上课桌面接收");
            presenter.createTaskSuccess(msgContent);
        }
        // 自动显示任务详情
        else if (action.equals("task_auto_show_detail")) {
            presenter.beginDeskTopAuto(msgContent);
        }
        // 任务撤回成功,当前桌面处理
        else if (action.equals("task_revoke_success_action")) {
            // A revoke is applied only when the task's desktop id matches the begin-desktop id.
            // The task is removed and the whole list rebound. The intro is then recomputed, since
            // the list may now be empty, and finally the other desktop is told to delete the task.
            TaskDetail taskDetail = (TaskDetail) msgContent;
            ZhLog.log("开始更新页面 taskDetail.getDesktopId():" + taskDetail.getDesktopId() + " defaultDesktopId:" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                ZhLog.log("更新操作:" + taskDetail.getAdapterPosition());
                classRoomContentDisplayAdapter.removeItem(taskDetail);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                presenter.setIntroLayout();
                // 通知桌面删除该任务
                ContextMessage.sendMsg("tea_desktop_delete", taskDetail);
            }
        }
        // 上课桌面,更新适配器中的任务信息
        else if ("attach_refresh_desktop_adapter_position_info".equals(action)) {
            // Like the revoke branch, this update is ignored for tasks that belong to a different
            // desktop.
            TaskDetail taskDetail = (TaskDetail) msgContent;
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        }
        else if (action.equals("classroom_degail_notifi_begindesktop_refresh")) {
            // The spinner is shown first so the reload is visible; it is cleared when the list or
            // an error comes back.
            swipeClassRoomView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        }
        // 获取未完成或未批改的学生
        else if (action.equals("get_uncompleted_action")) {
            // This action is stored so callBackUncompleteStudentList later shows the "not
            // submitted" titles.
            this.currentAction = action;
            TaskDetail uncompletedItem = (TaskDetail) msgContent;
            // Task type 15 goes to the uncorrected-student query. Every other type, and a null
            // item, goes to getUncompleted along with the action.
            if (uncompletedItem != null && uncompletedItem.getTaskType() == 15) {
                presenter.getUnCorrection(uncompletedItem);
            } else {
                presenter.getUncompleted(uncompletedItem, action);
            }
        } else if (action.equals("teacher_prepare_send_task_to_begindesktop")) {
            //接收到备课桌面传递过来的单个的任务去更新Adapter
            presenter.receiveNewTask(msgContent);
        } else if (action.equals("action_stu_cwptimeto_teacher")) {
            presenter.updateCwpPlayCount(msgContent);
        } else if (action.equals("classroom_begin_desktop_refresh_list")) {
            // Performs the same reload as classroom_degail_notifi_begindesktop_refresh.
            swipeClassRoomView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("classroom_refresh_attendclass")) {
            // The start time is saved before the presenter updates the attendance timer from the
            // same bean.
            startUpClassTime = ((ClassDetailResponseDataBean) msgContent).getRealStartTime();
            presenter.updateAttendClassTimeStatus(msgContent);
        } else if (action.equals("class_room_has_begun")) {
            try {
                // Any exception thrown by the up-class view is printed and swallowed, so the
                // message loop carries on.
                upClassView.classroomHasBegun();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("get_task_error_refresh_ui")) {
            // The payload is a Boolean. Only false stops the spinner; true leaves it running.
            if (!(boolean) msgContent) {
                swipeClassRoomView.setRefreshing(false);
            }
        } else if (action.equals("action_tea_class_record")) {
            HLog.d("xhhyj", "老师收到课堂记录新任务");
            // The three class-record and Q&A actions below all trigger the same plain reload of
            // the begin desktop.
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("action_update_tea_class_record")) {
            HLog.d("xhhyj", "老师更新课堂记录任务");
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("action_wenda_record")) {
            HLog.d("xhhyj", "老师收到问答记录新任务");
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
        } else if (action.equals("un_check_action")) {
            // callBackUncompleteStudentList reads currentAction to choose between the "not viewed"
            // and "not submitted" titles.
            this.currentAction = action;
            TaskDetail uncheckItem = (TaskDetail) msgContent;
            if (uncheckItem != null) {
                presenter.getUncompleted(uncheckItem, action);
            }
        } else if (action.equals("update_count_student_info")) {
            // The full rebind happens only when the student count actually changes. The same value
            // arriving again leaves the list untouched.
            int count = (int) msgContent;
            if (classRoomContentDisplayAdapter != null && classRoomContentDisplayAdapter.getCountStu() != count) {
                classRoomContentDisplayAdapter.setCountStu((int) msgContent);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
            }

        } else if (action.equals("action_socket_download_ppt_resource")) {
            presenter.checkPptHasDownLoad((PptProgressBean) msgContent);
        } else if ("tea_notify_start_time_refresh".equals(action)) {
            // The same bean updates the up-class view, the advance sign-out flag and the sign-tip
            // manager, in that order. The second argument is the inverse of isSetClassTime.
            // Remaining time and interval time are divided by 1000, so 90000 becomes 90. The
            // duration passed is end time minus start time.
            ClassDetailResponseDataBean responseDataBean = (ClassDetailResponseDataBean) msgContent;
            upClassView.upClassState(responseDataBean);
            ClassRoomConfig.getInstance().setBeforehandSignState(responseDataBean.isOpenAdvinceSignOut());
            SignTipTeaManager.getInstance().enterClassRoom(ClassRoomConfig.getInstance().getClassRoomId(),
                    !responseDataBean.isSetClassTime(),
                    responseDataBean.getAttendClass(),
                    responseDataBean.isExistSignOutInProgress(),
                    responseDataBean.getRemainTime() / 1000, 0, responseDataBean.getDelayTime(), responseDataBean.getEndTime() - responseDataBean.getStartTime(),
                    responseDataBean.getTotalLength(), responseDataBean.getRecentClassroomLength(), responseDataBean.getIntervalTime() / 1000, responseDataBean.getTimeLimit());
            LogUtils.e("cb","上课的时间是:"+startUpClassTime);
        } else if ("tea_notify_end_time_refresh".equals(action)) {
            ClassDetailResponseDataBean bean = (ClassDetailResponseDataBean) msgContent;
            // Unlike the start refresh, this branch also reloads the task list. The "class ended"
            // toast is shown only when isOutLineClass() is false.
            ClassRoomConfig.getInstance().setBeforehandSignState(bean.isOpenAdvinceSignOut());
            upClassView.upClassState(bean);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
            if (!ClassRoomConfig.getInstance().isOutLineClass()) {
                ToastUtils.showShort("本次课堂已结束");
            }
        } else if ("prepare_tool_jump_syn".equals(action)) {
            presenter.taskClick(msgContent, true);
        } else if ("downloadres_exit_error".equals(action)) {
            presenter.setResourcesDownloadFailed(true);
            LogUtils.e("cb","取消下载了，下载异常了！！");
        } else if("action_up_class".equals(action)) {
            LogUtils.e("cb","上课上课了!!!!: "+ClassRoomConfig.getInstance().getClassRoomId());
            // The payload is unboxed to a long and passed to upClass, which decides whether to
            // confirm first.
            upClass((long) msgContent);
        } else if ("check_video_action".equals(action)) {
            // Only the card last clicked in the adapter is rebound, with the task as the change
            // payload. currentClickPos is then reset to -1, so a repeated message does nothing.
            CwpLockManager.CwpInfo cwpInfo = (CwpLockManager.CwpInfo) msgContent;
            TaskDetail taskDetail = cwpInfo.getTaskDetail();
            int currentClickPos = classRoomContentDisplayAdapter.currentClickPos;
            if (currentClickPos > -1) {
                classRoomContentDisplayAdapter.notifyItemChanged(currentClickPos, taskDetail);
                classRoomContentDisplayAdapter.currentClickPos = -1;
            }
        }
    }

    @Override
    public
    void addHeadAndFooterTask(List<TaskDetail> taskDetails) {

    }

    @Override
    public
    void removeHeadAndFooterTask() {

    }

    @Override
    public
    void changeDeskNameSuccess(int position, String deskId, String desktopName) {
    }

    @Override
    public
    void updateTaskDetail(TaskDetail updateTaskDetail) {
        // Lets the presenter push a single changed task into the adapter.
        classRoomContentDisplayAdapter.updateTaskDetail(updateTaskDetail);
    }

    @Override
    public
    void dragSortItemSuccess() {
    }

    @Override
    public
    void showUpdateTaskView() {

    }

    @Override
    public
    void hideUpdateTaskView() {

    }

    @Override
    public
    void onResume() {
        super.onResume();
    }

    @Override
    public
    void showErrorMsg(int reqCode, String msg) {
        // The spinner is stopped first so a failed load does not leave it spinning; the toast text
        // is chosen by the shared HTTP helper.
        swipeClassRoomView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(reqCode, msg);
    }

    @Override
    public
    void enterPptDisplayActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpPptDisplayActivity(new Intent(), bundle);
    }

    @Override
    public
    void enterCwpActivity(ResourceInfo resourceInfo, boolean isCan, int taskStatus, boolean isAutoSyn) {
        HLog.d(TAG, "进入课件：taskStatus：  " + taskStatus + " isAutoSyn：" + isAutoSyn);
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, isCan, taskStatus, isAutoSyn, new Intent(), getContext());
    }

    @Override
    public
    void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> mTaskList) {
        // Replaces the list wholesale: clear, add, rebind. The intro is recomputed after the data
        // is in, because it depends on whether the list is empty.
        swipeClassRoomView.setRefreshing(false);
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(mTaskList);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        presenter.setIntroLayout();
    }

    @Override
    public
    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> undoneList, long taskTypeFormTaskDetail) {
        // The "not viewed" titles are used only for un_check_action on a task type other than 22.
        // For example, un_check_action with type 22, or get_uncompleted_action with any type, gets
        // the "not submitted" titles.
        String mTitle = "";
        String mTvLabel = "";
        if (TextUtils.equals(currentAction, "un_check_action") && taskTypeFormTaskDetail != 22) {
            mTitle = "未查看名单";
            mTvLabel = "已全部查看";
        } else {
            mTitle = "未上交名单";
            mTvLabel = "已全部上交";
        }
        try {
            // A non-empty list opens a new dialog, but only when none with the same tag is already
            // showing, which prevents duplicates. An empty list shows a toast instead. Any
            // exception here, such as a null list, is printed and swallowed.
            if (undoneList.size() > 0) {
                ChoiceSearchStudentDialogFragment customDialogFragmentTag = (ChoiceSearchStudentDialogFragment) getFragmentManager().findFragmentByTag("SearchStudentDialogFragment");
                if (customDialogFragmentTag == null) {
                    ChoiceSearchStudentDialogFragment.newInstance(null, mTitle).setStudentAnswerInfos(undoneList).show(getFragmentManager(), "SearchStudentDialogFragment");
                }
            } else {
                ToastUtils.showShort(mTvLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public
    void getUnCorrectionSuc(TaskDetail taskDetail) {
        // A null result from the uncorrected query leaves the adapter unchanged.
        if (taskDetail != null) {
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
        }
    }


    /*对外部调用暴露接口*/
    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        // This fragment has no prepare-desktop views, so this getter and the other prepare getters
        // return null; callers going through the interface must allow for that.
        return null;
    }

    /*重写该方法，在适配器中更新item*/
    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        // The presenter uses this to update items in place.
        return classRoomContentDisplayAdapter;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return null;
    }

    @Override
    public TextView getIvIntroView() {
        return tvIntroView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return null;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return llAttendClass;
    }

    @Override
    public LinearLayout getllState() {
        return llState;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return tvAttendClassResult;
    }


    @Override
    public CountdownView getCountdownView() {
        return cvDownView;
    }


    @Override
    public void enterPdfActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpPdfActivity(new Intent(), bundle);
    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpCloudBeanActivity(new Intent(), bundle);
    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        TaskActLaunchHelper.jumpRecordSoundActivity(new Intent(), bundle, this);
    }


    @Override
    public UpClassView getUpClassView() {
        return upClassView;
    }

    @Override
    public void showCommonVideoPreviewDialog(String filePath) {
        try {
            // The created layout is not kept. Any exception thrown while building it is printed
            // and swallowed.
            new VideoPreviewLayout(getContext(), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RelativeLayout getUpClassLayout() {
        return upClassLayout;
    }


    @Override
    public TextView getEndClassTv() {
        return endClassTv;
    }

    @Override
    public void onRefresh() {
        // Reloads using the begin-desktop id from ClassRoomConfig with both flags false, the same
        // call the message branches use.
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), false, false);
    }

    @Override
    public void onDestroy() {
        LogUtils.e("cb","upCLassView destroy了");
        // While a class is running, the answer SDK is told to exit the classroom through the top
        // activity. The call is skipped if there is no top activity.
        if (UpClassStateHelper.isUpClass()) {
            String classroomId =  ClassRoomConfig.getInstance().getClassRoomId();
            HLog.d("answerSdkService","退出课堂：classRoomId　 "+ classroomId + " activity: "+ContextMessage.getTopActivity());
            if(null != ContextMessage.getTopActivity()){
                AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(),"EXIT_CLASSROOM",classroomId);
            }
        }
        // Undoes every registration made in initView and genHeadView. The upload listeners are
        // removed after super.onDestroy.
        upClassView.destroy();
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(syncStatusListener);
        MicroClassRestoreManager.newInstance().removeNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        super.onDestroy();
        ScreenRecordManager.getInstance().removeRecordChangeListener(mRecordChangeListener);
        RecordMp4Manager.getInstance().removeMicroClassChangeListener(mMicroClassChangeListener);
    }

    /**
     * Returns what the adapter's getData gives, or a new empty list when the adapter has not been
     * created yet.
     */
    public List<TaskDetail> getBeginsData() {
        List<TaskDetail> taskDetails = new ArrayList<>();
        if (classRoomContentDisplayAdapter != null) {
            taskDetails = classRoomContentDisplayAdapter.getData();
        }
        return taskDetails;
    }

    public void changeYktClassState(String text, boolean open, boolean exist) {
        // Reorders the arguments for the presenter: exist comes first, then text and open, with
        // the last argument fixed to false.
        presenter.changeYktClassState(exist, text, open, false);
    }

    /**
     * Updates are ignored while a restore is in progress. Otherwise the row is shown only for a
     * positive count, though its text is set even for 0.
     */
    private OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener = new OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener() {
        @Override
        public void onChanged(boolean restoring, int needRestoreNum) {
            if (!restoring) {
                llUpLoad.setVisibility(needRestoreNum > 0 ? View.VISIBLE : View.GONE);
                tvRestore.setText(needRestoreNum + "个微课待上传");
            }
        }
    };

    /**
     * Lets outside callers route a task click through the presenter's normal click handling.
     */
    public void taskClick(Object item) {
        presenter.taskClick(item);
    }

    /**
     * Only the task id from the sync bean is used. The call does nothing before the adapter
     * exists.
     */
    public void mockTaskClick(SynchronousBean mockClickData) {
        if(classRoomContentDisplayAdapter != null){
            classRoomContentDisplayAdapter.mockTaskClick(mockClickData.getTaskId());
        }
    }

    private void upClass(long id) {
        // Starts class straight away with argument 2 for the YunKeTang app or when id exceeds 15.
        // For example, id 20 starts immediately, while id 10 outside that app asks for
        // confirmation first.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || id > 15) {
            presenter.activeUpClass(2);
        } else {
            // The dialog warns that little time is available and class may be ended partway.
            // Cancel does nothing, and confirm starts class with the same argument 2.
            CommonNewInstanceDialogHelper.getInstance()
                    .setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setMsgContent("<font color='#333333' font-size='28px'>可用时间较少，可能会中途强制下课</font> ")
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {
                            presenter.activeUpClass(2);
                        }
                    }).show(false);
        }
    }
}
