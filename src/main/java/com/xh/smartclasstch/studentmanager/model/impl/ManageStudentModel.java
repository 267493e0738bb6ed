/*
 * Loads the class list through ClassDetailDaoHelper.queryManagerClass and passes it unchanged to
 * the presenter given in the constructor. queryClassList returns nothing, and the list arrives
 * only through callBackQueryClassList once the task produces it.
 */
package com.xh.smartclasstch.studentmanager.model.impl;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.smartclasstch.studentmanager.model.IManageStudentModel;
import com.xh.smartclasstch.studentmanager.presenter.IManageStudentPresenter;

import java.util.ArrayList;

public class ManageStudentModel implements IManageStudentModel {
    private ClassDetailDaoHelper classDetailDaoHelper;
    private IManageStudentPresenter mIManageStudentPresenter;

    public ManageStudentModel(IManageStudentPresenter mIManageStudentPresenter) {
        classDetailDaoHelper = ClassDetailDaoHelper.getInstance();
        this.mIManageStudentPresenter = mIManageStudentPresenter;
    }

    @Override
    public void queryClassList() {
        // call() fetches and onResult forwards, while execute() starts the task, so the
        // presenter's callback is the only way the result comes back.
        new AbstractRxAsyncTask<ArrayList<ClassDetail>>() {
            @Override
            protected ArrayList<ClassDetail> call() {
                return classDetailDaoHelper.queryManagerClass();
            }

            @Override
            protected void onResult(ArrayList<ClassDetail> classDetails) {
                mIManageStudentPresenter.callBackQueryClassList(classDetails);
            }
        }.execute();
    }
}
