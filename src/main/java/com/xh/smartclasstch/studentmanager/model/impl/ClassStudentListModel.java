/*
 * Loads the students of one class from class-student relation records, sorts them with a pinyin
 * comparator and hands the sorted list to the presenter passed to the constructor. The query
 * method itself returns null. The list reaches the presenter only through
 * callBackStudentListByClassId, with the class id passed back alongside it.
 */
package com.xh.smartclasstch.studentmanager.model.impl;

import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.communits.PinyinStudentComparator;
import com.xh.smartclasstch.studentmanager.model.IClassStudentListModel;
import com.xh.smartclasstch.studentmanager.presenter.IClassStudentListPresenter;

import java.util.ArrayList;
import java.util.Collections;

public class ClassStudentListModel implements IClassStudentListModel {
    private ClassStudentRelationDaoHelper relationDaoHelper;
    private IClassStudentListPresenter mClassStudentListPresenter;
    private PinyinStudentComparator pinyinStudentComparator;

    public ClassStudentListModel(IClassStudentListPresenter mClassStudentListPresenter) {
        relationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
        this.mClassStudentListPresenter = mClassStudentListPresenter;
        pinyinStudentComparator = new PinyinStudentComparator();
    }

    @Override
    public ArrayList<Student> queryStudentListByClassId(long classId) {
        // call() builds the list and onResult delivers it, while execute() starts the task. The
        // task's result is never returned from this method, only passed to the presenter.
        new AbstractRxAsyncTask<ArrayList<Student>>() {
            @Override
            protected ArrayList<Student> call() {
                ArrayList<Student> list = new ArrayList<>();
                ArrayList<ClassStudentRelation> daoHelperList = relationDaoHelper.queryList(classId);
                // A null or empty relation list yields an empty list, which is still sorted and
                // delivered, so the presenter gets an empty list rather than null.
                if (daoHelperList != null && daoHelperList.size() > 0) {
                    for (int i = 0; i < daoHelperList.size(); i++) {
                        list.add(daoHelperList.get(i).getStudent());
                    }
                }
                Collections.sort(list, pinyinStudentComparator);
                return list;
            }

            @Override
            protected void onResult(ArrayList<Student> students) {
                mClassStudentListPresenter.callBackStudentListByClassId(classId, students);
            }
        }.execute();
        return null;
    }
}
