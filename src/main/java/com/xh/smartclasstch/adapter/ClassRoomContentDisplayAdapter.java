/*
 * Binds classroom task records to list rows and turns taps into ContextMessage broadcasts that
 * carry the row's TaskDetail. convert uses one layout for every row and uses the item type to
 * choose which widgets show and what text appears. The lock, progress, hand-in and menu buttons
 * each send a named message. The two menu helpers fill an XhFloatMenu from a string array chosen
 * by task type, show it at MainDeskTopActivity.point and map the picked position to a message.
 * updateTaskDetail and removeItem find a row by task id with a linear scan, then refresh it; rows
 * are numbered in reverse, so the first row shows the highest index.
 */
package com.xh.smartclasstch.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.TaskOperHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity;

public class ClassRoomContentDisplayAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Message keys passed to ContextMessage.sendMsg together with a TaskDetail, from the row click
     * handlers and the float menus below.
     */
    public static final String CLASSROOM_TASK_OPERATION = "classroom_task_operation";
    public static final String CLASSROOM_TASKDETAIL_REVOKE = "classroom_taskdetail_revoke";
    public static final String CLASSROOM_DISPALY_SET_REMARKS = "classroom_dispaly_set_remarks";
    public static final String CLASSROOM_TASK_ITEM_CLICK = "classroom_item_click";
    public static final String GET_UNCOMPLETED_ACTION = "get_uncompleted_action";

    public ClassRoomContentDisplayAdapter() {
        super(R.layout.teacher_classroom_content_taskcomm_layout);
    }

    /**
     * Assigned a fresh XhFloatMenu in every convert call. The menu-button lambdas read this field
     * only when clicked, so a click uses the menu from the most recent bind.
     */
    private XhFloatMenu floatMenu;

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail detail) {
        // Chooses the branch of the switch at the end of convert and the hand-in label.
        int itemType = detail.getItemType();
        final TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        TextView tvHandin = helper.getView(R.id.tvHandin);
        CircleProgressBar circleCwpBar = helper.getView(R.id.circleCwpBar);
        ImageView ivLock = helper.getView(R.id.ivLock);
        // Lock tap is dropped on a rapid repeat click or when there is no network; otherwise the
        // task id and current status go to TaskOperHelper.
        ivLock.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            TaskOperHelper.getInstance().taskLockOper(detail.getTaskId(), detail.getTaskStatus());
        });
        setRelationIcon(detail, helper.getView(R.id.ivRelationIcon));
        // Stores the row's current position on the item itself, so code holding only the
        // TaskDetail can find its row.
        detail.setAdapterPosition(helper.getAdapterPosition());
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);

        // Reverse numbering: with five rows and no header or footer, position 0 shows "5" and
        // position 4 shows "1".
        helper.setText(R.id.tvIndex, (getItemCount() - helper.getAdapterPosition()) + "");
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1F));
        // A tap on the whole row broadcasts the item-click key unless it is a rapid repeat.
        rlContainer.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, detail);
        });

        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        ivOperMore.setOnClickListener(view -> showMoreOperMenu(detail, floatMenu));

        ImageView ivAddRelation = helper.getView(R.id.ivAddRelation);
        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        ivAddRelation.setOnClickListener(view -> showRelationOperMenu(detail, floatMenu));

        setRelationOper(detail, ivAddRelation);

        CircleProgressBar circleProrBar = helper.getView(R.id.circleProrBar);
        // Both circular bars share originTotalNumber as their maximum. The CWP bar's progress is
        // the count that CwpSeeResultHelper derives from the viewed ids, and the formatter prints
        // that raw count, so 7 of 30 shows "7" rather than a percentage.
        circleCwpBar.setMax(detail.getOriginTotalNumber());
        circleProrBar.setMax(detail.getOriginTotalNumber());
        circleCwpBar.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(detail.getViewedIds()));
        circleCwpBar.setSetCenterProText(true);
        circleCwpBar.setProgressFormatter((progress, max) -> progress + "");
        // The CWP bar uses a literal message key rather than one of the constants above; it is
        // also dropped offline or on a rapid repeat click.
        circleCwpBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            ContextMessage.sendMsg("teacher_cwp_seeresult_action", detail);
        });

        // Sign-in label for type 13, hand-in label for every other type; it is appended to the
        // completed count.
        String seeString;
        // Cleared on every bind from this list.
        detail.setFromPrepareDeskTop(false);
        if (itemType == 13) {
            seeString = " 签到";
        } else {
            seeString = " 上交";
        }

        // A positive count is wrapped in an HTML font tag coloured with online_person_color, e.g.
        // 3 completions on type 5 show "3 上交" in that colour. Zero falls back to the plain text "0
        // 上交".
        if (detail.getCompletedNum() > 0) {
            tvHandin.setText(Html.fromHtml("<font color='" + Utils.getString(R.string.online_person_color) + "'>" +
                    detail.getCompletedNum() + seeString + "</font>"));
        } else {
            tvHandin.setText("0" + seeString);
        }

        // Tapping the hand-in count asks for the uncompleted list of this task.
        tvHandin.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg(GET_UNCOMPLETED_ACTION, detail);
        });

        // The image is loaded for every type, including types whose image view is hidden below.
        loadSrcImg(detail.getMenuDetail(), ivTaskImg);
        // The cast requires the row's context to be an Activity; any other context throws
        // ClassCastException here.
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());
        // Every branch sets the visibility of all six toggled views, because a recycled holder
        // still carries the previous row's state.
        switch (itemType) {
            // Type 1 is text only and shows content, where most other types show the memo.
            case 1:
                ivOperMore.setVisibility(View.VISIBLE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText(detail.getContent());
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
            // Before upload starts (isStartUpload 0), types 5–7 show the hand-in count and types
            // 2–3 show viewed progress. For example, type 3 with viewedNum 4 fills the bar to 4 of
            // originTotalNumber. Once upload has started, the hand-in count shows and the progress
            // bar hides for every type in this group.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(detail.getMemo());
                if (detail.getIsStartUpload() == 0) {
                    if (itemType == 5 || itemType == 6 || itemType == 7) {
                        tvHandin.setVisibility(View.VISIBLE);
                    } else {
                        tvHandin.setVisibility(View.GONE);
                    }
                    if (itemType == 2 || itemType == 3) {
                        circleProrBar.setVisibility(View.VISIBLE);
                        circleProrBar.setProgress(detail.getViewedNum());
                    } else {
                        circleProrBar.setVisibility(View.GONE);
                    }

                } else {
                    tvHandin.setVisibility(View.VISIBLE);
                    circleProrBar.setVisibility(View.GONE);
                }

                circleCwpBar.setVisibility(View.GONE);
                break;
            // A taskStatus of 1 picks the list-item lock icon; any other status picks the selector
            // icon.
            case 8://ppt
            case 11:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(detail.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.VISIBLE);
                circleProrBar.setVisibility(View.GONE);
                if (detail.getTaskStatus() == 1) {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);
                }
                break;
            // The hand-raise row has no more-operations button. With 12 raised and 3 not raised,
            // it reads "举手: 12 人  不举手: 3 人", with the first count in blue.
            case 9://举手功能
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml("举手: <font color='#3082FC'>"
                        + detail.getPositive() + " 人</font>\t\t" +
                        "不举手: " + detail.getNegative() + " 人"));
                break;

            // Only the CWP type shows the viewed-count bar set up above.
            case 10://CWP
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(detail.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.VISIBLE);
                ivLock.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                break;
            // The sign-in count is put into the content text, and the hand-in label built above
            // stays hidden.
            case 13:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(detail.getMemo() + "( " + detail.getCompletedNum() + " 签到 ) ");
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            // Unknown types show an upgrade prompt but keep the more-operations button.
            default:
                ivOperMore.setVisibility(View.VISIBLE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText("暂不支持该任务,请升级客户端");
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null MenuDetail shows the default task icon directly; otherwise the task image source is
     * loaded with that icon passed to the loader.
     */
    public void loadSrcImg(MenuDetail menuDetail, ImageView ivTaskImg) {
        if (menuDetail != null) {
            ImageLoaderTools.getInstance().loadImage(menuDetail.getTasksrc(), ivTaskImg, R.mipmap.task_defaut_icon);
        } else {
            ivTaskImg.setImageResource(R.mipmap.task_defaut_icon);
        }
    }

    /**
     * Task types 2 and 3 get the image-material menu and all others get the general one. The
     * picked position is stored as the task create mode before the operation message is sent.
     */
    public void showRelationOperMenu(TaskDetail detail, XhFloatMenu floatMenu) {
        if (detail != null && (detail.getTaskType() == 2L || detail.getTaskType() == 3L)) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((v, pos) -> {
            detail.setTaskCreateMode(pos);
            ContextMessage.sendMsg(ClassRoomContentDisplayAdapter.CLASSROOM_TASK_OPERATION, detail);
        });
    }

    /**
     * Types 1 and 13 use task_oper_mode and all others use task_oper_mode_two. With more than one
     * menu item, position 0 asks to set remarks and any other position revokes. A single-item menu
     * always revokes.
     */
    public void showMoreOperMenu(TaskDetail detail, XhFloatMenu floatMenu) {
        long taskType = detail.getTaskType();
        if (taskType == 1L || taskType == 13L) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
        }
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((v, pos) -> {
            if (floatMenu.getMenuItemListSize() > 1) {
                if (pos == 0) {
                    ContextMessage.sendMsg(ClassRoomContentDisplayAdapter.CLASSROOM_DISPALY_SET_REMARKS, detail);
                } else {
                    ContextMessage.sendMsg(ClassRoomContentDisplayAdapter.CLASSROOM_TASKDETAIL_REVOKE, detail);
                }
            } else {
                ContextMessage.sendMsg(ClassRoomContentDisplayAdapter.CLASSROOM_TASKDETAIL_REVOKE, detail);
            }
        });
    }

    /**
     * The add-relation button is hidden for types 5–11 and 13. Other types, e.g. 2, show it only
     * while isStartUpload is not 1, so type 2 with isStartUpload 0 shows it.
     */
    public void setRelationOper(TaskDetail detail, ImageView ivAddRelation) {
        long taskType = detail.getTaskType();
        if (taskType == 5L
                || taskType == 6L
                || taskType == 7L
                || taskType == 8L
                || taskType == 11L
                || taskType == 10L
                || taskType == 9L
                || taskType == 13L) {
            ivAddRelation.setVisibility(View.GONE);
        } else {
            if (detail.getIsStartUpload() == 1) {
                ivAddRelation.setVisibility(View.GONE);
            } else {
                ivAddRelation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zero hides the icon. Codes 1, 2, 3, 4, 8 and 11 each pick a fixed icon. Any other non-zero
     * code shows the view with no drawable, which clears an image left by a recycled row.
     */
    public void setRelationIcon(TaskDetail detail, ImageView ivRelationIcon) {
        int isRelated = detail.getIsRelated();
        if (detail.getIsRelated() == 0) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);

            if (isRelated == 1) { //图文编辑
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_word);
            } else if (isRelated == 2) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_img);
            } else if (isRelated == 3) { //白板
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (isRelated == 4) { //语音
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_voice);
            } else if (isRelated == 8) { //PPT
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (isRelated == 11){  //文档
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_doc_word);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        }
    }

    //更新某个任务的列表数据
    public void updateTaskDetail(TaskDetail taskDetail) {
        if (taskDetail == null) {
            return;
        }
        // Updates for another classroom are ignored, so only the current classroom's list changes.
        if (!taskDetail.getClassroomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }
        //根据taskId查找到adapter中taskDetail并更新
        String taskId = taskDetail.getTaskId();
        // -1 means no row has this task id, and the update is dropped.
        int position = getAdapterPositionByTaskId(taskId);
        if (position == -1) {
            return;
        }
        TaskDetail localtask = getItem(position);
        if (localtask == null) {
            return;
        }
        // Copies the incoming fields onto the existing object rather than replacing it, so every
        // holder of the list's TaskDetail sees the new values.
        localtask.setIsStartUpload(taskDetail.getIsStartUpload());
        localtask.setCompletedNum(taskDetail.getCompletedNum());
        localtask.setMemo(taskDetail.getMemo());
        localtask.setPositive(taskDetail.getPositive());
        localtask.setNegative(taskDetail.getNegative());
        localtask.setIsRelated(taskDetail.getIsRelated());
        localtask.setViewedNum(taskDetail.getViewedNum());
        localtask.setTaskStatus(taskDetail.getTaskStatus());
        localtask.setMemo(taskDetail.getMemo());
        localtask.setSentMark(taskDetail.getSentMark());
        localtask.setTaskType(taskDetail.getTaskType());
        localtask.setTimeLength(taskDetail.getTimeLength());
        localtask.setViewedNum(taskDetail.getViewedNum());
        localtask.setSourceId(taskDetail.getSourceId());
        localtask.setMaterialIcon(taskDetail.getMaterialIcon());
        localtask.setContent(taskDetail.getContent());
        localtask.setNumber(taskDetail.getNumber());
        // A non-null payload lets RecyclerView rebind the same holder in place instead of running
        // a full change animation.
        notifyItemChanged(position, "");
    }

    /**
     * Linear scan over the data list; the first match wins, so duplicate task ids resolve to the
     * earliest row. The index is a data index and does not count headers.
     */
    public int getAdapterPositionByTaskId(String taskId) {
        for (int i = 0; i < mData.size(); i++) {
            if (taskId.equals(mData.get(i).getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将指定的TaskDetail从Adapter中删除
     */
    public void removeItem(TaskDetail taskDetail){
        // A null task or an id not found in the list is ignored.
        if (taskDetail != null){
            int position = getAdapterPositionByTaskId(taskDetail.getTaskId());
            if (position > -1){
                remove(position);
                // The rows above keep their positions, but their reverse numbers drop by one.
                notifyItemRangeChanged(getHeaderLayoutCount(), position);
            }
        }
    }
}
