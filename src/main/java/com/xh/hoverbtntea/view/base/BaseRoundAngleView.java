/*
 * Rounds selected corners of any subclass by drawing children into an offscreen layer and then
 * erasing each corner with a DST_OUT paint. dispatchDraw saves the layer, draws the children, cuts
 * out the four corner shapes and restores, which composites the result. A corner whose radius is
 * not positive is left square.
 */
package com.xh.hoverbtntea.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

public abstract class BaseRoundAngleView extends BaseBtnView{

  private Paint roundPaint= new Paint();
  private Paint imagePaint;

  // 圆角大小
  private float topLeftRadius;
  private float topRightRadius;
  private float bottomLeftRadius;
  private float bottomRightRadius;

  public BaseRoundAngleView(Context context) {
    this(context, null);
  }

  public BaseRoundAngleView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseRoundAngleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Under DST_OUT only this paint's alpha matters, so opaque white fully erases the pixels it
    // covers.
    roundPaint.setColor(Color.WHITE);
    roundPaint.setAntiAlias(true);
    roundPaint.setStyle(Paint.Style.FILL);
    // 用于合成图片
    roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    imagePaint= new Paint();
    // No transfer mode, so the layer composites normally onto the canvas when it is restored.
    imagePaint.setXfermode(null);
  }

  public void setRadius(int radius) {
    setRadius(radius, radius, radius, radius);
  }

  public void setRadius(int leftTopRadius, int rightTopRadius,
      int rightBottomRadius, int leftBottomRadius) {
    this.topLeftRadius = leftTopRadius;
    this.topRightRadius = rightTopRadius;
    this.bottomLeftRadius = leftBottomRadius;
    this.bottomRightRadius = rightBottomRadius;

  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The layer keeps the erasing confined to this view's own pixels instead of clearing whatever
    // lies beneath it.
    canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint,
        Canvas.ALL_SAVE_FLAG);
    super.dispatchDraw(canvas);
    drawTopLeft(canvas);
    drawTopRight(canvas);
    drawBottomLeft(canvas);
    drawBottomRight(canvas);
    canvas.restore();
  }

  private void drawTopLeft(Canvas canvas) {
    if (topLeftRadius> 0) {
      // Shape between the corner and a quarter arc. With radius 16: (0,16), (0,0), (16,0), then an
      // arc on the oval (0,0,32,32) from its top point sweeping back to (0,16).
      Path path = new Path();
      path.moveTo(0, topLeftRadius);
      path.lineTo(0, 0);
      path.lineTo(topLeftRadius, 0);
      path.arcTo(new RectF(0, 0, topLeftRadius* 2, topLeftRadius* 2), -90, -90);
      path.close();
      canvas.drawPath(path, roundPaint);
    }
  }

  private void drawTopRight(Canvas canvas) {
    if (topRightRadius> 0) {
      // Width is read at draw time, so the corner follows size changes without a new setRadius
      // call.
      int width = getWidth();
      Path path = new Path();
      path.moveTo(width - topRightRadius, 0);
      path.lineTo(width, 0);
      path.lineTo(width, topRightRadius);
      path.arcTo(new RectF(width - topRightRadius* 2, 0, width, 0 + topRightRadius* 2), 0,
          -90);
      path.close();
      canvas.drawPath(path, roundPaint);
    }
  }

  private void drawBottomLeft(Canvas canvas) {
    if (bottomLeftRadius> 0) {
      int height = getHeight();
      Path path = new Path();
      path.moveTo(0, height - bottomLeftRadius);
      path.lineTo(0, height);
      path.lineTo(bottomLeftRadius, height);
      // The arc starts at the oval's bottom point (bottomLeftRadius, height) and sweeps 90 degrees
      // to its left point, closing the corner region.
      path.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 0 + bottomLeftRadius* 2, height), 90, 90);
      path.close();
      canvas.drawPath(path, roundPaint);
    }
  }

  private void drawBottomRight(Canvas canvas) {
    if (bottomRightRadius> 0) {
      int height = getHeight();
      int width = getWidth();
      Path path = new Path();
      path.moveTo(width - bottomRightRadius, height);
      path.lineTo(width, height);
      path.lineTo(width, height - bottomRightRadius);
      path.arcTo(new RectF(width - bottomRightRadius* 2, height - bottomRightRadius* 2, width,
          height), 0, 90);
      path.close();
      canvas.drawPath(path, roundPaint);
    }
  }
}
