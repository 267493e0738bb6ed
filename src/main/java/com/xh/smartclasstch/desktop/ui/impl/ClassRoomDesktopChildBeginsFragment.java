/*
 * Fragment that lists the in-class (begin) desktop's tasks in a RecyclerView with
 * swipe-to-refresh. ClassRoomDesktopBeginsPreparePresenter loads data and calls back through the
 * view interface. Most actions arrive as string messages in onMsgEvent, which either forwards them
 * to the presenter or edits the adapter directly. Several handlers act only when the payload's
 * desktop id equals ClassRoomConfig's begin desktop id. Both a pull-to-refresh and a refresh
 * message reload with that id, and the result replaces the adapter data, after which the presenter
 * re-evaluates the intro image.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.log.ZhLog;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.microclass.RecordManager;
import com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomContentDisplayAdapter;
import com.xh.smartclasstch.adapter.ClassRoomPrepareContentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.ClassRoomDesktopBeginsPreparePresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopBeginsPrepareView;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;

public class ClassRoomDesktopChildBeginsFragment extends BaseFragment<IClassRoomDesktopBeginsPrepareView ,
        ClassRoomDesktopBeginsPreparePresenter> implements  IClassRoomDesktopBeginsPrepareView ,View.OnClickListener , SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ClassRoomDesktopChildBe";


    private RecyclerView recycleTaskList;
    private ImageView ivIntroView;

    private SwipeRefreshLayout swipeClassRoomView;

    /**
     * Created in initView, so presenter callbacks must not arrive before the view is built.
     */
    private ClassRoomContentDisplayAdapter classRoomContentDisplayAdapter = null;
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment ;


    @Override
    public void initView() {

       ivIntroView = generateFindViewById(R.id.ivIntroView);
        // Created once with no student list and a fixed title, then reused.
        // callBackUncompleteStudentList fills in the students each time it shows the dialog.
        mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null , "未上交学生") ;

        swipeClassRoomView = generateFindViewById(R.id.swipeClassRoomView);
        swipeClassRoomView.setOnRefreshListener(this);

        recycleTaskList = mRootView.findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));


        classRoomContentDisplayAdapter = new ClassRoomContentDisplayAdapter() ;
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);


    }



    @Override
    public ClassRoomDesktopBeginsPreparePresenter initPresenter() {
        return new ClassRoomDesktopBeginsPreparePresenter(this);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_content_display;
    }


    @Override
    public void onMsgEvent(String msgWhat, Object object) {
        super.onMsgEvent(msgWhat, object);

        // A click on a task item passes the raw payload to the presenter, which decides what
        // detail to open.
        if (msgWhat.equals("classroom_item_click")){//点击课中展示类型  详情
            presenter.taskClick(object);
        }else if (msgWhat.equals("action_action_down_audio_success")){
            AudioDownLoadBean bean = (AudioDownLoadBean) object ;
            // A finished audio download opens the player only if it belongs to the current begin
            // desktop, so downloads for other desktops do not pop up here.
            if (bean.getDesktopId().equals(
                    ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())){
                showPlayAudioDialog(bean.getLocalAudioUrl() , bean.getAudioTime());
            }
            XHLog.d(TAG, "onMsgEvent: audioDownLoadBean:"+bean.getDesktopId()+" taskId="+bean.getMaterialTaskId());
        }else if (msgWhat.equals("update_content_remarkes_task")){

            //修改备注成功，修改当前的数据
            TaskDetail taskDetail = (TaskDetail) object ;
            // A remark edit updates the matching adapter item in place, with no desktop-id check.
            classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);

        }else if (msgWhat.equals("task_create_done_message")){
            //新建任务且保存成功
            presenter.createTaskSuccess(object);

        }  else if (msgWhat.equals("task_auto_show_detail")){ //自动显示详情
            presenter.beginDeskTopAuto(object);

        }else if (msgWhat.equals("task_revoke_success_action")){
            TaskDetail taskDetail =  (TaskDetail) object ;
            ZhLog.log("开始更新页面 taskDetail.getDesktopId():"+taskDetail.getDesktopId()
            +" defaultDesktopId:"+ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            // A revoked task is removed only when it belongs to this desktop. The whole list is
            // then redrawn and setIntroLayout re-evaluates the intro image for the new list.
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())){
                ZhLog.log("更新操作:"+taskDetail.getAdapterPosition());
                classRoomContentDisplayAdapter.removeItem(taskDetail);
                classRoomContentDisplayAdapter.notifyDataSetChanged();
                presenter.setIntroLayout();
            }

        }else if ("attach_refresh_desktop_adapter_position_info".equals(msgWhat)){
            TaskDetail taskDetail = (TaskDetail) object ;
            // Attachment changes refresh the stored task only for this desktop's items.
            if (taskDetail.getDesktopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())){
                classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
            }
        }else if (msgWhat.equals("classroom_degail_notifi_begindesktop_refresh")){
            // Forwards the new classroom info as a title change, then shows the spinner before
            // reloading. The spinner is cleared in callBackTaskListToUpdateAdapter or
            // showErrorMsg.
            ContextMessage.sendMsg("classroom_detail_change_title" , (ClassRoomShowBean) object);
            swipeClassRoomView.setRefreshing(true);
            presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() , false);
        }else if (msgWhat.equals("get_uncompleted_action")){
            TaskDetail taskDetail = (TaskDetail) object ;
            // The presenter fetches students who have not submitted this task and answers through
            // callBackUncompleteStudentList.
            presenter.getUncompleted(taskDetail);
        }else if (msgWhat.equals("teacher_prepare_send_task_to_begindesktop")){
            presenter.receiveNewTask(object);
        }else if (msgWhat.equals("action_stu_cwptimeto_teacher")){
            presenter.updateCwpPlayCount(object);
        }
    }

    /**
     * Removes any existing dialog with the same tag before adding a new one, so only one audio
     * player is open. Any exception, such as a missing activity, is printed and swallowed.
     */
    private void showPlayAudioDialog(String audioPath,int audioTime){
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("PreviewRelevanceAudioDialog");
            if (fragment != null) {
                fragmentManager
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
            PreviewRelevanceAudioDialog previewRelevanceAudioDialog = new PreviewRelevanceAudioDialog();
            Bundle bundle = new Bundle();
            bundle.putString("AudioPath", audioPath);
            bundle.putInt("AudioTime", audioTime);
            // The player receives the local path, the duration and a desktop-origin flag through
            // its arguments.
            bundle.putBoolean("isFromDesktop", true);
            previewRelevanceAudioDialog.setArguments(bundle);
            fragmentManager
                    .beginTransaction()
                    .add(previewRelevanceAudioDialog, "PreviewRelevanceAudioDialog")
                    .commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }






    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> list) {
        // Stops the spinner first, whether the refresh came from a pull or from a message.
        swipeClassRoomView.setRefreshing(false);
        // The adapter's list is cleared and refilled in place rather than replaced, so the adapter
        // keeps the same list object.
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.getData().addAll(list);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        presenter.setIntroLayout();


    }

    @Override
    public void showErrorMsg(int code, String msg) {
        // The spinner is also stopped on failure, otherwise it would keep spinning after an error.
        swipeClassRoomView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(code , msg);
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        TeaPptDisplayActivity.launcher(getContext(), TeaPptDisplayActivity.class,bundle);
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {
        // Opens the recording preview with the resource's downloaded file path.
        RecordManager.getInstance().previewRecord(getActivity(),resourceInfo.getDownloadFilePath());
    }



    @Override
    public void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> list) {
        try {
            // An empty list shows an "all handed in" toast instead of an empty dialog. The isAdded
            // check keeps the dialog from being shown twice.
            if (list.size() > 0) {
                if (mSearchStudentDialogFragment != null && !mSearchStudentDialogFragment.isAdded()){
                    mSearchStudentDialogFragment.setStudentAnswerInfos(list).show(getFragmentManager() , "") ;
                }
            } else {
                ToastUtils.showShort("已全部上交");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTaskDetail(TaskDetail taskDetail) {
        classRoomContentDisplayAdapter.updateTaskDetail(taskDetail);
    }

    @Override
    public void changeDeskNameSuccess(int position, String firstTitle, String lastTitle) {

    }

    @Override
    public void dragSortItemSuccess() {

    }

    @Override
    public ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter() {
        return classRoomContentDisplayAdapter;
    }

    @Override
    public ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter() {
        // This fragment has only the in-class list, so every prepare-side getter returns null.
        return null;
    }

    @Override
    public ImageView getIvIntroView() {
        return ivIntroView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleTaskList;
    }

    @Override
    public ImageView getPrepareIvIntroView() {
        return null;
    }

    @Override
    public RecyclerView getPrepareRecyclerView() {
        return null;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh makes the same reload call as the refresh message, using the begin
        // desktop id.
        presenter.getPrepareDesktopTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() , false);
    }

    @Override
    public void onClick(View view) {

    }
}
