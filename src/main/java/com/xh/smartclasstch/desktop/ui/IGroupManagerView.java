/*
 * Lets a presenter pass the classroom student list to the group manager screen to rebuild its
 * adapter.
 */
package com.xh.smartclasstch.desktop.ui;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IGroupManagerView extends IBaseView {

    void callBackDataUpdateAdapter(ArrayList<ClassRoomStuListBean> list);
}
