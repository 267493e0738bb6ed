package com.xh.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stack of open screens, the last resumed one on top.
 */
public class AppManager {
    private static final String[] DESKTOPS = {
            "com.xh.desktop.ui.impl.MainDeskTopActivity", "com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity"};
    private final List<BaseActivity> mActivities = new ArrayList<>();

    private static class Holder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getAppManager() {
        return Holder.INSTANCE;
    }

    void addActivity(BaseActivity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public BaseActivity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every open screen; each leaves the stack when it is destroyed. */
    public void finishAll() {
        for (BaseActivity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * Closes every screen above the classroom desktop, which stays.
     */
    public void finishOnlyDeskTopActivity() {
        finishAbove(DESKTOPS);
    }

    /**
     * Finishes the screens above the top-most one of the given classes; false when none is open.
     */
    public boolean finishAbove(String... classNames) {
        List<String> names = Arrays.asList(classNames);
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (names.contains(mActivities.get(i).getClass().getName())) {
                for (BaseActivity above : new ArrayList<>(mActivities.subList(i + 1, mActivities.size()))) {
                    above.finish();
                    mActivities.remove(above);
                }
                return true;
            }
        }
        return false;
    }
}
