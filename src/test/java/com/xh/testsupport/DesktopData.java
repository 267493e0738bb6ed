package com.xh.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xuehai.provider.core.db.CPVDUserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;
import standin.Store;

/**
 * Desktop tasks in the stand-in server's table, and the classroom desktop opened as the user
 * opens it: a tap on the classroom's card in the home's full list.
 */
public final class DesktopData {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private DesktopData() {
    }

    /**
     * Teacher 1001 (王老师) in the server's tables and signed in, with the classroom c1 (语文课);
     * withClass, the classroom's class 31 (一年级1班) holds 张三 (501) and 李四 (502).
     */
    public static JsonObject classroom(StandInServer server, boolean withClass) {
        HomeData.teacher(server.store, 1001, "王老师");
        Platform.signInTeacher(1001, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        JsonObject classroom = HomeData.classroom(server.store, 1001, "c1", "语文课", "", 0);
        if (withClass) {
            SchoolClasses.addClass(server, 31, "一年级1班", 2);
            SchoolClasses.addStudent(server, 31, 501, "张三", "Z");
            SchoolClasses.addStudent(server, 31, 502, "李四", "L");
            classroom.getAsJsonArray("classIds").add(31);
        }
        return classroom;
    }

    /** A task on the classroom's prepare (or class) desktop, the last of it. */
    public static JsonObject task(Store store, JsonObject classroom, boolean prepare, int type, String memo) {
        String desktopId = classroom.get(prepare ? "backupDesktopId" : "allDesktopId").getAsString();
        int index = 0;
        for (JsonObject t : store.table("tasks")) {
            index += desktopId.equals(t.get("desktopId").getAsString()) ? 1 : 0;
        }
        JsonObject t = new JsonObject();
        t.addProperty("taskId", String.valueOf(store.nextId()));
        t.addProperty("desktopId", desktopId);
        t.addProperty("classroomId", classroom.get("classroomId").getAsString());
        t.addProperty("taskType", type);
        t.addProperty("itemType", type);
        t.addProperty("memo", memo);
        t.addProperty("content", memo);
        t.addProperty("index", index);
        t.addProperty("taskStatus", 1);
        t.addProperty("sentMark", 0);
        t.addProperty("createTime", System.currentTimeMillis() + index);
        store.table("tasks").add(t);
        return t;
    }

    /** Opens the home, shows all classrooms, taps the one named and starts the screen its intent resolves to. */
    public static MainDeskTopActivity enter(String classroomName) {
        return enter(classroomName, () -> {
        });
    }

    /** As above; beforeOpen runs once the home has asked for the desktop, before it opens. */
    public static MainDeskTopActivity enter(String classroomName, Runnable beforeOpen) {
        Application app = RuntimeEnvironment.getApplication();
        TeaHomePageActivity home = Screen.home();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> Screen.withText(home.findViewById(R.id.fl_container), classroomName) != null, 15_000);
        View card = Screen.withText(home.findViewById(R.id.fl_container), classroomName, R.id.rl_root_view);
        assertNotNull(classroomName, card);
        Screen.tap(card);
        Intent entered = started(i -> "main.classroom.detail".equals(i.getAction()));
        ResolveInfo target = app.getPackageManager().resolveActivity(entered, 0);
        assertEquals(MainDeskTopActivity.class.getName(), target.activityInfo.name);
        beforeOpen.run();
        return start(MainDeskTopActivity.class, entered);
    }

    /** The last screen of the type that the app has asked for, waited for; the screens asked before it are passed. */
    public static Intent started(Class<?> type) {
        return started(i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    /** Taps the view and returns the screen the tap asks for, waited for; the screens asked before it are passed. */
    public static Intent startedBy(View view) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        Screen.tap(view);
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Intent started(Predicate<Intent> wanted) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        Await.until(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                found[0] = wanted.test(i) ? i : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The fragment with the tag, in the manager or in its fragments' own. */
    public static Fragment tagged(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment f : manager.getFragments()) {
            found = found != null ? found : tagged(f.getChildFragmentManager(), tag);
        }
        return found;
    }

    /** The class page of the classroom opened from the home, once it is built and the class channel connected. */
    public static MainDeskTopActivity classPage(String classroomName) {
        MainDeskTopActivity desk = enter(classroomName);
        Await.until(() -> desk.findViewById(R.id.upClassView) != null
                && TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 15_000);
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1, false);
        return desk;
    }

    /** Starts the screen of the intent as the system does; close() ends it with the test. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens started here, newest first, as leaving them does: their message listeners
     * must not hear the next test of the class.
     */
    public static void close() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** close(), then the teacher signs out. */
    public static void signOut() {
        close();
        CPVDUserData.signOut();
    }
}
