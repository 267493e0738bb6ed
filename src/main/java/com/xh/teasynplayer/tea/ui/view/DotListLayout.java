/*
 * Shows a full-screen panel over the current activity with a dot seek bar and a list of
 * markpoints. show stores the list, current progress and duration. It then detaches any earlier
 * panel, inflates a new one and attaches it. Tapping a row checks it and moves the seek bar to
 * that dot's offset. Row buttons are routed to three listener interfaces. dataUpdate, dataChanged
 * and deleteDot keep the seek bar's dot icons and the adapter's rows in step. These need show to
 * have run first, because the adapter and seek bar are created during init.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.adapter.DotListAdapter;
import com.xh.teasynplayer.tea.adapter.NewDotListAdapter;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

import java.util.List;

public class DotListLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Replaced on every show. hide only detaches it, so the adapter stays usable afterwards.
     */
    View contentView;
    DotBubbleSeekBar mDotBubbleSeekBar;
    RecyclerView mRecyclerView;
    TextView mTotalTimeTv;
    private TextView mCurrentPlayTimeTv;
    ImageView ivOff;
    DotListAdapter adapter;
    /**
     * Shared by reference between the seek bar and the adapter at init. It must be set (through
     * show) before init runs, because initView iterates it.
     */
    List<MarkpointRes> list;

    OnDotListStatusListener mStatusListener;
    OnDotDeleteClickListener mDeleteClickListener;

    OnDotAttachmentChangeListener mOnDotAttachmentChangeListener;

    /**
     * Read by initView as the seek bar maximum and total-time label. These stay 0 until show
     * supplies real values.
     */
    int max = 0;
    int currentProgress = 0;

    /**
     * Fires on every change, user or programmatic, so setSelection and deleteDot also refresh the
     * current-time label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the drag end to the analytics SDK; the seek position itself is not changed here.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Public, but it reads list, max and currentProgress, so show is the intended entry point.
     */
    public void init() {
        HLog.d("DotListLayout", "DotListLayout init");
        contentView = LayoutInflater
                .from(Utils.getContext())
                .inflate(R.layout.dot_list_layout, null);
        initView();

    }

    private void initView() {
        ivOff = contentView.findViewById(R.id.iv_off);
        mDotBubbleSeekBar = contentView.findViewById(R.id.seek_bar);
        mDotBubbleSeekBar.setTouchToSeek(false);
        mDotBubbleSeekBar.setMax(max);
        mDotBubbleSeekBar.setProgress(currentProgress);
        mDotBubbleSeekBar.setDotBeanList(list);
        // The listener is attached after the initial progress, so the time label is filled below
        // and then by each later change, such as the preselection below.
        mDotBubbleSeekBar.setOnProgressChangeListener(this);
        mTotalTimeTv = contentView.findViewById(R.id.total_time_tv);
        mCurrentPlayTimeTv = contentView.findViewById(R.id.current_time_tv);
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(currentProgress));
        mTotalTimeTv.setText(TimeUtil.getGapTime(max));
        mRecyclerView = contentView.findViewById(R.id.rv);
        DividerItemDecoration divider = new DividerItemDecoration(Utils.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_divider));
        mRecyclerView.addItemDecoration(divider);
        // A dot style of 1 picks the newer row layout; any other value falls back to
        // DotListAdapter. Both adapters receive the same list.
        int dotStyle = ClassRoomConfig.getInstance().getDotStyle();
        if (dotStyle == 1) {
            adapter = new NewDotListAdapter(list);
        } else {
            adapter = new DotListAdapter(list);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Utils.getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setSelection(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is fetched before setSelection so every button acts on the row that was
                // tapped.
                final MarkpointRes markpointRes = (MarkpointRes) adapter.getItem(position);
                setSelection(position);
                if (view.getId() == R.id.tv_edit) {
                    // The panel is hidden before the edit callback. mStatusListener is not
                    // null-checked here; it is set by show.
                    hide();
                    mStatusListener.editDot(markpointRes);
                } else if (view.getId() == R.id.tv_confirm_delete) {
                    // A tap that follows another too quickly returns early, so one delete is not
                    // sent twice.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.deleteDot(markpointRes);
                    }
                } else if (view.getId() == R.id.tv_remove) {
                    mStatusListener.removeDot(markpointRes);
                } else if (view.getId() == R.id.tv_preview) {
                    // Preview and clear go to the attachment listener, which must be set through
                    // setOnDotAttachmentChangeListener beforehand.
                    mOnDotAttachmentChangeListener.previewDot(markpointRes);
                } else if (view.getId() == R.id.tv_add_file) {
                    mStatusListener.addAttachment(markpointRes);
                } else if (view.getId() == R.id.tv_delete_file) {
                    mOnDotAttachmentChangeListener.clearAttachment(markpointRes);
                }
            }
        });


        // Preselects the first dot whose offset lands in the same unit second as the current
        // progress. Offsets are compared by the seek bar's unit, not exactly. Only one row is
        // checked because the loop breaks on the first match.
        for (int i = 0; i < list.size(); i++) {
            if (getUnitSecond(list.get(i).getOffset()) == getUnitSecond(currentProgress)) {
                setSelection(i);
                break;
            }
        }

        ivOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mStatusListener != null) {
                    // Reports the seek bar's dot list rather than the list field. dataChanged may
                    // have replaced that list since show.
                    mStatusListener.closeDotList(mDotBubbleSeekBar.getDotBeanList());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private int getUnitSecond(int progress) {
        return mDotBubbleSeekBar.getUnitSecond(progress);
    }

    /**
     * The row is checked even when the seek bar is not moved. getItem yielding null, as for a
     * position outside the data, leaves everything untouched.
     */
    private void setSelection(int position) {

        MarkpointRes markpointRes = adapter.getItem(position);
        if (markpointRes == null) {
            return;
        }
        adapter.setItemChecked(position);
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            //课程制作中心下 useType 为 1 的标点不跳转进度
            if (markpointRes.getUseType() == 1) {
                return;
            }
        }
        // Moving the seek bar also updates the current-time label through onProgressChanged.
        mDotBubbleSeekBar.setProgress(markpointRes.getOffset());
    }

    public void show(OnDotListStatusListener listener, List<MarkpointRes> list, int currentProgress, int maxDuration) {
        this.list = list;
        this.max = maxDuration;
        this.currentProgress = currentProgress;
        mStatusListener = listener;
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        HLog.d("DotListLayout", "show: activity = " + currentActivity);
        // Detaches the panel from a previous show, so repeated calls never stack two panels in the
        // activity.
        hide();
        init();
        ViewGroup activityContent = (ViewGroup) currentActivity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // Attached at the MEDIUM level of ViewUtil's layering in the activity's content view.
        ViewUtil.addView(activityContent, contentView, ViewUtil.ViewLevel.MEDIUM);
    }


    /**
     * 用新数据替换列表中 id 相同的那一项，并刷新列表
     */
    public void dataUpdate(MarkpointRes markpointRes) {
        // Replaces in place so the row keeps its index and checked position. With no matching id
        // the data is unchanged, but the list and icons are still refreshed.
        if (adapter != null) {
            List<MarkpointRes> listMarkpointRes = adapter.getData();
            if (listMarkpointRes != null && listMarkpointRes.size() > 0) {
                for (int i = 0; i < listMarkpointRes.size(); i++) {
                    if (listMarkpointRes.get(i).getCwpMarkpointId().equals(markpointRes.getCwpMarkpointId())) {
                        listMarkpointRes.remove(i);
                        listMarkpointRes.add(i, markpointRes);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // The seek bar is re-fed the adapter's data so its icons reflect the replaced
                // item.
                mDotBubbleSeekBar.setDotBeanList(adapter.getData());
            }

        }
    }

    /**
     * Swaps both the seek bar dots and the adapter rows for the new list. Before the first show
     * the adapter is null and nothing happens.
     */
    public void dataChanged(List<MarkpointRes> listMarkpointRes) {

        if (adapter != null) {
            mDotBubbleSeekBar.setDotBeanList(listMarkpointRes);
            adapter.setNewData(listMarkpointRes);
        }

    }

    /**
     * Only detaches the panel. The adapter and seek bar survive, so the data methods keep working
     * while hidden.
     */
    public void hide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * Removes the icon, then the first row with that id. If a checked row still exists, the seek
     * bar jumps back to its offset.
     */
    public void deleteDot(String id) {
        mDotBubbleSeekBar.removeDotIcon(id);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getCwpMarkpointId().equals(id)) {
                adapter.remove(i);
                break;
            }
        }
        // -1 means no row is checked. The bound is checked against the adapter's current data.
        final int lastCheckPos = adapter.getLastCheckedPosition();
        // For example, with checked position 2 and two rows left after a removal, the bound check
        // skips the seek.
        if (lastCheckPos != -1 && lastCheckPos < adapter.getData().size()) {
            mDotBubbleSeekBar.setProgress(adapter.getData().get(lastCheckPos).getOffset());
        }
        // Broadcasts the deletion with no payload after the panel has been updated.
        ContextMessage.sendMsg("action_delete_dot", null);
    }

    /**
     * Toggles visibility without detaching, unlike hide. Showing again refreshes the rows in case
     * data changed while gone.
     */
    public void setVisible(boolean visible) {
        if (contentView != null) {
            if (visible) {

                contentView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the reset to the status listener and does nothing before show sets one.
     */
    public void resetVisible() {
        if (mStatusListener != null) {
            mStatusListener.resetDotListLayout();
        }
    }


    public interface OnDotListStatusListener {

        void closeDotList(List<MarkpointRes> dotList);

        void editDot(MarkpointRes markpointRes);

        void removeDot(MarkpointRes markpointRes);

        void addAttachment(MarkpointRes markpointRes);

        void resetDotListLayout();
    }


    public interface OnDotDeleteClickListener {
        void deleteDot(MarkpointRes markpointRes);
    }

    public interface OnDotAttachmentChangeListener {
        void previewDot(MarkpointRes markpointRes);

        void clearAttachment(MarkpointRes markpointRes);
    }

    public void setDeleteClickListener(OnDotDeleteClickListener deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }

    public void setOnDotAttachmentChangeListener(OnDotAttachmentChangeListener dotAttachmentChangeListener) {
        mOnDotAttachmentChangeListener = dotAttachmentChangeListener;
    }
}
