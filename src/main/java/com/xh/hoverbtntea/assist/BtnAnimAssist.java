/*
 * Drives the floating button's three display states (fully open, open and closed) and the
 * animations between them. switchStatus re-reads the screen size and the open height and picks a
 * top. It is the vertical centre when the button has not been touched, otherwise the content
 * view's current top. It then clamps each target so its bottom, less the shadow, stays on screen.
 * switchMenu either applies the target StatusParam at once or runs a ValueAnimator that
 * interpolates width, height and top from the previous one. setValue turns the fraction into icon
 * scale, icon height, corner radius and target values, then sizes the content view. curStatusParam
 * and curAnimValue carry state between calls, and switchNextStatus cycles OPEN_ALL, OPEN, CLOSE
 * and back.
 */
package com.xh.hoverbtntea.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.xh.common.base.AppManager;
import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnTopLayout;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.KeepSizeGroup;
import com.xh.hoverbtntea.view.StretchImgView;
import com.xh.smartclasstch.R;

import frame.utils.BitmapUtil;
import frame.utils.ScreenUtil;
import frame.view.RadiusView;

public class BtnAnimAssist {
    private final static String TAG = "BtnAnimAssist";

    private BtnLayout mBtnLayout; //悬浮按钮容器
    /**
     * Both icon bitmaps are decoded and reduced once in the constructor; close and open-all states
     * swap between them when an animation ends.
     */
    private Bitmap maxDirectIconBitmap;
    private Bitmap minDirectIconBitmap;

    private StretchImgView sivDirect;
    private RadiusView rvDirectBg;

    private BtnTopLayout mBtnTopLayout;
    private KeepSizeGroup ksgParent;
    private int directIconMaxSize;
    private int directIconMinSize;
    /**
     * Ratio of the small icon size to the large one, used as the end scale of the icon. For
     * example 12 px / 32 px gives 0.375.
     */
    private float directIconRate;
    private int directBgRadius;
    private int openDirectHeight;
    private int closeDirectHeight;
    private int timeHeight;
    private int timeMarginBottom;
    private int marginTop;
    private int screenHeight;
    private int screenWidth;
    /**
     * Shadow padding is included in every height; the clamps in switchStatus let the bottom shadow
     * hang past the screen edge.
     */
    private int shadowTop;
    private int shadowBottom;
    private int shadowLeft;

    /**
     * 全部展现
     */
    private StatusParam statusParamOpenAll;
    /**
     * 非全部展现
     */
    private StatusParam statusParamOpen;

    private StatusParam statusParamClose;

    private BtnContentView contentView;
    /**
     * Reset to -1 by clearAll; every switchStatus recomputes it before use.
     */
    private int curTop = -1;

    private StatusParam curStatusParam;
    /**
     * Latest animated fraction; it is the start value of the next animator and is set back to 0
     * when an animation starts or ends.
     */
    private float curAnimValue;
    private ValueAnimator mValueAnimator;

    private static final int ANIM_TIME = 150;

    private static final int STATUS_OPEN_ALL = 1;
    private static final int STATUS_OPEN = 2;
    private static final int STATUS_CLOSE = 3;

    public BtnAnimAssist(BtnLayout mBtnLayout, Activity activity, BtnContentView contentView, BtnTopLayout btnTopLayout, KeepSizeGroup ksgParent, RadiusView rvDirectBg, StretchImgView sivDirect) {
        this.mBtnLayout = mBtnLayout;
        this.contentView = contentView;
        this.mBtnTopLayout = btnTopLayout;
        this.ksgParent = ksgParent;

        this.rvDirectBg = rvDirectBg;
        this.sivDirect = sivDirect;

        initConfig(activity);

        Bitmap bigIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hoverbtn_icon_arrow_big_normal);
        maxDirectIconBitmap = BitmapUtil.reduce(bigIconBitmap, directIconMaxSize, directIconMaxSize, true);

