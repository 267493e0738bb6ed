/*
 * Lists a folder's classes with a combined task count and a single selected row; notifySelectItem
 * moves the selection and redraws the list.
 */
package com.xh.smartclasstch.curriculum.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.bean.CurriculumClassFolderBean;

import java.util.List;

public class CurriculumFolderClassAdapter extends BaseQuickAdapter<CurriculumClassFolderBean.DataBean.PageBean, BaseViewHolder> {
    public CurriculumFolderClassAdapter(List<CurriculumClassFolderBean.DataBean.PageBean> data) {
        super(R.layout.item_curriculum_folder_class, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurriculumClassFolderBean.DataBean.PageBean item) {
        // Sum of the four task counts; for example, 2 materials, 1 video, 3 questions and 0
        // answers display 6.
        int taskNum = item.getMaterialTaskNum() + item.getWkTaskNum() + item.getQuestionTaskNum() + item.getQuestionAnswerTaskNum();
        helper.setText(R.id.tv_class_name, item.getClassroomName())
                .setText(R.id.tv_class_num, String.valueOf(taskNum));
        View tvClassName = helper.getView(R.id.tv_class_name);
        View item_curriculum_folder_class = helper.getView(R.id.item_curriculum_folder_class);
        // Both the name and the container take the selected state, so their selectors highlight
        // the row together.
        tvClassName.setSelected(item.isSelect());
        item_curriculum_folder_class.setSelected(item.isSelect());
    }

    /**
     * Selects every bean whose classroom id equals id and clears all others, so an unknown id
     * leaves nothing selected; id must not be null because equals is called on it.
     */
    public void notifySelectItem(String id) {
        List<CurriculumClassFolderBean.DataBean.PageBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            CurriculumClassFolderBean.DataBean.PageBean bean = data.get(i);
            if (id.equals(bean.getClassroomId())) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }
}
