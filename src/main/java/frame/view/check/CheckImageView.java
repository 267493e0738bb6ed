package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image with a checked state. The state is also set as selected, so state_selected drawables show
 * it; images given with setImageRes are switched as well.
 */
public class CheckImageView extends AppCompatImageView {
    private boolean checked;
    private int checkedRes;
    private int normalRes;

    public CheckImageView(Context context) {
        super(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageRes(int checkedRes, int normalRes) {
        this.checkedRes = checkedRes;
        this.normalRes = normalRes;
        setCheck(checked);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        int res = checked ? checkedRes : normalRes;
        if (res != 0) {
            setImageResource(res);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
