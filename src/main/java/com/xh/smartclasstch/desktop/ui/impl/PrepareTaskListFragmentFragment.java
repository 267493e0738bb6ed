/*
 * Loads and shows the prepare-task list for the desktop id held in ClassRoomConfig, asking the
 * presenter to query it on a pull-to-refresh or when either of two message keys arrives. The views
 * bound in initView are used by every later path, and the presenter answers through
 * callBackTaskList, which stops the spinner, sets the no-data label and gives the list to the
 * adapter.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseFragment;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomLeftPreTaskAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.PrepareTaskListFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IPrepareTaskListFragmentView;

import java.util.ArrayList;

/**
 * One instance serves as the presenter's view and as the swipe layout's refresh listener, so
 * requests and their answers meet here.
 */
public class PrepareTaskListFragmentFragment extends BaseFragment<IPrepareTaskListFragmentView, PrepareTaskListFragmentPresenter> implements IPrepareTaskListFragmentView, SwipeRefreshLayout.OnRefreshListener
{
    private RecyclerView recyclePrepareList;
    private ClassRoomLeftPreTaskAdapter classRoomLeftPreTaskAdapter = null;
    private TextView tvNodata;
    private SwipeRefreshLayout swipePreView;

    @Override
    protected void getBundleData()
    {

    }

    @Override
    public int layoutId()
    {
        return R.layout.teacher_fragment_prepare_task_list_layout;
    }

    @Override
    public void initView()
    {
        tvNodata = (TextView) generateFindViewById(R.id.tvNodata);
        swipePreView = (SwipeRefreshLayout) generateFindViewById(R.id.swipePreView);
        recyclePrepareList = (RecyclerView) generateFindViewById(R.id.recyclePrepareList);
        // Registers this fragment so a swipe gesture ends in onRefresh.
        swipePreView.setOnRefreshListener(this);

        classRoomLeftPreTaskAdapter = new ClassRoomLeftPreTaskAdapter();
        recyclePrepareList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclePrepareList.setAdapter(classRoomLeftPreTaskAdapter);
    }

    @Override
    public void onMsgEvent(String msgKey, Object obj)
    {
        super.onMsgEvent(msgKey, obj);
        if (msgKey.equals("classroom_degail_notifi_begindesktop_refresh"))
        {
            //接收到切换桌面请求，查询对应备课桌面下的任务列表
            ZhLog.log("获取对应桌面备课任务-------:" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            // A desktop switch does not come from a swipe gesture, so the spinner is turned on by
            // hand; the refresh key below reloads without showing it.
            swipePreView.setRefreshing(true);
            presenter.queryAllTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        } else if (msgKey.equals("refresh_prepare_task_list"))
        {
            //接收到刷新备课列表请求，查询对应备课桌面下的任务列表
            presenter.queryAllTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        }
    }


    @Override
    public PrepareTaskListFragmentPresenter initPresenter()
    {
        return new PrepareTaskListFragmentPresenter(this);
    }

    @Override
    public void callBackTaskList(ArrayList<TaskDetail> taskDetails)
    {
        // Only a non-null empty list shows the no-data label; a null list hides it, as a non-empty
        // one does, and is still given to the adapter.
        if (taskDetails != null && taskDetails.size() == 0)
        {
            tvNodata.setVisibility(View.VISIBLE);
        } else
        {
            tvNodata.setVisibility(View.GONE);
        }
        // Stops the spinner whichever of the three triggers started the query.
        swipePreView.setRefreshing(false);
        classRoomLeftPreTaskAdapter.setNewData(taskDetails);
    }

    @Override
    public void onRefresh()
    {
        // The swipe layout already shows its own spinner for a gesture, so only the query is
        // needed.
        presenter.queryAllTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
    }
}
