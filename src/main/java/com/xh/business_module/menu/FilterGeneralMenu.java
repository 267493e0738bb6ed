/*
 * Builds a popup with one tappable row per filter item, the row at the selected position in green
 * and the rest in dark grey, and places it at a given point over the anchor's window. initData has
 * to run before show, because show lays out whatever list and position are held at that moment,
 * and each show builds fresh rows. A tap stores the new position, tells the listener, then
 * dismisses the popup. Every dismissal, whether by a pick or by a tap outside, calls
 * onDialogDismiss. The static show helper is also used by XhExtendMenu.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.responsebean.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up list of filter choices over the anchor's window, the current choice marked; a tap
 * reports the choice's position and item and closes the menu.
 */
public class FilterGeneralMenu extends PopupWindow {
    private final Context context;
    private final View anchor;
    private final List<FilterItem> items = new ArrayList<>();
    /**
     * Index into items of the marked row, with no range check, so a value outside 0..size-1 marks
     * no row. It outlives a show, so the last pick is marked the next time.
     */
    private int selectPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public FilterGeneralMenu(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        // Focusable and outside-touchable together let back or a tap outside close the popup,
        // which then reaches the dismiss listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(() -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onDialogDismiss();
            }
        });
    }

    public void initData(List<FilterItem> filterItems, int defaultPosition) {
        items.clear();
        items.addAll(filterItems);
        selectPosition = defaultPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void show(Point point) {
        // The row handler runs this pick before dismissing, so itemSelected always comes before
        // onDialogDismiss.
        show(this, anchor, column(this, context, items, selectPosition, position -> {
            selectPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.itemSelected(position, items.get(position));
            }
        }), point);
    }

    interface OnPick {
        void pick(int position);
    }

    /** Also ClassTypeFilterMenu's: a column of the items, the selected one marked; a tap closes the menu. */
    static LinearLayout column(PopupWindow menu, Context context, List<FilterItem> items, int selected, OnPick onPick) {
        // Sizes are dp scaled by density: at density 2 each row is 320 px wide, with 32 px padding
        // at the sides and 20 px at top and bottom.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            TextView tvItem = new TextView(context);
            tvItem.setText(items.get(i).getContent());
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvItem.setTextColor(Color.parseColor(i == selected ? "#1AAD6B" : "#333333"));
            tvItem.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            // The loop index is copied because a lambda can only capture an effectively final
            // local.
            int position = i;
            tvItem.setOnClickListener(v -> {
                onPick.pick(position);
                menu.dismiss();
            });
            column.addView(tvItem, new LinearLayout.LayoutParams((int) (160 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return column;
    }

    static void show(PopupWindow menu, View anchor, View content, Point point) {
        menu.setContentView(content);
        menu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The anchor only supplies the window; point gives x and y offsets from that window's
        // top-left corner because of TOP|START.
        menu.showAtLocation(anchor, Gravity.TOP | Gravity.START, point.x, point.y);
    }

    public interface OnItemSelectedListener {
        void itemSelected(int position, FilterItem filterItem);

        void onDialogDismiss();
    }
}
