/*
 * The caller sets the marked positions with initData and a listener, then calls show. show builds
 * both columns anew from FilterItemsAbilitiesHelper on each call and passes the layout to
 * FilterGeneralMenu for placement. Each column's tap forwards its own flag, the position and the
 * item. Every dismissal, whatever its cause, is reported through onDialogDismiss.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

import java.util.List;

/**
 * The home's filter pop-up: the classroom types in one column and the teacher's classes in the
 * other, the current choice of each marked. A tap reports which column (flag 1 types, 0 classes),
 * the position and the item, and closes the menu.
 */
public class ClassTypeFilterMenu extends PopupWindow {
    public static final int FLAG_FILTER = 0;
    public static final int FLAG_CLASS_TYPE = 1;
    private final Context context;
    private final View anchor;
    private int classTypePosition;
    private int filterPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public ClassTypeFilterMenu(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        // Focusable with outside touch lets a tap outside the menu dismiss it, and that also
        // reaches the dismiss listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(() -> {
            // The listener is read at dismiss time, so one set after construction is still heard;
            // with none set, nothing happens.
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onDialogDismiss();
            }
        });
    }

    /**
     * The positions only affect the next show, so they must be set before it.
     */
    public void initData(int classTypePosition, int filterPosition) {
        this.classTypePosition = classTypePosition;
        this.filterPosition = filterPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void show(Point point) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        // Class types go first (left), classes second; the item lists are read at each show, so
        // changes in the helper appear the next time the menu opens.
        content.addView(column(FLAG_CLASS_TYPE, FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems(), classTypePosition));
        content.addView(column(FLAG_FILTER, FilterItemsAbilitiesHelper.getInstance().getFilterItems(), filterPosition));
        FilterGeneralMenu.show(this, anchor, content, point);
    }

    private LinearLayout column(int flag, List<FilterItem> items, int selected) {
        return FilterGeneralMenu.column(this, context, items, selected, position -> {
            if (onItemSelectedListener != null) {
                // items is the list this column was built from, so the position indexes the tapped
                // entry, and flag is fixed per column.
                onItemSelectedListener.itemSelected(flag, position, items.get(position));
            }
        });
    }

    public interface OnItemSelectedListener {
        void itemSelected(int flag, int position, FilterItem filterItem);

        void onDialogDismiss();
    }
}
