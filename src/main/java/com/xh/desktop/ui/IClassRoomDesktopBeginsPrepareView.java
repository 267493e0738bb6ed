/*
 * Contract for the class-begins and prepare desktop screen. It hands out its widgets, recycler
 * views, countdown and both content adapters through getters so another class can drive them
 * directly. Callbacks deliver errors, desk renames, task lists, single task updates, uncorrected
 * tasks and lists of students who have not finished a task. A separate group of methods opens the
 * recording, PPT, courseware, cloud, PDF and video preview screens.
 */
package com.xh.desktop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.countdownview.CountdownView;
import com.xh.desktop.model.adapter.ClassRoomContentDisplayAdapter;
import com.xh.desktop.model.adapter.ClassRoomPrepareContentAdapter;
import com.xh.widget.UpClassView;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface IClassRoomDesktopBeginsPrepareView extends IBaseView {
    /**
     * 显示错误信息
     */
    void showErrorMsg(int code, String msg);

    /**
     * 获取当前Activity
     */
    Activity getActivity();

    RecyclerView getRecyclerView();
    UpClassView getUpClassView();
    CountdownView getCountdownView();
    RecyclerView getPrepareRecyclerView();

    LinearLayout getllAttendClass();
    LinearLayout getllState();
    TextView getTvAttendClassResult();
    TextView getEndClassTv();

    TextView getIvIntroView();
    ImageView getPrepareIvIntroView();

    ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter();

    ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter();

    RelativeLayout getUpClassLayout();
    /**
     * 切换桌面名称
     */
    void changeDeskNameSuccess(int deskId, String name, String key);
    /**
     * 上下课状态改变后的回调
     */
    void addHeadAndFooterTask(final List<TaskDetail> taskDetails);
    void removeHeadAndFooterTask();
    void showUpdateTaskView();

    void hideUpdateTaskView();

    void enterRecordSoundActivity(Bundle bundle);

    void enterPptDisplayActivity(Bundle bundle);

    /**
     * Unlike the other enter methods, it takes its inputs directly rather than in a Bundle,
     * including a request code and two mode flags.
     */
    void enterCwpActivity(ResourceInfo resourceInfo, boolean isHelpFunction, int requestCode, boolean isShareScreen);

    void enterCloudBeanActivity(Bundle bundle);

    void enterPdfActivity(Bundle params);

    /**
     * Delivers a whole task list for the adapter, while updateTaskDetail carries a single changed
     * task.
     */
    void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetails);

    void updateTaskDetail(TaskDetail taskDetails);

    void showCommonVideoPreviewDialog(String videoUlr);

    void getUnCorrectionSuc(TaskDetail detail);
    void dragSortItemSuccess();

    /**
     * taskId identifies which task the unfinished-student list belongs to.
     */
    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> studentAnswerInfoArrayList,
                                       long taskId);
}
