/*
 * Shows the students of one desktop's group in a vertical RecyclerView, with a letter side bar for
 * jumping through the list. The page's "index" comes from the arguments GroupManagerDialog sets.
 * initView builds the list, then asks GroupManagerPresenter to load data for that index. The
 * presenter replies through callBackDataUpdateAdapter, which replaces the adapter's rows.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.widget.XHWaveSideBar;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.GroupManagerStudentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.GroupManagerPresenter;
import com.xh.smartclasstch.desktop.ui.IGroupManagerView;

import java.util.ArrayList;

/**
 * 分组管理中单个分组的学生列表Fragment
 */
public class GroupManagerStudentFragment extends BaseFragment<IGroupManagerView, GroupManagerPresenter> implements IGroupManagerView {

    /**
     * This stays 0 when no arguments were set.
     */
    private int index;//当前分页的位置

    private RecyclerView recycleList;

    @Override
    protected void getBundleData() {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_class_student_layout;
    }

    private LinearLayoutManager manager;

    private GroupManagerStudentAdapter mAdapter;

    private XHWaveSideBar sideBar;

    @Override
    public void initView() {

        recycleList = generateFindViewById(R.id.recycleList);

        sideBar = generateFindViewById(R.id.sideBar);
        // The listener reads mAdapter and manager only when a letter is touched, which is after
        // initView has assigned both below.
        sideBar.setOnTouchLetterChangeListener(new XHWaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                //返回的是当前字母在集合中第一次出现的position
                int letterPosition = mAdapter.getPositionForSection(letter.charAt(0));
                //判断是否为-1
                if (letterPosition != -1) {
                    // A -1 position means no student starts with that letter, so no scroll
                    // happens. An offset of 0 puts that letter's first student at the top of the
                    // list.
                    manager.scrollToPositionWithOffset(letterPosition, 0);
                }
            }
        });

        //集合数据
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleList.setLayoutManager(manager);
        mAdapter = new GroupManagerStudentAdapter();
        recycleList.setAdapter(mAdapter);

        //开始处理数据
        presenter.doHandleRelationData(index);
    }

    @Override
    public GroupManagerPresenter initPresenter() {
        return new GroupManagerPresenter(this);
    }

    @Override
    public void callBackDataUpdateAdapter(ArrayList<ClassRoomStuListBean> classRoomStuListBeans) {
        // The whole data set is replaced rather than appended to, so each presenter callback
        // redraws the full list.
        mAdapter.setNewData(classRoomStuListBeans);
    }
}
