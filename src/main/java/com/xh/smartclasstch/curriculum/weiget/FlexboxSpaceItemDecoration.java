/*
 * Adds equal horizontal gaps around grid items by sharing the parent's leftover width evenly
 * between each item's left and right sides.
 */
package com.xh.smartclasstch.curriculum.weiget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;

import java.util.List;

public class FlexboxSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private int itemWidth;

    private List<SelectSubjectBean.DataBean> list;

    public FlexboxSpaceItemDecoration(int spanCount, int itemWidth, List<SelectSubjectBean.DataBean> list) {
        this.spanCount = spanCount;
        this.itemWidth = itemWidth;
        this.list = list;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        // 剩余宽度平均分到每个item的左右两侧
        spacing = (parent.getMeasuredWidth() - (itemWidth * spanCount)) / spanCount;
        // Recomputed for every item from the parent's current measured width. For example, a 1000
        // px parent with item width 180 and 5 spans gives (1000 - 900) / 5 = 20, so each side gets
        // 10 px; the shift halves the value and drops any odd pixel.
        outRect.left = spacing >> 1;
        outRect.right = spacing >> 1;
    }
}
