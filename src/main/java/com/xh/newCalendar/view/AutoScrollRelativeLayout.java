package com.xh.newCalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home's content area of the week timetable: while top scrolling is on, dragging up moves the
 * top bar out of view and, once it is out, tells the listeners that the end of the content was
 * reached by a drag (reachEnd false: more can be loaded); dragging down brings the bar back.
 */
public class AutoScrollRelativeLayout extends RelativeLayout {
    private final List<OnScrollEndListener> listeners = new CopyOnWriteArrayList<>();
    private View topView;
    private boolean topScrollEnable;
    private float downY;

    public interface OnScrollEndListener {
        void onScrollEnd(boolean reachEnd);
    }

    public AutoScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View topView) {
        this.topView = topView;
    }

    public void setTopScrollEnable(boolean enable) {
        topScrollEnable = enable;
        if (!enable && topView != null) {
            topView.setTranslationY(0);
        }
    }

    public void addOnScrollEndListener(OnScrollEndListener listener) {
        listeners.add(listener);
    }

    public void removeOnScrollEndListener(OnScrollEndListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topScrollEnable && topView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getRawY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float dy = ev.getRawY() - downY;
                if (dy < 0) {
                    boolean hidden = topView.getTranslationY() <= -topView.getHeight();
                    topView.setTranslationY(-topView.getHeight());
                    if (hidden) {
                        for (OnScrollEndListener listener : listeners) {
                            listener.onScrollEnd(false);
                        }
                    }
                } else if (dy > 0) {
                    topView.setTranslationY(0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
