/*
 * Shows progress as a circular bar whose centre text is the raw progress count, with a start
 * button beside it. setMax and setProgress store the values through the base class and copy them
 * into the bar. A maximum is accepted only while the stored one is not positive, so the first
 * positive max sticks. Start taps pass a quick-click check before they reach the base-class
 * listener, and each tap is reported to the analytics tracker.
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
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

import java.util.Locale;

public class SynTeaCommonLayout extends CommonSynLayout implements View.OnClickListener {
    private TextView mStartTv;
    private TextView mOtherStuTv;
    private CircleProgressBar mCircleProgressBar;

    public SynTeaCommonLayout(@NonNull Context context) {
        this(context, null);
    }

    public SynTeaCommonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynTeaCommonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setMax(int max) {
        // For example, setMax(30) followed by setMax(40) leaves 30 in both the field and the bar.
        // A zero or negative max does not lock anything, so a later call still applies.
        if (maxNum > 0) { // 只需要设置一次
            return;
        }
        super.setMax(max);
        mCircleProgressBar.setMax(max);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        mCircleProgressBar.setProgress(progress);
    }

    private void initView() {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.syn_tea_common_layout, this);
        mCircleProgressBar = findViewById(R.id.progress_bar);
        mStartTv = findViewById(R.id.syn_common_start_tv);
        mStartTv.setOnClickListener(this);
        mOtherStuTv = findViewById(R.id.syn_common_other_stu_tv);
        // The other-students label starts hidden, and nothing in this class makes it visible
        // again.
        mOtherStuTv.setVisibility(GONE);
        view.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        mCircleProgressBar.setSetCenterProText(true);
        // Centre text is the progress count alone, with no max or percent, so progress 12 of 30
        // shows "12".
        mCircleProgressBar.setProgressFormatter((progress, max) -> String.format(Locale.getDefault(), "%d", progress));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.syn_common_start_tv) {
            // Rejected quick taps are tracked and then return early, so the tracker fires once on
            // either path.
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
