package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A LinearLayout that turns half transparent while pressed or disabled: an AlphaLinearLayout.
 */
public class AlphaSelfLinearLayout extends AlphaLinearLayout {

    public AlphaSelfLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
