/*
 * Draws a background image behind a button and spins it continuously. The image is centered on an
 * item box of itemWidth by itemHeight and can be larger than the item, so it overhangs the edges.
 * Item and background sizes come from overridable getters that are read once during construction,
 * and genBackImageView can be overridden to supply a different background view. Rotation runs only
 * while the view is attached and the isAnim flag is set; subclasses toggle it with setAnim.
 */
package com.xh.hoverbtn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.xh.view.R;

import frame.view.RoundAngleRelativeView;

public class BackAnimView extends RoundAngleRelativeView {

    /**
     * Duration in milliseconds of one full turn from 0 to 360 degrees.
     */
    public static final int ANIM_TIME = 1500;

    protected View backImageView;

    protected int itemWidth;

    protected int itemHeight;

    protected int backWidth;

    protected int backHeight;


    private ValueAnimator mValueAnimator;

    /**
     * Remembered so onAttachedToWindow knows whether to restart the rotation after a detach
     * cancelled it.
     */
    private boolean isAnim = true;

    protected void setAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            doAnim();
        } else {
            cancelAnim();
        }
    }

    /**
     * Called from init, which runs inside the constructor chain, so overrides must not depend on
     * subclass fields that are assigned later.
     */
    protected int getItemWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_56);
    }

    protected int getItemHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_56);
    }

    protected int getBackWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_80);
    }

    protected int getBackHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_80);
    }

    public BackAnimView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BackAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds the background view before the sizes are read. Subclasses that override this call super
     * first, so the background sits beneath the views they add.
     */
    protected void init(Context context) {
        initView(context);
        initConfig(context);
    }

    private void initView(Context context) {
        backImageView = genBackImageView(context);
        addView(backImageView);
    }

    private void initConfig(Context context) {
        itemWidth = getItemWidth(context);
        itemHeight = getItemHeight(context);
        backWidth = getBackWidth(context);
        backHeight = getBackHeight(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshChildInfo();
    }

    /**
     * Centers the background on the item box. With 56dp items and an 80dp background, backLeft and
     * backTop are (56 - 80) / 2 = -12dp, so the image spills 12dp past each edge. Runs after
     * super.onLayout so this position replaces whatever the parent layout assigned.
     */
    private void refreshChildInfo() {
        int backLeft = (itemWidth - backWidth) / 2;
        int backTop = (itemHeight - backHeight) / 2;
        backImageView.layout(backLeft, backTop, backLeft + backWidth, backTop + backHeight);
    }

    protected View genBackImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_bg_doing);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAnim) {
            doAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnim();
    }

    public void doAnim() {
        // Any existing animator is cancelled first, so repeated calls never leave two animators
        // rotating the same view.
        cancelAnim();
        mValueAnimator = ValueAnimator.ofFloat(0f, 360f);
        mValueAnimator.setDuration(ANIM_TIME);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            backImageView.setRotation(value);
        });
        mValueAnimator.start();
    }

    /**
     * The reference is cleared even when the animator was not running, so a stopped animator is
     * never reused.
     */
    private void cancelAnim() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
    }
}
