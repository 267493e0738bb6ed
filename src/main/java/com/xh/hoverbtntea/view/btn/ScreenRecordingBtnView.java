/*
 * Small rounded indicator row that is valid only while screen recording is active. init builds a
 * text-and-dot layout inside a KeepImageView, seeds its status from ScreenRecordManager and
 * subscribes to recording changes. Each change sets the status to NORMAL or INVALID and asks
 * BtnPopupManager to refresh. A blinking animation on the dot runs between attach and detach.
 * Several base-class hooks are empty, the row is disabled at the end of init, and its click
 * handler only records the click for analytics; clearAll removes the recording listener.
 */
package com.xh.hoverbtntea.view.btn;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseRoundAngleView;
import com.xh.recordscreen.OnOpenRecordHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.smartclasstch.R;

public class ScreenRecordingBtnView extends BaseRoundAngleView {
    private static final String TAG = "ScreenRecordingBtnView";
    /**
     * Row height in pixels from the 32dp dimension; it is set at the top of init, before
     * getItemHeight is used for the layout params.
     */
    private int height;

    private boolean isLast;//是否是最后一个

    /**
     * Held in this class's own field; getStatus, setStatus and isValid all read or write it.
     */
    private BtnStatus mBtnStatus = BtnStatus.NORMAL;
    private KeepImageView mKeepImageView;
    private ImageView ivRecordingPoint;
    private ValueAnimator mValueAnimator;
    /**
     * Length of one fade in milliseconds; with reverse repeat, a full fade-in and fade-out of the
     * dot takes 1000 ms.
     */
    public static final int POINT_ANIM_TIME = 500;

    /**
     * Visibility flags keyed by position, filled by setShowArray; isValid requires every stored
     * flag to be true.
     */
    private SparseBooleanArray showArray = new SparseBooleanArray();

    /**
     * Invoked by ScreenRecordManager when the recording state changes; the status is updated
     * before the popup refresh, so the refresh sees the new value.
     */
    private OnOpenRecordHelper.OnOpenRecordListener mOpenRecordListener = isInRecording -> {
        setIsInRecording(isInRecording);
        BtnPopupManager.getInstance().refreshBtn();
    };

    public ScreenRecordingBtnView(Context context) {
        super(context);
        init(context);
    }

    public ScreenRecordingBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenRecordingBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setShowArray(int pos,boolean isShow){
        showArray.put(pos,isShow);
    }

    @Override
    public BtnStatus getStatus() {
        return mBtnStatus;
    }

    @Override
    public void addAutoSynDotStatusListener() {
    }

    @Override
    public void addBtnBeforeStatusListener(OnBtnBeforeStatusListener listener) {

    }

    @Override
    public void removeAutoSynDotStatusListener() {
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_32);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context));
        setLayoutParams(layoutParams);

        mKeepImageView = genContentView(context);
        addView(mKeepImageView);
        setIsLast(isLast);
        initListener();

        // Seeds the status from the manager's current state, because the listener registered in
        // initListener only reports later changes.
        setIsInRecording(ScreenRecordManager.getInstance().isInRecord());

        setDisabledAlpha(1);
        // Disables the row right after setup; setEnable maps directly onto View.setEnabled.
        setEnable(false);
    }

    @Override
    public void clearAll() {
        ScreenRecordManager.getInstance().removeOpenRecordListener(mOpenRecordListener);
    }

    @Override
    public String getDescribe() {
        return "录屏状态";
    }

    @Override
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    @Override
    public boolean isValid() {
        // An empty array counts as shown. Example: entries {0: true, 3: false} hit false at index
        // 1, so the row is invalid even while recording.
        boolean isShow = true;
        for (int i = 0; i < showArray.size(); i++) {
            if (!showArray.valueAt(i)){
                isShow = false;
                break;
            }
        }
        return mBtnStatus != BtnStatus.INVALID &&isShow;
    }

    @Override
    public boolean isDoing() {
        return false;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void setStatus(BtnStatus status, boolean isLocalOperate) {
        // isLocalOperate is ignored; only the status is stored.
        this.mBtnStatus = status;
    }


    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private KeepImageView genContentView(Context context) {
        int paddingRight = (int) context.getResources().getDimension(R.dimen.dp_9),
                height = (int) context.getResources().getDimension(R.dimen.dp_18),
                keepHeight = (int) context.getResources().getDimension(R.dimen.dp_6);

        View layout = LayoutInflater.from(context).inflate(R.layout.tea_hoverbtn_screen_record_layout, null);
        TextView tvText = layout.findViewById(R.id.tv_text);
        // The width fits the label: the measured text width is truncated to int, then 1 pixel and
        // the right padding are added. For example, 40.6px of text with 9px of padding gives 40 +
        // 1 + 9 = 50px.
        int width = (int) tvText.getPaint().measureText("录制中") + 1 + paddingRight;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        layout.setLayoutParams(layoutParams);

        KeepImageView keepImageView = new KeepImageView(context);
        // The keep size uses the 6dp height, while the layout params use the local 18dp height.
        keepImageView.setSize(width, keepHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        keepImageView.setLayoutParams(params);
        keepImageView.addView(layout);

        // The dot is looked up from the inflated layout so doAnim can change its alpha.
        ivRecordingPoint = layout.findViewById(R.id.iv_point);


        return keepImageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        doAnim(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        doAnim(false);
    }

    private void doAnim(boolean doAnim) {
        // Any running animator is cancelled first, so repeated attach calls never leave two
        // animators changing the dot.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        if (doAnim) {
            mValueAnimator = ValueAnimator.ofFloat(0, 1);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());
            mValueAnimator.setDuration(POINT_ANIM_TIME);
            // Alpha rises from 0 to 1 on an accelerating curve, then plays back from 1 to 0,
            // repeating until cancelled in onDetachedFromWindow.
            mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                if (ivRecordingPoint != null) {
                    ivRecordingPoint.setAlpha(alpha);
                }

            });
            mValueAnimator.start();
        }
    }

    private void initListener() {

        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Beyond recording the click for analytics, the handler takes no action, whether or
            // not the quick-click guard fires.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        ScreenRecordManager.getInstance().addOpenRecordListener(mOpenRecordListener);
    }

    private void setIsInRecording(boolean isInRecording) {
        HLog.d(TAG, "setIsInRecording: isInRecording: " + isInRecording);
        // Recording maps to NORMAL and anything else to INVALID, which makes isValid return false.
        if (isInRecording) {
            setStatus(BtnStatus.NORMAL, true);
        } else {
            setStatus(BtnStatus.INVALID, true);
        }
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {

    }

    @Override
    public void setNum(int num) {

    }
}
