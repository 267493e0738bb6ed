package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.util.ExitApp;

/**
 * The platform signed the user out, or another user signed in: the app's session is over, so the
 * app closes and the next launch starts with the platform's current user.
 */
public class PlatformExitOrLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ExitApp.exitApp();
    }
}
