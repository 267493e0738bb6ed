package frame.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that remembers the direction of its last scroll.
 */
public class DirectRecyclerView extends RecyclerView {
    private boolean downOrUp;

    public DirectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy != 0) {
            downOrUp = dy < 0;
        }
    }

    /** True when the last scroll went back towards the top, false when it went towards the end. */
    public boolean getDownOrUp() {
        return downOrUp;
    }
}
