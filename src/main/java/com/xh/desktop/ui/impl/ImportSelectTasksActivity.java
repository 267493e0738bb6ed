/*
 * Shows the tasks of a source classroom and lets the teacher pick some of them to import into the
 * current classroom. initView reads the source classroom ID and name from the launching intent and
 * asks the presenter for that classroom's tasks. onGotTasks builds a fresh adapter whose item
 * clicks toggle selection, but only after the presenter allows it, and keeps the import button's
 * count and enabled state in step with the selection. importSelectedTasks passes the source ID,
 * the current classroom ID and the selected task IDs to the presenter. onImportSuccess broadcasts
 * the result and closes the screen.
 */
package com.xh.desktop.ui.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.desktop.model.adapter.ImportSelectTasksAdapter;
import com.xh.desktop.presenter.impl.ImportSelectTasksPresenter;
import com.xh.desktop.ui.IImportSelectTasksView;
import com.xh.smartclasstch.R;

import java.util.List;
import java.util.Locale;

/**
 * 选择要导入的任务
 */
public class ImportSelectTasksActivity extends BaseActivity<IImportSelectTasksView, ImportSelectTasksPresenter> implements IImportSelectTasksView {

    /**
     * 从 source 班级导入 tasks
     */
    public static final String CLASSROOM_ID = "classroomId";

    public static final String CLASS_NAME = "className";
    private FrameLayout llBottom;
    private TextView tvImport;
    private String sourceClassroomId;
    private RecyclerView rvImportTasks;

    /**
     * Starts with null data and is replaced in onGotTasks, so importSelectedTasks reads this empty
     * placeholder if it runs before any task list has arrived.
     */
    private ImportSelectTasksAdapter mAdapter =
            new ImportSelectTasksAdapter(null);

    @Override
    protected void netWorkChange(boolean isConnect, int type) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.import_select_tasks_activity;
    }


    @Override
    public void initView() {
        TextView tvClassName = findViewById(R.id.tv_class_name);
        rvImportTasks = findViewById(R.id.rv_import_tasks);
        llBottom = findViewById(R.id.ll_bottom);
        tvImport = findViewById(R.id.tv_import);

        // Kept in a field because importSelectedTasks needs it again; it is null if the intent
        // lacks the extra.
        sourceClassroomId = getIntent().getStringExtra(CLASSROOM_ID);

        tvClassName.setText(
                getIntent().getStringExtra(CLASS_NAME));

        // Starts loading the source classroom's tasks; onGotTasks is the view callback that
        // receives a task list.
        presenter.getTasks(sourceClassroomId);

    }

    @Override
    public ImportSelectTasksPresenter initPresenter() {
        return new ImportSelectTasksPresenter(this);
    }

    @Override
    public void onGotTasks(List<TaskDetail> tasks) {

        // The bottom import bar is hidden when there are no tasks; tasks must not be null, since
        // isEmpty is called on it directly.
        llBottom.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);

        // A new adapter is built on every call, so any earlier selection is dropped.
        mAdapter = new ImportSelectTasksAdapter(tasks);
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setEmptyView(R.layout.layout_empty_import_task, (ViewGroup) getWindow().getDecorView());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<ImportSelectTasksAdapter.ImportTaskDetail> tasks1 = adapter.getData();
            ImportSelectTasksAdapter.ImportTaskDetail detail = tasks1.get(position);
            // Holds the current state, so true means this click is a deselect.
            boolean isUnSelect = detail.isSelect();

            // The presenter decides whether the item at this position may be toggled; on false the
            // click is ignored and nothing in the UI changes.
            boolean isCanOperate = presenter.checkUnSelectPermit(mAdapter.getData(), position);
            //取消选中检查
            if(!isCanOperate){
                return;
            }

            detail.setSelect(!isUnSelect);
            adapter.notifyItemChanged(position);
            // With three items selected the label reads "导入任务 3" and the button is enabled; when
            // the count falls to zero, the button is disabled.
            List<String> selectedTasks = mAdapter.getSelectedTaskIdList();
            tvImport.setText(String.format(Locale.getDefault(),
                    "导入任务 %d", selectedTasks.size()));
            tvImport.setEnabled(!selectedTasks.isEmpty());
        });
        rvImportTasks.setAdapter(mAdapter);
    }

    @Override
    public void onImportSuccess() {
        //通知教师端导入完毕
        ContextMessage.sendMsg("action_tea_import_success", null);
        finish();
    }

    public void back(View view) {
        finish();
    }

    public void importSelectedTasks(View view) {
        // Imports from the source classroom into the classroom currently held by ClassRoomConfig,
        // using the adapter's selected task IDs.
        presenter.importTasks(
                sourceClassroomId,
                ClassRoomConfig.getInstance().getClassRoomId(),
                mAdapter.getSelectedTaskIdList());
    }
}
