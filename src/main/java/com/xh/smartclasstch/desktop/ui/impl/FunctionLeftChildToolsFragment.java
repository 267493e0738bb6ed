/*
 * Left column of the function area: a list of common classroom tools plus a broadcast switch.
 * initView builds the adapter and asks the presenter for all menus, and queryCallBackupdateAdapter
 * hands the result to the adapter. Message events drive the rest. Menu clicks and classroom task
 * operations become presenter.processingBusiness calls with a tool type and the current desktop
 * id. Desktop switches swap the adapter's tool set and show the broadcast row only for VIP users.
 * The hand-up event opens the raise-hand dialog.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomLeftContentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.FunctionLeftChildToolsPresenter;
import com.xh.smartclasstch.desktop.ui.IFunctionLeftChildToolsView;
import com.xh.tea.manager.DialogFragmentManager;

import java.util.ArrayList;

/**
 * 功能区的左边（常用工具）
 */
public class FunctionLeftChildToolsFragment extends BaseFragment<IFunctionLeftChildToolsView, FunctionLeftChildToolsPresenter> implements IFunctionLeftChildToolsView {

    private ClassRoomLeftContentAdapter classRoomLeftContentAdapter = null;
    private RecyclerView recycleList;
    private RelativeLayout rlBroadCast;
    private SwitchCompat switchCompat;
    private TextView tvisOpen;
    @Override
    public void initView() {
        switchCompat = generateFindViewById(R.id.switchCompat);
        tvisOpen = generateFindViewById(R.id.tvisOpen);

        // Keeps the label's selected state and the stored broadcast flag in step with the switch.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvisOpen.setSelected(isChecked);
            ClassRoomConfig.getInstance().setClassRoomBroadCastStatus(isChecked);
        });
        rlBroadCast = generateFindViewById(R.id.rlBroadCast);
        recycleList = generateFindViewById(R.id.recycleList);
        classRoomLeftContentAdapter = new ClassRoomLeftContentAdapter(null);
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(classRoomLeftContentAdapter);
        // Starts the menu query; its result arrives through queryCallBackupdateAdapter.
        presenter.queryAllMenus();
    }

    @Override
    public FunctionLeftChildToolsPresenter initPresenter() {
        return new FunctionLeftChildToolsPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.teacher_function_left_childtools_layout;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onMsgEvent(String varName, Object msg) {
        super.onMsgEvent(varName, msg);
        if (varName.equals("left_menu_item_click")) {//点击当前的功能区获取对应的工具
            // The network status is checked first, so when offline the quick-click helper is not
            // consulted at all.
            if (getHasNoNetWorkStatus() || QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            MenuDetail menuDetail = (MenuDetail) msg;
            // Menu items carry their tool type as a number that is cast to int; an empty task id
            // is passed because no task exists yet.
            presenter.processingBusiness((int) menuDetail.getToolType(), getFragmentManager(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), "");
        } else if (varName.equals("main_desktop_current_position")) {//桌面切换
            try {
                // A message that is not an Integer throws here and lands in the catch, leaving the
                // adapter unchanged.
                int position = (int) msg;
                // Position 0 gets the prepare-desktop tools; every other position gets the
                // begin-desktop tools.
                if (position == 0) {
                    classRoomLeftContentAdapter.prepareDesktopInitTools();
                    rlBroadCast.setVisibility(View.INVISIBLE);
                } else {
                    classRoomLeftContentAdapter.beginDesktopInitTools();
                    rlBroadCast.setVisibility(View.INVISIBLE);
                    if (UserVipConfig.getInstance().isVipUser()) {
                        boolean classRoomBroadCastStatus = ClassRoomConfig.getInstance().getClassRoomBroadCastStatus();
                        // Restores the saved broadcast state; if it differs from the switch, the
                        // change listener runs and writes the same value back.
                        switchCompat.setChecked(classRoomBroadCastStatus);
                        rlBroadCast.setVisibility(View.VISIBLE);
                    }
                }
                // Called after either tool set is chosen so the adapter can react to the switch.
                classRoomLeftContentAdapter.deskTopHasChange();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (varName.equals("classroom_task_operation")) {//课堂操作
            if (getHasNoNetWorkStatus()) {
                return;
            }
            TaskDetail taskDetail = (TaskDetail) msg;
            String taskId = taskDetail.getTaskId();
            int taskCreateMode = taskDetail.getTaskCreateMode();
            // 按任务创建方式映射到对应的工具类型
            int toolTYpe = 0;
            if (taskCreateMode == 0) {
                toolTYpe = 5;
            } else if (taskCreateMode == 1) {
                toolTYpe = 6;
            } else if (taskCreateMode == 2) {
                toolTYpe = 7;
            } else if (taskCreateMode == 3) {
                toolTYpe = 12;
            }
            // Unlike menu clicks, this path only checks the network and passes the task's id
            // through.
            presenter.processingBusiness(toolTYpe, getFragmentManager(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId);
        } else if (varName.equals("teacher_hand_up_action")) {//主动提问
            if (getHasNoNetWorkStatus()) {
                return;
            }
            DialogFragmentManager.getInstance().showCreateRaiseHandDialog();
            // Records data-collection event 9 each time the raise-hand dialog is opened from here.
            DataCollectionHelper.setBury(9, true);
        }
    }

    @Override
    public void queryCallBackupdateAdapter(ArrayList<MenuDetail> data) {
        classRoomLeftContentAdapter.addData(data);
    }

    @Override
    public RelativeLayout getRlBroadCast() {
        return rlBroadCast;
    }

}
