/*
 * Fragment showing the prepared tasks of the classroom desktop in a vertical list. The presenter
 * loads the tasks with the begin-desktop ID from ClassRoomConfig when one of two broadcast
 * messages arrives or when the user pulls to refresh. callBackTaskList hands the result to the
 * adapter, stops the spinner and toggles the no-data label.
 */
package com.xh.desktop.ui.impl;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseFragment;
import com.xh.desktop.presenter.impl.PrepareTaskListFragmentPresenter;
import com.xh.desktop.ui.IPrepareTaskListFragmentView;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomLeftPreTaskAdapter;

import java.util.ArrayList;

/**
 * 课前准备任务列表
 */

public class PrepareTaskListFragmentFragment extends BaseFragment<IPrepareTaskListFragmentView, PrepareTaskListFragmentPresenter>
        implements IPrepareTaskListFragmentView, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipePreView;
    private RecyclerView recyclePrepareList;
    private TextView tvNodata;
    /**
     * Null until initView creates it, so callBackTaskList must not run before initView.
     */
    private ClassRoomLeftPreTaskAdapter classRoomLeftPreTaskAdapter = null;

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // The desktop-refresh message shows the spinner before reloading, while
        // "refresh_prepare_task_list" reloads without it; action must not be null, since equals is
        // called on it.
        if (action.equals("classroom_degail_notifi_begindesktop_refresh")) {
            swipePreView.setRefreshing(true);
            presenter.queryAllTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        } else if (action.equals("refresh_prepare_task_list")) {
            presenter.queryAllTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        }
    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_prepare_task_list_layout;
    }

    @Override
    public void initView() {
        tvNodata = generateFindViewById(R.id.tvNodata);
        swipePreView = generateFindViewById(R.id.swipePreView);
        recyclePrepareList = generateFindViewById(R.id.recyclePrepareList);
        swipePreView.setOnRefreshListener(this);
        classRoomLeftPreTaskAdapter = new ClassRoomLeftPreTaskAdapter();
        recyclePrepareList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclePrepareList.setAdapter(classRoomLeftPreTaskAdapter);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public PrepareTaskListFragmentPresenter initPresenter() {
        return new PrepareTaskListFragmentPresenter(this);
    }

    /**
     * 拉取任务
     *
     * @param classRoomDeskTopTaskBeanList 任务列表
     */
    @Override
    public void callBackTaskList(ArrayList<TaskDetail> classRoomDeskTopTaskBeanList) {
        // Only a non-null empty list shows the no-data label; a null list hides the label and is
        // still passed to the adapter.
        if (classRoomDeskTopTaskBeanList != null && classRoomDeskTopTaskBeanList.size() == 0) {
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            tvNodata.setVisibility(View.GONE);
        }
        // The spinner is stopped on every callback, whether the reload came from a message or a
        // pull.
        swipePreView.setRefreshing(false);
        classRoomLeftPreTaskAdapter.setNewData(classRoomDeskTopTaskBeanList);
    }

    @Override
    public void onRefresh() {
        // A pull reloads the same begin-desktop task list used by the message handlers.
        presenter.queryAllTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
    }
}
