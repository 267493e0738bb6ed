/*
 * The target is found by scanning the activities declared in this app's package info for a name
 * that ends in "." plus the simple name, and the first match wins. An unknown name only produces a
 * toast. Otherwise the intent is started from the top screen if there is one, or from the
 * application context with a new task.
 */
package com.xh.common.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

/**
 * Starts a screen of another module by its simple class name, from the top screen: the screen is
 * looked up among the activities this app declares.
 */
public class ActivityLaunchHelper {

    public static void jump(String activityName, Intent intent) {
        Context app = Utils.getContext();
        String className = null;
        try {
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                // The leading dot prevents partial matches: "MainActivity" matches
                // "com.a.MainActivity" but not "com.a.XMainActivity".
                if (info.name.endsWith("." + activityName)) {
                    className = info.name;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (className == null) {
            ToastUtils.showShort("暂不支持该功能");
            return;
        }
        Activity top = ContextMessage.getTopActivity();
        Context context = top == null ? app : top;
        Intent start = intent == null ? new Intent() : intent;
        // setClassName replaces any component already set on the passed intent, while its extras
        // and flags are kept.
        start.setClassName(app, className);
        if (top == null) {
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }
}
