/*
 * Binds each TaskDetail to a prepare-tool list row. The row gets an icon chosen by task type and a
 * title from the task's content or memo. Its action label and background depend on whether the
 * task's desktop id matches the class desktop id read when the adapter is built. Clicks on the row
 * and on its action button both pass a quick-click and a network check, then broadcast the task on
 * "prepare_tool_action".
 */
package com.xh.preparetool.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.List;

public class PrePareToolAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Read once when the adapter is constructed, so rows keep comparing against this value even if
     * the class desktop id changes later.
     */
    private final String deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();

    public PrePareToolAdapter() {
        super(R.layout.prepare_tool_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final TaskDetail taskDetail) {
        int taskType = (int) taskDetail.getTaskType();
        ImageView taskIcon = (ImageView) baseViewHolder.getView(R.id.task_icon);
        TextView taskName = (TextView) baseViewHolder.getView(R.id.task_name);
        // The icon is set for every type, including type 1, which then hides it below.
        taskIcon.setImageResource(LocalTaskResHelper.getLocalTaskRes(taskType));

        taskStatus(baseViewHolder,taskDetail, deskTopId);

        // Listeners are attached on each bind so a recycled view always carries the task of its
        // current row.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onIntercept()) {
                    return;
                }
                ContextMessage.sendMsg("prepare_tool_action", taskDetail);
            }
        });
        baseViewHolder.getView(R.id.task_action).setOnClickListener(view -> {
            if (onIntercept()) {
                return;
            }
            ContextMessage.sendMsg("prepare_tool_action", taskDetail);
        });
        // Type 1 shows its content and hides the icon; any other type shows the icon and the memo.
        switch (taskType) {
            case 1:
                taskName.setText(taskDetail.getContent());
                taskIcon.setVisibility(View.GONE);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 18:
            case 19:
            case 23:
            case 24:
                taskIcon.setVisibility(View.VISIBLE);
                String memo = taskDetail.getMemo();
                // Only type 23 with the training-platform flag rewrites the memo; every other
                // listed type shows the memo unchanged.
                if (23 == taskType && ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                    //来自培训平台时，“问答”显示为“讨论”
                    taskName.setText(memo.replace("问答", "讨论"));
                } else {
                    taskName.setText(memo);
                }
                break;

            default:
                taskIcon.setVisibility(View.VISIBLE);
                taskName.setText(taskDetail.getMemo());
                break;
        }
    }

    /**
     * Returns true to drop the click when it follows a previous click too quickly or when there is
     * no network; the quick-click check runs first.
     */
    private boolean onIntercept() {
        boolean intercept = QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent();
        if (intercept) {
            return true;
        }
        intercept = NetWorkCheckHelper.getInstance().noNetWorkCheck();
        if (intercept) {
            return true;
        }
        return false;
    }

    /**
     * Redraws every row whose task id equals the given one, so duplicate entries all refresh; with
     * no match or null data nothing is redrawn.
     */
    public void notifyItemChanged(TaskDetail taskDetail) {
        List<TaskDetail> taskDetailList = getData();
        if (taskDetailList != null) {
            for (int i = 0; i < taskDetailList.size(); i++) {
                TaskDetail subTaskDetail = taskDetailList.get(i);
                if (TextUtils.equals(taskDetail.getTaskId(), subTaskDetail.getTaskId())) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    private void taskStatus(BaseViewHolder baseViewHolder,TaskDetail taskDetail, String deskTopId) {
        TextView action = baseViewHolder.getView(R.id.task_action);
        RelativeLayout itemContent = baseViewHolder.getView(R.id.item_content);

        // A matching desktop id shows 打开 (open) on the open background; any other id, including a
        // mismatch with null, shows 发送 (send).
        if (TextUtils.equals(taskDetail.getDesktopId(), deskTopId)) {
            itemContent.setBackground(OneDrawable.createBgDrawable(itemContent.getContext(), R.drawable.prepare_tool_item_open_bg));
            action.setText("打开");
        } else {
            itemContent.setBackground(OneDrawable.createBgDrawable(itemContent.getContext(), R.drawable.prepare_tool_item_bg));
            action.setText("发送");
        }

    }
}
