/*
 * Presenter contract for classroom search: the view calls searchClassRoom and joinClass, the model
 * answers through callBackSearchList, callBackHasError and joinSuccess, and
 * updateClassListSchoolMode applies a school mode update to the list.
 */
package com.xh.smartclasstch.homesearch.presenter;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface ISearchClassRoomPresenter extends IBasePresenter {

	void searchClassRoom(int type, String content);

	void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetailArrayList);

	void callBackHasError(int errorCode, String errorMsg);

	void updateClassListSchoolMode(Object object);

	void joinClass(ArrayList<ApplyClassBean> applyClassBeans, ClassRoomDetail detail);

	void joinSuccess(ClassRoomDetail classRoomDetail);
}
