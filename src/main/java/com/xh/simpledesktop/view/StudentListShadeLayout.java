/*
 * Places a full-screen, click-absorbing shade over the current activity's content, inflated from
 * the student-list layout, and removes it on request. Unlike ShadeLayout it has no animated icon
 * and is added at ViewUtil level NONE.
 */
package com.xh.simpledesktop.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import frame.utils.ViewUtil;

public class StudentListShadeLayout {

    private View contentView;

    public void show() {
        final BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("ShadeLayout", "show: activity = " + activity);
        // Any shade from an earlier show() is detached before init() replaces contentView, so
        // repeated calls leave only one shade attached.
        hide();
        init();
        ViewGroup activityContentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Consume clicks so they don't reach the views underneath the shade
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ViewUtil.addView(activityContentView, contentView, ViewUtil.ViewLevel.NONE);
    }

    public void init() {
        HLog.d("ShadeLayout", "ShadeLayout init");
        LayoutInflater layoutInflater = LayoutInflater.from(Utils.getContext());
        // The layout is inflated with a null parent, so the match-parent params are set in show().
        contentView = layoutInflater.inflate(R.layout.layout_studentlist_shade, null);
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
    }
}
