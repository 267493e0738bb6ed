/*
 * Shows the quick-answer button in one of three looks chosen by setQuickStatus: a plain icon on a
 * normal background, a close icon on white, or the icon over a spinning background with a tinted
 * cover. It layers four child views on top of the rotating background inherited from BackAnimView.
 * It switches between looks only by changing visibility, and turns the rotation on only for the
 * third look. Construction ends in the first look.
 */
package com.xh.hoverbtn.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.view.R;

import frame.utils.PLog;
import frame.view.RoundAngleRelativeView;

public class QuickBtnView extends BackAnimView {

    /**
     * The three status constants equal the literal cases 1, 2 and 3 in setQuickStatus and are the
     * values stored in quickStatus.
     */
    public static final int STATUS_TO_STAR = 1;

    public static final int STATUS_TO_CLOSE = 2;

    public static final int STATUS_TO_SHOW = 3;

    private int quickStatus;

    private int radius;

    private ImageView ivNormalBack;

    private ImageView ivQuick;

    private View coverView;

    private View ivCloseView;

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
        return (int) context.getResources().getDimension(R.dimen.dp_80);
    }

    @Override
    protected int getBackHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_80);
    }

    public QuickBtnView(@NonNull Context context) {
        super(context);
    }

    public QuickBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each case hides the views of the other two looks before showing its own. Example for status
     * 2: showStartView(false) stops the rotation and hides the spinning background and the cover,
     * showNormalView(false) hides the normal background, and showCloseView(true) shows the close
     * icon and hides the quick icon. Any other value changes nothing and leaves quickStatus as it
     * was.
     */
    public void setQuickStatus(int status) {
        PLog.d("QuickBtnView", "setQuickStatus: status = " + status);
        switch (status) {
            case 2:
                showStartView(false);
                showNormalView(false);
                showCloseView(true);
                quickStatus = STATUS_TO_CLOSE;
                break;
            case 1:
                showStartView(false);
                showCloseView(false);
                showNormalView(true);
                quickStatus = STATUS_TO_STAR;
                break;
            case 3:
                showNormalView(false);
                showCloseView(false);
                showStartView(true);
                quickStatus = STATUS_TO_SHOW;
                break;
            default:
                break;
        }
    }

    public int getQuickStatus() {
        return quickStatus;
    }

    /**
     * Runs from the BackAnimView constructor, so the background view already exists when these
     * children are added on top of it. radius is read before genOverView, which rounds the cover
     * with it.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        radius = (int) context.getResources().getDimension(R.dimen.dp_5);
        setRadius(radius, 0, 0, radius);
        ivNormalBack = genNormalBack(context);
        coverView = genOverView(context);
        ivQuick = genSurveyImageView(context);
        ivCloseView = genCloseView(context);
        // The add order is the drawing order: spinning background at the bottom, then the normal
        // background, the cover, the quick icon, and the close view on top.
        addView(ivNormalBack);
        addView(coverView);
        addView(ivQuick);
        addView(ivCloseView);
        PLog.d("QuickBtnView", "init: quickStatus = " + quickStatus);
        // Ends in the normal look with isAnim false, so attaching the view to a window does not
        // start the rotation.
        setQuickStatus(STATUS_TO_STAR);
    }

    /**
     * Hiding leaves ivQuick alone, so the look applied next decides whether the icon shows.
     */
    private void showStartView(boolean isShow) {
        if (isShow) {
            backImageView.setVisibility(VISIBLE);
            coverView.setVisibility(VISIBLE);
            ivQuick.setVisibility(VISIBLE);
            setAnim(true);
        } else {
            setAnim(false);
            backImageView.setVisibility(GONE);
            coverView.setVisibility(GONE);
        }
    }

    /**
     * Hiding leaves ivQuick untouched, for the same reason as in showStartView.
     */
    private void showNormalView(boolean isShow) {
        if (isShow) {
            ivQuick.setVisibility(VISIBLE);
            ivNormalBack.setVisibility(VISIBLE);
        } else {
            ivNormalBack.setVisibility(GONE);
        }
    }

    /**
     * Showing hides ivQuick so only the close icon is visible. Hiding does not bring the icon
     * back; the normal and start looks do that themselves.
     */
    private void showCloseView(boolean isShow) {
        if (isShow) {
            ivCloseView.setVisibility(VISIBLE);
            ivQuick.setVisibility(GONE);
        } else {
            ivCloseView.setVisibility(GONE);
        }
    }

    private ImageView genSurveyImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_quick);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    /**
     * A 48dp cover centered in the button, tinted with teasurvey_vi and given the same setRadius
     * corners as the button.
     */
    private View genOverView(Context context) {
        RoundAngleRelativeView viewContainer = new RoundAngleRelativeView(context);
        View bgView = new View(context);
        viewContainer.setRadius(radius, 0, 0, radius);
        bgView.setBackgroundColor(context.getResources().getColor(com.xh.ztkt.R.color.teasurvey_vi));

        viewContainer.addView(bgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_48),
                (int) context.getResources().getDimension(R.dimen.dp_48));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        viewContainer.setLayoutParams(layoutParams);
        return viewContainer;
    }

    private ImageView genNormalBack(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_item_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    private ImageView genCloseView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_quick_close);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }
}
