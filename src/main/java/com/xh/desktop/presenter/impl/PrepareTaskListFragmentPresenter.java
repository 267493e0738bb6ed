/*
 * Passes a request for the task list of a local desktop from its view to the model and hands the
 * resulting list back to the view unchanged.
 */
package com.xh.desktop.presenter.impl;

import com.xh.business_module.db.TaskDetail;
import com.xh.desktop.model.IPrepareTaskListFragmentModel;
import com.xh.desktop.model.impl.PrepareTaskListFragmentModel;
import com.xh.desktop.presenter.IPrepareTaskListFragmentPresenter;
import com.xh.desktop.ui.IPrepareTaskListFragmentView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

public class PrepareTaskListFragmentPresenter extends XhBasePresenter<IPrepareTaskListFragmentView> implements IPrepareTaskListFragmentPresenter {

    private IPrepareTaskListFragmentView prepareTaskListFragmentView;
    private IPrepareTaskListFragmentModel prepareTaskListFragmentModel;

    public PrepareTaskListFragmentPresenter(IPrepareTaskListFragmentView prepareTaskListFragmentView){
        this.prepareTaskListFragmentView = prepareTaskListFragmentView;
        // The model is built with this presenter, which exposes callBackTaskList for the result.
        prepareTaskListFragmentModel = new PrepareTaskListFragmentModel(this);
    }

    @Override
    public void queryAllTaskList(String localDesktopId) {
        prepareTaskListFragmentModel.queryAllTaskList(localDesktopId);
    }

    @Override
    public void callBackTaskList(ArrayList<TaskDetail> list) {
        // The list is forwarded as received, with no null or empty check.
        prepareTaskListFragmentView.callBackTaskList(list);
        }

    }
