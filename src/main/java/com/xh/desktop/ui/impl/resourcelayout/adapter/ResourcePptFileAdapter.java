/*
 * Binds ResourceInfo entries into rows of the same resource file layout for PPT tasks, choosing an
 * icon from the numeric type. In record mode each row shows preview and record labels; otherwise
 * it shows image_view instead. Taps on the record label go to the listener as send requests, and
 * taps on the preview label go to it as preview requests. deleteResource removes a row found by
 * source id only after checking the match.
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

public class ResourcePptFileAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {
    private ISendPptTaskListener sendPPTTaskListener;
    private boolean isRecord=false;

    public ResourcePptFileAdapter() {
        super(R.layout.dialog_resource_file_item);
    }

    public void setSendPPTTaskListener(ISendPptTaskListener sendPPTTaskListener) {
        this.sendPPTTaskListener = sendPPTTaskListener;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceInfo item) {
        TextView tv_resource_name = helper.getView(R.id.tv_resource_name);
        ImageView iv_img = helper.getView(R.id.iv_img);
        ImageView imageView = helper.getView(R.id.image_view);
        TextView sendTv = helper.getView(R.id.tv_send);
        TextView recordTv = helper.getView(R.id.record_tv);
        TextView previewTv = helper.getView(R.id.preview_tv);
        // The send label is always hidden here; only record mode decides between the two labels
        // and the image.
        sendTv.setVisibility(View.GONE);
        if (isRecord){
            previewTv.setVisibility(View.VISIBLE);
            recordTv.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }else {
            previewTv.setVisibility(View.GONE);
            recordTv.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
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
        }else {
            iv_img.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        }
        tv_resource_name.setText(item.getName());
        // Listeners go on the two labels, not on the whole row, so taps elsewhere on the row do
        // nothing here. Each bind captures the current item.
        recordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendPPTTaskListener != null) {
                    sendPPTTaskListener.sendPPTTask(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        previewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendPPTTaskListener != null) {
                    sendPPTTaskListener.previewPPt(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * getAdapterByResourceId returns 0 when nothing matches. The bounds check guards an empty
     * list, and the id comparison stops row 0 from being removed when it holds a different
     * resource.
     */
    public void deleteResource(ResourceInfo resourceInfo) {
        String id = resourceInfo.getSourceId();
        int position = getAdapterByResourceId(id);
        if (position < getData().size() && id.equals(getData().get(position).getSourceId())) {
            remove(position);
        }
    }

    /**
     * Linear scan for the first row with this source id. A result of 0 can mean either a match at
     * row 0 or no match at all, so callers must check again. id must not be null.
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
        void previewPPt(ResourceInfo resourceInfo);
    }

}
