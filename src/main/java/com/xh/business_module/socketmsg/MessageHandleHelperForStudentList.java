/*
 * Singleton registry for the roster show and hide messages.
 */
package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Messages of the teacher about the roster shown on the big screen (801 show, 802 hide).
 */
public class MessageHandleHelperForStudentList
        extends MessageHandleRegistry<MessageHandleHelperForStudentList.OnMessageHandlerListener> {

    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage message);
    }

    private static class Holder {
        static final MessageHandleHelperForStudentList INSTANCE = new MessageHandleHelperForStudentList();
    }

    public static MessageHandleHelperForStudentList getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean handle(OnMessageHandlerListener listener, SocketMessage message) {
        // A true return consumes the message and ends dispatch; false lets the next listener try.
        return listener.onMessageHandler(message);
    }
}
