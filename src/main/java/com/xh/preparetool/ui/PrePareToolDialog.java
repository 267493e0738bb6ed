/*
 * A full-screen dialog that lists preparation tasks in a RecyclerView. It also has a footer, and
 * an empty view when there are no tasks, that broadcast messages to jump to the preparation
 * desktop. initData must supply the task list and module before the view is built. When a
 * "prepare_tool_action" message arrives carrying a TaskDetail, onMsgEvent picks a path from the
 * app type, the class state and the sync state: open the task through
 * PrePareToolTaskManager.synTask, ask the user to end syncing first, or just show a toast that the
 * task is already open. The list's scroll position is stored per classroom id in ClassRoomConfig
 * when the dialog is destroyed and restored in initView.
 */
package com.xh.preparetool.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.ScreenUtil;

import java.util.List;

/**
 * 备课小工具弹窗页面
 */
public class PrePareToolDialog extends BaseDialogFragment {

    /**
     * Set only by initData; initView calls size() on it, so initData must run before the view is
     * created.
     */
    private List<TaskDetail> taskDetails;

    private final String TAG = "PrePareToolDialog";

    private RecyclerView prepareToolRecycler;

    private PrePareToolAdapter prePareToolAdapter;

    public static final String PREPARE_TOOL_DIALOG = "prepare_tool_dialog";
    /**
     * 备课小工具实例
     */
    private PrePareToolAction.PrePareToolTaskModule toolModule;

    // 同步 滑动记录
    private SynCommonDetailBean.SynScrollBean synScrollBean;

    @Override
    protected int getRootViewLayout() {
        return  R.layout.prepare_tool_layout;
    }

    @Override
    protected int getDialogHeight() {
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, and the width uses the same value.
        return -1;
    }

    @Override
    protected int getDialogWidth() {
        return -1;
    }

    @Override
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        LinearLayout linearLayout = mRootView.findViewById(R.id.prepare_content);
        // Tapping the outer content area closes the dialog; the tracking call reports the click to
        // the analytics SDK.
        linearLayout.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        this.prepareToolRecycler = mRootView.findViewById(R.id.recycler_tool);
        this.prePareToolAdapter = new PrePareToolAdapter();
        View footerView = View.inflate(getContext(), R.layout.prepare_tool_footer_layout, null);
        /*
            点击底部跳转前往备课桌面
         */
        footerView.setOnClickListener(v -> {
            // The branch below uses KeepSyncManager's global sync flag rather than isSyn(); while
            // syncing, the user must confirm before leaving for the desktop.
            LogUtils.e("cb","跳转前往备课桌面 syn:" + isSyn());
            if(KeepSyncManager.getInstance().isSyn()) {
                showJumpPrepareDialog();
            }else {

                // The sign message is sent before the jump message, then the dialog closes; the
                // empty view and the confirm dialog send the same pair in the same order.
                ContextMessage.sendMsg("prepare_tool_sign_action","");
                ContextMessage.sendMsg("prepare_tool_jump_desktop","");

                dismissAllowingStateLoss();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        prePareToolAdapter.addFooterView(footerView);
        this.prepareToolRecycler.setAdapter(prePareToolAdapter);
        HLog.d(TAG,"taskDetailSize是:" + taskDetails.size());
        // With no tasks, a placeholder is shown whose button performs the same jump as the footer
        // but never asks about syncing.
        if (taskDetails.size() == 0){
            View emptyView = View.inflate(getActivity(), R.layout.prepare_tool_empty, null);
            emptyView.findViewById(R.id.prepare_tool_desktop).setOnClickListener(v -> {
                LogUtils.e("cb","无任务跳转前往备课桌面");

                ContextMessage.sendMsg("prepare_tool_sign_action","");
                ContextMessage.sendMsg("prepare_tool_jump_desktop","");
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            this.prePareToolAdapter.setEmptyView(emptyView);
        }else {
            this.prePareToolAdapter.setNewData(taskDetails);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) prepareToolRecycler.getLayoutParams();
        // Moves the list down by the status bar height.
        layoutParams.topMargin = ScreenUtil.getStatusHeight(getContext());
        prepareToolRecycler.setLayoutParams(layoutParams);
        // Scroll state is keyed by classroom id; a missing entry gets a fresh bean so onScrolled
        // always has one to write into and onDestroy always has one to store.
        this.synScrollBean = ClassRoomConfig.getInstance().getPrepareToolScroll(ClassRoomConfig.getInstance().getClassRoomId());
        if (synScrollBean == null) {
           synScrollBean = new SynCommonDetailBean.SynScrollBean();
        } else {
            int position = synScrollBean.getPosition();
            int top = synScrollBean.getOffset();
            // Position 0 is skipped because the list already starts there, and positions at or
            // past the task count are ignored; for example, a saved position of 5 with only 3
            // tasks leaves the list at the top.
            if (position > 0 && position < taskDetails.size()) {
                ((LinearLayoutManager)prepareToolRecycler.getLayoutManager()).scrollToPositionWithOffset(position, top);
            }
        }

        prepareToolRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * Both fields are read later by initView and onMsgEvent, so this must be called before the
     * dialog is shown.
     */
    public void initData(List<TaskDetail> taskDetails,PrePareToolAction.PrePareToolTaskModule toolModule) {
        this.taskDetails = taskDetails;
        this.toolModule = toolModule;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetConnect, int netType) {

    }

    @Override
    public void onMsgEvent(String type, Object content) {
        super.onMsgEvent(type, content);
        // content is cast to TaskDetail without a check. currentTaskDetail is set first and is
        // later cleared by equalsTask or by the cancel button of the sync prompt.
        if ("prepare_tool_action".equals(type)) {
            TaskDetail taskDetail = (TaskDetail) content;
            PrePareToolTaskManager.currentTaskDetail = taskDetail;

            String deskTopName = getActivity().getClass().getSimpleName();

            // When the hosting activity's simple class name is not in the manager's name set, the
            // module is reset before a path is chosen.
            if (!PrePareToolTaskManager.getNameSet().contains(deskTopName)) {
                //需要重置 toolModel 非备课任务
                HLog.e("cb", "需要重置 toolModel 非备课任务 deskTopName： "  + deskTopName);
                if (toolModule != null) toolModule.reset();
            }

            //是云课堂软件 并且是不开课
            if(RoleJudgmentHelper.getInstance().isYunKeTangApp() && !UpClassStateHelper.isUpClass()) {
                if (!equalsTask(taskDetail, "当前任务已打开")) {
                    PrePareToolTaskManager.synTask(taskDetail);
                }
                return;
            }

            // While syncing, picking the task that is already synced only shows a toast; material
            // tasks open at once, and other tasks first ask the user to end syncing.
            if(this.isSyn()) {
                if (!equalsTask(taskDetail, "该任务正在同步中")) {
                    //不是资料才提示
                    if(DeskTopTaskHelper.isMaterial((int) (PrePareToolTaskManager.currentTaskDetail.getTaskType()))) {
                        PrePareToolTaskManager.synTask(taskDetail);
                    }else {
                        showSynTipDialog(taskDetail);
                    }
                }

            } else {
                if (!equalsTask(taskDetail, "当前任务已打开")) {
                    PrePareToolTaskManager.synTask(taskDetail);
                }
            }


        } else if ("prepare_change_state".equals(type)) {
            // Refreshes only the row of the task whose state changed.
            TaskDetail taskDetail = (TaskDetail) content;
            if (prePareToolAdapter != null)
                prePareToolAdapter.notifyItemChanged(taskDetail);
        }
    }

    /**
     * 再次弹出同步提示
     * @param taskDetail
     */
    private void showSynTipDialog(TaskDetail taskDetail) {
        // Cancel clears currentTaskDetail so no pending task is left behind; confirm opens the
        // task on the main thread.
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定")
                .setMsgContent("<font color='#333333' font-size='28px'>结束同步 前往新任务？</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        PrePareToolTaskManager.currentTaskDetail = null;
                    }

                    @Override
                    public void secButtonClick() {
                        ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                PrePareToolTaskManager.synTask(taskDetail);
                            }
                        });

                    }
                }).show(false);
    }


