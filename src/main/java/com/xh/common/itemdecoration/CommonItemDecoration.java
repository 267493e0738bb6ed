package com.xh.common.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps (px) between the rows of a list: space below each row but the last, and space right of
 * each row.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int rowSpace;
    private final int rightSpace;

    public CommonItemDecoration(Context context, int rowSpace, int rightSpace) {
        this.rowSpace = rowSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, rightSpace, position < count - 1 ? rowSpace : 0);
    }
}
