/*
 * Lays out one row per MenuBean, each with its left icon, its name and an optional red dot, in a
 * 180 dp wide column, then shows it through FilterGeneralMenu's static show at the given point.
 * items must be called before show, since each show builds its rows from the list held at that
 * moment. A tap dismisses first and then calls the listener with the row view, its index and its
 * bean.
 */
package com.xh.business_module.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up menu of entries with an icon and a name (MenuBean), shown at a screen point over the
 * anchor's window; an entry with news has a red dot. A tap reports the entry and closes the menu.
 */
public class XhExtendMenu extends PopupWindow {
    private final Context context;
    private final View anchor;
    /**
     * items copies the beans into this list, so adding to or removing from the caller's list later
     * changes nothing here.
     */
    private final List<MenuBean> menuBeans = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position, MenuBean bean);
    }

    public XhExtendMenu(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Over the activity's own window. */
    public XhExtendMenu(Activity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public void items(ArrayList<MenuBean> beans) {
        menuBeans.clear();
        menuBeans.addAll(beans);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void show(Point point) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuBeans.size(); i++) {
            MenuBean bean = menuBeans.get(i);
            TextView item = new TextView(context);
            item.setText(bean.getMenuName());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A colour of 0 counts as unset and falls back to dark grey, so fully transparent
            // black can't be chosen.
            item.setTextColor(bean.getTextColor() != 0 ? bean.getTextColor() : Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setCompoundDrawablePadding((int) (8 * density));
            // The icon is a drawable resource id drawn left of the text; 0 shows none.
            item.setCompoundDrawablesWithIntrinsicBounds(bean.getMentIcon(), 0, 0, 0);
            // Only the value 1 adds the dot; any other value, 2 included, shows none.
            if (bean.getHasNew() == 1) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                dot.setSize((int) (8 * density), (int) (8 * density));
                // The left drawable is read back and set again so the icon stays while the 8 dp
                // dot goes on the right; at density 3 the dot is 24 px.
                item.setCompoundDrawablesWithIntrinsicBounds(item.getCompoundDrawables()[0], null, dot, null);
            }
            item.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            int position = i;
            item.setOnClickListener(v -> {
                // Dismissing before the callback means the popup is already closed when the
                // listener runs, the reverse of FilterGeneralMenu's order.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position, bean);
                }
            });
            content.addView(item, new LinearLayout.LayoutParams((int) (180 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FilterGeneralMenu.show(this, anchor, content, point);
    }
}
