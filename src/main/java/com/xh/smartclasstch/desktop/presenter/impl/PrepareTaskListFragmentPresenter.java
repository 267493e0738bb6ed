/*
 * Loads the prepared task list for one resource type. queryAllTaskList passes resTypeId to a model
 * created with this presenter, and callBackTaskList forwards the model's list to the view given at
 * construction. Neither method checks the base class's mView before using the model or the view.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import com.xh.business_module.db.TaskDetail;
import com.xh.smartclasstch.desktop.model.IPrepareTaskListFragmentModel;
import com.xh.smartclasstch.desktop.model.impl.PrepareTaskListFragmentModel;
import com.xh.smartclasstch.desktop.presenter.IPrepareTaskListFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IPrepareTaskListFragmentView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class PrepareTaskListFragmentPresenter extends XhBasePresenter<IPrepareTaskListFragmentView> implements IPrepareTaskListFragmentPresenter {

    private IPrepareTaskListFragmentView prepareTaskListFragmentView;
    private IPrepareTaskListFragmentModel prepareTaskListFragmentModel;

    public PrepareTaskListFragmentPresenter(IPrepareTaskListFragmentView prepareTaskListFragmentView) {
        this.prepareTaskListFragmentView = prepareTaskListFragmentView;
        // The model gets this presenter so that it can report results through callBackTaskList.
        prepareTaskListFragmentModel = new PrepareTaskListFragmentModel(this);
    }

    @Override
    public void queryAllTaskList(String resTypeId) {
        prepareTaskListFragmentModel.queryAllTaskList(resTypeId);
    }

    @Override
    public void callBackTaskList(ArrayList<TaskDetail> tasks) {
        // The list is passed on unchanged, so any filtering or ordering must already have been
        // done by the model.
        prepareTaskListFragmentView.callBackTaskList(tasks);
    }
}
