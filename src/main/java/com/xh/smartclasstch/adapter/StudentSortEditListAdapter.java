/*
 * Shows students as checkable rows. The checked user ids live in listIds, apart from the student
 * list, and each change redraws every row so the check icons follow it. Select-all, clear, invert
 * and restore all edit listIds, and removals are broadcast through ContextMessage. Ids in
 * unChangeIds cannot be toggled by a tap and only show a toast.
 */
package com.xh.smartclasstch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.Student;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

public class StudentSortEditListAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {
    /**
     * The checked user ids. getListIds returns this same list and setListIds replaces it, so
     * outside code and the adapter share one list object.
     */
    private ArrayList<Long> listIds = new ArrayList<>();
    /**
     * User ids locked against tapping. setUnChangeIds copies ids into this adapter-owned list.
     */
    private ArrayList<Long> unChangeIds = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    public static final String CALL_BACK_UPDATE_ITEM = "call_back_update_item";

    public StudentSortEditListAdapter() {
        super(R.layout.teacher_manager_edit_contactsitem_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {

        ImageView ivCheck = helper.getView(R.id.ivCheckStatus);
        TextView tvName = helper.getView(R.id.tvName);
        RelativeLayout rl = helper.getView(R.id.rlparentLayout);
        // The row click is wired only when a listener was set before binding. The handler only
        // forwards the student; listIds changes only through checkSelect and the other selection
        // methods.
        if (mOnItemClickListener != null) {
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不可更改的学生只提示，不触发选择
                    if (!Utils.isListEmpty(unChangeIds) && unChangeIds.contains(item.getUserId())) {
                        ToastUtils.showShort("正式课堂无法修改已经选择的学生");
                    } else {
                        mOnItemClickListener.onItemClick(v, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (listIds.contains(item.getUserId())) {
            ivCheck.setImageResource(R.mipmap.comm_checkbox_select);
        } else {
            ivCheck.setImageResource(R.mipmap.comm_checkbox_default);
        }
        tvName.setText(item.getUserName());
    }


    /**
     * Counts only the students in mData, so the lookups below index straight into mData.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Precondition: pass a list other than the one already held, because the held list is cleared
     * before the new one is adopted. The selection in listIds is kept as it is.
     */
    public void updateList(ArrayList<Student> listSchedule) {
        mData.clear();
        mData = listSchedule;
        notifyDataSetChanged();
    }

    /**
     * Returns the first character of the student's letters as an int, without upper-casing it.
     * Each student's letters must be non-empty.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * Scans from the top and returns the first student whose upper-cased first letter equals
     * section. For example, section 'B' (66) matches letters "bai", and the method returns -1 when
     * no student matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            Student sort = mData.get(i);
            char firstChar = sort.getLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Toggles one student. Only a removal broadcasts "item_remove_stu_data" with the student;
     * adding sends nothing.
     */
    public void checkSelect(Student statusReport) {
        if (listIds.contains(statusReport.getUserId())) {
            listIds.remove(statusReport.getUserId());
            ContextMessage.sendMsg("item_remove_stu_data", statusReport);
        } else {
            listIds.add(statusReport.getUserId());
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from the students in mData, so ids selected outside the current list
     * are dropped. No message is sent.
     */
    public void selectAll() {
        listIds.clear();
        for (int i = 0; i < mData.size(); i++) {
            Student statusReport = mData.get(i);
            listIds.add(statusReport.getUserId());
        }
        notifyDataSetChanged();
    }

    public void cancleSelectAll() {
        // Sends a copy because listIds is cleared right after, and receivers still need the
        // removed ids.
        ContextMessage.sendMsg("item_remove_stus_data", new ArrayList<>(listIds));
        listIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Flips each student, and each removal sends its own message. For example, with students 1, 2
     * and 3 and only 2 checked, the result is 1 and 3 checked and one message for student 2.
     */
    public void reverseSelection() {
        for (int i = 0; i < mData.size(); i++) {
            Student statusReport = mData.get(i);
            if (listIds.contains(statusReport.getUserId())) {
                listIds.remove(statusReport.getUserId());
                ContextMessage.sendMsg("item_remove_stu_data", statusReport);
            } else {
                listIds.add(statusReport.getUserId());
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Student object);
    }

    public ArrayList<Long> getListIds() {
        return listIds;
    }

    public void setListIds(ArrayList<Long> listIds) {
        this.listIds = listIds;
    }

    /**
     * Keeps only ids that are both in the argument and among the current students. This method
     * does not redraw; for example, shown students 1, 2 and 3 with an argument of [2, 5] leaves
     * listIds as [2].
     */
    public void recoveryCheckList(ArrayList<Long> listStudentids) {
        if (listStudentids == null) {
            return;
        }
        listIds.clear();
        for (Student student : mData) {
            long stuId = student.getUserId();
            if (listStudentids.contains(stuId)) {
                listIds.add(stuId);
            }
        }
    }

    /**
     * Copies the ids into the adapter's own list, so later changes to the argument do not change
     * the locks. An empty argument clears every lock.
     */
    public void setUnChangeIds(ArrayList<Long> unChangeIds) {
        this.unChangeIds.clear();
        if(!Utils.isListEmpty(unChangeIds)){
            this.unChangeIds.addAll(unChangeIds);
        }

    }
}
