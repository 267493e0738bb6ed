package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one kind of incoming IM message; a message goes to them in order until one
 * returns true (consumed).
 */
public abstract class MessageHandleRegistry<L> {
    private final List<L> listeners = new CopyOnWriteArrayList<>();

    public void addOnMessageHandlerListener(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMessageHandlerListener(L listener) {
        listeners.remove(listener);
    }

    /** True when a listener consumed the message. */
    public boolean dispatch(SocketMessage message) {
        for (L listener : listeners) {
            if (handle(listener, message)) {
                return true;
            }
        }
        return false;
    }

    protected abstract boolean handle(L listener, SocketMessage message);
}
