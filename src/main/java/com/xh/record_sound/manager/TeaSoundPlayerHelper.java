package com.xh.record_sound.manager;

import com.xh.business_module.bean.ToolsStatus;

/**
 * Stand-in for the record-sound player's helper; that player is not part of this app. It keeps
 * the listener that closes the class tools before the player closes, and the tools' state changes
 * reach no player here.
 */
public class TeaSoundPlayerHelper {

    public interface OnForceCloseListener {
        void preForceClose(boolean isClose);
    }

    private OnForceCloseListener forceCloseListener;

    private static class Holder {
        private static final TeaSoundPlayerHelper INSTANCE = new TeaSoundPlayerHelper();
    }

    public static TeaSoundPlayerHelper getInstance() {
        return Holder.INSTANCE;
    }

    private TeaSoundPlayerHelper() {
    }

    public void setOnForceCloseListener(OnForceCloseListener listener) {
        this.forceCloseListener = listener;
    }

    public void doToolsChangeStatus(int toolType, ToolsStatus status) {
    }
}
