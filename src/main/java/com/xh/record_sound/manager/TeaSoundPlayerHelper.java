package com.xh.record_sound.manager;

import com.xh.business_module.bean.ToolsStatus;

/**
 * Stand-in for the record-sound player's helper; that player is not part of this app, so it never
 * closes and asks no listener to close the class tools first, and the tools' state changes reach
 * no player here.
 */
public class TeaSoundPlayerHelper {

    public interface OnForceCloseListener {
        void preForceClose(boolean isClose);
    }

    private static class Holder {
        private static final TeaSoundPlayerHelper INSTANCE = new TeaSoundPlayerHelper();
    }

    public static TeaSoundPlayerHelper getInstance() {
        return Holder.INSTANCE;
    }

    private TeaSoundPlayerHelper() {
    }

    public void setOnForceCloseListener(OnForceCloseListener listener) {
    }

    public void doToolsChangeStatus(int toolType, ToolsStatus status) {
    }
}
