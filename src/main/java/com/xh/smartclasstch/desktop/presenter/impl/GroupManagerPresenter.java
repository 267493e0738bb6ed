/*
 * Loads the students of one classroom entry for the group manager screen. doHandleRelationData
 * takes an index into the list held by DeskTopRelationHelper. In an AbstractRxAsyncTask it reads
 * that entry's sub-items, sorts them with PinyinStudentModelTwoComparator and then hands the
 * sorted list to the view.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.communits.PinyinStudentModelTwoComparator;
import com.xh.smartclasstch.desktop.presenter.IGroupManagerPresenter;
import com.xh.smartclasstch.desktop.ui.IGroupManagerView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;

public class GroupManagerPresenter extends XhBasePresenter<IGroupManagerView> implements IGroupManagerPresenter {

    private IGroupManagerView groupManagerView;

    public GroupManagerPresenter(IGroupManagerView groupManagerView) {
        this.groupManagerView = groupManagerView;
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    /**
     * Kept on the instance and read inside the task, so a second call made before an earlier task
     * reads it changes which entry the earlier task loads.
     */
    private int index;

    @Override
    public void doHandleRelationData(int index) {
        this.index = index;
        // The index is stored even when the view is missing and nothing is loaded.
        if (mViewIsNull()) return;
        new AbstractRxAsyncTask<ArrayList<ClassRoomStuListBean>>() {

            @Override
            protected ArrayList<ClassRoomStuListBean> call() {
                // The entry must be a ClassRoomShowBean whose sub-items are an ArrayList of
                // ClassRoomStuListBean; any other type makes the casts throw ClassCastException.
                ArrayList<ClassRoomStuListBean> relationData = (ArrayList<ClassRoomStuListBean>) ((ClassRoomShowBean) DeskTopRelationHelper
                        .getInstance().getLists().get(GroupManagerPresenter.this.index)).getSubItems();
                // Sorted in place before delivery, so the adapter receives students in pinyin
                // order.
                Collections.sort(relationData,new PinyinStudentModelTwoComparator());
                return relationData;
            }

            @Override
            protected void onResult(ArrayList<ClassRoomStuListBean> classRoomStuListBeans) {
                // Delivered to the view passed to the constructor, with no second mView check
                // after the task completes.
                groupManagerView.callBackDataUpdateAdapter(classRoomStuListBeans);
            }
        }.execute();

    }
}
