/*
 * Shows history voice conversations, each with an abbreviation badge, a name and a new-message dot
 * driven by hasNew. Tapping a row hides its dot and posts the item under
 * "teacher_history_voice_click_action".
 */
package com.xh.smartclasstch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.HistoryVoiceResponseDataBean;
import com.xh.smartclasstch.R;

/**
 * 历史语音适配器
 */

public class HistoryVoiceAdapter extends BaseQuickAdapter<HistoryVoiceResponseDataBean, BaseViewHolder> {
	public HistoryVoiceAdapter() {
		super(R.layout.teacher_historyvoice_list_item);
	}

	@Override
	protected void convert(BaseViewHolder helper, HistoryVoiceResponseDataBean item) {
		TextView tvFirstName = helper.getView(R.id.tvFirstName);
		TextView tvName = helper.getView(R.id.tvName);
		ImageView ivHasNewMsg = helper.getView(R.id.ivHasNewMsg);
		ImageView ivImg = helper.getView(R.id.ivImg);
		//头像为0的是全部  显示图标
		int adapterPosition = helper.getAdapterPosition();
		// Position 0 swaps the abbreviation for the image; every other position shows the
		// abbreviation instead.
		if (adapterPosition == 0) {
			ivImg.setVisibility(View.VISIBLE);
			tvFirstName.setVisibility(View.INVISIBLE);
		} else {
			ivImg.setVisibility(View.INVISIBLE);
			tvFirstName.setVisibility(View.VISIBLE);
		}
		// Dot shows only when hasNew is exactly 1.
		ivHasNewMsg.setVisibility(item.getHasNew() == 1 ? View.VISIBLE : View.INVISIBLE);
		tvFirstName.setText(item.getAbbr());
		tvName.setText(item.getToName());

		helper.itemView.setOnClickListener(view -> {
			// Only the view is changed; the item's hasNew stays as it is, so a later bind sets the
			// dot from the item's value again.
			ivHasNewMsg.setVisibility(View.INVISIBLE);
			ContextMessage.sendMsg("teacher_history_voice_click_action", item);
		});
	}
}
