/*
 * Dims itself to a settable alpha while disabled and stays fully opaque otherwise. Pressing has no
 * effect on it. The alpha is applied only when the drawable state changes.
 */
package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that turns half transparent while disabled (or as transparent as set).
 */
public class AlphaSelfRelativeLayout extends RelativeLayout {
    /**
     * Used as is; it is not clamped to 0..1 here.
     */
    private float disabledAlpha = 0.5f;

    public AlphaSelfRelativeLayout(Context context) {
        super(context);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisabledAlpha(float disabledAlpha) {
        this.disabledAlpha = disabledAlpha;
        // refreshDrawableState runs drawableStateChanged again, so a disabled view takes the new
        // alpha at once instead of waiting for its next state change.
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isEnabled() ? 1f : disabledAlpha);
    }
}
