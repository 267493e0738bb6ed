package frame.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view with a set of text colours, one shown at a time by index (e.g. a selected and a
 * plain tab).
 */
public class MultiStatusTextView extends AppCompatTextView {
    private int[] colors = new int[0];

    public MultiStatusTextView(Context context) {
        super(context);
    }

    public MultiStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorResArray(int[] colors) {
        this.colors = colors;
    }

    public void setColorIndex(int index) {
        if (index >= 0 && index < colors.length) {
            setTextColor(colors[index]);
        }
    }
}
