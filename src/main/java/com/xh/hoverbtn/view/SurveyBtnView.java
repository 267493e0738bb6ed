/*
 * Builds a hover button from three stacked children and switches it between a normal look and a
 * "survey in progress" look. The init override reads the corner radius, builds a normal background
 * image, a rounded colored cover and a survey icon, and adds them in that order so the icon lies
 * on top. The sizing overrides supply a 56dp square item and an 80dp square back area to the
 * superclass. setSurveyIsDoing then flips child visibility and calls setAnim, so it needs init to
 * have run first.
 */
package com.xh.hoverbtn.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.view.R;

import frame.view.RoundAngleRelativeView;

public class SurveyBtnView extends BackAnimView{

    private ImageView ivSurvey;
    private ImageView ivNormalBack;
    private View coverView;
    private int radius;

    public SurveyBtnView(@NonNull Context context) {
        super(context);
    }

    public SurveyBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When true, the inherited backImageView and the cover are shown, the normal background is
     * hidden and setAnim(true) is called. When false, the normal background is shown before the
     * animation is turned off and the other two are hidden.
     */
    public void setSurveyIsDoing(boolean isSurveyDoing) {
        if(isSurveyDoing) {
            backImageView.setVisibility(VISIBLE);
            coverView.setVisibility(VISIBLE);
            ivNormalBack.setVisibility(GONE);
            setAnim(true);
        } else {
            ivNormalBack.setVisibility(VISIBLE);
            setAnim(false);
            backImageView.setVisibility(GONE);
            coverView.setVisibility(GONE);
        }
    }

    @Override
     protected void init(Context context) {
        super.init(context);
        // The radius field has to be set here, before genOverView runs below, because that method
        // reads it to round the cover's corners.
        radius = (int) context.getResources().getDimension(R.dimen.dp_5);
        // Only the first and last corner arguments get the radius; the middle two stay square. The
        // cover uses the same pattern so its corners match.
        setRadius(radius,0, 0, radius);

        ivNormalBack = genNormalBack(context);
        coverView = genOverView(context);
        ivSurvey = genSurveyImageView(context);

        // Each child is added after the one it should cover: background first, then the cover,
        // then the icon.
        addView(ivNormalBack);
        addView(coverView);
        addView(ivSurvey);
    }

    @Override
    protected int getItemWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_56);
    }

    @Override
    protected int getItemHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_56);
    }

    @Override
    protected int getBackWidth(Context context) {
        // The back area (80dp) is larger than the 56dp item.
        return (int) context.getResources().getDimension(R.dimen.dp_80);
    }

    @Override
    protected int getBackHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_80);
    }

    private ImageView genSurveyImageView(Context context) {
        ImageView  img = new ImageView(context);
        img.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_survey);
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return img;
    }

    /**
     * 盖子
     */
    private View genOverView(Context context) {
        // A 48dp square, centered, that clips a plain colored view to the same corner pattern as
        // the button.
        RoundAngleRelativeView roundAngleRelativeView = new RoundAngleRelativeView(context);
        View viewSurvey = new View(context);

        roundAngleRelativeView.setRadius(radius,0, 0, radius);
        viewSurvey.setBackgroundColor(context.getResources().getColor(com.xh.ztkt.R.color.teasurvey_vi));
        roundAngleRelativeView.addView(viewSurvey,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_48),
                (int) context.getResources().getDimension(R.dimen.dp_48));
        // CENTER_IN_PARENT is a RelativeLayout rule, so it takes effect only while the parent lays
        // out children as a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        roundAngleRelativeView.setLayoutParams(layoutParams);

        return roundAngleRelativeView;
    }


    /**
     * 正常的背景
     */
    private ImageView genNormalBack(Context context) {
        ImageView  img = new ImageView(context);
        img.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_item_bg);
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return img;
    }
}
