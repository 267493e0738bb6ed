/*
 * Shows and manages the task list of the prepare desktop, whose id comes from
 * ClassRoomConfig.getPrepareClassRoomDeskTopId(). The presenter loads tasks on swipe refresh or on
 * broadcast messages, and callBackTaskListToUpdateAdapter writes them into the drag-sortable
 * adapter. Broadcast codes arriving in onMsgEvent edit single items, switch dragging on or off, or
 * start a reload. In the course-maker-center role with dot style 0, a virtual sign-in header and
 * sign-out footer are rebuilt from the database after each list change. Listeners for the
 * pending-upload count and the up-class state are registered in initView and removed in onDestroy.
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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.OnNeedRestoreNumChangeHelper;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;
import com.xh.tea.weiget.VideoPreviewLayout;
import com.xh.widget.UpClassView;

import java.util.ArrayList;
import java.util.List;

/**
 * The view side of the prepare-desktop presenter, and also the listener for clicks, swipe refresh,
 * adapter operations and item drags. Many view getters return null here because those views only
 * exist on the in-class desktop.
 */
public class ClassRoomDesktopChildPrepareFragment extends BaseFragment<IClassRoomDesktopBeginsPrepareView, ClassRoomDesktopBeginsPreparePresenter> implements IClassRoomDesktopBeginsPrepareView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ClassRoomPrepareContentAdapter.IPrepareAdapterOperListener, OnItemDragListener {

    private SwipeRefreshLayout swipePrepareView;
    private RecyclerView recycleTaskList;
    /**
     * Holds a ClassRoomPrepareContentAdapter despite its name, and is created only in initView.
     * Most methods below dereference it without a check, so they rely on initView having run
     * first.
     */
    private ClassRoomPrepareContentAdapter classRoomContentDisplayAdapter = null;
    private ImageView tvIntroView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout llContent;
    private View llUpLoad;//续传
    private TextView tvRestore;//几个微课要上传
    private View llTaskUpdate;//有任务要更新
    /**
     * Kept as a field so the "net_work_status" message can turn dragging back on with the same
     * helper after it was turned off.
     */
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;

