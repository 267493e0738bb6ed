package com.xh.common.base;

/**
 * What the device screen offers. This build runs on the ordinary teacher tablet, which has no
 * WeChat QR code screen and needs no WeChat login.
 */
public class ScreenConfig {

    public static boolean isShowWxQrCode() {
        return false;
    }

    public static boolean needWxLogin() {
        return false;
    }
}
