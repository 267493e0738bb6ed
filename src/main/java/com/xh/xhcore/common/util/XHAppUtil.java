/*
 * Reads this app's package name, version code and version name through the package manager,
 * looking up the app's own package on each call.
 */
package com.xh.xhcore.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xh.common.util.Utils;

/**
 * This app's package name and version.
 */
public class XHAppUtil {

    public static String getPackageName() {
        return Utils.getContext().getPackageName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            return Utils.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
