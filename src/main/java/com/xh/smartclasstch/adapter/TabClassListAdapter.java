/*
 * Shows classes as "name/member count" rows and marks a row selected when its class id is in
 * checkClassIds. Each bind styles the row from that list and from the formal and not-edit flags.
 * Tapping an editable row toggles its id in checkClassIds, broadcasts ITEM_ADD_DATA or
 * ITEM_REMOVE_DATA with the item through ContextMessage, and redraws the row. In formal status,
 * ids in unChangeClassIds cannot be toggled.
 */
package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

/**
 * 班级tab适配器
 */
public class TabClassListAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {
    private boolean isFormalStatus;
    private boolean isNotEditStatus;
    public static final String ITEM_ADD_DATA = "item_add_data";
    public static final String ITEM_REMOVE_DATA = "item_remove_data";

    private ArrayList<Long> checkClassIds = new ArrayList<>();
    private ArrayList<Long> unChangeClassIds = new ArrayList<>();

    public TabClassListAdapter() {
        super(R.layout.teacher_tab_class_list_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        TextView tvContent = helper.getView(R.id.tvName);
        // Records the row's current adapter position on the item itself.
        item.setAdapterPosition(helper.getAdapterPosition());
        tvContent.setText(item.getClassName() + "/" + item.getMemberNum());
        long classId = item.getClassId();
        // Selection is worked out again from checkClassIds on every bind, and item.setSelect
        // copies it so the click handler below can read it.
        if (checkClassIds.contains(classId)) {
            item.setSelect(true);
            // Selected rows in formal status use setNormalCheckTheme; outside formal status, the
            // not-edit flag chooses between the grey not-enabled look and the normal look.
            if (isFormalStatus) {
                setNormalCheckTheme(tvContent, classId);
            } else {
                if (isNotEditStatus) {
                    tvContent.setTextColor(Utils.getColor(R.color.color_C4C4C4));
                    tvContent.setBackgroundResource(R.mipmap.teacher_tab_list_item_not_enable);
                } else {
                    tvContent.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                    tvContent.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
                }
            }
        } else {
            item.setSelect(false);
            // Unselected rows keep the default background, and their text turns grey only when
            // editing is off.
            tvContent.setTextColor(Utils.getColor(isNotEditStatus ? R.color.color_C4C4C4 : R.color.color_666666));
            tvContent.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
        }
        item.setAdapterPosition(helper.getAdapterPosition());
        // Any earlier click listener is cleared and none is attached here, so the row is display-only.
        helper.itemView.setOnClickListener(null);
        // When editing is off, no listener is attached after the reset above.
        if (isNotEditStatus) {
            return;
        }
        //如果是正式状态 无法改变不可变的班级
        if (isFormalStatus && unChangeClassIds.contains(classId)) {
            return;
        }
        // The toggle reads item.isSelect() as set by the last bind. For example, class 12 is
        // unselected, so a tap adds 12, sends ITEM_ADD_DATA, and redraws the row, which then binds
        // as selected.
        helper.itemView.setOnClickListener(view -> {
            if (item.isSelect()) {
                // classId is a long, so this boxes to Long and removes by value, not by index.
                checkClassIds.remove(classId);
                ContextMessage.sendMsg(ITEM_REMOVE_DATA, item);
            } else {
                checkClassIds.add(classId);
                ContextMessage.sendMsg(ITEM_ADD_DATA, item);
            }
            // Asks for this one row to be redrawn so its look matches the new selection.
            notifyItemChanged(helper.getAdapterPosition(), "");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Only for selected rows in formal status. Locked classes get the shape_corner4_e5 background
     * and the rest get the default background, with the same text colour in both.
     */
    private void setNormalCheckTheme(TextView tvContent, long classId) {
        if (unChangeClassIds.contains(classId)) {
            tvContent.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvContent.setBackgroundResource(R.drawable.shape_corner4_e5);
        } else {
            tvContent.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvContent.setBackgroundResource(R.mipmap.teacher_tab_list_item_default);
        }
    }

    public void removeDate(long classId, int pos) {
        // Removes the id by value, then redraws every row so that class shows as unselected.
        checkClassIds.remove(classId);
        notifyDataSetChanged();
    }

    public ArrayList<Long> getCheckClassIds() {
        return checkClassIds;
    }

    public void setCheckClassIds(ArrayList<Long> checkClassIds) {
        // Keeps the caller's list itself, so later changes to either side are shared with
        // getCheckClassIds.
        this.checkClassIds = checkClassIds;
        notifyDataSetChanged();
    }

    /**
     * 设置不可改变的班级
     */
    public void setUnChangeClassIds(ArrayList<Long> unChangeClassIds) {
        // Copies the ids into the adapter's own list, so later changes to the argument have no
        // effect here.
        this.unChangeClassIds.clear();
        this.unChangeClassIds.addAll(unChangeClassIds);
    }

    /**
     * Does not redraw anything. The flag takes effect on the next bind, such as the one
     * setIsFormalStatus triggers.
     */
    public void setNotEditStatus(boolean notEditStatus) {
        isNotEditStatus = notEditStatus;
    }

    public void setIsFormalStatus(boolean isFormal) {
        // Redraws all rows so styles and listeners follow the new status.
        this.isFormalStatus = isFormal;
        notifyDataSetChanged();
    }
}
