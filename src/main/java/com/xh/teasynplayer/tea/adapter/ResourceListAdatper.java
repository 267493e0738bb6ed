/*
 * Lists TaskDetail resources with a 1-based index, the memo as the name and an icon chosen by task
 * type. Rows whose task is already referenced by the mark points given through setMarkpointRes are
 * dimmed, made non-clickable and marked with tv_add. Any other row, when tapped, passes its item
 * to the IResourceListCallback and then calls cancel(). The mark-point list is read during
 * binding, so it has to be set before the rows are bound or refreshed. Any exception while binding
 * a row is logged and swallowed.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.ResouceListLayout;
import com.xh.teasynplayer_module.R;

import java.util.List;

public class ResourceListAdatper extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    private ResouceListLayout.IResourceListCallback iResourceListCallback;
    private List<MarkpointRes> markpointRes;

    public ResourceListAdatper() {
        super(R.layout.adapter_resouce_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // A failure partway through binding leaves that row partly updated instead of crashing the
        // list.
        try {
            initData(helper, item);
        } catch (Exception e) {
            HLog.d("xhhyj", e.getMessage());
        }
    }


    private void initData(BaseViewHolder holder, final TaskDetail item) {
        final int position = holder.getAdapterPosition();
        TextView tvIndex = holder.getView(R.id.tv_index);
        ImageView pic = holder.getView(R.id.iv_pic);
        TextView name = holder.getView(R.id.tv_name);
        TextView tvAdd = holder.getView(R.id.tv_add);
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvSplit = holder.getView(R.id.tv_split);
        // Hides the divider on the last row. With 3 items, position 2 satisfies 2 >= 2 and loses
        // the divider. If mData is null, the divider shows.
        if (mData != null && position >= mData.size() - 1) {
            tvSplit.setVisibility(View.GONE);
        } else {
            tvSplit.setVisibility(View.VISIBLE);
        }
        // This runs after the divider step, so an early return still updates the divider but
        // leaves the other views as they were.
        if (item == null || tvIndex == null || pic == null
                || name == null || tvAdd == null) {
            return;
        }
        tvIndex.setText("" + (position + 1));
        name.setText(item.getMemo());
        setPic(pic, item);
        if (isAdded(item.getTaskId())) {
            // Before setClickable(false): setting a listener, even null, makes the row clickable.
            llItem.setOnClickListener(null);
            holder.itemView.setClickable(false);
            pic.setAlpha(0.5f);
            name.setAlpha(0.5f);
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            // Recycled views may carry an earlier dimmed state, so alpha, clickability and tv_add
            // are reset here.
            holder.itemView.setClickable(true);
            pic.setAlpha(1f);
            name.setAlpha(1f);
            tvAdd.setVisibility(View.GONE);
            // The item is passed to callback() before cancel() is called. Both calls are skipped
            // when no callback is set, but the click is still tracked.
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iResourceListCallback != null) {
                        iResourceListCallback.callback(item);
                        iResourceListCallback.cancel();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Returns false for an empty or null taskId and for a null or empty mark list. A type 3 mark
     * matches on its own material task id. Any other mark matches only on its first attachment, so
     * a mark with attachments [A, B] does not count task B as added.
     */
    private boolean isAdded(String taskId) {
        if (!TextUtils.isEmpty(taskId) && markpointRes != null && markpointRes.size() > 0) {
            for (MarkpointRes markpointRes1 : markpointRes) {
                if (3 == markpointRes1.getEventType()) {
                    if (taskId.equals(markpointRes1.getMaterialTaskId())) {
                        return true;
                    }
                } else {
                    List<MarkpointRes.MarkAttacthmentRes> list = markpointRes1.getCwpMarkAttacthmentResList();
                    if (list != null && list.size() > 0 && taskId.equals(list.get(0).getMaterialTaskId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps task types 14, 8, 11 and 2/3 to the pdf, ppt, word and picture drawables. Any other
     * type leaves the ImageView's current image in place.
     */
    private void setPic(ImageView imageView, TaskDetail item) {
        if (item.getTaskType() == 14) {
            imageView.setImageResource(R.drawable.resouce_pdf);
        } else if (item.getTaskType() == 8) {
            imageView.setImageResource(R.drawable.resouce_ppt);
        } else if (item.getTaskType() == 11) {
            imageView.setImageResource(R.drawable.resouce_word);
        } else if (item.getTaskType() == 2 || item.getTaskType() == 3) {
            imageView.setImageResource(R.drawable.resouce_pic);
        }
    }

    public ResouceListLayout.IResourceListCallback getiResourceListCallback() {
        return iResourceListCallback;
    }

    public void setiResourceListCallback(ResouceListLayout.IResourceListCallback iResourceListCallback) {
        this.iResourceListCallback = iResourceListCallback;
    }

    public List<MarkpointRes> getMarkpointRes() {
        return markpointRes;
    }

    /**
     * The reference is stored without refreshing rows. Changes show only after the adapter is
     * notified.
     */
    public void setMarkpointRes(List<MarkpointRes> markpointRes) {
        this.markpointRes = markpointRes;
    }
}
