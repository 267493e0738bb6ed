/*
 * Singleton registry for student-to-teacher messages.
 */
package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Messages from students to the teacher (sync requests, survey votes).
 */
public class MessageHandleForDefaultHelper extends MessageHandleRegistry<MessageHandleForDefaultHelper.OnMessageHandlerListener> {

    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage message);
    }

    private static class Holder {
        static final MessageHandleForDefaultHelper INSTANCE = new MessageHandleForDefaultHelper();
    }

    public static MessageHandleForDefaultHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean handle(OnMessageHandlerListener listener, SocketMessage message) {
        // A true return stops dispatch, so later listeners never see the message; false passes it
        // on.
        return listener.onMessageHandler(message);
    }
}
