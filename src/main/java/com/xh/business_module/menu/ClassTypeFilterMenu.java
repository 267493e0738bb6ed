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
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(() -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onDialogDismiss();
            }
        });
    }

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
        content.addView(column(FLAG_CLASS_TYPE, FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems(), classTypePosition));
        content.addView(column(FLAG_FILTER, FilterItemsAbilitiesHelper.getInstance().getFilterItems(), filterPosition));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, point.x, point.y);
    }

    private LinearLayout column(int flag, List<FilterItem> items, int selected) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            TextView tvItem = new TextView(context);
            tvItem.setText(items.get(i).getContent());
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvItem.setTextColor(Color.parseColor(i == selected ? "#1AAD6B" : "#333333"));
            tvItem.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            int position = i;
            tvItem.setOnClickListener(v -> {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.itemSelected(flag, position, items.get(position));
                }
                dismiss();
            });
            column.addView(tvItem, new LinearLayout.LayoutParams((int) (160 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return column;
    }

    public interface OnItemSelectedListener {
        void itemSelected(int flag, int position, FilterItem filterItem);

        void onDialogDismiss();
    }
}
