package com.xh.moduleconfig.audioanswer;

import com.xh.business_module.arouter.OnAudioAnswerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the voice-answer (音答) tool, whose recording and answer screens are not part of
 * this app: it keeps the tool's status (1 not started, 2 open, 3 hidden) and tells its listeners
 * (the tool bar's button and the synced player).
 */
public class AudioAnswerModuleManager {
    public static final int STATUS_NOT_START = 1;
    public static final int STATUS_OPEN = 2;

    private final List<OnAudioAnswerListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final AudioAnswerModuleManager INSTANCE = new AudioAnswerModuleManager();
    }

    public static AudioAnswerModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private AudioAnswerModuleManager() {
    }

    /**
     * Nothing to connect here: the tool's answers come from the answer devices, which this app
     * does not have.
     */
    public void teaInit() {
    }

    public void addAudioAnswerListener(OnAudioAnswerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAudioAnswerListener(OnAudioAnswerListener listener) {
        listeners.remove(listener);
    }

    /** The classroom desktop closes: the tool is not started and nobody listens. */
    public void teaClearAll() {
        setStatus(STATUS_NOT_START);
        listeners.clear();
    }

    public void requestToStart() {
        setStatus(STATUS_OPEN);
    }

    public void requestToClose() {
        setStatus(STATUS_NOT_START);
    }

    public void requestToShow() {
        setStatus(STATUS_OPEN);
    }

    private void setStatus(int status) {
        for (OnAudioAnswerListener listener : listeners) {
            listener.onStatusChange(status);
        }
    }
}
