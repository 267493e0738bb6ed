package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Messages of the teacher to the simple (big-screen) client, such as the voice answer (1000 open,
 * 1006 close).
 */
public class MessageHelperFromSimpleTeacher
        extends MessageHandleRegistry<MessageHelperFromSimpleTeacher.OnMessageHandlerListener> {

    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage message);
    }

    private static class Holder {
        static final MessageHelperFromSimpleTeacher INSTANCE = new MessageHelperFromSimpleTeacher();
    }

    public static MessageHelperFromSimpleTeacher getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean handle(OnMessageHandlerListener listener, SocketMessage message) {
        return listener.onMessageHandler(message);
    }
}
