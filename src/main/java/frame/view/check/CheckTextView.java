package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with a checked state. The state is also set as selected, so state_selected colours and
 * backgrounds show it.
 */
public class CheckTextView extends AppCompatTextView {
    private boolean checked;

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }
}
