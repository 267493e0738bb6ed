package com.xh.common.base;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Application of the classroom modules: the signed-in user's ids and the open classroom, shared
 * by the modules as static fields.
 */
public class XHApplication extends XhBaseApplication {
    public static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public static String sUserId;
    public static String sSessionId;
    public static String classroomId = "";
    public static String classroomName = "";

    public static XHApplication getInstance() {
        return (XHApplication) getXhBaseApplication();
    }
}
