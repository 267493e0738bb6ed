/*
 * Singleton registry for messages from the server.
 */
package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Messages the server sends to the teacher (question notes, quick answer, narration).
 */
public class MessageHandleForServerHelper extends MessageHandleRegistry<MessageHandleForServerHelper.OnMessageHandlerListener> {

    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage message);
    }

    private static class Holder {
        static final MessageHandleForServerHelper INSTANCE = new MessageHandleForServerHelper();
    }

    public static MessageHandleForServerHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean handle(OnMessageHandlerListener listener, SocketMessage message) {
        // A true return consumes the message and ends dispatch; false hands it to the next
        // listener.
        return listener.onMessageHandler(message);
    }
}
