/*
 * Dims itself and all its children to half alpha while pressed or disabled. The alpha is
 * recomputed whenever the drawable state changes, and pressing or enabling changes that state.
 */
package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that turns half transparent while pressed or disabled.
 */
public class AlphaRelativeLayout extends RelativeLayout {

    public AlphaRelativeLayout(Context context) {
        super(context);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Applied on each state change, so releasing the press or enabling the layout again
        // returns it to full alpha.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
