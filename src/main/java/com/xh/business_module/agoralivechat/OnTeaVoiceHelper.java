/*
 * Keeps voice listeners, with no null and no duplicates, and passes each status change to them in
 * turn. Listeners extend an abstract class with empty bodies, so they override only what they
 * need; this helper calls only onStatusChange, never onVolume. The copy-on-write list lets
 * listeners unregister during the loop.
 */
package com.xh.business_module.agoralivechat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the teacher's voice broadcast and tells them its status and volume.
 */
public class OnTeaVoiceHelper {

    public abstract static class AbstractTeaVoiceListener {
        public void onVolume(int speakerVolume) {
        }

        public void onStatusChange(int status) {
        }
    }

    private final List<AbstractTeaVoiceListener> listeners = new CopyOnWriteArrayList<>();

    public void addTeaVoiceListener(AbstractTeaVoiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTeaVoiceListener(AbstractTeaVoiceListener listener) {
        listeners.remove(listener);
    }

    public void doStatusChange(int status) {
        for (AbstractTeaVoiceListener listener : listeners) {
            listener.onStatusChange(status);
        }
    }

    public void clearListenerList() {
        listeners.clear();
    }
}
