// Stand-in for the RecyclerViewDivider library (com.jaeger.recyclerviewdivider): an item
// decoration that draws a line of one colour between the rows of a list, inset by the margins.
// Sizes and margins are in dp. Every style draws the same line between rows.
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final boolean vertical;
    private final int size;
    private final int marginStart;
    private final int marginEnd;

    private RecyclerViewDivider(Builder builder) {
        float density = builder.context.getResources().getDisplayMetrics().density;
        paint.setColor(builder.color);
        vertical = builder.orientation == RecyclerView.VERTICAL;
        size = Math.max(1, Math.round(builder.size * density));
        marginStart = Math.round(builder.marginLeft * density);
        marginEnd = Math.round(builder.marginRight * density);
    }

    private static boolean isLast(View child, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || parent.getChildAdapterPosition(child) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (vertical) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (vertical) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                canvas.drawRect(left, parent.getPaddingTop() + marginStart,
                        left + size, parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int orientation = RecyclerView.VERTICAL;
        private int color;
        private float size = 1;
        private float marginLeft;
        private float marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        /** RecyclerView.VERTICAL draws lines under rows, HORIZONTAL beside columns. */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            return this;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setMarginLeft(float marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginRight(float marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
