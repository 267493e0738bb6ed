package com.xh.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.xhcore.common.util.DensityUtil;

/**
 * Space in dp around each item of a list or grid: half of each space on either side, so
 * neighbouring items lie the full space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(int horizontalDp, int verticalDp) {
        this.horizontal = DensityUtil.dp2px(horizontalDp) / 2;
        this.vertical = DensityUtil.dp2px(verticalDp) / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
