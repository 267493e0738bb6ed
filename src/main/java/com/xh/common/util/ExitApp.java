package com.xh.common.util;

import frame.utils.AppUtil;

/**
 * Leaves the app: every task of the app is finished and removed.
 */
public class ExitApp {

    public static void exitApp() {
        AppUtil.exitApp();
    }
}
