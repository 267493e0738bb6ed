package com.xh.ws.socketrelation.wshelper;

import com.xh.ws.sockethelper.StudentWebSocketHelper;

/**
 * The student connection's keep-alive: the connection keeps itself alive by polling
 * (StudentWebSocketHelper), so stopping the keep-alive stops the connection.
 */
public class WsServiceHelper {

    private static class Holder {
        private static final WsServiceHelper INSTANCE = new WsServiceHelper();
    }

    public static WsServiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    private WsServiceHelper() {
    }

    public void stopStudentKeepAliveService() {
        StudentWebSocketHelper.getInstance().closeConnect();
    }
}
