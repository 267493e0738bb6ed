/*
 * A fragment that shows the classroom tool menu and routes tool, task and hand-raise events to its
 * presenter or to dialogs. initView wires a switch, a list backed by ClassRoomLeftContentAdapter
 * and a reusable state view. It then asks the presenter for menus and registers a permission
 * listener, which onDestroy removes. queryCallBackupdateAdapter reads MenuToolManager's state:
 * states 0, 1 and 3 show the state view, and state 2 loads the menus. onMsgEvent dispatches by
 * message type. Menu clicks and task operations reach presenter.processingBusiness with a tool
 * type. Desktop position changes swap the adapter's tool set and the broadcast row, and a
 * hand-raise event opens the raise-hand dialog.
 */
package com.xh.desktop.ui.impl;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.desktop.presenter.impl.FunctionLeftChildToolsPresenter;
import com.xh.desktop.ui.IFunctionLeftChildToolsView;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomLeftContentAdapter;
import com.xh.smartclasstch.startpage.manager.MenuToolManager;
import com.xh.tea.manager.DialogFragmentManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

/**
 * @describe:       工具界面
 */
public class FunctionLeftChildToolsFragment extends BaseFragment<IFunctionLeftChildToolsView
        , FunctionLeftChildToolsPresenter> implements IFunctionLeftChildToolsView {
    private RecyclerView recycleList;
    private RelativeLayout rlBroadCast;
    /**
     * Only mirrored onto tvisOpen's selected state and reported to analytics. Nothing else in this
     * class reads it.
     */
    private SwitchCompat  switchCompat;
    private TextView tvisOpen;

    /**
     * Built with a null list. Its contents arrive later through setNewData, or it shows
     * menuStateView as its empty view.
     */
    private ClassRoomLeftContentAdapter classRoomLeftContentAdapter = null;

    private TextView stateTv;
    /**
     * Inflated once in initView and reused as the adapter's empty view for every loading or retry
     * state.
     */
    private View menuStateView;

    @Override
    public int layoutId() {
        return R.layout.teacher_menu_tool_layout;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public void initView() {
        switchCompat = generateFindViewById(R.id.switchCompat);
        tvisOpen = generateFindViewById(R.id.tvisOpen);
        // The selected state lets tvisOpen's drawables and colors follow the switch without a
        // separate text change.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvisOpen.setSelected(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        rlBroadCast = generateFindViewById(R.id.rlBroadCast);
        recycleList = generateFindViewById(R.id.recycleList);
        classRoomLeftContentAdapter = new ClassRoomLeftContentAdapter(null);
        recycleList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleList.setAdapter(classRoomLeftContentAdapter);

        //用于显示菜单状态的view
        menuStateView = View.inflate(getActivity(), R.layout.menu_tool_state_layout, null);
        stateTv = menuStateView.findViewById(R.id.tv_state);
        stateTv.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            LogUtils.e("cb", "点击了!!");
            // Only states 0 and 3, the ones labelled for retry in queryCallBackupdateAdapter,
            // start a new menu fetch. Its result goes through the same method. Clicks in other
            // states are only reported to analytics.
            int state = MenuToolManager.getMenuState();
            if (state == 3 || state == 0) {
                //点击重新加载
                MenuToolManager.getMenuTool(new MenuToolManager.OnMenuListener() {
                    @Override
                    protected void onSuccess(List<MenuDetail> menuDetails) {
                        queryCallBackupdateAdapter(menuDetails);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        queryMenus();
        // The listener is kept in a final field so that onDestroy can remove the same instance it
        // registers here.
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
    }

    public void queryMenus() {
        presenter.queryAllMenus();
    }

    @Override
    public FunctionLeftChildToolsPresenter initPresenter() {
        return new FunctionLeftChildToolsPresenter(this);
    }

    @Override
    public void onMsgEvent(String msgType, Object msgContent) {
        super.onMsgEvent(msgType, msgContent);
        // msgType must be non-null. msgContent is cast per branch: MenuDetail, Integer or
        // TaskDetail. Only the desktop-position branch catches a failed cast.
        if (msgType.equals("left_menu_item_click")) {
            // A menu click is dropped when there is no network or when it comes too soon after the
            // previous click.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            MenuDetail menuDetail = (MenuDetail) msgContent;
            // The tool type is narrowed to int. The desktop id follows the current pager position,
            // and the task id is empty for a plain menu click.
            presenter.processingBusiness((int) menuDetail.getToolType(), getFragmentManager(),
                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), "", menuDetail.isCurrentDeskIsBegin());
        } else if (msgType.equals("main_desktop_current_position")) {
            try {
                int currentPosition = (int) msgContent;
                // Position 0 loads the prepare-desktop tool set, and any other position loads the
                // begin-desktop set. The broadcast row is set INVISIBLE first, so non-VIP users
                // never see it, and VIP users see it only off position 0.
                if (currentPosition == 0) {
                    classRoomLeftContentAdapter.prepareDesktopInitTools();
                    rlBroadCast.setVisibility(View.INVISIBLE);
                } else {
                    classRoomLeftContentAdapter.beginDesktopInitTools();
                    rlBroadCast.setVisibility(View.INVISIBLE);
                    if (UserVipConfig.getInstance().isVipUser()) {
                        rlBroadCast.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after either tool set is installed, whatever the position.
                classRoomLeftContentAdapter.deskTopHasChange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msgType.equals("classroom_task_operation")) {
            //点击事件
            if (getHasNoNetWorkStatus()) {
                return;
            }
            TaskDetail taskDetail = (TaskDetail) msgContent;
            String taskId = taskDetail.getTaskId();
            int taskCreateMode = taskDetail.getTaskCreateMode();
            // 任务创建方式对应的工具类型
            int toolType = 0;
            // Maps creation mode to tool type: 0→5, 1→6, 2→7, 3→12, 4→18. Any other mode leaves
            // toolType 0. Example: a task with mode 3 is handled as tool type 12.
            if (taskCreateMode == 0) {
                toolType = 5;
            } else if (taskCreateMode == 1) {
                toolType = 6;
            } else if (taskCreateMode == 2) {
                toolType = 7;
            } else if (taskCreateMode == 3) {
                toolType = 12;
            } else if (taskCreateMode == 4) {
                toolType = 18;
            }
            // isFromPrepareDeskTop fills the same argument that the menu branch fills with
            // isCurrentDeskIsBegin.
            boolean currentDeskIsBegin = taskDetail.isFromPrepareDeskTop();
            presenter.processingBusiness(toolType, getFragmentManager(),
                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId, currentDeskIsBegin);
        }else if(msgType.equals("teacher_hand_up_action")){//点击事件
            // Unlike menu clicks, this branch has no quick-click check, only the network check.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            //弹出举手面板
            DialogFragmentManager.getInstance().showCreateRaiseHandDialog();
            DataCollectionHelper.setBury(9, true);
        }
    }

    /**
     * 权限变化工具界面
     */
    private final OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (authorityId, isState) -> {
        // Only authority id 106 reloads the menus. Every other permission change is ignored.
        if (authorityId == 106) {
            queryMenus();
        }
    };

    @Override
    public void queryCallBackupdateAdapter(List<MenuDetail> menuDetails) {
        int state = MenuToolManager.getMenuState();
        // States 1, 0 and 3 set the state text, install menuStateView as the empty view and return
        // without touching the list. State 2 replaces the list with menuDetails. Any other state
        // changes nothing.
        if (state == 1
                || state == 0
                || state == 3) {
            if (state == 1) {
                stateTv.setText("正在加载中");
            } else if (state == 3
                    || state == 0) {
                stateTv.setText("点击重新加载");
            }
            classRoomLeftContentAdapter.setEmptyView(menuStateView);
            return;
        }
        if (state == 2) {
            LogUtils.e("cb","menu成功了直接加载本地数据");
            // Replaces the list, so repeated successful loads never stack duplicate entries.
            classRoomLeftContentAdapter.setNewData(menuDetails);
        }
    }

    @Override
    public RelativeLayout getRlBroadCast() {
        return rlBroadCast;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the singleton manager stops calling into a
        // destroyed fragment.
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
    }
}