    private void showJumpPrepareDialog() {
        // Confirm sends the same sign and jump pair as the footer and closes the dialog; cancel
        // does nothing.
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("确定")
                .setMsgContent("<font color='#333333' font-size='28px'>结束同步 前往备课桌面？</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        ContextMessage.sendMsg("prepare_tool_sign_action","");
                        ContextMessage.sendMsg("prepare_tool_jump_desktop","");
                        dismissAllowingStateLoss();
                    }
                }).show(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any confirmation dialog that is still open, then broadcasts the dismissal
        // together with the jump-sync result from PrePareToolSynHelper.
        CommonNewInstanceDialogHelper.getInstance().dissmissDialog();
        ContextMessage.sendMsg("prepare_tool_dismiss",PrePareToolSynHelper.isJumpSynSuccess());

        if (scrollListener != null) {
            prepareToolRecycler.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        // Stores the last recorded position and offset under the current classroom id for the next
        // initView.
        ClassRoomConfig.getInstance().putPrepareToolScroll(ClassRoomConfig.getInstance().getClassRoomId(), synScrollBean);
    }


    /**
     * False when no module was given.
     */
    private boolean isSyn() {
        return toolModule != null && toolModule.isSyn();
    }

    /**
     * Matches by task id against the module's task; on a match it clears currentTaskDetail, shows
     * the tip and returns true so the caller does not open the task again.
     */
    private boolean equalsTask(TaskDetail taskDetail, String tip) {
        if (toolModule != null && TextUtils.equals(taskDetail.getTaskId(), toolModule.getTaskId())) {
            PrePareToolTaskManager.currentTaskDetail = null;
            ToastUtils.showShort(tip);
            return true;
        }
        return false;
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) prepareToolRecycler.getLayoutManager();
            // Records the first visible adapter position and its view's top, which is negative
            // when the view is partly scrolled off; an item 4 that sits 30 px above the top saves
            // position 4 with offset -30.
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(position);
           if (synScrollBean != null) {
               synScrollBean.setPosition(position);
               synScrollBean.setOffset(firstView.getTop());
           }
        }
    };

}
