/*
 * Builds one TextView tab for each adapter page and keeps the highlight in step with the pager.
 * setupWithViewPager creates the tabs and registers a page-change listener. select repaints every
 * tab whenever a page becomes current, either through a tap that moves the pager or through a
 * swipe. The adapter must be set on the pager before setup, because titles and the page count are
 * read from it only once.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager's pages, named by the adapter's page titles; the page shown has
 * a rounded (ellipse) background. A tap on a tab shows its page.
 */
public class EllipseTabView extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#1AAD6B");

    public EllipseTabView(Context context) {
        super(context);
    }

    public EllipseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Clears tabs left from an earlier setup, so a second call rebuilds the row instead of
        // appending to it.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        // A null adapter stops the loop before the first pass, which leaves the row empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (20 * density), (int) (6 * density), (int) (20 * density), (int) (6 * density));
            // Copies the index into a local that the click lambda can capture, so each tab opens
            // its own page.
            int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the current page at once, because the listener fires only on later page
        // changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            GradientDrawable bg = new GradientDrawable();
            // With 16sp text and 6dp vertical padding, a tab is far shorter than 200dp, so this
            // radius turns both ends into half circles.
            bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
            bg.setColor(selected ? SELECTED : Color.TRANSPARENT);
            tab.setBackground(bg);
            tab.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        }
    }
}
