/*
 * Fills the whole view with one colour as a rectangle whose four corners each take their own
 * radius. The setters only store the colour or radii and invalidate. onDraw rebuilds the path at
 * the current size on every pass, so a size change is picked up without any further call.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain filled shape: its colour with each corner rounded by its own radius.
 */
public class RadiusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    // leftTop, rightTop, rightBottom, leftBottom
    private final float[] radii = new float[4];

    public RadiusView(Context context) {
        super(context);
    }

    public RadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        radii[0] = leftTop;
        radii[1] = rightTop;
        radii[2] = rightBottom;
        radii[3] = leftBottom;
        invalidate();
    }

    /**
     * Changes only the bottom-left entry and keeps the other three corners as they were set
     * before.
     */
    public void setBottomLeftRadius(int radius) {
        radii[3] = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilding from 0,0 to the current width and height on each draw keeps the shape matched
        // to the view after any resize.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // addRoundRect takes eight values: an x and a y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Repeating each stored radius gives circular
        // corners. The radii start at 0, which draws a plain rectangle.
        path.addRoundRect(rect, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]},
                Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
