/*
 * Shows ClassRoomDetail rows in two layouts: folder entries whose item type is 2, and ordinary
 * classroom entries. getDefItemViewType turns item type 2 into view type 2, and
 * onCreateDefViewHolder inflates the folder layout for that view type. Every other view type falls
 * back to the layout given to the constructor. convert then fills whichever set of views the
 * holder's view type implies.
 */
package com.xh.desktop.model.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

public class ImportSelectClassesListAdapter extends BaseQuickAdapter<ClassRoomDetail, ImportSelectClassesListAdapter.ClassViewHolder> {

    public ImportSelectClassesListAdapter() {
        super(R.layout.item_import_select_classes);
    }

    @Override
    protected ClassViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // View type 2 only ever comes from getDefItemViewType below; any other type uses the base
        // adapter's default layout.
        if (viewType == 2) {
            View itemView = getItemView(R.layout.import_classroom_item_package, parent);
            return new ClassViewHolder(itemView);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected int getDefItemViewType(int position) {
        ClassRoomDetail item = getItem(position);
        // A null item, or one of any other type, keeps the base adapter's default view type.
        if (item != null && item.getItemType() == 2) {
            return 2;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected void convert(ClassViewHolder helper, ClassRoomDetail item) {
        if (helper.getItemViewType() == 2) {
            helper.setText(R.id.item_tv_num, String.valueOf(item.getClassroomNum()));
            // The icon depends only on the count: 0 gives the empty icon and 3 gives the non-empty
            // one.
            helper.setImageResource(R.id.item_iv_package, item.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty);
            helper.setText(R.id.item_tv_content, item.getFolderName());
        } else {
            // Writes the holder's current adapter position back onto the item, so the item carries
            // its row index as of this bind.
            item.setAdapterPosition(helper.getAdapterPosition());
            helper.setText(R.id.tv_classId, item.getClassroomId());
            // Each of the four counters is shown only when non-zero; in this holder, setGone with
            // true makes the view visible and false hides it.
            if (item.getWkTaskNum() != 0) {
                helper.setGone(R.id.tv_curriculum_num_video, true);
                // Appending "" passes text, whereas a bare int passed to setText would be read as
                // a string resource id.
                helper.setText(R.id.tv_curriculum_num_video, item.getWkTaskNum() + "");
            } else {
                helper.setGone(R.id.tv_curriculum_num_video, false);
            }
            if (item.getMaterialTaskNum() != 0) {
                helper.setGone(R.id.tv_curriculum_num, true);
                helper.setText(R.id.tv_curriculum_num, item.getMaterialTaskNum() + "");
            } else {
                helper.setGone(R.id.tv_curriculum_num, false);
            }
            if (item.getQuestionTaskNum() != 0) {
                helper.setGone(R.id.tv_curriculum_num_choice, true);
                helper.setText(R.id.tv_curriculum_num_choice, item.getQuestionTaskNum() + "");
            } else {
                helper.setGone(R.id.tv_curriculum_num_choice, false);
            }
            if (item.getQuestionAnswerTaskNum() != 0) {
                helper.setGone(R.id.tv_curriculum_num_answer, true);
                helper.setText(R.id.tv_curriculum_num_answer, item.getQuestionAnswerTaskNum() + "");
            } else {
                helper.setGone(R.id.tv_curriculum_num_answer, false);
            }
            TextView viewById = helper.getView(R.id.tv_class_name);
            viewById.setText(item.getClassroomName());
            // Set on every bind because recycled holders may arrive from either layout's history.
            helper.itemView.setBackgroundResource(R.drawable.bg_class_item_selector);
        }
    }

    /**
     * Holder type named in the adapter's generic signature; it adds nothing beyond BaseViewHolder.
     */
    static class ClassViewHolder extends BaseViewHolder {
        public ClassViewHolder(View view) {
            super(view);
        }
    }
}
