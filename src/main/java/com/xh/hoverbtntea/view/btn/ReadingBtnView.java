/*
 * Floating toolbar button that drives the teacher-side reading feature through the
 * TutorReadingManager singleton. init sizes the item, lets the base animated view build itself,
 * then registers a status callback with the manager and a click handler. The callback maps the
 * manager's integer codes onto the inherited btnStatus through setStatus. A click reads that same
 * btnStatus to decide whether to open reading, close it or show the list, so the last status
 * received decides what the next click does. clearAll undoes the registration when the button is
 * discarded.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.smartclasstch.R;

public class ReadingBtnView extends BaseAnimView {
    private static final String TAG = "ReadingBtnView";
    /**
     * Item height in pixels, read from the 52dp dimension in init; getItemHeight returns 0 until
     * init has run.
     */
    private int height;

    private OnTeaReadingListener mOnTeaReadingListener;


    public ReadingBtnView(Context context) {
        super(context);
    }

    public ReadingBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Assigned before super.init, so any getItemHeight call made during the base
        // initialisation already gets the 52dp value rather than 0.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        // Passes null to the same setter initListener used, so the manager no longer holds a
        // callback into this view.
        TutorReadingManager.getInstance().setOnTeaReadingListener(null);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // Both the container and its icon are 70dp by 36dp; genAnimIconView builds the same
        // structure and differs only in using the checked drawable.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70), height = (int) context.getResources().getDimension(R.dimen.dp_36);

        int keepHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView ivContainer = new KeepImageView(context);
        ivContainer.setSize(width, keepHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivContainer.setLayoutParams(params);


        ImageView mIvIcon = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        mIvIcon.setLayoutParams(layoutParams);
        mIvIcon.setImageResource(R.drawable.hoverbtn_icon_reading_normal);
        // FIT_XY stretches the drawable to fill the whole 70x36dp box, whatever its own aspect
        // ratio.
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ivContainer.addView(mIvIcon);

        return ivContainer;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        KeepImageView keepImageView;
        int width = (int) context.getResources().getDimension(R.dimen.dp_70),
                height = (int) context.getResources().getDimension(R.dimen.dp_36);

        int keepHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, keepHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(params);


        ImageView mIvIcon = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        mIvIcon.setLayoutParams(layoutParams);
        mIvIcon.setImageResource(R.drawable.hoverbtn_icon_reading_checked);
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(mIvIcon);

        return keepImageView;
    }

    @Override
    public String getDescribe() {
        return "研读";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {
        HLog.d("wwz", "强制关闭研读 isContinueLiveChat：  " + isContinueLiveChat);
        // Only delegates to the manager; the button's status is not changed here, only later
        // through the status callback.
        TutorReadingManager.getInstance().requestForceCloseReading(isContinueLiveChat);
    }

    private void initListener() {
        // Maps manager codes to button states: 1 to CLOSE, 2 to NORMAL, 3 to HIDE, 4 to
        // CLOSE_WITH_MATERIAL, 5 to HIDE_WITH_MATERIAL; any other code leaves the status
        // unchanged. For example, after code 1 arrives, the next click calls requestCloseReading.
        mOnTeaReadingListener = status -> {
            HLog.d(TAG, "研读状态： " + status);
            switch (status) {
                case 1: {
                    setStatus(BtnStatus.CLOSE, true);
                    break;
                }
                case 2: {
                    setStatus(BtnStatus.NORMAL, true);
                    break;
                }
                case 3: {
                    setStatus(BtnStatus.HIDE, true);
                    break;
                }
                case 4: {
                    setStatus(BtnStatus.CLOSE_WITH_MATERIAL, true);
                    break;
                }
                case 5: {
                    setStatus(BtnStatus.HIDE_WITH_MATERIAL, true);
                    break;
                }
            }
        };
        TutorReadingManager.getInstance().setOnTeaReadingListener(mOnTeaReadingListener);

        setOnClickListener(v -> {
            // Guards run in order: rapid repeated clicks, then the shared BtnHelper click gate,
            // then an auto preview while in NORMAL. Each early return still reports the click to
            // the analytics tracker.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Blocks only the NORMAL state, where a click would open reading; during the auto
            // preview a short toast is shown instead, and the other states still go through.
            if (mIsAutoPre && btnStatus == BtnStatus.NORMAL) {
                HLog.d(TAG, "打点预告中,研读不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Receives the status as it was at click time; nothing in this handler changes
            // btnStatus before the switch below reads it.
            childClick(btnStatus);
            HLog.d(TAG, "点击研读 btnStatus: " + btnStatus);
            switch (btnStatus) {
                // Both hidden states share one action.
                case HIDE:
                case HIDE_WITH_MATERIAL: {//显示学生研读列表界面
                    TutorReadingManager.getInstance().showReadingList();
                    break;
                }
                case CLOSE_WITH_MATERIAL: {

                    HLog.d(TAG, "关闭研读   并开启材料");
                    // Only notifies the before-status listener; no reading request is sent to the
                    // manager from this state.
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    break;
                }
                case NORMAL: {//开启研读
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    TutorReadingManager.getInstance().requestOpenReading();
                    break;
                }
                case CLOSE: {//关闭研读
                    TutorReadingManager.getInstance().requestCloseReading();
                    break;
                }
            }
            // Reached on every path that passes the guards, so each click is tracked exactly once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
