/*
 * Runs the app from launch to its teacher home under Robolectric. It starts StandInServer, points
 * XHMicroServer at it through a system property, seeds the store, signs the teacher in and grants
 * permissions. It then builds the launcher activity and each activity the app asks to start until
 * one is a TeaHomePageActivity. It lets the main looper run for the home's data, then prints the
 * visible texts and renders the decor view to a PNG. The property is cleared and the server
 * stopped in finally, even when a step fails.
 */
package com.xh.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Platform;
import com.xh.testsupport.Screen;
import com.xh.xhcore.common.http.XHMicroServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import standin.StandInServer;
import standin.Store;

/**
 * The start command (README, "Start"): runs the stand-in server on a loopback port, signs a
 * teacher in on the platform stand-in, starts the launcher activity as a tap on the app icon does
 * (permissions granted as the user would grant them) and starts each screen the app asks for,
 * until the home is up. Then it prints the texts the home shows and saves a screenshot PNG
 * (system property xh.start.png, default target/start/home.png). Host work only: the app's own
 * code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {
    /**
     * The same id signs in and owns every seeded classroom and folder, so the home's requests for
     * this teacher find them.
     */
    private static final long TEACHER = 1001;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // Set before any app code runs, so the app's service lookups go to the loopback
            // server.
            System.setProperty(XHMicroServer.URL_PROPERTY, server.serviceListUrl());
            seed(server.store);
            Platform.signInTeacher(TEACHER, 7, "王老师");
            Application app = RuntimeEnvironment.getApplication();
            // Granted on the shadow application before launch, so the app's permission checks pass
            // without any dialog.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            ShadowSettings.setCanDrawOverlays(true);

            // The launch intent from the package manager is the one a tap on the icon sends.
            Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Each pass builds the activity through create, start and resume, then waits for the
            // next start request. If none comes within 300 idle steps, nextStarted fails the test,
            // so the loop cannot spin forever.
            while (!(screen instanceof TeaHomePageActivity)) {
                screen = start(nextStarted(app));
            }
            View root = screen.getWindow().getDecorView();
            // 50 steps of 100 ms give both real threads and the main looper's clock five seconds.
            for (int i = 0; i < 50; i++) {
                // The home loads its lists; their replies arrive on the main thread.
                idle(100);
            }
            System.out.println("== 屏幕显示 (" + screen.getClass().getSimpleName() + ") ==");
            for (String text : Screen.texts(root)) {
                System.out.println(text.replace('\n', ' '));
            }
            File png = new File(System.getProperty("xh.start.png", "target/start/home.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            // The decor view must already be laid out, because a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== 截图: " + png.getAbsolutePath());
        } finally {
            // Clearing the property keeps later tests in the same JVM from picking up this
            // server's URL.
            System.clearProperty(XHMicroServer.URL_PROPERTY);
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Only the component's class name is used, so the intent must be explicit. nextStarted
        // returns only intents that have a component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets time pass on the main thread until the app starts its next screen. */
    private static Intent nextStarted(Application app) {
        for (int i = 0; i < 300; i++) {
            // Each call takes the next recorded start request. Intents without a component are
            // skipped and the wait goes on.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            idle(100);
        }
        throw new AssertionError("the app started no screen");
    }

    private static void idle(long millis) {
        try {
            // Sleeping gives background threads real time. The main looper's clock is then
            // advanced by the same amount, so delayed posts on the main thread become due as well.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The teacher, two school classes with students, and classrooms of today, tomorrow and none. */
    private static void seed(Store store) {
        HomeData.teacher(store, TEACHER, "王老师");
        String[][] classes = {{"31", "一年级1班"}, {"32", "一年级2班"}};
        long stu = 500;
        for (String[] c : classes) {
            JsonObject row = new JsonObject();
            row.addProperty("classId", Long.parseLong(c[0]));
            row.addProperty("className", c[1]);
            row.addProperty("classType", 0);
            row.addProperty("memberNum", 2);
            store.table("classes").add(row);
            for (String name : new String[]{"小明", "小红"}) {
                JsonObject s = new JsonObject();
                // The pre-increment makes the student ids 501 to 504. A memberNum of 2 matches the
                // two students added to each class.
                s.addProperty("userId", ++stu);
                // The fourth character of the class name is appended, so the students of each
                // class get distinct names.
                s.addProperty("userName", name + c[1].substring(3, 4));
                store.table("students").add(s);
                JsonObject m = new JsonObject();
                m.addProperty("classId", Long.parseLong(c[0]));
                m.addProperty("stuId", stu);
                store.table("classStudents").add(m);
            }
        }
        // Midnight of today in the system zone. Offsets of 9 h and 14 h fall today, 34 h is 10:00
        // tomorrow, and 0 is passed for the classroom with no time.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        HomeData.classroom(store, TEACHER, "2001", "语文：春晓", "", today + 9 * 3600_000L).add("classIds", ids(31));
        HomeData.classroom(store, TEACHER, "2002", "数学：认识图形", "", today + 14 * 3600_000L).add("classIds", ids(32));
        HomeData.classroom(store, TEACHER, "2003", "科学：植物的生长", "", today + 34 * 3600_000L).add("classIds", ids(31, 32));
        HomeData.classroom(store, TEACHER, "2004", "英语口语练习", "", 0).add("classIds", ids(31));
        HomeData.folder(store, TEACHER, "3001", "期中复习");
        // Classroom 2005 gets folder 3001's id where the others pass an empty one, and it gets no
        // classIds.
        HomeData.classroom(store, TEACHER, "2005", "复习一：拼音", "3001", 0);
    }

    private static com.google.gson.JsonArray ids(long... ids) {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (long id : ids) {
            array.add(id);
        }
        return array;
    }
}
