/*
 * Handles touches on the direction icon, telling a tap apart from a vertical drag of the button.
 * On down it records the raw pointer position and the content view's top. On move it marks the
 * button as touched and drops the click flag once either axis has moved more than 10 px. It then
 * sets the content top to the start top plus the vertical offset, clamped between minTop and
 * getMaxTop. On up or cancel, a gesture that stayed within the threshold calls the listener.
 * hasTouch reports whether the button was dragged or pinned by fixToMinTop, until clearAll or
 * releaseMinTop clears the flag.
 */
package com.xh.hoverbtntea.assist;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xh.hoverbtntea.BtnTopLayout;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.StretchImgView;
import com.xh.smartclasstch.R;

import frame.utils.ScreenUtil;

/**
 * 悬浮按钮触摸事件
 */
public class BtnTouchAssist {
    private final static String TAG = "BtnTouchAssist";
    /**
     * Measured in raw pixels on each axis separately.
     */
    private static final int CLICK_MIX_DISTANCE = 10; //判断为点击的最小距离
    private static final int ALPHA_TIME = 3000;

    private StretchImgView sivDirect;

    private OnBtnClickListener onBtnClickListener;
    private BtnTopLayout mBtnTopLayout;
    private BtnContentView contentView;
    private int minTop; //margin方式,最小设置的top
    private float downX; //当前按下点的X值
    private float downY;   //当前按下点的Y值
    private int downLastY; //按下时,view的ViewTop
    private int shadowTop;
    private int timeHeight;
    private int screenHeight;
    private boolean isClickValid; //判断点击
    /**
     * Set by fixToMinTop and cleared by releaseMinTop.
     */
    private boolean hasFixPosition;
    private boolean hasTouch;


     /**
     * 拖动按钮
     */
    private View.OnTouchListener mOnTouchListener = (v, event) -> {
        // getAction is not masked, so secondary-pointer events carry an index and match none of
        // the cases below.
        int actionMasked = event.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: //当第一个手指触摸屏幕时

                isClickValid = true;
                downX = event.getRawX();
                downY = event.getRawY();
                downLastY = contentView.getTop();
                Log.d(TAG, "ACTION_DOWN: downX: " + downX + " downY: " + downY + " downLastY: " + downLastY);
                break;
            case MotionEvent.ACTION_MOVE:  //第一根手指移动屏幕时
                // Set on any move, even one still within the click threshold, and cleared only by
                // clearAll.
                hasTouch = true;
                int changeX = (int) (event.getRawX() - downX);
                int changeY = (int) (event.getRawY() - downY);

                Log.d(TAG, "ACTION_MOVE: changeX: " + changeX + " changeY: " + changeY);
                // Once a move leaves the threshold, the flag stays false until the next down.
                if (isClickValid && Math.abs(changeX) <= CLICK_MIX_DISTANCE && Math.abs(changeY) <= CLICK_MIX_DISTANCE) {
                } else {
                    isClickValid = false;
                }
                //设置一个最小值
                int top = Math.max(downLastY + changeY, minTop);
                // The top is clamped from above by the lowest allowed position. For example
                // downLastY 200 and changeY -300 give max(-100, minTop) = minTop.
                int maxTop = getMaxTop();
                top = Math.min(top, maxTop);

                Log.d(TAG, "ACTION_MOVE: maxTop: " + maxTop + " top: " + top);
                contentView.setMarginTop(top);
                break;
            case MotionEvent.ACTION_UP:    //当第一个手指抬起时
            case MotionEvent.ACTION_CANCEL:  //事件被终止时
                delayToAlpha();
                if (isClickValid) {
                    onClick();
                }
                break;
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    };


    public BtnTouchAssist(Activity activity, BtnContentView contentView, BtnTopLayout btnTopLayout, StretchImgView sivDirect, OnBtnClickListener onBtnClickListener) {
        this.contentView = contentView;
        this.mBtnTopLayout = btnTopLayout;
        this.sivDirect = sivDirect;
        this.onBtnClickListener = onBtnClickListener;
        initConfig(activity);
        initListener();
    }

    /**
     * 定位到初始化top位置
     */
    public void fixToMinTop() {
        // Pins the button at the topmost allowed position; hasTouch then reports true until
        // releaseMinTop.
        contentView.setMarginTop(minTop);
        hasFixPosition = true;
    }

    /**
     * 取消定位
     */
    public void releaseMinTop() {
        hasFixPosition = false;
    }

    public void clearAll(){
        hasTouch = false;
    }

    /**
     * 是否有拖动位置和固定位置
     */
    public boolean hasTouch() {
        return hasTouch || hasFixPosition;
    }

    private void initConfig(Activity activity) {
        minTop = (int) activity.getResources().getDimension(R.dimen.dp_61);

        screenHeight = ScreenUtil.getContentHeight(activity);

        timeHeight = (int) activity.getResources().getDimension(R.dimen.dp_48);
        shadowTop = (int) activity.getResources().getDimension(R.dimen.dp_20);
    }

    private void initListener() {
        sivDirect.setOnTouchListener(mOnTouchListener);
    }

    //按钮点击事件
    private void onClick() {
        if (onBtnClickListener != null) {
            onBtnClickListener.onClick();
        }
    }

    private int getMaxTop() {
        boolean hasTime = mBtnTopLayout.isVisibility();

        int maxTop;
        int timeHeight = hasTime ? this.timeHeight : 0;

        // screenHeight is the value cached at construction. For example 1000 - (20 + 48 + 52) =
        // 880 when the time is shown and the icon is 52 px tall.
        maxTop = screenHeight -
                (
                        shadowTop +
                                timeHeight +
                                sivDirect.getHeight()
                );
        return maxTop;
    }

    private void delayToAlpha(){
    }

    public interface OnBtnClickListener {
        void onClick();
    }

}
