/*
 * Declares the contract between the in-class desktop screen and its presenter. The presenter
 * pushes back the task list, error codes, requests to open a PPT or recording preview, and the
 * students who have not handed work in. Getters give the presenter the screen's adapters, intro
 * images and lists. An implementer that shows only the in-class list returns null from the
 * prepare-side getters.
 */
package com.xh.smartclasstch.desktop.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.smartclasstch.adapter.ClassRoomContentDisplayAdapter;
import com.xh.smartclasstch.adapter.ClassRoomPrepareContentAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IClassRoomDesktopBeginsPrepareView  extends IBaseView {

    /**
     * 上课界面刷新today task list
     *
     */
    void callBackTaskListToUpdateAdapter(ArrayList<TaskDetail> taskDetails);




    /**
     * On failure the fragment stops its refresh spinner and passes code and msg to a shared error
     * toast helper.
     */
    void showErrorMsg(int code , String msg);

    void enterPptDisplayActivity(Bundle bundle);

    void enterCwpActivity(ResourceInfo resourceInfo);

    /**
     * 开始上课页面未上传students
     */
    void callBackUncompleteStudentList(ArrayList<StudentAnswerInfo> list);

    void updateTaskDetail(TaskDetail taskDetail);

    void changeDeskNameSuccess(int position, String firstTitle, String lastTitle);

    void dragSortItemSuccess();

    /**
     * These getters let the presenter read and change the list views and intro images directly.
     */
    ClassRoomContentDisplayAdapter getClassRoomContentDisplayAdapter();

    ImageView getIvIntroView();


    RecyclerView getRecyclerView();


    ImageView getPrepareIvIntroView();

    RecyclerView getPrepareRecyclerView();

    ClassRoomPrepareContentAdapter getClassRoomPrepareContentAdapter();



}
