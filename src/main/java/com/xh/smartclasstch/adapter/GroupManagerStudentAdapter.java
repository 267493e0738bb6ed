/*
 * Lists students by name; tapping a row posts the student under "teacher_chat_to_student", but
 * only outside the smart-class app, when the tap is not too quick and a network is available.
 * getPositionForSection finds the first row whose sort letter matches a section character.
 */
package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.smartclasstch.R;

/**
 * 学生管理界面
 */

public class GroupManagerStudentAdapter extends BaseQuickAdapter<ClassRoomStuListBean, BaseViewHolder> {
	public GroupManagerStudentAdapter() {
		super(R.layout.teacher_groupmanager_listitem_layout);
	}

	@Override
	protected void convert(BaseViewHolder helper, ClassRoomStuListBean item) {
		TextView tvName = helper.getView(R.id.tvName);
		tvName.setText(item.getStuName());
		helper.itemView.setOnClickListener(view -> {
			if(!RoleJudgmentHelper.getInstance().isSmartClassApp()){
				if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
					if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
						ContextMessage.sendMsg("teacher_chat_to_student", item);
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// Count is exactly the data size, with no header or footer rows added.
		return mData.size();
	}

	/**
	 * 根据首字母获取当前position
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		// The first letter is upper-cased and compared as a char code, so section 'B' (66) matches
		// letters "b…" or "B…"; the first match wins.
		try {
			for (int i = 0; i < getItemCount(); i++) {
				String sortStr = mData.get(i).getLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}catch (Exception exception){
			exception.printStackTrace();
		}
		return -1;
	}
}
