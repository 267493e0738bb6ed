package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that turns half transparent while pressed or disabled.
 */
public class AlphaSelfLinearLayout extends LinearLayout {

    public AlphaSelfLinearLayout(Context context) {
        super(context);
    }

    public AlphaSelfLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
