package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;

/**
 * The process-wide application and its context, set when the application is created.
 */
public class XhBaseApplication extends Application {
    public static Context mContext;
    private static XhBaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mContext = getApplicationContext();
    }

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }
}
