/*
 * Shows the tasks inside one shared classroom and opens the matching viewer when a task is chosen.
 * The classroom and desktop ids come from the fragment arguments. They are replaced whenever a
 * curriculum_folder_success message arrives, which ClassContentPageListFragment sends when a
 * classroom is selected. Such a message, a pull-to-refresh, or the first load for item type 1 each
 * call the presenter's getPrepareDesktopTaskList with the current ids. The presenter answers
 * through callBackTaskListToUpdateAdapter and the enter* methods; each enter* method marks the
 * launch with ShareCurriculumActivity as jump_act_tag and sets class_task_preview to true.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.ClassContentListConstant;
import com.xh.smartclasstch.curriculum.adapter.ConciseClassRoomPrepareContentAdapter;
import com.xh.smartclasstch.curriculum.bean.CurriculumClassFolderBean;
import com.xh.smartclasstch.curriculum.presenter.ClassContentListPresenter;
import com.xh.tea.weiget.VideoPreviewLayout;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;

public class ClassContentListFragment extends BaseFragment<ClassContentListConstant.ClassContentListConstantView,
        ClassContentListPresenter> implements ClassContentListConstant.ClassContentListConstantView,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only the value 1 triggers a load in initView; with other values the list waits for a
     * selection message or a refresh.
     */
    private int mItemType;
    private String mClassroomId; //课堂id
    private String mDesktopId;

    private SwipeRefreshLayout swipePrepareView;
    private RecyclerView recycleTaskList; //主题列表
    private ConciseClassRoomPrepareContentAdapter classRoomContentDisplayAdapter;

    @Override
    protected int layoutId() {
        return R.layout.fra_class_content_list;
    }

    @Override
    protected void getBundleData() {
        // The fragment must be created with arguments, since the bundle is read without a null
        // check.
        Bundle mBundle = this.getArguments();
        mBundle.getInt("type");
        mItemType = mBundle.getInt("itemType");
        mClassroomId = mBundle.getString("classroomId");
        mDesktopId = mBundle.getString("desktopId");
    }

    @Override
    protected void initView() {
        swipePrepareView = generateFindViewById(R.id.swipePrepareView);
        swipePrepareView.setOnRefreshListener(this);
        recycleTaskList = generateFindViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        // Starts with no data; rows arrive only through callBackTaskListToUpdateAdapter.
        classRoomContentDisplayAdapter = new ConciseClassRoomPrepareContentAdapter(null);
        recycleTaskList.setAdapter(classRoomContentDisplayAdapter);
        // Clears the singleton ClassRoomConfig each time the view is built, before any list
        // request is sent.
        ClassRoomConfig.getInstance().clearAllConfig();
        if (mItemType == 1) {
            presenter.getPrepareDesktopTaskList(mDesktopId, mClassroomId,true,false);
        }
    }

    @Override
    public ClassContentListPresenter initPresenter() {
        return new ClassContentListPresenter(this);
    }

    @Override
    public void onMsgEvent(String context, Object content) {
        // The base class sees every message first. The type of content depends on the message name
        // and is cast without a check.
        super.onMsgEvent(context, content);
        if (context.equals("curriculum_details_item_click")) { //主题中的课件点击事件
            // A courseware item click is passed on with false as the second argument.
            presenter.taskClick(content,false);
        } else if (context.equals("action_socket_download_ppt_resource")) {
            presenter.checkPptHasDownLoad((PptProgressBean) content);
        } else if (context.equals("downloadres_exit_error")) {
            // Records on the presenter that a resource download ended with an error.
            presenter.setResourcesDownloadFailed(true);
            LogUtils.e("cb", "取消下载了，下载异常了！！");
        } else if (context.equals("curriculum_folder_success")) {
            //左侧选中主题回调
            CurriculumClassFolderBean.DataBean.PageBean pageBean = (CurriculumClassFolderBean.DataBean.PageBean) content;
            // Storing the new ids here also makes later pull-to-refresh calls reload this
            // classroom instead of the one from the arguments.
            mDesktopId = pageBean.getDesktopId();
            mClassroomId = pageBean.getClassroomId();
            presenter.getPrepareDesktopTaskList(mDesktopId,mClassroomId,true,false);
        }
    }

    /**
     * 任务列表进行变化返回回调
     */
    @Override
    public void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> list) {
        // Ends the refresh indicator first, whether the load came from a swipe or not.
        swipePrepareView.setRefreshing(false);
        // Replaces the content outright: old items are cleared, the new list is added, and
        // everything is redrawn; afterwards refresh_prepare_task_list is broadcast with empty
        // content.
        classRoomContentDisplayAdapter.getData().clear();
        classRoomContentDisplayAdapter.addData(list);
        classRoomContentDisplayAdapter.notifyDataSetChanged();
        ContextMessage.sendMsg("refresh_prepare_task_list", "");
    }


    /**
     * 进入ppt
     */
    @Override
    public void enterPptDisplayActivity(Bundle mBundle) {
        Intent mIntent = new Intent();
        // These two extras are set the same way in every enter* method; the helper receives them
        // together with the presenter's bundle.
        mIntent.putExtra("jump_act_tag", "ShareCurriculumActivity");
        mIntent.putExtra("class_task_preview",true);
        TaskActLaunchHelper.jumpPptDisplayActivity(mIntent, mBundle);
    }

    /**
     * 进入精品页面 （云课本）
     */
    @Override
    public void enterCloudBeanActivity(Bundle mBundle) {
        // PDF support is set up first if it is missing, before the helper starts the viewer.
        checkPDFInit();
        Intent mIntent = new Intent();
        mIntent.putExtra("jump_act_tag", "ShareCurriculumActivity");
        mIntent.putExtra("class_task_preview",true);
        TaskActLaunchHelper.jumpCloudBeanActivity(mIntent, mBundle);
    }

    /**
     * 进入PDF文档
     */
    @Override
    public void enterPdfActivity(Bundle bundle) {
        checkPDFInit();
        Intent mIntent = new Intent();
        mIntent.putExtra("jump_act_tag", "ShareCurriculumActivity");
        mIntent.putExtra("class_task_preview",true);
        TaskActLaunchHelper.jumpPdfActivity(mIntent, bundle);
    }

    /**
     * 进入录音页面
     */
    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        Intent mIntent = new Intent();
        mIntent.putExtra("jump_act_tag", "ShareCurriculumActivity");
        mIntent.putExtra("class_task_preview",true);
        // Unlike the other helpers, this one also receives the fragment itself.
        TaskActLaunchHelper.jumpRecordSoundActivity(mIntent, bundle, this);
    }

    /**
     * 进入课件
     */
    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo, boolean isNetIp, int taskStatus, boolean isAutoSyn) {
        HLog.d("ClassContentListFragment", "进入课件：taskStatus：  " + taskStatus + " isAutoSyn：" + isAutoSyn);
        Intent mIntent = new Intent();
        mIntent.putExtra("jump_act_tag", "ShareCurriculumActivity");
        mIntent.putExtra("class_task_preview",true);
        // The resource, the network and status flags, and the fragment's context are passed on
        // unchanged.
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, isNetIp, taskStatus, isAutoSyn, mIntent, getContext());
    }

    /**
     * 显示视频弹窗
     */
    @Override
    public void showCommonVideoPreviewDialog(String videoUrl) {
        try {
            // The layout is built and not kept. Any exception it throws is printed and swallowed,
            // so the fragment stays open.
            new VideoPreviewLayout(getContext(), videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads with whatever ids are current, including ones set by the last selection message.
        presenter.getPrepareDesktopTaskList(mDesktopId, mClassroomId,true,false);
    }

    /**
     * 判断PDF初始化没完成的情况下重新申请初始化
     */
    private void checkPDFInit() {
        // A null handler from PdfBridgeManager is taken to mean PDF setup has not finished, so
        // managerPdf is asked to run it again.
        if (PdfBridgeManager.getInstance().getNeedToDoHandInterface() == null) {
            PdfModuleManager.getInstance().managerPdf();
        }
    }
}
