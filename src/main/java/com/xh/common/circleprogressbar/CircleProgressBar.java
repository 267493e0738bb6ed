/*
 * A custom view whose setters store a value and call invalidate, so onDraw repaints from the
 * current fields. onDraw draws the full track, then the progress arc starting at twelve o'clock,
 * then optional centred text produced by the formatter.
 */
package com.xh.common.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey track, a green arc for progress/max and, when asked, the formatted
 * progress in the middle.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private boolean centerProText;
    /**
     * By default a progress of 3 against a max of 10 shows the text "3/10".
     */
    private ProgressFormatter progressFormatter = (progress, max) -> progress + "/" + max;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp for both rings; at density 2 that is 8 pixels.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.parseColor("#22A565"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSetCenterProText(boolean centerProText) {
        this.centerProText = centerProText;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        this.progressFormatter = progressFormatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the stroke is not clipped; for example, an 8px
        // stroke on a 100×100 view gives an oval from 4 to 96.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Progress above max is clamped to a full circle, and a max of 0 or below draws no arc;
        // for example, progress 30 with max 120 sweeps 360*30/120 = 90 degrees.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
        if (centerProText && progressFormatter != null) {
            textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 3f);
            // The ascent is negative, so subtracting half of descent+ascent moves the baseline
            // down and centres the text vertically.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            // String.valueOf makes a null result from the formatter print as "null" instead of
            // failing.
            canvas.drawText(String.valueOf(progressFormatter.format(progress, max)), getWidth() / 2f, y, textPaint);
        }
    }

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }
}
