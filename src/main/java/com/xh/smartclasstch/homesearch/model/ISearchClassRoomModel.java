/*
 * Model contract for the classroom search screen: search classrooms by type and text, and apply to
 * join one.
 */
package com.xh.smartclasstch.homesearch.model;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;

import java.util.ArrayList;

public interface ISearchClassRoomModel {

	void searchClassRoom(int type, String content);

	void joinClass(ArrayList<ApplyClassBean> applyClassBeans, ClassRoomDetail classRoomDetail);
}
