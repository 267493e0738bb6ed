/*
 * Shows students read-only, with their name and school class names. It also maps an alphabet
 * section to the index of the first row that starts with that letter.
 */
package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.Student;
import com.xh.smartclasstch.R;

import java.util.List;

public class StudentSortListAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

    public StudentSortListAdapter() {
        super(R.layout.teacher_manager_contactsitem_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        helper.setText(R.id.tvName, item.getUserName());
        helper.setText(R.id.tvSchoolName, item.getSchoolClassNames());
    }

    /**
     * Clears the old list object, if there is one, then adopts the given list and redraws. Passing
     * the list it already holds would empty it first.
     */
    public void updateList(List<Student> listdatas) {
        if (mData != null) {
            mData.clear();
        }
        this.mData = listdatas;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first student whose upper-cased first letter equals section, or -1
     * when there is none.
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
}
