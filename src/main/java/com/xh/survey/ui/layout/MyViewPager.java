/*
 * Acts as a plain ViewPager and leaves all sizing and layout to the superclass. Its only addition
 * is a debug log line after each measure pass and each layout pass.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

public class MyViewPager extends ViewPager {

    private int height = 0;
    private int width = 0;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("MyViewPager", "onMeasure: ");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d("MyViewPager", "onLayout: ");
    }
}
