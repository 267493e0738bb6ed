/*
 * Shows curriculum entries in two layouts, chosen by the item type each entry reports. Class
 * entries show name, teacher, subject, task counts, a progress bar and an action button. Folder
 * entries show name, teacher, subject and classroom count. mType, fixed at construction, only
 * picks the action button label. A payload bind refreshes just the progress bar, and the lookup
 * methods find rows by classroom or folder id.
 */
package com.xh.smartclasstch.curriculum.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.bean.CurriculumBean;
import com.xh.smartclasstch.R;

import java.util.List;

public class CurriculumAdapter extends BaseMultiItemQuickAdapter<CurriculumBean.DataBean.PageBean, BaseViewHolder> {
    public final static int TYPE_CLASS = 1;
    public final static int TYPE_FILE_PACKAGE = 2;
    /**
     * Read only at bind time, to pick the class row's button label: 1 gives the use label, any
     * other value the cancel-share label.
     */
    private int mType;

    public CurriculumAdapter(List<CurriculumBean.DataBean.PageBean> data, int type) {
        super(data);
        mType = type;
        addItemType(TYPE_CLASS, R.layout.item_curriculum_class);
        addItemType(TYPE_FILE_PACKAGE, R.layout.item_curriculum_folder);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurriculumBean.DataBean.PageBean item) {
        switch (helper.getItemViewType()) {
            case TYPE_CLASS:
                helper.setText(R.id.tv_class_name, item.getClassroomName())
                        .setText(R.id.tv_teacher_name, item.getTeacherName())
                        .setText(R.id.tv_subject, item.getSubjectName())
                        .setText(R.id.tv_curriculum_num, String.valueOf(item.getMaterialTaskNum()))
                        .setText(R.id.tv_curriculum_num_video, String.valueOf(item.getWkTaskNum()))
                        .setText(R.id.tv_curriculum_num_choice, String.valueOf(item.getQuestionTaskNum()))
                        .setText(R.id.tv_curriculum_num_answer, String.valueOf(item.getQuestionAnswerTaskNum()))
                        .setGone(R.id.progress_bar, item.isShowPro());
                // Each count view is shown only when its count is non-zero, so a class with 0
                // videos hides that view even though its text was set above.
                helper.setGone(R.id.tv_curriculum_num, item.getMaterialTaskNum() != 0)
                        .setGone(R.id.tv_curriculum_num_video, item.getWkTaskNum() != 0)
                        .setGone(R.id.tv_curriculum_num_choice, item.getQuestionTaskNum() != 0)
                        .setGone(R.id.tv_curriculum_num_answer, item.getQuestionAnswerTaskNum() != 0);
                if (mType == 1) {
                    helper.setText(R.id.tv_curriculum_use, "使用");
                } else {
                    helper.setText(R.id.tv_curriculum_use, "取消分享");
                }
                // Registers the button area as a child click, so taps reach the adapter's
                // item-child-click listener rather than the plain item click.
                helper.addOnClickListener(R.id.rl_curriculum_use);
                break;
            case TYPE_FILE_PACKAGE:
                helper.setText(R.id.item_tv_content, item.getFolderName())
                        .setText(R.id.tv_teacher_name, item.getTeacherName())
                        .setText(R.id.tv_subject_name, item.getSubjectName())
                        .setText(R.id.item_tv_num, String.valueOf(item.getClassroomNum()));
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the first payload must be an Integer:
        // 1 re-reads isShowPro for this row and toggles only the progress bar, and any other value
        // leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int state = (int) payloads.get(0);
            if (state == 1) {
                boolean isShowPro = getData().get(position).isShowPro();
                holder.setGone(R.id.progress_bar, isShowPro);
            }
        }
    }

    /**
     * Linear scan by classroom id; TextUtils.equals treats two nulls as equal, so a null id
     * matches the first bean whose classroom id is also null. Returns null when nothing matches.
     */
    public CurriculumBean.DataBean.PageBean getBean(String id) {
        for (int i = 0; i < getData().size(); i++) {
            CurriculumBean.DataBean.PageBean bean = getData().get(i);
            if (TextUtils.equals(id, bean.getClassroomId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Same scan as getBean but returns the index, or -1 when no row matches.
     */
    public int getPosition(String id) {
        for (int i = 0; i < getData().size(); i++) {
            CurriculumBean.DataBean.PageBean bean = getData().get(i);
            if (TextUtils.equals(id, bean.getClassroomId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches folderId instead of classroomId and returns the index, or -1 when no row matches.
     */
    public int getFolderIdWithPosition(String id){
        for (int i = 0; i < getData().size(); i++) {
            CurriculumBean.DataBean.PageBean bean = getData().get(i);
            if (TextUtils.equals(id, bean.getFolderId())) {
                return i;
            }
        }
        return -1;
    }
}
