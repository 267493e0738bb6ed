package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scroll view that tells its observers where it has scrolled to, and that can take every touch
 * itself so that none reaches its content.
 */
public class AttachScrollView extends ScrollView {
    private final List<IScrollChangeObserver> observers = new CopyOnWriteArrayList<>();
    private boolean interceptTouchEvent;

    public interface IScrollChangeObserver {
        void onScrollChange(int scrollX, int scrollY);
    }

    public AttachScrollView(Context context) {
        super(context);
    }

    public AttachScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerScrollChangeObserver(IScrollChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * true: this view takes every touch (it still scrolls), so its content gets none.
     */
    public void requestInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (IScrollChangeObserver observer : observers) {
            observer.onScrollChange(l, t);
        }
    }
}
