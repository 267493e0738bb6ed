/*
 * Binds each MarkpointRes to a row of the item_dot_new layout: the row number, the icon and "发起…"
 * label picked by event type, the time or "未使用" marker, and which file buttons show. Most child
 * clicks are registered through the adapter's item-child-click mechanism. The file add/delete and
 * delete buttons get explicit listeners that forward to the same listener with the position read
 * at click time. The delete and cancel buttons also swap the row between an edit panel and a
 * confirm-delete panel. Every bind resets the row to the edit panel, so a recycled row never keeps
 * another item's confirm state.
 */
package com.xh.teasynplayer.tea.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

public class NewDotListAdapter extends DotListAdapter {
    /**
     * Exposes the inherited mLastCheckedPosition field as is.
     */
    @Override
    public int getLastCheckedPosition() {
        return mLastCheckedPosition;
    }

    /**
     * All rows use the item_dot_new layout; the list is handed to the superclass.
     */
    public NewDotListAdapter(List<MarkpointRes> list) {
        super(R.layout.item_dot_new, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarkpointRes item) {
        helper.itemView.setSelected(mBooleanArray.get(helper.getAdapterPosition()));
        // Unused points (useType 1) show "-" instead of a number. Otherwise the 0-based position
        // plus one is added as ints before the string concatenation, so position 0 shows "1", not
        // "01".
        helper.setText(R.id.tv_num, item.getUseType() == 1 ? "-" : helper.getAdapterPosition() + 1 + "");
        helper.setImageResource(R.id.iv_type, DotBubbleSeekBar.icons.get(item.getEventType()));
        String type = DotBubbleSeekBar.words.get(item.getEventType());

        // Counts as having a file only when the attachment list is non-null and has at least one
        // entry.
        boolean isAddedFile = item.getCwpMarkAttacthmentResList() != null && !item.getCwpMarkAttacthmentResList().isEmpty();
        //教师的点是否有文件和休息  组合话   发起问题 + 文件 + 休息
        if (item.getEventType() == 3) {
            //文件
            type = "文件";
        }

        // Only used (useType 0) non-file points offer file buttons, and exactly one of them shows:
        // add when nothing is attached, delete when a file is attached. Every other case hides
        // both.
        if (item.getEventType() != 3 && item.getUseType() == 0) {
            helper.setGone(R.id.tv_add_file, !isAddedFile);
            helper.setGone(R.id.tv_delete_file, isAddedFile);
        } else {
            helper.setGone(R.id.tv_add_file, false);
            helper.setGone(R.id.tv_delete_file, false);
        }

        // The label joins the event word with optional suffixes. For example, a type 3 point with
        // an attachment and a rest reads "发起文件 + 文件 + 休息".
        helper.setText(R.id.tv_type, "发起" + type + (isAddedFile ? " + 文件" : "") + (item.isHasRest() ? " + 休息" : ""));


        StringBuilder summary = new StringBuilder();
        if (item.getCwpMarkAsides() != null) {
            summary.append(item.getCwpMarkAsides().size());
        } else if (item.getEventType() != 3) {
            summary.append(0);
        }
        if (item.getCwpMarkAttacthmentAsides() != null) {
            if (summary.length() > 0) {
                summary.append(" + ");
            }
            summary.append(item.getCwpMarkAttacthmentAsides().size());
        } else if (item.getCwpMarkAttacthmentResList() != null) {
            //如果有文件 文件批注默认为0
            if (isAddedFile) {
                if (summary.length() > 0) {
                    summary.append(" + 0");
                }
            }
        }
        if (item.getCwpMarkRestAsides() != null) {
            if (summary.length() > 0) {
                summary.append(" + ");
            }
            summary.append(item.getCwpMarkRestAsides().size());
        } else if (item.isHasRest()) {
            if (summary.length() > 0) {
                summary.append(" + 0");
            }
        }
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvPreview = helper.getView(R.id.tv_preview);
        TextView tvRemove = helper.getView(R.id.tv_remove);
        // A used point shows its offset as a gap time in white with preview and remove visible.
        // Otherwise the controls become INVISIBLE, not GONE, so they keep their layout space.
        if (item.getUseType() == 0) {
            helper.setText(R.id.tv_time, TimeUtil.getGapTime(item.getOffset()));
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.white));
            tvPreview.setVisibility(View.VISIBLE);
            tvRemove.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tv_time, "未使用");
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_E6A23B));
            tvPreview.setVisibility(View.INVISIBLE);
            tvRemove.setVisibility(View.INVISIBLE);
        }
        TextView tvTimer = helper.getView(R.id.tv_time);
        tvTimer.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        // Clicks on these four children reach the adapter's OnItemChildClickListener through the
        // base adapter's child-click wiring. The confirm-delete click arrives this way too.
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_remove);
        helper.addOnClickListener(R.id.tv_confirm_delete);
        helper.addOnClickListener(R.id.tv_preview);
        // Rows are recycled, so the edit panel is restored and the confirm panel hidden on every
        // bind.
        helper.setVisible(R.id.ll_edit_delete, true);
        helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);

        // The position is read when the click happens, not at bind time, so it follows later moves
        // of the row.
        helper.setOnClickListener(R.id.tv_delete_file, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnItemChildClickListener().onItemChildClick(NewDotListAdapter.this, view, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        helper.setOnClickListener(R.id.tv_add_file, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnItemChildClickListener().onItemChildClick(NewDotListAdapter.this, view, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Switches this row to the confirm-delete panel locally before telling the listener. The
        // actual confirmation comes later as a tv_confirm_delete child click.
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.getView(R.id.ll_edit_delete).setVisibility(View.GONE);
                helper.setVisible(R.id.ll_confirm_delete, true);
                getOnItemChildClickListener().onItemChildClick(NewDotListAdapter.this, view, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Cancelling only restores the edit panel; the listener is not notified.
        helper.setOnClickListener(R.id.tv_cancel_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.setVisible(R.id.ll_edit_delete, true);
                helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

}
