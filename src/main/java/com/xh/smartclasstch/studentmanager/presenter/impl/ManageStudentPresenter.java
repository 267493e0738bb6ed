/*
 * Collects selection reports from student list pages and merges them into one list of selected
 * student ids for the view. Each report is stored in checkmap under its hash key, replacing any
 * earlier report with the same key. The merged id list is rebuilt from every stored report on each
 * call. Class lists from ManageStudentModel are forwarded to the view unchanged.
 */
package com.xh.smartclasstch.studentmanager.presenter.impl;

import android.util.SparseArray;

import com.xh.business_module.db.ClassDetail;
import com.xh.commbean.CallBackStudentBean;
import com.xh.common.log.ZhLog;
import com.xh.smartclasstch.studentmanager.model.IManageStudentModel;
import com.xh.smartclasstch.studentmanager.model.impl.ManageStudentModel;
import com.xh.smartclasstch.studentmanager.presenter.IManageStudentPresenter;
import com.xh.smartclasstch.studentmanager.ui.IManageStudentView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class ManageStudentPresenter extends XhBasePresenter<IManageStudentView> implements IManageStudentPresenter {

    private IManageStudentView mIManageStudentView;
    private IManageStudentModel mIManageStudentModel;
    /**
     * Maps a hash key to the latest CallBackStudentBean for that key. getCallBackStudentBean reads
     * it back and returns null for an unknown key.
     */
    private SparseArray checkmap = new SparseArray();
    private ArrayList<Long> checkStudentIdList = new ArrayList<>();

    public ManageStudentPresenter(IManageStudentView mIManageStudentView) {
        this.mIManageStudentView = mIManageStudentView;
        mIManageStudentModel = new ManageStudentModel(this);
    }

    @Override
    public void queryClassList() {
        mIManageStudentModel.queryClassList();
    }

    @Override
    public void callBackQueryClassList(ArrayList<ClassDetail> classList) {
        if (mViewIsNull()) return;
        mIManageStudentView.updateClassList(classList);
    }

    @Override
    public void dohandleSelectStudents(CallBackStudentBean bean, String tag) {
        boolean isSelectAll = false;//是否全选
        if (mViewIsNull()) return;
        checkmap.put(bean.getHashKey(), bean);
        boolean recoveryMode = bean.isRecoverymode();
        // Select-all holds only when the report's tag equals tag and its id count equals allcount,
        // for example 30 ids of 30 students. tag must not be null.
        if (tag.equals(bean.getTag())) {
            if (bean.getAllcount() == bean.getList().size()) {
                isSelectAll = true;
                ZhLog.log("isSelectAll----------------------");
            }
        }
        // Ids are concatenated over all stored reports in ascending key order, so an id present in
        // two reports appears twice.
        checkStudentIdList.clear();
        for (int i = 0; i < checkmap.size(); i++) {
            //得到key值
            int key = checkmap.keyAt(i);
            //得到key所对应的值
            CallBackStudentBean callBackStudentBean = (CallBackStudentBean) checkmap.get(key);
            checkStudentIdList.addAll(callBackStudentBean.getList());
        }
        // A report with hash key 0 always passes recoveryMode as false.
        if (bean.getHashKey() == 0) {
            mIManageStudentView.updateSelectStudent(bean.isFilter(), false, isSelectAll, checkStudentIdList);
        } else {
            mIManageStudentView.updateSelectStudent(bean.isFilter(), recoveryMode, isSelectAll, checkStudentIdList);
        }

    }

    @Override
    public CallBackStudentBean getCallBackStudentBean(int hash) {
        Object object = checkmap.get(hash);
        if (object == null) {
            return null;
        }
        return (CallBackStudentBean) object;
    }

    public boolean mViewIsNull() {
        return mView == null;
    }


    public ArrayList<Long> getCheckStudentIdList() {
        return checkStudentIdList;
    }
}
