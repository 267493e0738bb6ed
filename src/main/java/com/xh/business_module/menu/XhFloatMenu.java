/*
 * Builds a column of text rows from the held strings on each show and places it at a point over
 * the activity's whole window. Row width, text colour and the list come from the items setters and
 * setWrapContent, which must run before show to take effect. A tap dismisses and then reports the
 * view and position. With dimBehind the activity window is faded while the menu is open and
 * restored by a dismiss listener.
 */
package com.xh.business_module.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pop-up list of text items shown at a screen point; a tap on an item reports its position and
 * closes the menu.
 */
public class XhFloatMenu extends PopupWindow {
    private final Activity activity;
    private final List<String> menuItems = new ArrayList<>();
    /**
     * Default row text colour, kept by items(String...), which replaces only the list.
     */
    private int textColor = Color.parseColor("#333333");
    private int itemWidth;
    private boolean wrapContent;
    private OnItemClickListener onItemClickListener;

    public XhFloatMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Only the strings change; a colour and width from an earlier items(int, int, ...) call stay.
     */
    public void items(String... items) {
        menuItems.clear();
        menuItems.addAll(Arrays.asList(items));
    }

    /** itemWidth in pixels; 0 keeps the default width. */
    public void items(int textColor, int itemWidth, String... items) {
        items(textColor, itemWidth, Arrays.asList(items));
    }

    public void items(int textColor, int itemWidth, List<String> items) {
        this.textColor = textColor;
        this.itemWidth = itemWidth;
        menuItems.clear();
        menuItems.addAll(items);
    }

    /** Items as wide as their text instead of the default width. */
    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public int getMenuItemListSize() {
        return menuItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void show(Point point) {
        show(point, false);
    }

    /** dimBehind darkens the screen behind the menu. */
    public void show(Point point, boolean dimBehind) {
        float density = activity.getResources().getDisplayMetrics().density;
        // itemWidth above 0 wins, then wrapContent, then 160 dp. At density 3 with itemWidth 0 and
        // wrapContent false, rows are 480 px; a negative itemWidth acts like 0.
        int width = itemWidth > 0 ? itemWidth : wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (160 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuItems.size(); i++) {
            TextView tvItem = new TextView(activity);
            tvItem.setText(menuItems.get(i));
            tvItem.setTextColor(textColor);
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvItem.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            int position = i;
            tvItem.setOnClickListener(v -> {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            });
            content.addView(tvItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // point.x and point.y count from the top-left of the decor view's window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, point.x, point.y);
        if (dimBehind) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Alpha 0.7 leaves the activity window 70% opaque; the dismiss listener below sets 1
            // again through the same params object.
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
            // Set only on dimmed shows, and it replaces any dismiss listener set earlier on this
            // popup.
            setOnDismissListener(() -> {
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }
}
