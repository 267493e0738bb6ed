/*
 * Progress bar made of two stacked children: a thin grey track set down from the top by a margin,
 * and a checked bar whose width is the stored percent times the view's current width.
 * onSizeChanged reapplies the stored percent, so a value set before the first layout, when width
 * is still 0, shows once the size is known.
 */
package com.xh.survey.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.view.R;

public class SurveyProcessBar extends FrameLayout {

    private View checkedView;
    private int normalBarTop;
    private int normalBarHeight;
    private int width;
    private int height;
    private float percent;

    public SurveyProcessBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SurveyProcessBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurveyProcessBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        setProcessPercent(percent);
    }

    private void init(Context context) {
        // Top margin and height of the grey track, read in pixels.
        normalBarTop = (int) context.getResources().getDimension(R.dimen.dp_2);
        normalBarHeight = (int) context.getResources().getDimension(R.dimen.dp_1);
        View normalBar = createNormalBar(context);
        checkedView = createCheckedBar(context);
        // The checked bar is added last, so it is drawn over the track.
        addView(normalBar);
        addView(checkedView);
    }

    /**
     * Example: a width of 300 and 0.4 give 120 px; before the first size change the width is 0, so
     * the bar is 0 wide until onSizeChanged reapplies the percent.
     */
    public void setProcessPercent(float percent) {
        this.percent = percent;
        ViewGroup.LayoutParams layoutParams = checkedView.getLayoutParams();
        layoutParams.width = (int) (percent * width);
        checkedView.setLayoutParams(layoutParams);
    }

    private View createCheckedBar(Context context) {
        View view = new View(context);
        view.setBackgroundResource(com.xh.ztkt.R.drawable.teasurvey_process_checked_bar);
        // Only the width is later replaced by setProcessPercent, so the checked bar always fills
        // the full height.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private View createNormalBar(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xffe4e4e4);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, normalBarHeight);
        layoutParams.setMargins(0, normalBarTop, 0, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
