package com.xh.business_module.wxlogin;

import android.app.Activity;

/**
 * Stand-in for the WeChat sign-in screen of the WeChat-QR devices. WeChat sign-in is not part of
 * this build (and this device needs none, see ScreenConfig.needWxLogin), so no sign-in ever
 * completes and the work waiting for it does not run.
 */
public class WXLoadAssist {

    public WXLoadAssist(Activity activity, Runnable onSignedIn) {
    }

    public void removeLoginView() {
    }

    public void clearAll() {
    }
}
