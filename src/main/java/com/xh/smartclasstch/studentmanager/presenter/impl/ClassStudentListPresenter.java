/*
 * Keeps the full student list of one class and serves filtered, pinyin-sorted views of it. A query
 * goes to ClassStudentListModel, whose callback replaces the cached list and pushes it to the
 * view. Filtering then works on that cache, so a filter applied before the first callback finds no
 * students. The view methods return early when mViewIsNull reports true.
 */
package com.xh.smartclasstch.studentmanager.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.db.Student;
import com.xh.common.util.PinyinUtils;
import com.xh.communits.PinyinStudentComparator;
import com.xh.smartclasstch.studentmanager.model.IClassStudentListModel;
import com.xh.smartclasstch.studentmanager.model.impl.ClassStudentListModel;
import com.xh.smartclasstch.studentmanager.presenter.IClassStudentListPresenter;
import com.xh.smartclasstch.studentmanager.ui.IClassStudentListView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;

public class ClassStudentListPresenter extends XhBasePresenter<IClassStudentListView> implements IClassStudentListPresenter {
    /**
     * Cache of the last loaded class list. filterData reads it, and only
     * callBackStudentListByClassId replaces it.
     */
    private ArrayList<Student> mDateList = new ArrayList<>();
    private PinyinStudentComparator mComparator = new PinyinStudentComparator();

    private IClassStudentListView mClassStudentListView;
    private IClassStudentListModel mClassStudentListModel;

    public ClassStudentListPresenter(IClassStudentListView mClassStudentListView) {
        this.mClassStudentListView = mClassStudentListView;
        mClassStudentListModel = new ClassStudentListModel(this);
    }

    @Override
    public void dofilterDateList(String filtervalue, long classId) {
        if (mViewIsNull()) return;
        // Any exception from filtering is printed, and the view keeps whatever list it last
        // showed.
        try {
            ArrayList<Student> list = filterData(filtervalue, classId);
            mClassStudentListView.updateListData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryStudentListByClassId(long classId) {
        mClassStudentListModel.queryStudentListByClassId(classId);
    }

    @Override
    public void callBackStudentListByClassId(long classId, ArrayList<Student> students) {
        if (mViewIsNull()) return;
        // The cache is cleared and refilled rather than reassigned, so it stays a separate list.
        // The view receives the students list itself, in the model's order.
        mDateList.clear();
        mDateList.addAll(students);
        mClassStudentListView.updateListData(students);
    }

    /**
     * 过滤数据
     *
     * @param filterstr
     */
    private ArrayList<Student> filterData(String filterstr, long classId) {
        ArrayList<Student> mSortList = new ArrayList<>();
        // An empty filter starts a reload and returns the cached full list. The view first receives
        // that cached list, then the fresh full list when the callback arrives.
        if (TextUtils.isEmpty(filterstr)) {
            mSortList.addAll(mDateList);
            mClassStudentListModel.queryStudentListByClassId(classId);
        } else {
            mSortList.clear();
            // A cached student is kept if the filter occurs anywhere in the user name, or if the
            // name's first spelling starts with it. For example, with filter "zs" and first
            // spelling "ZSan", the lowercase test compares "zsan" with "zs" and matches.
            for (Student sortModel : mDateList) {
                String name = sortModel.getUserName();
                // The first spelling and the filter are compared without regard to case. The name
                // test is a plain substring match.
                if (name.indexOf(filterstr.toString()) != -1 ||
                        PinyinUtils.getFirstSpell(name).startsWith(filterstr.toString())
                        //不区分大小写
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterstr.toLowerCase())
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterstr.toString())
                ) {
                    mSortList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(mSortList, mComparator);
        return mSortList;
    }

    public boolean mViewIsNull() {
        return mView == null;
    }
}
