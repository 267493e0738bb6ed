/*
 * Lists students by user name, each with a remove icon. In formal status the icon is hidden for
 * ids in unChangeClassIds, and it is hidden for every row when editing is off. Tapping the icon
 * drops the student from the data and from hasCheckIds, broadcasts ITEM_REMOVE_STU_DATA, and then
 * calls IStudentDataChangeListener. hasCheckIds is filled by copying through setHasCheckIds or
 * setOldCheckIds and grows through addExitCheckId.
 */
package com.xh.smartclasstch.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.Student;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

/**
 * tabStudent适配器
 */
public class TabStudentListAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {
    private IStudentDataChangeListener studentDataChangeListener;
    public static final String ITEM_REMOVE_STU_DATA = "item_remove_stu_data";
    public static final String ITEM_REMOVE_STUS_DATA = "item_remove_stus_data";

    private boolean isNotEdit;
    private boolean isFormal;

    private ArrayList<Long> hasCheckIds = new ArrayList<>();
    private ArrayList<Long> unChangeClassIds = new ArrayList<>();

    public TabStudentListAdapter() {
        super(R.layout.teacher_create_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        helper.setText(R.id.set_answer_selected_item_tv, item.getUserName());
        item.setAdapterPosition(helper.getAdapterPosition());
        ImageView view = helper.getView(R.id.set_answer_delete_iv);
        view.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_remove_icon, 0.05F));
        long userId = item.getUserId();
        // setGone takes a visible flag. For example, in formal status with editing on, user 7 in
        // unChangeClassIds gets false, so the icon is hidden.
        if (isFormal) {
            helper.setGone(R.id.set_answer_delete_iv, !isNotEdit && !unChangeClassIds.contains(userId));
        } else {
            helper.setGone(R.id.set_answer_delete_iv, !isNotEdit);
        }
        // Both early returns happen only when the icon was just hidden, so no listener attached on
        // an earlier bind can be clicked.
        if (isNotEdit) {
            return;
        }
        //如果是正式状态 无法改变不可变的班级
        if (isFormal && unChangeClassIds.contains(userId)) {
            return;
        }
        // userId boxes to Long, so hasCheckIds loses that id by value. The listener runs last,
        // after the broadcast and the removal notice.
        view.setOnClickListener(v -> {
            mData.remove(item);
            hasCheckIds.remove(userId);
            ContextMessage.sendMsg(ITEM_REMOVE_STU_DATA, item);
            notifyItemRemoved(helper.getAdapterPosition());
            if (studentDataChangeListener != null) {
                studentDataChangeListener.studentDataChange();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void removeDate(long classId, int pos) {
        // pos must be a valid index into mData, because get throws otherwise. The student stays in
        // the data; only its id leaves hasCheckIds before all rows are redrawn.
        Student item = mData.get(pos);
        hasCheckIds.remove(classId);
        notifyDataSetChanged();
    }

    public ArrayList<Long> getHasCheckIds() {
        return hasCheckIds;
    }

    public void setHasCheckIds(ArrayList<Long> hasCheckIds) {
        // Copies the ids rather than keeping the caller's list.
        this.hasCheckIds.clear();
        this.hasCheckIds.addAll(hasCheckIds);
    }

    public void setOldCheckIds(ArrayList<Long> oldCheckIds) {
        // Same copy-in behaviour as setHasCheckIds.
        this.hasCheckIds.clear();
        this.hasCheckIds.addAll(oldCheckIds);
    }


    public void setUnChangeClassIds(ArrayList<Long> unChangeClassIds) {
        this.unChangeClassIds.clear();
        this.unChangeClassIds.addAll(unChangeClassIds);
    }

    public void addExitCheckId(long item) {
        // Skips ids already present, so each id is held at most once.
        if (!hasCheckIds.contains(item)) {
            this.hasCheckIds.add(item);
        }
    }



    public ArrayList<Long> getUnChangeClassIds() {
        // Returns the adapter's own list, so changes to it affect later binds.
        return unChangeClassIds;
    }

    /**
     * 学生数据改变回调
     */
    public interface IStudentDataChangeListener {
        /**
         * Runs after each removal made through the remove icon.
         */
        void studentDataChange();
    }


    public void setStudentDataChangeListener(IStudentDataChangeListener studentDataChangeListener) {
        this.studentDataChangeListener = studentDataChangeListener;
    }

    public void setNotEdit(boolean notEdit) {
        // Does not redraw anything. The flag takes effect on the next bind.
        isNotEdit = notEdit;
    }

    public void setIsFormal(boolean isFormal) {
        this.isFormal = isFormal;
        // Redraws all rows so icon visibility follows the new status.
        notifyDataSetChanged();
    }
}
