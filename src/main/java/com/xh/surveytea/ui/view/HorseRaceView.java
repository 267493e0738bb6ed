/*
 * Draws a rounded-rectangle outline whose stroke is painted with a two-colour sweep gradient, and
 * spins that gradient around the view centre so the colours seem to run around the border.
 * Attaching to a window starts an endless ValueAnimator that steps startAngle from 0 to 360 every
 * ANIM_TIME ms and invalidates. onDraw turns that angle into a rotation matrix on the shader. The
 * gradient is built in onSizeChanged from the current size and colours, so onDraw relies on a size
 * change having happened first. Detaching cancels the animator and drops it.
 */
package com.xh.surveytea.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 自定义跑马灯
 */
public class HorseRaceView extends View {
    /**
     * Milliseconds for one full 360-degree turn of the gradient.
     */
    public static final int ANIM_TIME = 1500;
    /**
     * 画圆角弧形框的动画
     */
    private ValueAnimator mValueAnimator;

    private SweepGradient mSweepGradient;
    private Matrix mMatrix;
    private Paint mPaint;
    private RectF mRectF;

    /**
     * Current gradient rotation in degrees, written by the animator listener and read by onDraw;
     * it stays within 0 to 360.
     */
    private int startAngle = 0;
    private int startColor = 0xFF68B285;
    private int endColor = 0xFFDEFEF0;

    /**
     * Stroke width in pixels; onDraw also insets the rectangle by half of it so the whole stroke
     * stays inside the view bounds.
     */
    private int strokeWidth = 8;

    public HorseRaceView(Context context) {
        super(context);
        init();
    }

    public HorseRaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorseRaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置颜色的渐变色
     *
     * @param startColor 渐变开始颜色
     * @param endColor   渐变结束颜色
     */
    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Before the first size change there is no gradient yet, so only the colours are stored
        // and onSizeChanged builds the shader from them; after that the shader is rebuilt at once
        // around the current centre.
        if (mSweepGradient != null) {
            int width = getWidth();
            int height = getHeight();
            mSweepGradient = new SweepGradient(width * 1.0f / 2, height * 1.0f / 2, new int[]{startColor, endColor}, new float[]{0.0f, 1.0f});
            mPaint.setShader(mSweepGradient);
        }
    }

    /**
     * 设置线条的宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Only the paint and the field change and nothing calls invalidate here, so the new width
        // shows at the next redraw, such as the next animation update.
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient centre must follow the view centre, so a new shader is built on every size
        // change; position 0.0 is startColor and 1.0 is endColor, spread over one full turn.
        mSweepGradient = new SweepGradient(w * 1.0f / 2, h * 1.0f / 2, new int[]{startColor, endColor}, new float[]{0.0f, 1.0f});
        mPaint.setShader(mSweepGradient);
    }

    private void init() {
        mRectF = new RectF();
        mMatrix = new Matrix();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        //中心坐标和半径
        float cx = width * 1.0f / 2;
        float cy = height * 1.0f / 2;
        // The corner radius is half the shorter side minus half the stroke, which makes the short
        // ends fully round. For 200x100 with stroke 8: cx 100, cy 50, radius 50 - 4 = 46, and the
        // rectangle below runs from 4,4 to 196,96.
        float corner = cy < cx ? cy : cx;
        corner -= strokeWidth * 1.0f / 2;

        /***************通过矩阵操作使Shader重新设置达到动画的目的******************/
        mMatrix.setRotate(startAngle, cx, cy);
        // Rotating the shader's local matrix about the centre moves the colour seam without
        // rebuilding the gradient, which is what makes the light appear to run.
        mSweepGradient.setLocalMatrix(mMatrix);

        //画圆角矩形弧形框
        mRectF.left = strokeWidth * 1.0f / 2;
        mRectF.top = strokeWidth * 1.0f / 2;
        mRectF.right = width - strokeWidth * 1.0f / 2;
        mRectF.bottom = height - strokeWidth * 1.0f / 2;
        canvas.drawRoundRect(mRectF, corner, corner, mPaint);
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

    /**
     * 添加动画
     *
     * @param show 是否展示
     */
    public void doAnim(boolean show) {
        if (show) {
            // A second show call while the animator runs is ignored, so attaching plus an explicit
            // call never stack two animators.
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                return;
            }
            mValueAnimator = ValueAnimator.ofInt(0, 360);
            mValueAnimator.setDuration(ANIM_TIME);

            //匀速旋转
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            mValueAnimator.setInterpolator(linearInterpolator);
            mValueAnimator.addUpdateListener(animation -> {
                // ofInt with a linear interpolator hands out whole degrees from 0 to 360 at an
                // even pace, and each value triggers a redraw at that angle.
                startAngle = (int) animation.getAnimatedValue();
                invalidate();
            });
            // INFINITE with RESTART jumps from 360 back to 0, which looks seamless because both
            // angles are the same rotation.
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.start();
        } else {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            // Dropping the reference after cancel lets the next show call build a fresh animator.
            mValueAnimator = null;
        }
    }
}
