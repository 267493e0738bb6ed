/*
 * Draws a progress ring for count out of total. setPercentage stores the pair, sets the
 * accessibility description to the same "count/total" text and asks for a redraw. onDraw then
 * works out stroke, ring and text size from the view's current width and height on every pass, so
 * resizing needs no extra call.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring filled as far as count of total, with "count/total" in its middle.
 */
public class PercentCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int count;
    private int total;

    public PercentCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No range checks: a count above total sweeps past a full circle, a negative count sweeps
     * backwards, and a negative total shows an empty ring.
     */
    public void setPercentage(int count, int total) {
        this.count = count;
        this.total = total;
        setContentDescription(getText());
        invalidate();
    }

    /** What the ring shows in its middle. */
    public String getText() {
        return count + "/" + total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side. The oval is inset by one stroke width and the
        // stroke is centred on it, so half a stroke of margin stays at each edge. For example,
        // 200x100 gives stroke 10 and an oval from 10 to 190 across and 10 to 90 down.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        // Starting at -90 makes the arc grow clockwise from the top. A total of 0 or less sweeps
        // nothing, which also avoids dividing by zero. The float multiply keeps fractions: count 3
        // of total 4 sweeps 270 degrees, and 1 of 3 sweeps 120.
        canvas.drawArc(oval, -90, total <= 0 ? 0 : 360f * count / total, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(stroke * 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so (height - ascent - descent) / 2 moves the baseline down by half
        // the glyph height and centres the text box vertically.
        canvas.drawText(getText(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
