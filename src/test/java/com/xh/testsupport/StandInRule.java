package com.xh.testsupport;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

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
        StudentWebSocketHelper.getInstance().closeConnect();
        // Screens a test leaves open are closed, so that their listeners do not act in the next test.
        for (int i = 0; i < 20 && AppManager.getAppManager().currentActivity() != null; i++) {
            BaseActivity activity = AppManager.getAppManager().currentActivity();
            try {
                ActivityController.of(activity).pause().stop().destroy();
            } catch (RuntimeException e) {
                AppManager.getAppManager().removeActivity(activity);
            }
        }
        // Requests still on their way would otherwise reach the next test's server.
        Await.until(() -> ((ThreadPoolExecutor) HttpRequest.EXECUTOR).getActiveCount() == 0, 15000);
        System.clearProperty(XHMicroServer.URL_PROPERTY);
        server.stop();
    }
}
