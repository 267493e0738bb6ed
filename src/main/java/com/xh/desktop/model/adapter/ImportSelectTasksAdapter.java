/*
 * Wraps each TaskDetail in an ImportTaskDetail that carries a selection flag and shows the
 * wrappers as checkbox rows. The constructor also records each task id's position so that related
 * tasks can be found by id. Binding a selected row marks its related material tasks as selected,
 * and those rows bind in turn, so selection can cascade along chains of related tasks.
 * getSelectedTaskIdList reads the flags back in list order.
 */
package com.xh.desktop.model.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportSelectTasksAdapter extends BaseQuickAdapter<ImportSelectTasksAdapter.ImportTaskDetail, BaseViewHolder> {
    /**
     * Maps a task id to its index in the adapter data; indexes line up because convert keeps input
     * order, and with duplicate ids the last index wins.
     */
    private final Map<String, Integer> taskIdIndexMap = new HashMap<>();


    public ImportSelectTasksAdapter(List<TaskDetail> data) {
        // The static convert runs before super, turns a null list into an empty one, and wraps
        // each task in the same order.
        super(R.layout.item_import_select_task_list, convert(data));
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                TaskDetail taskDetail = data.get(i);
                taskIdIndexMap.put(taskDetail.getTaskId(), i);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ImportTaskDetail item) {
        ImageView checkbox = helper.getView(com.example.ppt_module.R.id.iv_checkbox);
        checkbox.setImageResource(R.drawable.selector_cloud_bean_review_item_icon);
        checkbox.setSelected(item.isSelect());
        helper.setText(R.id.tv_title, item.taskDetail.getMemo());
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ivIcon.setImageResource(LocalTaskResHelper.getLocalTaskRes(item.getTaskDetail().getItemType()));
        // Cascades a selection: related material tasks found by id are selected too, and ids
        // missing from the map are ignored.
        if (item.isSelect()) {
            List<String> ids = item.taskDetail.getRelevantMaterialTaskIdList();
            if (ids != null) {
                // Posted to run after this bind, because calling notifyItemChanged while
                // RecyclerView is binding or laying out is not allowed.
                checkbox.post(() -> {
                    for (String id : ids) {
                        Integer index = taskIdIndexMap.get(id);
                        if (index != null) {
                            ImportTaskDetail taskDetail = getData().get(index);
                            taskDetail.setSelect(true);
                            notifyItemChanged(index);
                        }
                    }
                });
            }
        }
    }

    /**
     * Collects the ids of the selected rows in display order, or an empty list if none are
     * selected.
     */
    public List<String> getSelectedTaskIdList() {
        List<String> list = new ArrayList<>();
        List<ImportSelectTasksAdapter.ImportTaskDetail> data = getData();
        for (ImportSelectTasksAdapter.ImportTaskDetail model : data) {
            if (model.isSelect()) {
                TaskDetail td = model.getTaskDetail();
                list.add(td.getTaskId());
            }
        }
        return list;
    }

    private static List<ImportTaskDetail> convert(List<TaskDetail> list) {
        List<ImportTaskDetail> data = new ArrayList<>();
        if (list == null) {
            return data;
        }
        for (TaskDetail td : list) {
            data.add(new ImportTaskDetail(td));
        }
        return data;
    }

    /**
     * Row model: a selection flag, false by default, alongside the task it wraps.
     */
    public static class ImportTaskDetail {
        boolean select;
        private TaskDetail taskDetail;

        public ImportTaskDetail(TaskDetail taskDetail) {
            this.taskDetail = taskDetail;
        }

        public TaskDetail getTaskDetail() {
            return taskDetail;
        }

        public void setTaskDetail(TaskDetail taskDetail) {
            this.taskDetail = taskDetail;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