        Bitmap smallIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hoverbtn_icon_arrow_small);
        minDirectIconBitmap = BitmapUtil.reduce(smallIconBitmap, directIconMaxSize, directIconMaxSize, true);
        sivDirect.setBitmap(maxDirectIconBitmap);
    }

    public void refreshMenuStatus(Context context) {
        // Reapplies the current state without animation, so new sizes and positions take effect;
        // before any state is set it opens fully.
        switchStatus(context, curStatusParam == null ? STATUS_OPEN_ALL : curStatusParam.status, false);
    }

    public void switchNextStatus(Context context) {
        int nextStatus;
        // States are compared by reference to the three shared instances; a null current state
        // (nothing shown yet) leads to OPEN_ALL.
        if (curStatusParam == statusParamOpenAll){
            nextStatus = STATUS_OPEN;
        }else if (curStatusParam == statusParamOpen){
            nextStatus = STATUS_CLOSE;
        }else {
            nextStatus = STATUS_OPEN_ALL;
        }
        switchStatus(context, nextStatus, true);
    }

    public void clearAll() {
        curTop = -1;
        curAnimValue = 0;
        // Cancelling a running ValueAnimator also fires onAnimationEnd, which applies the target
        // state's final values.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
    }

    private void initConfig(Activity activity) {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);

        marginTop = (int) activity.getResources().getDimension(R.dimen.dp_61);
        timeHeight = (int) activity.getResources().getDimension(R.dimen.dp_40);
        timeMarginBottom = (int) activity.getResources().getDimension(R.dimen.dp_8);
        openDirectHeight = (int) activity.getResources().getDimension(R.dimen.dp_24);
        closeDirectHeight = (int) activity.getResources().getDimension(R.dimen.dp_52);

        directIconMinSize = (int) activity.getResources().getDimension(R.dimen.dp_12);
        directIconMaxSize = (int) activity.getResources().getDimension(R.dimen.dp_32);
        directIconRate = 1f * directIconMinSize / directIconMaxSize;
        directBgRadius = (int) activity.getResources().getDimension(R.dimen.dp_8);

        shadowTop = shadowBottom = shadowLeft = (int) activity.getResources().getDimension(R.dimen.dp_20);

        rvDirectBg.setRadius(directBgRadius, 0, 0, 0);

        statusParamOpenAll = new StatusParam(STATUS_OPEN_ALL);
        statusParamOpenAll.width = (int) activity.getResources().getDimension(R.dimen.dp_108);
        statusParamOpen = new StatusParam(STATUS_OPEN);
        statusParamOpen.width = (int) activity.getResources().getDimension(R.dimen.dp_72);

        statusParamClose = new StatusParam(STATUS_CLOSE);
        statusParamClose.width = (int) activity.getResources().getDimension(R.dimen.dp_72);
        // Depends on the current visibility of the time layout and icon, so switchStatus
        // recomputes it on every close.
        statusParamClose.height = getCloseHeight();
    }

    private void switchStatus(Context context, int status, boolean isAnim) {
        // Screen size is read again on each switch instead of using the values cached in
        // initConfig; the height comes from the activity currently on top.
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        int openHeight = getOpenHeight(context);
        Log.d(TAG, "switchStatus: screenHeight：" + screenHeight + " openHeight：" + openHeight + " curTop：" + curTop + " status: " + status + " isAnim: " + isAnim);
        // Untouched buttons are centred vertically but never above marginTop. For example
        // screenHeight 1000 and openHeight 400 give (1000-400)/2 = 300, then max(300, marginTop).
        if (!mBtnLayout.hasTouch()) {
            curTop = (screenHeight - openHeight) / 2;
            curTop = Math.max(curTop, marginTop);
        } else {
            curTop = contentView.getContentTop();
        }
        // Moving the outgoing state to the new top makes the animation start from where the button
        // is now, not from its old stored top.
        if (curStatusParam != null) {
            curStatusParam.marginTop = curTop;
        }
        switch (status) {
            case STATUS_OPEN_ALL:
                statusParamOpenAll.height = openHeight;
                int openAllMarginTop = curTop;
                // Keeps the bottom, minus the shadow, on screen. For example curTop 700,
                // openHeight 400, shadowBottom 20 and screenHeight 1000 give 1080 > 1000, so the
                // top becomes 1000-400+20 = 620.
                if (openAllMarginTop + openHeight - shadowBottom > screenHeight) {
                    openAllMarginTop = screenHeight - openHeight + shadowBottom;
                }
                statusParamOpenAll.marginTop = openAllMarginTop;
                switchMenu(curStatusParam, statusParamOpenAll, isAnim);
                break;
            case STATUS_OPEN:
                statusParamOpen.height = openHeight;
                int openMarginTop = curTop;
                if (openMarginTop + openHeight - shadowBottom > screenHeight) {
                    openMarginTop = screenHeight - openHeight + shadowBottom;
                }
                statusParamOpen.marginTop = openMarginTop;
                switchMenu(curStatusParam, statusParamOpen, isAnim);
                break;
            case STATUS_CLOSE:
                int closeHeight = getCloseHeight();
                int closeMarginTop = curTop;
                if (closeMarginTop + closeHeight - shadowBottom > screenHeight) {
                    closeMarginTop = screenHeight - closeHeight + shadowBottom;
                }
                statusParamClose.marginTop = closeMarginTop;
                statusParamClose.height = closeHeight;
                switchMenu(curStatusParam, statusParamClose, isAnim);
                break;
        }
    }

    private void switchMenu(final StatusParam lastStatusParam, final StatusParam curStatusParam, boolean isAnim) {
        Log.d(TAG, "switchStatus: lastStatusParam: " + (lastStatusParam == null ? "null" : lastStatusParam.status) + " curStatusParam: " + (curStatusParam.status) + " isAnim: " + isAnim);
        // Animates only when asked and when a previous state exists; the very first switch always
        // applies the target directly.
        if (isAnim && lastStatusParam != null) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            mValueAnimator = ValueAnimator.ofFloat(curAnimValue, 1.0f);
            // The open state uses 150/3 = 50 ms (integer division); the other two use 150 ms.
            mValueAnimator.setDuration(curStatusParam.status == STATUS_OPEN ? ANIM_TIME / 3 : ANIM_TIME);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                curAnimValue = value;

                // Linear blend from the previous state to the target. For example width 300 to 200
                // at value 0.5 gives 300 + (-100)*0.5 = 250.
                int width = (int) (lastStatusParam.width + (curStatusParam.width - lastStatusParam.width) * value);
                int height = (int) (lastStatusParam.height + (curStatusParam.height - lastStatusParam.height) * value);
                int marginTop = (int) (lastStatusParam.marginTop + (curStatusParam.marginTop - lastStatusParam.marginTop) * value);
                setValue(curStatusParam.status, value, width, height, marginTop, false);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    curAnimValue = 0;
                    // Writes the exact target values with isEnd true, which performs the bitmap
                    // swap and scale reset that the per-frame updates skip.
                    setValue(curStatusParam.status, 1.0f, curStatusParam.width, curStatusParam.height, curStatusParam.marginTop, true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    curAnimValue = 0;
                    // Closing scales the large bitmap up from the small ratio, so it is set before
                    // the first frame.
                    if (curStatusParam.status == STATUS_CLOSE) {
                        sivDirect.setBitmap(maxDirectIconBitmap);
                    }
                }
            });
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.start();
        } else {
            setValue(curStatusParam.status, 1.0f, curStatusParam.width, curStatusParam.height, curStatusParam.marginTop, true);
        }
        // Updated as soon as the switch starts, not when the animation ends, so a quick second tap
        // moves on from the new target.
        this.curStatusParam = curStatusParam;
    }

    private void setValue(int status, float fraction, int width, int height, int marginTop, boolean isEnd) {
        switch (status) {
            case STATUS_CLOSE:
                // Y scale goes from directIconRate to 1, and X scale from -directIconRate to 1.
                // With rate 0.375 at fraction 0.5 that gives Y 0.6875 and X 0.3125.
                float rate = directIconRate + (1 - directIconRate) * fraction;
                float rateRev = -directIconRate + (1 + directIconRate) * fraction;
                // Icon height grows linearly from openDirectHeight at fraction 0 to
                // closeDirectHeight at 1.
                int iconHeight = (int) ((closeDirectHeight - openDirectHeight) * fraction + openDirectHeight);
                sivDirect.setScaleXY(rateRev, rate);
                ViewGroup.LayoutParams layoutParams = sivDirect.getLayoutParams();
                layoutParams.height = iconHeight;
                sivDirect.setLayoutParams(layoutParams);
                // The bottom-left radius grows from 0 to directBgRadius as the button closes.
                int radius = (int) (directBgRadius * fraction);
                rvDirectBg.setBottomLeftRadius(radius);
                if (isEnd) {
                    sivDirect.setBitmap(maxDirectIconBitmap);
                    sivDirect.setScaleXY(1, 1);
                }

                // When closing, both targets are set to 1 on every frame regardless of the
                // fraction.
                mBtnTopLayout.setTargetValue(1);
                ksgParent.setTargetValue(1);
                break;
            case STATUS_OPEN:

                // The open state does no icon scaling; it only swaps to the small bitmap at the
                // end and passes the fraction to the top layout and the menu group.
                if (isEnd) {
                    sivDirect.setBitmap(minDirectIconBitmap);
                    sivDirect.setScaleXY(1, 1);
                }
                mBtnTopLayout.setTargetValue(fraction);
                ksgParent.setTargetValue(fraction);
                break;

            case STATUS_OPEN_ALL:

                // Reverse of closing: X scale goes from 1 to -directIconRate and Y scale from 1 to
                // directIconRate. At fraction 1 with rate 0.375 that gives -0.375 and 0.375.
                float maxRate = (-directIconRate - 1) * fraction + 1;
                float maxRateRev = (directIconRate - 1) * fraction + 1;

                int maxIconHeight = (int) ((openDirectHeight - closeDirectHeight) * fraction + closeDirectHeight);
                sivDirect.setScaleXY(maxRate, maxRateRev);
                ViewGroup.LayoutParams maxLayoutParams = sivDirect.getLayoutParams();
                maxLayoutParams.height = maxIconHeight;
                sivDirect.setLayoutParams(maxLayoutParams);

                // The radius shrinks from directBgRadius to 0 while fully opening.
                int maxRadius = (int) (directBgRadius - directBgRadius * fraction);
                rvDirectBg.setBottomLeftRadius(maxRadius);
                if (isEnd) {
                    sivDirect.setBitmap(minDirectIconBitmap);
                    sivDirect.setScaleXY(1, 1);
                }

                // Targets run from 1 down to 0 as the fraction goes from 0 to 1.
                mBtnTopLayout.setTargetValue(1 - fraction);
                ksgParent.setTargetValue(1 - fraction);
                break;
        }

        // The third argument is screenWidth - width, which keeps the button's right edge against
        // the screen's right edge.
        contentView.setSizeInfo(width, height, screenWidth - width, marginTop);
    }

    /**
     * Shadows plus the time height and the larger icon height; the gap under the time is added
     * only when both the time and the icon are visible.
     */
    private int getCloseHeight() {
        boolean timeVisibility = mBtnTopLayout.isVisibility();
        boolean iconVisibility = sivDirect.getVisibility() == View.VISIBLE;
        int timeHeight = timeVisibility ? this.timeHeight : 0;
        int timeMargin = iconVisibility && timeVisibility ? timeMarginBottom : 0;
        int iconHeight = iconVisibility ? closeDirectHeight : 0;
        return shadowTop +
                timeHeight +
                timeMargin +
                iconHeight +
                shadowBottom;
    }

    /**
     * Same sum as the closed height but with the smaller icon height, plus the menu group's
     * maximum height when it is visible.
     */
    private int getOpenHeight(Context context) {
        boolean timeVisibility = mBtnTopLayout.isVisibility();
        boolean iconVisibility = sivDirect.getVisibility() == View.VISIBLE;
        boolean menuVisibility = ksgParent.getVisibility() == View.VISIBLE;
        int timeHeight = timeVisibility ? this.timeHeight : 0;
        int timeMargin = iconVisibility && timeVisibility ? timeMarginBottom : 0;
        int iconHeight = iconVisibility ? openDirectHeight : 0;
        int menuHeight = menuVisibility ? ksgParent.getMaxHeight(context) : 0;
        return shadowTop +
                timeHeight +
                timeMargin +
                iconHeight +
                menuHeight +
                shadowBottom;
    }

    /**
     * One instance per state, changed in place: width is fixed in initConfig, while height and
     * marginTop are rewritten on each switch.
     */
    static class StatusParam {
        int width;
        int height;
        int marginTop;
        int status;

        StatusParam(int status) {
            this.status = status;
        }

    }
}
