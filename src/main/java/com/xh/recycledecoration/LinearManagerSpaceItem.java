/*
 * A RecyclerView decoration that sets each item's top offset to a fixed gap. The gap is converted
 * from dp to pixels once, in the constructor. Adapter position 0 gets no gap only after
 * setNeedFirstSpace(false).
 */
package com.xh.recycledecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.xhcore.common.util.DensityUtil;

/**
 * Vertical space (in dp) above each row of a linear list; above the first row only when asked.
 */
public class LinearManagerSpaceItem extends RecyclerView.ItemDecoration {
    private final int space;
    private boolean needFirstSpace = true;

    public LinearManagerSpaceItem(int spaceDp) {
        this.space = DensityUtil.dp2px(spaceDp);
    }

    public void setNeedFirstSpace(boolean needFirstSpace) {
        this.needFirstSpace = needFirstSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Example with 8 dp and needFirstSpace false: position 0 gets top 0 and position 1 gets
        // dp2px(8). A view with no adapter position (-1) counts as not first and keeps the gap.
        boolean first = parent.getChildAdapterPosition(view) == 0;
        outRect.top = first && !needFirstSpace ? 0 : space;
    }
}
