/*
 * Wraps one window and changes its status bar colour and system UI flags. setFullScreen replaces
 * all the visibility flags, while hideBottomNav adds to the flags already set, so hiding the
 * navigation bar has to come after any setFullScreen call to survive.
 */
package com.xh.common.base;

import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Status bar and navigation bar of one window.
 */
public class StatusBarHelper {
    private final Window mWindow;

    public StatusBarHelper(Window window) {
        mWindow = window;
    }

    public void setStatusBarColor(int colorRes) {
        mWindow.setStatusBarColor(ContextCompat.getColor(mWindow.getContext(), colorRes));
    }

    public void setFullScreen(boolean darkIcons) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Setting the flags outright here clears any navigation-hiding flags that hideBottomNav
        // added earlier.
        mWindow.getDecorView().setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public void hideBottomNav() {
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