    /**
     * A copy of the task order taken after each full load and after each sort the presenter
     * confirms.
     */
    private ArrayList<TaskDetail> sortBeforeData = new ArrayList<>();

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_prepare_desktop;
    }

    @Override
    public void initView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        tvIntroView = generateFindViewById(R.id.tvIntroView);
        // The course-maker-center role uses its own image for the empty state.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            tvIntroView.setImageResource(R.drawable.zzzx_prepare_no_task);
        }
        swipePrepareView = generateFindViewById(R.id.swipePrepareView);
        swipePrepareView.setOnRefreshListener(this);
        recycleTaskList = mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(linearLayoutManager);
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        // Starts with no data; tasks arrive later through addData in
        // callBackTaskListToUpdateAdapter.
        classRoomContentDisplayAdapter = new ClassRoomPrepareContentAdapter(null);
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(classRoomContentDisplayAdapter);
        classRoomContentDisplayAdapter.setPrepareAdapterOperListener(this);
        // The helper wraps the callback that wraps the adapter, and it must be attached before
        // enableDragItem below receives it.
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recycleTaskList);
        // Sets the swipe direction on the callback, but only dragging is enabled on the adapter
        // here.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.DOWN);
        // Dragging starts from the ivdrag view inside each item.
        classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper, R.id.ivdrag, true);
        classRoomContentDisplayAdapter.setOnItemDragListener(this);
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);
        //底部续传
        llUpLoad = generateFindViewById(R.id.ll_up_load);
        //底部续传文件数
        tvRestore = generateFindViewById(R.id.tv_restore);
        llUpLoad.setOnClickListener(this);
        //有新任务要更新
        llTaskUpdate = generateFindViewById(R.id.ll_task_update);
        llTaskUpdate.setOnClickListener(this);
        llContent = generateFindViewById(R.id.ll_content);
        // Must run after llContent is found, because contentMargin skips its work when llContent
        // is null.
        contentMargin();

        // Puts the left tools fragment into fl_menu_container; each call to initView adds a new
        // instance.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_menu_container, new FunctionLeftChildToolsFragment())
                .commit();
        // Both listener fields are set by field initializers during construction, so they are
        // non-null here; onDestroy removes the same objects.
        MicroClassRestoreManager.newInstance().addNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        UpClassStateHelper.getInstance().addUpStateChangeListener(onUpClassStateListener);
    }

    /**
     * The adapter position where the current drag began; onItemDragEnd compares against it.
     */
    private int startPosition = 0;

    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    protected void getBundleData() {
    }

    /**
     * Dispatches broadcast messages by code. msgCode must be non-null because equals is called on
     * it, and each branch casts value to the type it expects.
     */
    @Override
    public void onMsgEvent(String msgCode, Object value) {
        super.onMsgEvent(msgCode, value);
        if (msgCode.equals("update_prepare_remarks_task")) {
            TaskDetail taskDetail = (TaskDetail) value;
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
        } else if (msgCode.equals("task_create_done_message")) {
            HLog.d("ClassRoomDesktopChildPrepareFragment", "创建任务成功备课桌面接收");
            presenter.prepareCreateTaskSuccess(value);
        } else if (msgCode.equals("task_auto_show_detail")) {
            presenter.prepareDeskTopAuto(value);
        } else if (msgCode.equals("get_all_desktop_relation_list")) {
            ArrayList deskTopEntities = (ArrayList) value;
            classRoomContentDisplayAdapter.setAllDeskTop(deskTopEntities);
        } else if (msgCode.equals("prepare_task_revoke_success_action")) {
            TaskDetail taskDetail = (TaskDetail) value;
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                classRoomContentDisplayAdapter.removeItem(taskDetail);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    // The virtual items are rebuilt so the sign-out footer number follows the new
                    // task count.
                    removeHeadAndFooterTask();
                    List<TaskDetail> taskDetails = classRoomContentDisplayAdapter.getData();
                    addHeadAndFooterTask(taskDetails);
                }
                presenter.setPrepareIntroLayout();
            }
            ContextMessage.sendMsg("refresh_prepare_task_list", "");
        } else if (msgCode.equals("prepare_send_task_to_desktop")) {//直接发送任务到桌面
            TaskDetail taskDetail = (TaskDetail) value;
            presenter.sendTaskToDesktop(taskDetail);
        } else if ("attach_refresh_desktop_adapter_position_info".equals(msgCode)) {//更新适配器
            TaskDetail taskDetail = (TaskDetail) value;
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        } else if (msgCode.equals("net_work_status")) {
            // Unboxing fails on a null value. Status -1 turns dragging off, and any other status
            // turns it on again.
            Integer netWorkStatus = (Integer) value;
            if (netWorkStatus == -1) {
                classRoomContentDisplayAdapter.disableDragItem();
            } else {
                classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper, R.id.ivdrag, true);
            }
        } else if (msgCode.equals("classroom_degail_notifi_preparedesktop_refresh")) {
            // Non-Boolean values are ignored. With true the list reloads with false as its third
            // argument and the new-task state is checked; with false the third argument is true
            // and no check is made.
            if (value instanceof Boolean) {
                boolean isTeabean = (boolean) value;
                swipePrepareView.setRefreshing(true);
                presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, !isTeabean);
                if (isTeabean) {
                    getUpdateTaskState();
                }
            }
        } else if (msgCode.equals("get_task_error_refresh_ui")) {
            // The spinner stops only when the value is true.
            if ((boolean) value) {
                swipePrepareView.setRefreshing(false);
            }
        } else if (msgCode.equals("tea_desktop_delete")) {
            TaskDetail taskDetail = (TaskDetail) value;
            classRoomContentDisplayAdapter.upDateItemStatus(taskDetail);
        } else if ("action_tea_cloud_bean_create_review".equals(msgCode)
                || "action_tea_import_success".equals(msgCode)
                || "action_tea_course_maker_update_answer_card_number".equals(msgCode)) {//云豆回调
            swipePrepareView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, false);
        } else if ("classroom_prepare_taskdetail_copy".equals(msgCode)) {
            presenter.prepareCopyTask((TaskDetail) value);
        } else if ("action_micro_replace_suc".equals(msgCode)) {
            onRefresh();
        } else if ("action_jump_task_aside_detail".equals(msgCode)) {
            TaskAsideBean taskAsideBean = (TaskAsideBean) value;
            MakerCenterManager.getInstance().showAsideSetting(taskAsideBean.getTaskId(), (int) taskAsideBean.getTaskType());
        } else if (msgCode.equals("classroom_edit_success") && RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            checkNewOrOldDotMode(value);
        }
    }

    /**
     * Shows or hides the virtual sign-in and sign-out items after a classroom edit, using the
     * adapter's header count as the sign that they are shown. Null or an empty string returns
     * early, before the cast. Point mode 1 removes any items present. Other modes add the items
     * only when there is no header, and that add also requires config dot style 0 inside
     * addHeadAndFooterTask.
     */
    private void checkNewOrOldDotMode(Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) return;
        ClassRoomDetail classRoomDetail = (ClassRoomDetail) value;
        if (classRoomDetail.getPointMode() == 1) {
            if (classRoomContentDisplayAdapter.getHeaderLayoutCount() == 0) {
                return;
            } else {
                removeHeadAndFooterTask();
            }
        } else {
            if (classRoomContentDisplayAdapter.getHeaderLayoutCount() == 0) {
                List<TaskDetail> taskDetails = classRoomContentDisplayAdapter.getData();
                addHeadAndFooterTask(taskDetails);
            }
            // Returns early because addHeadAndFooterTask already notifies the adapter when it adds
            // anything.
            return;
        }
        // Reached only after the point-mode-1 branch has removed the items.
        classRoomContentDisplayAdapter.notifyDataSetChanged();
    }


    /**
     * 底部的续传任务数量改变，添加监听器
     */
    private OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener = new OnNeedRestoreNumChangeHelper.OnNeedRestoreNumChangeListener() {
        @Override
        public void onChanged(boolean isTeacher, int needUpLoadNumber) {
            if (isTeacher) {
                llUpLoad.setVisibility(needUpLoadNumber > 0 ? View.VISIBLE : View.GONE);
                tvRestore.setText(needUpLoadNumber + "个微课待上传");
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_up_load) {
            presenter.showRestoreDialog(true);
        } else if (view.getId() == R.id.ll_task_update) {
            presenter.showUpDateTaskDialog();
        }
        // Click tracking runs for every click, whichever view was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 添加虚拟签到任务
     */
    private void addHeadVirtualTask() {
        //签到任务
        TaskDetail taskSignInDetail = TaskDetailDaoHelper.getInstance().queryVirtualSignInTask(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        HLog.d("ClassRoomDesktopChildPrepareFragment", "taskSignInDetail: " + (taskSignInDetail == null ? "null" : taskSignInDetail.toString()));
        if (taskSignInDetail != null) {
            classRoomContentDisplayAdapter.setHeaderView(getHeadView(taskSignInDetail, 1));
        }
    }

    /**
     * 添加虚拟签退任务
     */
    private void addFootVirtualTask(int index) {
        TaskDetail taskSignOutDetail = TaskDetailDaoHelper.getInstance().queryVirtualSignOutTask(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        HLog.d("ClassRoomDesktopChildPrepareFragment", "taskSignOutDetail: " + (taskSignOutDetail == null ? "null" : taskSignOutDetail.toString()) + "  index: " + index);
        if (taskSignOutDetail != null) {
            classRoomContentDisplayAdapter.setFooterView(getHeadView(taskSignOutDetail, index));
        }
    }

    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetails) {
        swipePrepareView.setRefreshing(false);
        //执行刷新任务完毕以后的其他操作
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(taskDetails);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        sortBeforeData.clear();
        sortBeforeData.addAll(taskDetails);
        presenter.setPrepareIntroLayout();
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            // Removing first keeps repeated loads from stacking extra headers or footers.
            removeHeadAndFooterTask();
            addHeadAndFooterTask(taskDetails);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the virtual items from the ascending database list on each resume. Any
        // exception is printed so the resume still completes.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && ClassRoomConfig.getInstance().getDotStyle() == 0) {
            try {
                removeHeadAndFooterTask();
                List<TaskDetail> taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
                addHeadAndFooterTask(taskDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeHeadAndFooterTask() {
        classRoomContentDisplayAdapter.removeAllHeaderView();
        classRoomContentDisplayAdapter.removeAllFooterView();
    }

    @Override
    public void addHeadAndFooterTask(List<TaskDetail> taskDetails) {
        if (ClassRoomConfig.getInstance().getDotStyle() == 0) {
            addHeadVirtualTask();
            addFootVirtualTask(taskDetails.size() + 2);
            classRoomContentDisplayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getUnCorrectionSuc(TaskDetail taskDetail) {

    }

    @Override
    public void showErrorMsg(int errorCode, String msg) {
        // Stops the spinner so a failed load does not leave it running, then shows the error
        // toast.
        swipePrepareView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, msg);
    }

    @Override
    public void changeDeskNameSuccess(int position, String deviceNumber, String name) {
        classRoomContentDisplayAdapter.updateDefaultDeskTopName(position, deviceNumber, name);
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
    }

    @Override
    public void dragSortItemSuccess() {
        // After the presenter confirms a sort, the snapshot takes the adapter's current order.
        sortBeforeData.clear();
        sortBeforeData.addAll(classRoomContentDisplayAdapter.getData());
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentAnswerInfoArrayList, long taskId) {

    }


    @Override
    public RecyclerView getRecyclerView() {
        return recycleTaskList;
    }

    /**
     * This and the getters below return null because the prepare layout has none of these views;
     * callers through the view interface must allow for null.
     */
    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        return null;
    }

    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        return classRoomContentDisplayAdapter;
    }

    @Override
    public TextView getIvIntroView() {
        return null;
    }

    @Override
    public LinearLayout getllState() {
        return null;
    }

    @Override
    public TextView getEndClassTv() {
        return null;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return null;
    }

    @Override
    public CountdownView getCountdownView() {
        return null;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return null;
    }

    @Override
    public RelativeLayout getUpClassLayout() {
        return null;
    }

    @Override
    public UpClassView getUpClassView() {
        return null;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return tvIntroView;
    }

    @Override
    public void onRefresh() {
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), true, false);
        //备课的时候也要判断又没有新任务
        getUpdateTaskState();
    }

    @Override
    public void defaultDeskTopChange(int position, String taskId, String taskType, String desktopNumber) {
        // Adds the prepare desktop id before passing the change to the presenter.
        presenter.setTaskDefaultDesktop(position, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), taskId, taskType, desktopNumber);
    }

    /**
     * Hides the task-update bar on every up-class state except LOADING_UP_CLASS.
     */
    UpClassStateHelper.OnUpClassStateListener onUpClassStateListener = state -> {
        if (state != UpClassStateHelper.UpClassState.LOADING_UP_CLASS) {
            HLog.d("fzl", "upState:" + state);
            hideUpdateTaskView();
        }
    };

    public void getUpdateTaskState() {
        // The new-task check runs only during a formal class; otherwise nothing is requested.
        if (ClassRoomConfig.getInstance().isFormalClass()) {
            presenter.getUpdateTaskState();
        }
    }

    @Override
    public void showUpdateTaskView() {
        llTaskUpdate.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateTaskView() {
        llTaskUpdate.setVisibility(View.GONE);
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean isEidtClassRoom,
                                 int index, boolean isUpdateResInfo) {

    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {

    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {

    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle) {
        // Puts the whole bundle under the "bundle" extra and opens the activity by its registered
        // name.
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump("TeaCloudBeanActivity", intent);
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {

    }

    @Override
    public void showCommonVideoPreviewDialog(String downloadUrl) {
        // Any exception thrown while the preview layout is built is printed rather than passed on.
        try {
            VideoPreviewLayout videoPreviewLayout = new VideoPreviewLayout(getContext(), downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {

    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        // Saves the start position so onItemDragEnd can tell whether the item actually moved.
        startPosition = pos;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // Dropping at the start position sends nothing. For example, a drag from 2 back to 2
        // returns here, while a drag from 0 to 3 sends the whole reordered list. The cast requires
        // getData to return an ArrayList. The snapshot is updated later, in dragSortItemSuccess.
        if (startPosition == pos) return;
        //回调排序过的集合
        presenter.dragItemSort(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),
                (ArrayList<TaskDetail>) classRoomContentDisplayAdapter.getData());
        classRoomContentDisplayAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the row for a virtual sign-in or sign-out task, inflated without a parent. It shows
     * the given number and the task memo. Aside status 1 gives full opacity and hides the aside
     * label; status 2 gives half opacity and shows it. Other statuses keep the layout defaults.
     */
    public View getHeadView(TaskDetail

                                    virtualTaskDetail, int index) {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.teacher_classroom_prepare_virtual_item_layout, null);

        long taskType = virtualTaskDetail.getTaskType();

        TextView tvindex = headView.findViewById(R.id.tvPrepareIndex);

        TextView tvEditInfo = headView.findViewById(R.id.tvEditInfo);

        TextView tVirtualInfo = headView.findViewById(R.id.tVirtualInfo);

        tvindex.setText(String.valueOf(index));

        tvEditInfo.setText(virtualTaskDetail.getMemo());

        //处理方式旁白
        int asideStatus = virtualTaskDetail.getAsideStatus();

        if (asideStatus == 1) {
            tVirtualInfo.setVisibility(View.INVISIBLE);
            headView.setAlpha(1.0f);
        } else if (asideStatus == 2) {
            tVirtualInfo.setVisibility(View.VISIBLE);
            headView.setAlpha(0.5f);
        }

        HLog.d("wwwz", "旁白设置asideStatus:  " + asideStatus + " taskType: " + taskType);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click inside the quick-click window is still tracked but opens nothing.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                String taskId = virtualTaskDetail.getTaskId();
                HLog.d("ClassRoomDesktopChildPrepareFragment", "跳转签到页面旁白： taskId： " + taskId + " taskType: " + taskType);
                // The second argument is true only when the task type equals -1.
                TaskActLaunchHelper.jumpTeaSignPreViewActivity(taskId, taskType == -1L);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView ivTaskImg = headView.findViewById(R.id.ivTaskImg);

        // The icon comes from getLocalTaskRes(-1) for both sign-in and sign-out rows, whatever the
        // task's own type.
        int localTaskRes = LocalTaskResHelper.getLocalTaskRes(-1);
        ivTaskImg.setImageResource(localTaskRes);
        return headView;
    }

    /**
     * In the course-maker-center role, pushes the content down by a 77dp top margin. The cast
     * requires llContent's parent to be a RelativeLayout.
     */
    private void contentMargin() {
        if (llContent != null && RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
            params.setMargins(0, Utils.getPixelsFromDp(77), 0, 0);
            llContent.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener objects that initView registered, so the managers stop
        // calling into this fragment's views.
        MicroClassRestoreManager.newInstance().removeNeedRestoreChangeListener(onNeedRestoreNumChangeListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(onUpClassStateListener);
    }

    /**
     * Returns the list from the adapter's getData, or a new empty list when the adapter does not
     * exist yet because initView has not run.
     */
    public List<TaskDetail> getPrepareData() {
        List<TaskDetail> prepareData = new ArrayList<>();
        if (classRoomContentDisplayAdapter != null) {
            prepareData = classRoomContentDisplayAdapter.getData();
        }
        return prepareData;
    }

    /**
     * Passes the clicked item straight to the presenter.
     */
    public void taskClick(Object item) {
        presenter.taskClick(item);
    }
}
