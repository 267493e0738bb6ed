package com.xh.testsupport;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.xh.business_module.schoolmode.task.SwitchTimeTask;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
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
        // Screens a test leaves open are paused, stopped and destroyed from the stage they are in,
        // so that their listeners do not act in the next test.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < 20 && AppManager.getAppManager().currentActivity() != null; i++) {
            BaseActivity activity = AppManager.getAppManager().currentActivity();
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
            if (stage == Stage.RESUMED) {
                instrumentation.callActivityOnPause(activity);
            }
            if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
        }
        // The app's quick-tap guard outlives the test while the next test's clock starts anew; so
        // does the guard against switching school mode again within 10 s.
        try {
            Field lastClick = QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(QuickClickCheckHelper.getInstance(), Long.MIN_VALUE / 2);
            Field lastSwitch = SwitchTimeTask.class.getDeclaredField("lastOperateTime");
            lastSwitch.setAccessible(true);
            lastSwitch.setLong(SwitchTimeTask.getInstance(), 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Requests still on their way would otherwise reach the next test's server.
        Await.until(() -> ((ThreadPoolExecutor) HttpRequest.EXECUTOR).getActiveCount() == 0, 15000);
        System.clearProperty(XHMicroServer.URL_PROPERTY);
        server.stop();
    }
}
