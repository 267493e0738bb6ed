/*
 * Floating toolbar button that shows and closes the seating plan through the
 * TeaSeatingPlanModuleManager singleton. init sizes the item, lets the base animated view build
 * itself, then registers a status callback and a click handler. The callback turns the manager's
 * integer codes into the inherited btnStatus. A click reads btnStatus to decide whether to show
 * the plan or close it. clearAll passes null to the manager's setter to undo the registration.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.seatingplan.TeaSeatingPlanModuleManager;

public class SeatsTableBtnView extends BaseAnimView {
    private static final String TAG = "SeatsTableBtnView";
    /**
     * Code from the manager that switches the button to CLOSE, so the next click calls
     * showSeatingPlan(false).
     */
    private static final int STATUS_SHOW = 1;
    /**
     * Code that returns the button to NORMAL, so the next click calls showSeatingPlan(true); any
     * other code leaves the status unchanged.
     */
    private static final int STATUS_CLOSE = 2;
    /**
     * Item height in pixels from the 52dp dimension, set in init before super.init, so a
     * getItemHeight call during base setup already sees it.
     */
    private int height;

    /**
     * The callback instance handed to the manager in initListener.
     */
    TeaSeatingPlanModuleManager.OnSeatingPlanListener mOnSeatingPlanListener;


    public SeatsTableBtnView(Context context) {
        super(context);
    }

    public SeatsTableBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatsTableBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        TeaSeatingPlanModuleManager.getInstance().setOnSeatingPlanListener(null);

    }

    @Override
    public KeepImageView genNormalView(Context context) {
        ImageView ivIcon;
        // The icon is 70dp by 36dp and stretched with FIT_XY. genAnimIconView builds the same
        // structure with the same drawable, so the animated icon looks identical to the normal
        // one.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70), height = (int) context.getResources().getDimension(R.dimen.dp_36);

        int keepHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView ivContainer = new KeepImageView(context);
        ivContainer.setSize(width, keepHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivContainer.setLayoutParams(params);


        ivIcon = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        ivIcon.setLayoutParams(layoutParams);
        ivIcon.setImageResource(R.drawable.hoverbtn_icon_seats_normal);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ivContainer.addView(ivIcon);
        return ivContainer;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        KeepImageView view;
        int width = (int) context.getResources().getDimension(R.dimen.dp_70),
                height = (int) context.getResources().getDimension(R.dimen.dp_36);

        int keepHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        view = new KeepImageView(context);
        view.setSize(width, keepHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);


        ImageView mIvIcon = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        mIvIcon.setLayoutParams(layoutParams);
        mIvIcon.setImageResource(R.drawable.hoverbtn_icon_seats_normal);
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(mIvIcon);
        return view;
    }
    @Override
    public String getDescribe() {
        return "座位表";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }


    /**
     * Left empty: a forced close does not touch the seating plan.
     */
    @Override
    public void forceClose(boolean isContinueLiveChat) {

    }

    private void initListener() {
        mOnSeatingPlanListener = status -> {
            switch (status) {
                case STATUS_CLOSE: {
                    setStatus(BtnStatus.NORMAL, true);
                    break;
                }
                case STATUS_SHOW: {
                    setStatus(BtnStatus.CLOSE, true);
                    break;
                }
            }
        };
        TeaSeatingPlanModuleManager.getInstance().setOnSeatingPlanListener(mOnSeatingPlanListener);

        setOnClickListener(v -> {
            // Only the quick-click guard applies before the status switch; a rejected click is
            // still tracked.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            HLog.d(TAG, "点击座位表 btnStatus: " + btnStatus);
            switch (btnStatus) {
                case NORMAL: {//显示座位表界面
                    // The before-status listener is notified only before showing the plan; closing
                    // skips this notification.
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    TeaSeatingPlanModuleManager.getInstance().showSeatingPlan(true);
                    break;
                }
                case CLOSE: {//关闭座位表界面
                    TeaSeatingPlanModuleManager.getInstance().showSeatingPlan(false);
                    break;
                }
                // HIDE takes no action here and only reaches the tracking call below.
                case HIDE: {
                    break;
                }
            }
            // Tracked once for every click that passes the quick-click guard.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
