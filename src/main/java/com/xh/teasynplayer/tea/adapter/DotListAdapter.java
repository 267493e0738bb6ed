/*
 * Binds one row per mark point, showing its number, type icon, action label, narrator aside
 * counts, and either its time offset or an unused marker. A single row is highlighted through the
 * position-to-flag array kept by setItemChecked. Edit, remove and confirm-delete taps go to the
 * base adapter's child-click listener. Delete swaps the row to a confirm panel, and cancel swaps
 * it back locally.
 */
package com.xh.teasynplayer.tea.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer_module.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import java.util.List;

/**
 * 点位列表
 */
public class DotListAdapter extends BaseQuickAdapter<MarkpointRes, BaseViewHolder> {
    /**
     * -1 means no row has been checked yet.
     */
    protected int mLastCheckedPosition = -1;
    SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    public int getLastCheckedPosition() {
        return mLastCheckedPosition;
    }

    protected DotListAdapter(int layoutResId, @Nullable List<MarkpointRes> data) {
        super(layoutResId, data);
    }

    public DotListAdapter( @Nullable List<MarkpointRes> data) {
        super(R.layout.item_dot, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MarkpointRes item) {
        helper.itemView.setSelected(mBooleanArray.get(helper.getAdapterPosition()));
        // Use type 1 shows "-" instead of the one-based number that the third row would otherwise
        // show as "3".
        helper.setText(R.id.tv_num, item.getUseType() == 1 ? "-" : (helper.getAdapterPosition() + 1) + "");
        helper.setImageResource(R.id.iv_type,DotBubbleSeekBar.icons.get(item.getEventType()));
        // The icon and the event word both come from maps keyed by event type. " + 答疑" is appended
        // when attachments exist, and " + 休息" when a rest is present.
        String typeContent = "发起"+DotBubbleSeekBar.words.get(item.getEventType())+(((item.getCwpMarkAttacthmentResList() != null && item.getCwpMarkAttacthmentResList().size() > 0)) ? " + 答疑" : "")+(item.isHasRest() ? " + 休息" : "");
        helper.setText(R.id.tv_type, typeContent);
        // Counts follow the label's order: main, attachment, rest. Main is its list size, or 0
        // unless the event type is 3. Attachment and rest use their list sizes, or "0" only when
        // that part exists and something comes before it. For example, 2 main asides plus
        // attachments without asides plus a rest with 1 aside gives "2 + 0 + 1".
        StringBuilder mAsideNarratorSb = new StringBuilder();
        if (item.getCwpMarkAsides() != null) {
            mAsideNarratorSb.append(item.getCwpMarkAsides().size());
        } else if (item.getEventType() != 3){
            mAsideNarratorSb.append(0);
        }
        if (item.getCwpMarkAttacthmentAsides() != null) {
            if (mAsideNarratorSb.length() > 0){
                mAsideNarratorSb.append(" + ");
            }
            mAsideNarratorSb.append(item.getCwpMarkAttacthmentAsides().size());
        } else if ((item.getCwpMarkAttacthmentResList() != null && item.getCwpMarkAttacthmentResList().size() > 0) && mAsideNarratorSb.length()>0){
            mAsideNarratorSb.append(" + 0");
        }
        if (item.getCwpMarkRestAsides() != null) {
            if (mAsideNarratorSb.length() > 0){
                mAsideNarratorSb.append(" + ");
            }
            mAsideNarratorSb.append(item.getCwpMarkRestAsides().size());
        } else if (item.isHasRest() && mAsideNarratorSb.length()>0){
            mAsideNarratorSb.append(" + 0");
        }
        String content="旁白 "+mAsideNarratorSb.toString();
        helper.setText(R.id.tv_narrator, content);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvEdit = helper.getView(R.id.tv_edit);
        TextView tvRemove = helper.getView(R.id.tv_remove);
        // Use type 0 shows the offset formatted by TimeUtil with edit and remove visible. Any
        // other value shows "未使用" in another colour, with both buttons invisible but still taking
        // layout space.
        if (item.getUseType() == 0) {
            helper.setText(R.id.tv_time, TimeUtil.getGapTime(item.getOffset()));
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.white));
            tvEdit.setVisibility(View.VISIBLE);
            tvRemove.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tv_time, "未使用");
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_E6A23B));
            tvEdit.setVisibility(View.INVISIBLE);
            tvRemove.setVisibility(View.INVISIBLE);
        }
        ((TextView)helper.getView(R.id.tv_time)).setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        helper.addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_remove)
                .addOnClickListener(R.id.tv_confirm_delete);

        // Both panels are reset on every bind because holders are recycled, and a row left in the
        // confirm state would otherwise reappear on another item.
        helper.setVisible(R.id.ll_edit_delete, true);
        helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.getView(R.id.ll_edit_delete).setVisibility(View.GONE);
                helper.setVisible(R.id.ll_confirm_delete, true);
                // Requires an item-child click listener to be set, and reports the tap with the
                // row's current position.
                DotListAdapter.this.getOnItemChildClickListener().onItemChildClick(DotListAdapter.this, v, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        helper.setOnClickListener(R.id.tv_cancel_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.setVisible(R.id.ll_edit_delete, true);
                helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Flags the new position, clears the previous one and refreshes every row. Passing the already
     * checked position does nothing.
     */
    public void setItemChecked(int position) {
        if (mLastCheckedPosition == position){
            return;
        }
        mBooleanArray.put(position, true);
        if (mLastCheckedPosition != -1) {
            mBooleanArray.put(mLastCheckedPosition, false);
        }
        notifyDataSetChanged();
        mLastCheckedPosition = position;
    }
}
