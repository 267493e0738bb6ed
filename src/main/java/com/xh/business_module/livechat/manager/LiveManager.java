package com.xh.business_module.livechat.manager;

/**
 * Stand-in for the live voice chat service (Agora): there is no voice service here, so a chat
 * never starts (the listener hears onStartFailedContinue) and there is no room id.
 */
public class LiveManager {

    public abstract static class AbstractLiveChatListener {
        public void onStartSuccess() {
        }

        /** The chat could not start; the class goes on without it. */
        public void onStartFailedContinue() {
        }
    }

    private static class Holder {
        private static final LiveManager INSTANCE = new LiveManager();
    }

    public static LiveManager getInstance() {
        return Holder.INSTANCE;
    }

    public void startTeaLiveChat(AbstractLiveChatListener listener, boolean isLeave) {
        if (listener != null) {
            listener.onStartFailedContinue();
        }
    }

    /** The room of the running chat, "" when none runs. */
    public String getRoomId() {
        return "";
    }
}
