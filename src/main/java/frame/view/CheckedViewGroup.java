package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame with a checked state: unchecked it shows its first child, checked the children added
 * after it (e.g. a label, and the field that edits it).
 */
public class CheckedViewGroup extends FrameLayout {
    public CheckedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility((i == 0) != checked ? View.VISIBLE : View.GONE);
        }
    }
}
