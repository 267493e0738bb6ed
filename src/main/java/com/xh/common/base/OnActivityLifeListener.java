package com.xh.common.base;

import android.app.Activity;

/**
 * Told of a screen's lifecycle events, e.g. to close what it shows when the screen goes away.
 */
public interface OnActivityLifeListener {
    int LIFE_STOP = 7;
    int LIFE_DESTROY = 8;

    void onLifeCall(Activity activity, int lifeEvent);
}
