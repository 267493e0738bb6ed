/*
 * Binds each ResourceInfo to a row with its name, a type icon, its creation date and a status area
 * driven by its conversion status. A tap reaches IResourceDownLoadListener only for resources
 * whose conversion succeeded; other taps show a toast.
 */
package com.xh.smartclasstch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ResourceInfo;
import com.xh.common.util.DateUtils;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

import java.util.Date;

public class ResourceListAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {

    private IResourceDownLoadListener resourceDownLoadListener;

    public void setResourceDownLoadListener(IResourceDownLoadListener resourceDownLoadListener) {
        this.resourceDownLoadListener = resourceDownLoadListener;
    }

    /**
     * Values of getConvertStatus() that choose the status icon and decide whether a tap starts a
     * download.
     */
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCEE = 1;
    public static final int STATUS_PROCESSING = 2;
    public ResourceListAdapter() {
        super(R.layout.teacher_resource_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceInfo item) {
        TextView tvName = helper.getView(R.id.tvResourceName);
        ImageView iv = helper.getView(R.id.ivdownload);
        TextView mTvLine = helper.getView(R.id.tvLineUp);
        tvName.setText(item.getName());

        ImageView ivImg = helper.getView(R.id.ivImg);
        // The queue label text is set on every bind. Whether it is shown is decided only by the
        // status checks below.
        mTvLine.setText("转换中");
        // Types 5, 3, 1 and 6 each have their own icon. Any other type falls back to the same icon
        // as type 5.
        if (item.getType() == 5) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        } else if (item.getType() == 3) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_xh_video_icon);
        } else if (item.getType() == 1) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_common_video_icon);
        } else if(item.getType()==6){
            ivImg.setImageResource(R.drawable.resource_office_word);
        } else {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        }

        if (item.getConvertStatus()==STATUS_SUCCEE){
            iv.setVisibility(View.VISIBLE);
            mTvLine.setVisibility(View.GONE);
            iv.setImageResource(R.mipmap.teacher_rescenter_download_icon);
        }else if (item.getConvertStatus()==STATUS_PROCESSING){
            iv.setImageResource(R.mipmap.teacher_rescenter_nf_icon);
            // While processing, a queue number of -1 shows the processing icon. Any other value
            // hides the icon and shows the label instead; for example, a value of 3 shows the
            // label.
            if (item.getNumberInLine() == -1) {
                iv.setVisibility(View.VISIBLE);
                mTvLine.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.GONE);
                mTvLine.setVisibility(View.VISIBLE);
            }
        }else if (item.getConvertStatus()==STATUS_FAIL){
            iv.setVisibility(View.VISIBLE);
            mTvLine.setVisibility(View.GONE);
            iv.setImageResource(R.mipmap.teacher_rescenter_convertfaild_icon);
        }
        // Creation time goes through new Date(long), so it is read as epoch milliseconds and then
        // formatted as year.month.day with a trailing space.
        helper.setText(R.id.tvCreateTime, DateUtils.getDate2Str("yyyy.MM.dd ", new Date(item.getCreateTime())));
        helper.itemView.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Only a successful conversion is downloadable. Failed or processing items show a
            // toast, and a successful tap with no listener set does nothing.
            if (item.getConvertStatus() == STATUS_SUCCEE) {
                if (resourceDownLoadListener != null)
                    resourceDownLoadListener.downLoad(item);
            } else {
                ToastUtils.showShort("不可下载");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    //下载回调
    public interface IResourceDownLoadListener {
        void downLoad(ResourceInfo item);
    }

}
