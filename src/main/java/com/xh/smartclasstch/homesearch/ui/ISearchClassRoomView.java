/*
 * Contract between the class-room search screen and its presenter: results or errors come back
 * here, the presenter reaches the screen's adapter, and a successful join is reported.
 */
package com.xh.smartclasstch.homesearch.ui;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface ISearchClassRoomView extends IBaseView {
    void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetailArrayList);

    void callBackHasError(int errId, String message);
    ClassRoomAdapter getClassRoomAdapter();

    void joinSuccess(ClassRoomDetail item);
}
