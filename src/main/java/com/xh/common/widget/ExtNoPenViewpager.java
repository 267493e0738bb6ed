package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.comm.weiget.ViewPagerSlide;

/**
 * A ViewPager whose swiping can be turned off (setSlide(false)); pages then change only from code
 * or the tabs.
 */
public class ExtNoPenViewpager extends ViewPagerSlide {

    public ExtNoPenViewpager(Context context) {
        super(context);
    }

    public ExtNoPenViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        setNoScroll(!slide);
    }
}
