/*
 * Clips everything its children draw to a rectangle with a separate radius per corner. setRadius
 * stores the radii and invalidates. dispatchDraw builds the path at the current size and clips the
 * canvas before the children draw. The layout's own background is drawn before dispatchDraw, so it
 * is not clipped.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children are clipped to its rounded corners.
 */
public class RoundAngleRelativeView extends RelativeLayout {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    // leftTop, rightTop, rightBottom, leftBottom
    private final float[] radii = new float[4];

    public RoundAngleRelativeView(Context context) {
        super(context);
    }

    public RoundAngleRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        radii[0] = leftTop;
        radii[1] = rightTop;
        radii[2] = rightBottom;
        radii[3] = leftBottom;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // As in addRoundRect's eight-value form, each radius is repeated for x and y. All radii at
        // 0 make the clip the full bounds.
        path.addRoundRect(rect, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]},
                Path.Direction.CW);
        // save and restore bracket the clip, so it stops applying once the children are drawn and
        // does not reach whatever the view draws afterwards on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
