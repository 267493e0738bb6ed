package com.xh.business_module.agoralivechat;

/**
 * Stand-in for the Agora voice broadcast of the teacher: there is no audio engine here. It keeps
 * the broadcast status (0 closed, 1 broadcasting) and tells the listeners; SignTeaVoiceManager
 * sets it when the microphone is opened or closed. With no engine there is no volume level (0).
 */
public class AgoraTeaVoiceChatManager {

    private final OnTeaVoiceHelper voiceHelper = new OnTeaVoiceHelper();
    private int status;

    private static class Holder {
        private static final AgoraTeaVoiceChatManager INSTANCE = new AgoraTeaVoiceChatManager();
    }

    public static AgoraTeaVoiceChatManager getInstance() {
        return Holder.INSTANCE;
    }

    private AgoraTeaVoiceChatManager() {
    }

    public int getStatus() {
        return status;
    }

    public int getVolume() {
        return 0;
    }

    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            voiceHelper.doStatusChange(status);
        }
    }

    public void addTeaVoiceListener(OnTeaVoiceHelper.AbstractTeaVoiceListener listener) {
        voiceHelper.addTeaVoiceListener(listener);
    }

    public void removeTeaVoiceListener(OnTeaVoiceHelper.AbstractTeaVoiceListener listener) {
        voiceHelper.removeTeaVoiceListener(listener);
    }

    public void clearAll() {
        status = 0;
        voiceHelper.clearListenerList();
    }
}
