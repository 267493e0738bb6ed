package com.xh.player.presenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the courseware view: it shows the loaded course's name instead of rendering it,
 * and owns the controller that plays it (see SimplePlayerController).
 */
public class PlayerView extends FrameLayout {
    private final TextView label;
    private final SimplePlayerController controller = new SimplePlayerController() {
        @Override
        public void initCourse(String path) {
            label.setText(new File(path).getName());
            super.initCourse(path);
        }
    };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IPlayerController getPlayerController() {
        return controller;
    }
}
