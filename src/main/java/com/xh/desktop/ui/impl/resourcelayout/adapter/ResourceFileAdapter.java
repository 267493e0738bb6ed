/*
 * Binds ResourceInfo entries into resource file rows, picking an icon from the numeric type and
 * showing either a send label or preview and record labels, depending on the record flag. Taps and
 * long presses on a row go to an ISendPptTaskListener as send and delete requests. deleteResource
 * finds a row by source id through getAdapterByResourceId and removes it only when the id at that
 * position really matches.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ResourceInfo;
import com.xh.smartclasstch.R;

public class ResourceFileAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {
    private ISendPptTaskListener sendPPTTaskListener;
    /**
     * Read in convert, so a new value only affects rows bound after it is set.
     */
    private boolean isRecord=false;

    public ResourceFileAdapter() {
        super(R.layout.dialog_resource_file_item);
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setSendPPTTaskListener(ISendPptTaskListener sendPPTTaskListener) {
        this.sendPPTTaskListener = sendPPTTaskListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceInfo item) {
        TextView tv_resource_name = helper.getView(R.id.tv_resource_name);
        ImageView iv_img = helper.getView(R.id.iv_img);
        ImageView imageView = helper.getView(R.id.image_view);
        TextView sendTv = helper.getView(R.id.tv_send);
        TextView recordTv = helper.getView(R.id.record_tv);
        TextView previewTv = helper.getView(R.id.preview_tv);
        // image_view stays hidden in both modes; only the three text labels depend on isRecord.
        imageView.setVisibility(View.GONE);
        // Record mode shows the preview and record labels and hides send; normal mode does the
        // reverse.
        if (isRecord){
            previewTv.setVisibility(View.VISIBLE);
            recordTv.setVisibility(View.VISIBLE);
            sendTv.setVisibility(View.GONE);
        }else {
            previewTv.setVisibility(View.GONE);
            recordTv.setVisibility(View.GONE);
            sendTv.setVisibility(View.VISIBLE);
        }
        // 按资源类型选择图标
        if (item.getType() == 5) {
            iv_img.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        } else if (item.getType() == 3) {
            iv_img.setImageResource(R.mipmap.teacher_rescenter_xh_video_icon);
        } else if (item.getType() == 1) {
            iv_img.setImageResource(R.mipmap.teacher_rescenter_common_video_icon);
        }else if (item.getType() == 6) {
            iv_img.setImageResource(R.drawable.resource_office_word);
        } else if (item.getType() == 8){
            iv_img.setImageResource(R.mipmap.teacher_rescenter_pdf_icon);
        }  else if(item.getType() == 2){
            iv_img.setImageResource(R.mipmap.teacher_rescenter_voice_icon);
        } else if(item.getType() == 7){
            iv_img.setImageResource(R.mipmap.teacher_rescenter_image_icon);
        }else {
            iv_img.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        }
        tv_resource_name.setText(item.getName());
        // The listener is set again on every bind and captures this item, so a recycled row
        // reports the item it currently shows. With no listener set, the tap is only tracked.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendPPTTaskListener != null) {
                    sendPPTTaskListener.sendPPTTask(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(sendPPTTaskListener != null) {
                    sendPPTTaskListener.deletePpt(item);
                }
                // Returning true consumes the long press, so the normal click does not also fire
                // after it.
                return true;
            }

        });
    }

    /**
     * getAdapterByResourceId returns 0 when nothing matches, so the id is checked again here. For
     * example, if the id is absent and row 0 holds a different source id, nothing is removed. The
     * null check covers getItem giving no item at that position.
     */
    public void deleteResource(ResourceInfo resourceInfo) {
        int position = getAdapterByResourceId(resourceInfo.getSourceId());
        ResourceInfo found = getItem(position);
        if (found != null && resourceInfo.getSourceId().equals(found.getSourceId())) {
            remove(position);
        }
    }

    /**
     * Linear scan for the first row whose source id equals id. It returns 0 both for a match at
     * row 0 and for no match, so callers must compare ids again. id must be non-null because
     * equals is called on it.
     */
    public int getAdapterByResourceId(String id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (id.equals(getItem(i).getSourceId())) {//找到位置
                return i;
            }
        }
        return 0;
    }


    public interface ISendPptTaskListener {
        void sendPPTTask(ResourceInfo resourceInfo);
        void deletePpt(ResourceInfo resourceInfo);
    }

}
