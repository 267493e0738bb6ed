/*
 * Shows a synced-count label and a start button. setOnlineNum stores the pair through the base
 * class and then writes the label. Taps on the start button pass a quick-click check before they
 * reach the listener held by the base class. Every tap path also reports the view to the analytics
 * tracker.
 */
package com.xh.teasynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

public class ResetSynTeaCommonLayout extends CommonSynLayout implements View.OnClickListener {
    private TextView mSynNumTv;

    public ResetSynTeaCommonLayout(@NonNull Context context) {
        this(context, null);
    }

    public ResetSynTeaCommonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResetSynTeaCommonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mSynNumTv is only assigned in initView, so setOnlineNum depends on the constructor
        // having run this after super.
        initView();
    }

    @Override
    public void setOnlineNum(int onlineNum, int maxNum) {
        super.setOnlineNum(onlineNum, maxNum);
        // Plain concatenation with no division, so (3, 30) shows "3/30人" and a zero total still
        // shows "0/0人".
        mSynNumTv.setText(onlineNum + "/" + maxNum+ "人");
    }

    private void initView() {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.reset_syn_tea_common_layout, this);
        TextView startTv = view.findViewById(R.id.tea_start_play_tv);
        mSynNumTv = view.findViewById(R.id.stu_online_syn_num_tv);
        mSynNumTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        startTv.setOnClickListener(this);
        view.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tea_start_play_tv) {
            // A tap rejected as too quick is still tracked, but the listener is skipped. The early
            // return stops the trailing track call from firing a second time.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (null != mOnStartViewClickListener) {
                mOnStartViewClickListener.onStartClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
