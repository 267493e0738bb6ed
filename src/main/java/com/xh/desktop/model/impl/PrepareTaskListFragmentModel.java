/*
 * Reads the tasks of one lesson-preparation desktop from the local task table inside an
 * AbstractRxAsyncTask and passes the list to the presenter; it makes no network call.
 */
package com.xh.desktop.model.impl;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.desktop.model.IPrepareTaskListFragmentModel;
import com.xh.desktop.presenter.IPrepareTaskListFragmentPresenter;

import java.util.ArrayList;

public class PrepareTaskListFragmentModel implements IPrepareTaskListFragmentModel {
    private IPrepareTaskListFragmentPresenter prepareTaskListFragmentPresenter;
    private TaskDetailDaoHelper taskDetailDaoHelper;

    public PrepareTaskListFragmentModel(IPrepareTaskListFragmentPresenter prepareTaskListFragmentPresenter) {
        this.prepareTaskListFragmentPresenter = prepareTaskListFragmentPresenter;
        taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
    }

    @Override
    public void queryAllTaskList(final String deskTopId) {
        new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {
            @Override
            protected ArrayList<TaskDetail> call() {
                // The desktop id goes straight to the DAO query; the list is returned as the DAO
                // gives it.
                return taskDetailDaoHelper.queryPrepareDesktopList(deskTopId);
            }

            @Override
            protected void onResult(ArrayList<TaskDetail> list) {
                // The presenter receives the query result unchanged.
                prepareTaskListFragmentPresenter.callBackTaskList(list);
            }
        }.execute();
    }
}
