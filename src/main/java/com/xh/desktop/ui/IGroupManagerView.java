/*
 * Receives a list of ClassRoomStuListBean entries so the implementing view can refresh its
 * adapter.
 */
package com.xh.desktop.ui;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IGroupManagerView extends IBaseView {
    void callBackDataUpdateAdapter(ArrayList<ClassRoomStuListBean> subList);
}
