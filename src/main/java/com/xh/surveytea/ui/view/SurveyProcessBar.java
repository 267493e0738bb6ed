/*
 * Draws a progress bar as two stacked child views: a thin grey track with a small top margin, and
 * over it a filled bar whose width is the stored fraction of the bar's own width. The width is
 * known only after a size change, so onSizeChanged stores it and reapplies the last percent. That
 * way a setProcessPercent call made before layout still takes effect.
 */
package com.xh.surveytea.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.surveytea.R;

/**
 * 自定义问卷进度条
 */
public class SurveyProcessBar extends FrameLayout {
    private int width;
    private int height;
    private int normalBarTop;
    private int normalBarHeight;
    private View checkedView;
    /**
     * Progress as a fraction of the width, kept so it can be reapplied when the size changes; 0.4
     * on a 300 px bar gives a 120 px filled bar.
     */
    private float percent;

    public SurveyProcessBar(Context context) {
        super(context);
        init(context);
    }

    public SurveyProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurveyProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
        normalBarTop = (int) context.getResources().getDimension(R.dimen.dp_2);
        normalBarHeight = (int) context.getResources().getDimension(R.dimen.dp_1);

        View normalView = createNormalBar(context);
        checkedView = createCheckedBar(context);
        addView(normalView);
        // The filled bar is added last so it draws over the track.
        addView(checkedView);
    }

    /**
     * 设置进度
     */
    public void setProcessPercent(float percent) {
        this.percent = percent;
        ViewGroup.LayoutParams layoutParams = checkedView.getLayoutParams();
        // Before the first size change width is 0, so the filled bar stays at width 0 until
        // onSizeChanged calls this again. The cast truncates, so 0.333 of 100 gives 33.
        int w = (int) (width * percent);
        layoutParams.width = w;
        checkedView.setLayoutParams(layoutParams);
    }

    private View createCheckedBar(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.teasurvey_process_checked_bar);
        // The bar starts at full width and height, and setProcessPercent replaces the width.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private View createNormalBar(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFE4E4E4);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, normalBarHeight);
        layoutParams.setMargins(0, normalBarTop, 0, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
