/*
 * A ViewPager that, while noScroll is set, neither takes touches from its children nor handles
 * them itself, so swiping does nothing; setCurrentItem is not overridden and still changes pages.
 */
package com.xh.comm.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (setNoScroll(true)).
 */
public class ViewPagerSlide extends ViewPager {
    private boolean noScroll;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the child views, so the pages stay touchable.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // False here also keeps the pager from consuming drags that reach it directly.
        return !noScroll && super.onTouchEvent(ev);
    }
}
