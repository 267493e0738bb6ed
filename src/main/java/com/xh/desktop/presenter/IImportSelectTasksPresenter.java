/*
 * Presenter contract for picking tasks to import. getTasks loads a folder's tasks, and
 * checkUnSelectPermit is asked for each tapped row. importTasks sends the chosen ids to a target
 * class and folder.
 */
package com.xh.desktop.presenter;

import com.xh.desktop.model.adapter.ImportSelectTasksAdapter;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IImportSelectTasksPresenter extends IBasePresenter {
    void getTasks(String folderId);

    /**
     * @param taskIds 已选中需要导完的任务id集合
     */
    void importTasks(String targetclassId, String targetfolderId, List<String> taskIds);

    /**
     *根据选中的任务的导入类型判断，不符合导入条件的任务是否可以被取消选中
     * @param position 被选中的任务位置
     * @return 导入条件：同一个样式和同一个父目录，
     *          返回true：可以被取消选中
     *          返回false；不可以被取消选中，不可以取消即此次选中的任务不符合导入条件
     */
    boolean checkUnSelectPermit(List<ImportSelectTasksAdapter.ImportTaskDetail> dataSource, int position);
}
