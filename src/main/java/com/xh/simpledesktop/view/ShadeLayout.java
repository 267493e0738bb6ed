/*
 * Covers the current activity's content with a full-screen shade whose icon plays a frame
 * animation, and removes it again. show() detaches any earlier shade, inflates a fresh layout
 * through init(), then adds it over the activity. hide() stops the animation and detaches the
 * view. Both fields point at the most recently inflated layout.
 */
package com.xh.simpledesktop.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import frame.utils.ViewUtil;

public class ShadeLayout {

    private ImageView ivIcon;
    private View contentView;

    public void show() {
        final BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("ShadeLayout", "show: activity = " + activity);
        // Detaching must come before init. init replaces contentView, so an earlier shade would
        // otherwise stay attached with nothing referencing it.
        reset();
        init();
        ViewGroup activityContentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Consume clicks so they don't reach the views underneath the shade
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler only reports the click to the analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // HIGH_4 is the level passed to ViewUtil here, while the student-list shade uses NONE.
        ViewUtil.addView(activityContentView, contentView, ViewUtil.ViewLevel.HIGH_4);
    }

    public void init() {
        HLog.d("ShadeLayout", "ShadeLayout init");
        LayoutInflater layoutInflater = LayoutInflater.from(Utils.getContext());
        // The layout is inflated with a null parent, so show() has to set the match-parent layout
        // params itself.
        contentView = layoutInflater.inflate(R.layout.layout_shade, null);
        ivIcon = contentView.findViewById(R.id.iv_icon);
        showAnimation(true);
    }

    public void reset() {
        ViewUtil.removeFromParent(contentView);
    }

    public void hide() {
        showAnimation(false);
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * Does nothing before the first init(), while ivIcon is still null. Starting is skipped if the
     * drawable is not an AnimationDrawable or is already running.
     */
    private void showAnimation(boolean visible) {
        if (ivIcon != null) {
            if (visible) {
                ivIcon.setBackgroundResource(R.drawable.shade_interaction);
                Drawable animationDrawable = ivIcon.getBackground();
                if (animationDrawable instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) animationDrawable;
                    if (!anim.isRunning()) {
                        anim.start();
                    }
                }
            } else {
                Drawable animationDrawable = ivIcon.getBackground();
                if (animationDrawable instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) animationDrawable;
                    anim.stop();
                }
                ivIcon.setBackgroundResource(R.drawable.shade_interaction);
            }
        }
    }
}
