/*
 * Operations the simple desktop screen offers its presenter. It hands out its swipe layout, task
 * adapter, status icon, empty-task label and activity. It also accepts classroom details, task
 * lists, names, errors and video previews to display.
 */
package com.xh.simpledesktop.ui;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseActivity;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.simpledesktop.adapter.SimpleTaskListAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface ISimpleDeskTopView extends IBaseView {

    /**
     * These widget getters let the caller change the views directly, without a dedicated method
     * for each change.
     */
    SwipeRefreshLayout getSwipeTaskList();

    SimpleTaskListAdapter getStudentTaskListAdapter();

    void callBackGetClassDetailSuccess(ClassDetailResponseDataBean dataBean);

    void callBackHasError(int errCode, String message);

    void updateTaskList(ArrayList<TaskDetail> taskDetailList);

    String getClassroomName();

    void refreshClassroomName(String classroomName);

    ImageView getIvConnectStatus();

    /**
     * 显示错误对话框
     */
    void showErrorDialog(String tMessage);

    BaseActivity getCurrentActivity();

    TextView getTvNoTask();

    /**
     * 显示通用点播视频预览弹窗
     */
    void showCommonVideoPreviewDialog(String videoUrl);
}
