/*
 * Lists the chosen classes, each with an icon that either removes it or shows it as locked. In
 * formal status the lock icon marks classes in unChangeClassIds; outside formal status, the
 * not-edit flag locks every row. Tapping the remove icon drops the item from the adapter's data
 * and broadcasts TAB_HAS_SELECT_REMOVE_ITEM with it. removeBean drops a class by id without
 * broadcasting anything.
 */
package com.xh.smartclasstch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

/**
 * tabSelect TabSelectListAdapter
 */
public class TabSelectListAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {
    public static final String TAB_HAS_SELECT_REMOVE_ITEM = "tab_has_select_remove_item";
    private boolean isFormalStatus;
    private boolean isNotEditStatus;

    private ArrayList<Long> unChangeClassIds = new ArrayList<>();

    public TabSelectListAdapter() {
        super(R.layout.teacher_create_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        TextView textView = helper.getView(R.id.set_answer_selected_item_tv);
        String content = "";
        // A null item shows empty text and is looked up below with class id -1.
        if (item != null) {
            content = item.getClassName() + "/" + item.getMemberNum();
            textView.setText(content);
        }
        textView.setText(content);

        ImageView imageView = helper.getView(R.id.set_answer_delete_iv);
        long classId = item != null ? item.getClassId() : -1;
        // The lock icon appears for locked classes in formal status, or for every row when editing
        // is off outside formal status; all other rows get the remove icon.
        if (isFormalStatus) {
            if (unChangeClassIds.contains(classId)) {
                imageView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_locking, 0.05F));
            } else {
                imageView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_remove_icon, 0.05F));
            }
        } else {
            if (isNotEditStatus) {
                imageView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_locking, 0.05F));
            } else {
                imageView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_remove_icon, 0.05F));
            }
        }
        // Views are recycled, so a listener left from an earlier item is cleared before one is
        // attached again under the same rules.
        imageView.setOnClickListener(null);
        if (isNotEditStatus) {
            return;
        }
        //如果是正式状态 无法改变不可变的班级
        if (isFormalStatus && unChangeClassIds.contains(classId)) {
            return;
        }
        // Removes by object, then reports the row's layout position at the time of the click so
        // the list animates the right row.
        imageView.setOnClickListener(view -> {
            mData.remove(item);
            notifyItemRemoved(helper.getLayoutPosition());
            ContextMessage.sendMsg(TAB_HAS_SELECT_REMOVE_ITEM, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 删除对应的班级
     */
    public void removeBean(String className, long classId) {
        // Scans for the first item with a matching class id, removes only that one, and sends no
        // broadcast.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getClassId() == classId) {
                mData.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void setNotEditStatus(boolean notEditStatus) {
        // Does not redraw anything. The flag takes effect on the next bind.
        isNotEditStatus = notEditStatus;
    }

    public void setIsFormalStatus(boolean isFormal) {
        // Redraws all rows so the icons and listeners follow the new status.
        this.isFormalStatus = isFormal;
        notifyDataSetChanged();
    }

    public void setUnChangeClassIds(ArrayList<Long> unChangeClassIds) {
        // When Utils.isListEmpty is true for the argument, the current ids are kept, so this call
        // cannot clear them.
        if (!Utils.isListEmpty(unChangeClassIds)) {
            this.unChangeClassIds.clear();
            this.unChangeClassIds.addAll(unChangeClassIds);
        }
    }


}
