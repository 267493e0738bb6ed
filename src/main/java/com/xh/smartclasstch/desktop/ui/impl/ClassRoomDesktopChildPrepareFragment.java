/*
 * Shows the prepare desk's task list in a pull-to-refresh list whose rows can be reordered by
 * dragging a handle. The presenter loads the list for the desk id held in ClassRoomConfig and
 * hands it back through callBackTaskListToUpdateAdapter, which replaces the adapter rows and
 * refreshes the snapshot in sortBeforeData. onMsgEvent reacts to broadcast actions: it updates or
 * removes single rows, reloads the list, turns dragging off or on with network status, and opens
 * an audio preview dialog. A drag whose start and end positions differ sends the new row order to
 * the presenter, and a confirmed sort copies that order into the snapshot.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomContentDisplayAdapter;
import com.xh.smartclasstch.adapter.ClassRoomPrepareContentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.tea.intentservice.AudioDownLoadBean;

import java.util.ArrayList;

/**
 * 主屏幕的备课备课台
 */
public class ClassRoomDesktopChildPrepareFragment
        extends BaseFragment<IClassRoomDesktopBeginsPrepareView, ClassRoomDesktopBeginsPreparePresenter>
        implements
        IClassRoomDesktopBeginsPrepareView,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ClassRoomPrepareContentAdapter.IPrepareAdapterOperListener, OnItemDragListener {
    /**
     * Handed to the presenter through getPrepareIvIntroView; setPrepareIntroLayout is called after
     * each change to the row list.
     */
    private ImageView ivIntroView;
    private SwipeRefreshLayout swipePrepareView;
    private RecyclerView recycleTaskList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in initView, and every message handler and callback reads its rows, so initView must
     * run before any of them.
     */
    private ClassRoomPrepareContentAdapter classRoomContentDisplayAdapter=null;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Copy of the row order as last loaded from the presenter or last confirmed by
     * dragSortItemSuccess.
     */
    private ArrayList<TaskDetail> sortBeforeData=new ArrayList<>();
    @Override
    public void initView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        ivIntroView=generateFindViewById(R.id.ivIntroView);
        swipePrepareView= generateFindViewById(R.id.swipePrepareView);
        swipePrepareView.setOnRefreshListener(this);
        recycleTaskList = mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(linearLayoutManager);
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        // Starts with no rows; the first rows arrive in callBackTaskListToUpdateAdapter.
        classRoomContentDisplayAdapter =new ClassRoomPrepareContentAdapter(null);
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(classRoomContentDisplayAdapter);
        classRoomContentDisplayAdapter.setPrepareAdapterOperListener(this);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recycleTaskList);

        // Limits swipe gestures on rows to the downward direction.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.DOWN);

        // Dragging starts from the ivdrag view inside each row, on long press; the same call is
        // repeated when the network comes back.
        classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper,R.id.ivdrag, true);
        classRoomContentDisplayAdapter.setOnItemDragListener(this);

        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);
    }

    @Override
    protected void getBundleData() {


    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_prepare_desktop;

    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        return null;
    }

    @Override
    public ImageView getIvIntroView() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    /**
     * Dispatches on the action string and casts data to the type that action carries, so a payload
     * of another type throws ClassCastException. Several branches first compare the payload's
     * desktop id with the prepare desk id and ignore events meant for other desks.
     */
    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        if (action.equals("update_prepare_remarks_task")){
            TaskDetail updateTaskDetail=(TaskDetail)data;
            classRoomContentDisplayAdapter.updateTaskDetail(updateTaskDetail);
        }else if (action.equals("task_create_done_message")){
            presenter.prepareCreateTaskSuccess(data);
        }else if (action.equals("task_auto_show_detail")){
            presenter.prepareDeskTopAuto(data);
        }else if (action.equals("get_all_desktop_relation_list")){
            // The list of every desk is handed to the adapter.
            ArrayList allDesktopList=(ArrayList)data;
            classRoomContentDisplayAdapter.setAllDeskTop(allDesktopList);
        }else if (action.equals("prepare_task_revoke_success_action")){
            TaskDetail taskDetailVO=(TaskDetail)data;
            // The row is removed only when the revoked task belongs to this desk, but the
            // refresh_prepare_task_list broadcast below is sent in every case.
            if (taskDetailVO.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())){
                classRoomContentDisplayAdapter.removeItem(taskDetailVO);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                presenter.setPrepareIntroLayout();
            }
            ContextMessage.sendMsg("refresh_prepare_task_list","");
        }else if (action.equals("prepare_send_task_to_desktop")){
            TaskDetail taskDetailVO=(TaskDetail)data;
            presenter.sendTaskToDesktop(taskDetailVO);
        }else if ("attach_refresh_desktop_adapter_position_info".equals(action)){
            TaskDetail taskDetail=(TaskDetail)data;
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())){
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        }else if (action.equals("net_work_status")){
            // A type of -1 turns dragging off; any other value turns it back on with the same
            // handle and long-press settings as initView.
            int netWorkType=(int)data;
            if (netWorkType==-1){
                classRoomContentDisplayAdapter.disableDragItem();
            }else {
                classRoomContentDisplayAdapter.enableDragItem(mItemTouchHelper,R.id.ivdrag, true);
            }
        }else if (action.equals("classroom_degail_notifi_preparedesktop_refresh")){
            // Shows the spinner before reloading, which makes this the same request as a
            // pull-to-refresh; callBackTaskListToUpdateAdapter or showErrorMsg stops the spinner.
            swipePrepareView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),true);
        }else if (action.equals("action_action_down_audio_success")){
            AudioDownLoadBean downLoadBean=(AudioDownLoadBean)data;
            if (downLoadBean.getDesktopId().equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())) {
                showPlayAudioDialog(downLoadBean.getLocalAudioUrl(), downLoadBean.getAudioTime());
            }
        }
    }
    /**
     * Removes any dialog already added under the same tag before adding a new one, so only one
     * preview is shown at a time. The path, length and a from-desktop flag go into the dialog's
     * arguments. commitAllowingStateLoss lets the transactions run after the activity has saved
     * its state, and any exception, such as getActivity returning null once the fragment is
     * detached, is caught and printed.
     */
    private void showPlayAudioDialog(String audioPath,int audioTime) {
        try {
            FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
            Fragment previewDialog=fragmentManager.findFragmentByTag("PreviewRelevanceAudioDialog");
            if(previewDialog!=null){
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction().remove(previewDialog);
                fragmentTransaction.commitAllowingStateLoss();
            }
            PreviewRelevanceAudioDialog dialog=new PreviewRelevanceAudioDialog();
            Bundle bundle=new Bundle();
            bundle.putString("AudioPath",audioPath);
            bundle.putInt("AudioTime",audioTime);
            bundle.putBoolean("isFromDesktop",true);
            dialog.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .add(dialog, "PreviewRelevanceAudioDialog")
                    .commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetailList) {
        // Stops the spinner whether the load came from a pull, a message or the presenter.
        swipePrepareView.setRefreshing(false);
        // Clearing and then adding replaces the rows; the whole list is then refreshed.
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.getData().addAll(taskDetailList);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        // The freshly loaded order becomes the snapshot.
        sortBeforeData.clear();
        sortBeforeData.addAll(taskDetailList);
        presenter.setPrepareIntroLayout();
        // Other listeners of refresh_prepare_task_list learn that the list changed.
        ContextMessage.sendMsg("refresh_prepare_task_list","");
    }

    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentInfoList) {

    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {

    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {

    }

    @Override
    public void showErrorMsg(int code, String msg) {
        // Stops the spinner so a failed load does not leave it running.
        swipePrepareView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(code,msg);
    }

    @Override
    public void changeDeskNameSuccess(int position,String oldName,String reName) {
        // The adapter renames the row at position, then other listeners are told the list changed.
        classRoomContentDisplayAdapter.updateDefaultDeskTopName(position,oldName,reName);
        ContextMessage.sendMsg("refresh_prepare_task_list","");
    }


    @Override
    public void dragSortItemSuccess() {
        sortBeforeData.clear();
        sortBeforeData.addAll(classRoomContentDisplayAdapter.getData());
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {

    }

    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        return classRoomContentDisplayAdapter;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return ivIntroView;
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onRefresh() {
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),true);
    }

    @Override
    public void defaultDeskTopChange(int position,String oldDeskName,String newDeskName,String taskName) {
        // Forwards the row change together with the prepare desk id.
        presenter.setTaskDefaultDesktop(position,ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),oldDeskName,newDeskName,taskName);
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    /**
     * Set when a drag starts and read when it ends, so the two callbacks share it.
     */
    private  int startPosition=0;
    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
         startPosition=pos;
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // Example: a row dragged from 2 and dropped back at 2 sends nothing; dragged from 2 to 0,
        // the whole reordered list goes to dragItemSort for this desk.
        int  endPosition=pos;
        if (startPosition==endPosition)return;
        presenter.dragItemSort(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),(ArrayList<TaskDetail>)classRoomContentDisplayAdapter.getData());
        // Redraws every row after the move.
        classRoomContentDisplayAdapter.notifyDataSetChanged();
    }

}
