package com.xh.business_module.wifipower;

/**
 * Stand-in for the device's Wi-Fi power keeper (keeps Wi-Fi awake while the screen is off during
 * class). Device power management is not part of this build, so init and clearAll do nothing.
 */
public class WifiPowerManager {

    private static class Holder {
        private static final WifiPowerManager INSTANCE = new WifiPowerManager();
    }

    public static WifiPowerManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
    }

    public void clearAll() {
    }
}
