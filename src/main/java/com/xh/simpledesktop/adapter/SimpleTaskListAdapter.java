/*
 * Binds each TaskDetail to a list row: convert resets the recycled views, numbers the row, sets
 * its background and click handler, then fills the text and icon according to the task type. A
 * click records the task id in lastSelected and its position in currentClickPos, broadcasts the
 * item through ContextMessage and rebinds every row so only the chosen one is highlighted.
 * removeItemByTaskId and updateTaskDetailItemByTaskId look up the row in an AbstractRxAsyncTask's
 * call() and apply the change in onResult, checking the id again first because the list can change
 * between the two steps.
 */
package com.xh.simpledesktop.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleTaskListAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    public static final String CLASSROOM_ITEM_CLICK = "classroom_item_click";

    /**
     * Id of the last clicked task; it starts empty so no row is highlighted before the first
     * click.
     */
    private String lastSelected = "";

    /**
     * Adapter position of the last clicked row, or -1 before any click.
     */
    public int currentClickPos = -1;
    private final boolean yfdApp;

    public SimpleTaskListAdapter(List<TaskDetail> data) {
        super(R.layout.simple_task_item_layout, data);
        yfdApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // The type is turned into an int through its string form, so the switch below can use int
        // cases.
        int taskType = Integer.valueOf(item.getTaskType() + "");
        TextView tip_end_class = helper.getView(R.id.tip_end_class);
        // Views are recycled, so a row bound earlier as type 20 may still have the tip shown and
        // the container hidden; both are reset here.
        tip_end_class.setVisibility(View.GONE);
        ImageView mTaskImage = helper.getView(R.id.ivTaskImg);
        TextView mTaskMemo = helper.getView(R.id.tvContent);
        RelativeLayout itemView = helper.getView(R.id.rlContainer);
        itemView.setVisibility(View.VISIBLE);
        // The number counts only rows that are not type 20, and counts from the end of the list.
        // With data [A, B(type 20), C] the label for C is 1 and the label for A is 2; B gets -1,
        // so no label is set.
        int position = indexOf(item);
        if (position != -1) {
            helper.setText(R.id.tvStuTaskIndex, position + 1 + "");
        }
        // The plain background is set on every bind so a recycled row does not keep the selected
        // background of another task.
        itemView.setBackground(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row was bound.
            currentClickPos = helper.getAdapterPosition();
            //发送全局点击消息
            ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
            lastSelected = item.getTaskId();
            // A full refresh is needed because the row highlighted before the click must lose its
            // background as well.
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (lastSelected.equals(item.getTaskId())) {
            //被点击过，执行上色
            setSelectedBg(itemView);
        }
        // The icon is chosen before the switch, and each case only decides whether it is shown.
        mTaskImage.setImageResource(LocalTaskResHelper.getLocalTaskRes(taskType));
        switch (taskType) {
            case 1:
                mTaskImage.setVisibility(View.GONE);
                mTaskMemo.setText(item.getContent());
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
            case 15:
            case 16:
            case 18:
            case 22:
            case 23:
            case 24:
                mTaskMemo.setText(item.getMemo());
                mTaskImage.setVisibility(View.VISIBLE);
                break;
            // With results shown, both hand-count totals appear as HTML with the raised count
            // coloured; otherwise the text only says whether this user voted, where any isVote
            // above 0 counts as voted.
            case 9://表决
                mTaskMemo.setText(item.getMemo());
                mTaskImage.setVisibility(View.VISIBLE);
                if (item.getIsShowResult() == 1) {//结果展示
                    mTaskMemo.setText(Html.fromHtml(
                        "举手: <font color='#3082FC'>"
                            + item.getPositive()
                            + " 人"
                            + "</font>\t\t不举手: "
                            + item.getNegative()
                            + " 人"));
                } else {
                    if (item.getIsVote() > 0) {
                        mTaskMemo.setText("我已举手");
                    } else {
                        mTaskMemo.setText("我未举手");
                    }
                }
                break;
            // This type shows no task row, only a full-width tip with the stage text in place of
            // the container.
            case 20: //停止上课提示

                itemView.setVisibility(View.GONE);
                tip_end_class.setVisibility(View.VISIBLE);
                tip_end_class.setText(item.getClassroomStageContent());
                break;

            // Any type not listed, such as 17, 19 or 21, gets no icon and a message asking for a
            // newer client.
            default:
                mTaskImage.setVisibility(View.GONE);
                mTaskMemo.setText("暂不支持该任务,请升级客户端");
                break;
        }
    }

    public void removeItemByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (getItemCount() <= 0) {
            return;
        }
        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                for (int i = 0; i < mData.size(); i++) {
                    TaskDetail detail = mData.get(i);
                    if (taskId.equals(detail.getTaskId())) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer position) {
                // The id is checked again at the found position because items may have been added
                // or removed while the search ran.
                if (position > -1 && position < mData.size()
                    && taskId.equals(mData.get(position).getTaskId())) {
                    // The cast picks List.remove(int index) and not remove(Object), which would
                    // look for an Integer in the list.
                    mData.remove((int) position);
                    notifyItemRemoved(position);
                    // The broadcast is sent only after a row was actually removed.
                    ContextMessage.sendMsg("student_remove_success_action", "");
                }
            }
        }.execute();
    }

    /**
     * Copies only the vote, result, memo and status fields onto the existing item in place, then
     * refreshes that one row with a non-null payload so RecyclerView treats it as a partial
     * change.
     */
    public void updateTaskDetailItemByTaskId(TaskDetail taskDetail) {

        final String taskId = taskDetail.getTaskId();
        if (TextUtils.isEmpty(taskDetail.getTaskId())) {
            return;
        }
        if (getItemCount() <= 0) {
            return;
        }
        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                for (int i = 0; i < mData.size(); i++) {
                    TaskDetail detail = mData.get(i);
                    if (taskId.equals(detail.getTaskId())) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer position) {
                if (position > -1 && position < mData.size()
                    && taskId.equals(mData.get(position).getTaskId())) {
                    TaskDetail detail = mData.get(position);
                    detail.setMemo(taskDetail.getMemo());
                    detail.setIsShowResult(taskDetail.getIsShowResult());
                    detail.setNegative(taskDetail.getNegative());
                    detail.setPositive(taskDetail.getPositive());
                    detail.setIsVote(taskDetail.getIsVote());
                    detail.setIsRelated(taskDetail.getIsRelated());
                    detail.setTaskStatus(taskDetail.getTaskStatus());
                    notifyItemChanged(position, "");
                }
            }
        }.execute();
    }

    /**
     * Builds a reversed copy of the data without type-20 items and returns the item's index in it
     * via List.indexOf, so it returns -1 for type-20 items or items not in the list.
     */
    private int indexOf(TaskDetail detail) {
        List<TaskDetail> list = getData();
        List<TaskDetail> newList = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            TaskDetail td = list.get(i);
            if (td.getTaskType() != 20L) {
                newList.add(td);
            }
        }
        return newList.indexOf(detail);
    }

    /**
     * Pressed state draws the background with a black overlay at alpha 25 of 255 (about 10%);
     * every other state draws it at alpha 76 (about 30%). The empty state set matches any state,
     * so it must be added after the pressed one.
     */
    private void setSelectedBg(View view) {  //状态list_drawable
        Drawable pressedDrawable =
            Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        pressedDrawable.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        Drawable defaultDrawable =
            Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        defaultDrawable.setAlpha(76);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(new int[] {}, defaultDrawable);
        view.setBackground(stateListDrawable);
    }
}
