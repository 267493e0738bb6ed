package com.xh.testsupport;

import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Runs the stand-in backend for each test and points the app's address lookup (the system
 * property xh.microserver.url) at it:
 * {@code @Rule public StandInRule standIn = new StandInRule();} then {@code standIn.server()}.
 */
public class StandInRule extends ExternalResource {
    private StandInServer server;

    public StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
        System.setProperty(XHMicroServer.URL_PROPERTY, server.serviceListUrl());
    }

    @Override
    protected void after() {
        TeacherWebSocketHelper.getInstance().closeConnect();
        System.clearProperty(XHMicroServer.URL_PROPERTY);
        server.stop();
    }
}
