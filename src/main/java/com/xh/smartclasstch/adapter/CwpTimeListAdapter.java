/*
 * Lists CwpViewedChildListResponseBean entries as rows showing a name and a time length formatted
 * by CwpSeeResultHelper.formatTime, with alternating row backgrounds.
 */
package com.xh.smartclasstch.adapter;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.responsebean.CwpViewedChildListResponseBean;
import com.xh.smartclasstch.R;

public class CwpTimeListAdapter extends BaseQuickAdapter<CwpViewedChildListResponseBean,BaseViewHolder> {
    public CwpTimeListAdapter() {
        super(R.layout.teacher_resource_cwptime_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CwpViewedChildListResponseBean item) {

        RelativeLayout rlBg = helper.getView(R.id.rlBg);
        // 设置隔行背景
        int position = helper.getAdapterPosition();
        // The striping follows the adapter position at bind time: positions 0, 2 and 4 get
        // #f8f8f8, and positions 1, 3 and 5 get white.
        if(position % 2 == 0){
            rlBg.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }else{
            rlBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        TextView tvName = helper.getView(R.id.tvName);
        TextView tvTime = helper.getView(R.id.tvTime);
        tvName.setText(item.getName());
        tvTime.setText(CwpSeeResultHelper.getInstance().formatTime(item.getTimeLength()));
    }
}
