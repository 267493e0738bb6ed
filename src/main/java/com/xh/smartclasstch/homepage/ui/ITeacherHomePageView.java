/*
 * The contract the presenter uses to drive the home page: list updates, errors, delete results,
 * the back-press toast and exit. It also gives access to the adapter, the filter icon and the
 * refresh layout.
 */
package com.xh.smartclasstch.homepage.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface ITeacherHomePageView extends IBaseView {

    void showPressBackMsg(String msg);

    void exitApp();

    /**
     * refreshFlag true replaces the list and false appends; the shown implementation applies only
     * lists whose isOlder is 0.
     */
    void updateClassRoomListToAdapter(boolean refreshFlag, int isOlder, ArrayList<ClassRoomDetail> classRoomDetailArrayList);

    void callBackHasError(int code, String msg);

    void callBackDeleteSuccess(int adapterPosition, String classroomId, String adapterTag);

    ClassRoomAdapter getClassRoomAdapter();

    ImageView getIvFilter();

    SwipeRefreshLayout getSwipeRefreshLayout();
}
