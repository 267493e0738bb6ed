/*
 * Lists pre-class tasks, each row showing an icon chosen by item type, the name of the attached
 * menu detail and a remark line. Clicking a row broadcasts prepare_send_task_to_desktop with the
 * task only when the network check returns false; the analytics click report runs either way.
 */
package com.xh.smartclasstch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

/**
 * <b>function:</b> 课前任务Adapter
 */

public class ClassRoomLeftPreTaskAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {
    public ClassRoomLeftPreTaskAdapter() {
        super(R.layout.teacher_classroom_left_pretask_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        TextView tvTaskName = helper.getView(R.id.tvTaskName);
        TextView tvRemarks = helper.getView(R.id.tvRemarks);
        ImageView ivImgIcon = helper.getView(R.id.ivImgIcon);
        // getItemType is looked up in LocalTaskResHelper's left-menu table, not in the task table.
        ivImgIcon.setImageResource(LocalTaskResHelper.getLeftIconRes(item.getItemType()));
        // When there is no menu detail, the name falls back to the literal "无".
        if(item.getMenuDetail() != null){
            tvTaskName.setText(item.getMenuDetail().getName());
        }else{
            tvTaskName.setText("无");
        }

        // 针对课中扩展任务做的备注说明
        if(item.getTaskType() == 1L) {
            tvRemarks.setText(item.getContent());
            helper.setTextColor(R.id.tvRemarks,Utils.getContext().getResources().getColor(R.color.color_b2b4c4));
        }
        else if(TextUtils.isEmpty(item.getMemo())){
            tvRemarks.setText("暂无备注");
            helper.setTextColor(R.id.tvRemarks,Utils.getContext().getResources().getColor(R.color.color_6a6e8c));
        }else{
            tvRemarks.setText(item.getMemo());
            helper.setTextColor(R.id.tvRemarks,Utils.getContext().getResources().getColor(R.color.color_b2b4c4));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent only when noNetWorkCheck returns false.
                if(!NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    ContextMessage.sendMsg("prepare_send_task_to_desktop",item);
                }
                // 接入神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

}
