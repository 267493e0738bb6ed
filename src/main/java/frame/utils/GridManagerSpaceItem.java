package frame.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: space between the cells of a row and between rows, and a border around the
 * whole grid. An item spanning the full row only gets the side borders.
 */
public class GridManagerSpaceItem extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;
    private int borderLeft;
    private int borderTop;
    private int borderRight;
    private int borderBottom;

    public GridManagerSpaceItem(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    public void setBorderSize(int left, int top, int right, int bottom) {
        borderLeft = left;
        borderTop = top;
        borderRight = right;
        borderBottom = bottom;
    }

    public int getSpace() {
        return space;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public int getBorderRight() {
        return borderRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager.SpanSizeLookup lookup = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup() : null;
        int spanSize = lookup == null ? 1 : lookup.getSpanSize(position);
        int column = lookup == null ? position % spanCount : lookup.getSpanIndex(position, spanCount);
        int row = lookup == null ? position / spanCount : lookup.getSpanGroupIndex(position, spanCount);
        int itemCount = state.getItemCount();
        int lastRow = lookup == null ? (itemCount - 1) / spanCount : lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        if (spanSize == spanCount) {
            outRect.set(borderLeft, row == 0 ? borderTop : space, borderRight, row == lastRow ? borderBottom : 0);
            return;
        }
        // Each cell gives up the same width, so the cells stay equal: left + right = the gaps and
        // borders of a row shared by the cells.
        int total = borderLeft + borderRight + space * (spanCount - 1);
        int perCell = total / spanCount;
        outRect.left = borderLeft + column * (space - perCell);
        outRect.right = perCell - outRect.left;
        outRect.top = row == 0 ? borderTop : space;
        outRect.bottom = row == lastRow ? borderBottom : 0;
    }
}
