/*
 * Shows resource entries as clickable rows, each with an icon chosen from the item's numeric type
 * and its name, and passes taps and long presses to one registered ISendPptTaskListener. It also
 * removes a row by resource id, using a linear id lookup to find the row and then checking that
 * the row really matches before removing it.
 */
package com.xh.smartclasstch.desktop.ui.impl.resourcelayout.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ResourceInfo;
import com.xh.smartclasstch.R;

/**
 * 资源
 */
public class ResourceFileAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {

    public ResourceFileAdapter() {
        super(R.layout.dialog_resource_file_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceInfo item) {
        TextView resourceName = (TextView) helper.getView(R.id.tv_resource_name);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_img);
        // Types 3 and 6 get their own icons. Type 5 and any unmatched type share the same icon.
        if (item.getType() == 5) {
            imageView.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        } else if (item.getType() == 3) {
            imageView.setImageResource(R.mipmap.teacher_rescenter_vedio_icon);
        } else if (item.getType() == 6) {//word
            imageView.setImageResource(R.drawable.resource_office_word);
        } else {
            imageView.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        }
        resourceName.setText(item.getName());
        // A tap forwards the bound item to sendPPTTask. Nothing happens until a listener has been
        // set.
        helper.itemView.setOnClickListener(view -> {
            if (sendPPTTaskListener != null) {
                sendPPTTaskListener.sendPPTTask(item);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire and
        // send the item after deletePpt.
        helper.itemView.setOnLongClickListener(view -> {
            if (sendPPTTaskListener != null) {
                sendPPTTaskListener.deletePpt(item);
            }
            return true;
        });
    }


    public void deleteResource(ResourceInfo resourceIn) {

        // The lookup returns 0 both for a match at row 0 and for no match. The size and id check
        // tells the two apart: with an empty list 0 < 0 fails, and a missing id fails the equals
        // check on row 0.
        int index = getAdapterByResourceId(resourceIn.getSourceId());
        if (index < getData().size()
                && resourceIn.getSourceId().equals(getData().get(index).getSourceId())) {
            remove(index);
        }
    }

    /**
     * This is a linear scan that returns the first row whose source id equals sourceId, falling
     * back to 0. A null sourceId throws here.
     */
    public int getAdapterByResourceId(String sourceId) {
        int index = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (sourceId.equals(getItem(i).getSourceId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 给资源布局传值
     */
    public void setSendPPTTaskListener(ISendPptTaskListener sendPPTTaskListener) {
        this.sendPPTTaskListener = sendPPTTaskListener;
    }

    private ISendPptTaskListener sendPPTTaskListener;

    /**
     * 定义一个接口 用于鼠标单机和长按的监听 通知资源布局处理 给布局送值
     */
    public interface ISendPptTaskListener {
        void sendPPTTask(ResourceInfo resourceInfo);

        void deletePpt(ResourceInfo resourceInfo);
    }
}
