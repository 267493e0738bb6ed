/*
 * Drives a slide-to-exit power control. Pressing the icon fades a cover view in and the slide hint
 * out, and dragging moves the icon's left margin between the dp_6 and dp_134 dimensions. Releasing
 * at or past 75% of that range snaps the icon to the far end and exits the app after ANIM_TIME ms;
 * a shorter release or a cancel fades the cover out and puts the icon back at the start. The
 * control is visible only while ScreenConfig.isShowWxQrCode() is true, and the constructor must
 * read the dimensions and find the views before it sets up the views and the touch listener.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.base.ScreenConfig;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import frame.utils.AppUtil;

/**
 * 退出按钮 相关操控
 */
public class PowerExitAssist {

    private static final String TAG = "PowerExitAssist";
    /**
     * Clamped left margin last set by moveTo; on release it is compared with the exit threshold.
     */
    private RelativeLayout rlExit;
    private View viewCover;
    private ImageView ivPower;
    private TextView tvSlideTip;

    /**
     * 界面
     */
    private View contentView;

    /**
     * 当前横坐标距离父view左侧的距离
     */
    private int tranX;

    /**
     * 最大移动的距离
     */
    private int maxMoveLeft;

    /**
     * 最小移动的距离
     */
    private int minMoveLeft;

    /**
     * 按下时候的 屏幕横坐标
     */
    private float downX;

    /**
     * 移动生效的阈值
     * TAKE_EFFECT_RATE * (maxMoveLeft - minMoveLeft) + minMoveLeft
     */
    public static final float TAKE_EFFECT_RATE = 0.75f;

    /**
     * Length of each fade in milliseconds, and also the delay between snapping to the end and
     * exiting.
     */
    public static final int ANIM_TIME = 200;

    /**
     * Kept so that a new fade or clearAll can cancel a fade still running.
     */
    private ValueAnimator mValueAnimator;

    public PowerExitAssist(Activity activity, View view) {
        contentView = view;
        initConfig(activity);
        findView();
        initView();
        initListener();
    }

    public void setShow(boolean isShow) {
        Log.d(TAG, "setShow: isShow: " + isShow + " ScreenConfig.isXiWoPlat(): " + ScreenConfig.isShowWxQrCode());
        // Showing needs both the caller's request and the config flag; either one being false
        // hides the control.
        if (isShow && ScreenConfig.isShowWxQrCode()) {
            rlExit.setVisibility(View.VISIBLE);
        } else {
            rlExit.setVisibility(View.GONE);
        }
    }

    private void initConfig(Activity activity) {
        // The dimensions come back in pixels and the int cast truncates them.
        minMoveLeft = (int) activity.getResources().getDimension(R.dimen.dp_6);
        maxMoveLeft = (int) activity.getResources().getDimension(R.dimen.dp_134);
    }

    private void findView() {
        rlExit = contentView.findViewById(R.id.rl_exit);
        viewCover = contentView.findViewById(R.id.view_cover);
        ivPower = contentView.findViewById(R.id.iv_power);
        tvSlideTip = contentView.findViewById(R.id.tv_slide_tip);
    }

    private void initView() {
        if (ScreenConfig.isShowWxQrCode()) {
            rlExit.setVisibility(View.VISIBLE);
        } else {
            rlExit.setVisibility(View.GONE);
        }
        // Starting state: the cover is transparent and gone, and the hint is opaque and visible.
        viewCover.setAlpha(0f);
        tvSlideTip.setAlpha(1f);
        viewCover.setVisibility(View.GONE);
        tvSlideTip.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        ivPower.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Uses raw screen X, so the drag offset is not changed by the icon's own
                    // movement.
                    downX = event.getRawX();
                    downOrUp(true, false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float tranX = event.getRawX() - downX;
                    // The margin follows the drag offset from the press point, clamped by moveTo:
                    // no movement gives the minimum, and a drag past the range stops at the
                    // maximum.
                    moveTo(((int) tranX));
                    break;
                case MotionEvent.ACTION_UP:
                    downOrUp(false, true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downOrUp(false, false);
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so the icon receives the rest of the gesture.
            return true;
        });

    }

    private void downOrUp(boolean isDown, boolean isUp) {
        Log.d(TAG, "downOrUp: isDown: " + isDown + " isUp: " + isUp + " tranX: " + tranX);
        if (isDown) {
            doAnim(true);
        } else {
            if (isUp) {
                // With a 6 px minimum and a 134 px maximum the threshold is 0.75 × 128 + 6 = 102.
                // Past it, the early return skips both the fade-out and the reset, so the cover
                // stays up until the delayed exitApp runs on Utils.sHandler.
                if (tranX >= (TAKE_EFFECT_RATE * (maxMoveLeft - minMoveLeft) + minMoveLeft)) {
                    Log.d(TAG, "downOrUp: 关闭生效");
                    moveTo(maxMoveLeft);
                    Utils.sHandler.postDelayed(AppUtil::exitApp, ANIM_TIME);
                    return;
                }
            }
            doAnim(false);
        }
        // Reached on press, on a short release and on cancel, so each of these puts the icon back
        // at the minimum margin.
        moveTo(minMoveLeft);
    }

    private void doAnim(boolean isShow) {
        // A running fade is cancelled, and the new one starts from the cover's current alpha, so
        // reversing mid-fade carries on from where it was instead of jumping.
        ValueAnimator mValueAnimator = this.mValueAnimator;
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(viewCover.getAlpha(), isShow ? 1 : 0);
        mValueAnimator.setDuration(ANIM_TIME);
        mValueAnimator.setInterpolator(new LinearInterpolator());

        mValueAnimator.addUpdateListener(animation -> {
            // Cross-fade: the cover gets the animated value and the hint gets one minus it, so at
            // 0.3 the hint is at 0.7.
            float value = (float) animation.getAnimatedValue();
            Log.d(TAG, "doAnim: value: " + value);
            viewCover.setAlpha(value);
            tvSlideTip.setAlpha(1 - value);
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Both views are visible while fading; when the fade ends, only the cover (fade
                // in) or only the hint (fade out) stays visible.
                viewCover.setVisibility(View.VISIBLE);
                tvSlideTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isShow) {
                    viewCover.setVisibility(View.VISIBLE);
                    tvSlideTip.setVisibility(View.GONE);
                } else {
                    viewCover.setVisibility(View.GONE);
                    tvSlideTip.setVisibility(View.VISIBLE);
                }
            }
        });
        this.mValueAnimator = mValueAnimator;
        mValueAnimator.start();
    }

    private void moveTo(int tranX) {
        Log.d(TAG, "moveTo: tranX: " + tranX);
        // Clamps to [minMoveLeft, maxMoveLeft]: with 6 and 134, an offset of -20 becomes 6 and 500
        // becomes 134; the clamped value is stored in tranX.
        int tranX1 = Math.min(tranX, maxMoveLeft);
        tranX1 = Math.max(tranX1, minMoveLeft);
        this.tranX = tranX1;
        // The cast requires the icon's layout params to be margin-based, since the position is set
        // through leftMargin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivPower.getLayoutParams();
        layoutParams.leftMargin = tranX1;
        ivPower.setLayoutParams(layoutParams);
    }

    public void clearAll() {
        // Resets only the stored offset and cancels any running fade; the icon's margin and the
        // views' alpha and visibility are left as they are.
        tranX = minMoveLeft;
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }
}
