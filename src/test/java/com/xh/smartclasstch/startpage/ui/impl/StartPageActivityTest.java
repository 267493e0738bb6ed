/*
 * Starts the launch activity from the package's launcher intent, with storage, audio and camera
 * permissions granted, against a server seeded through HomeData. A successful start fills the
 * local class, class-student and menu tables, sets the nickname, starts the teacher home and marks
 * the start as complete. Other tests cover a school without tools, a missing platform sign-in,
 * failure dialogs with retry and exit, and a classroom link while the home is already running.
 * Setup clears the start-complete flag, which only a finished start or a test sets, and every test
 * signs out afterwards.
 */
package com.xh.smartclasstch.startpage.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.MenuDetailDaoHelper;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclasstch.startpage.manager.MenuToolManager;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Platform;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import standin.Store;

/**
 * The launcher as a tap on the app icon starts it, with the permissions granted; a
 * classroom link while the app runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    private static final long TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting the permissions up front means startup shows no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        store = standIn.server().store;
        // The flag lives in a shared singleton, so it is reset before each test.
        StartSchemeHelper.INSTANCE.setStartComplete(false);
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void launchFillsTheLocalTablesAndOpensTheHome() {
        HomeData.teacher(store, TEACHER, "王老师");
        JsonObject cls = new JsonObject();
        // Class 31 and student 501 are linked only through the classStudents row; startup must
        // join them.
        cls.addProperty("classId", 31);
        cls.addProperty("className", "一年级1班");
        cls.addProperty("classType", 0);
        store.table("classes").add(cls);
        JsonObject student = new JsonObject();
        student.addProperty("userId", 501);
        student.addProperty("userName", "小明");
        store.table("students").add(student);
        JsonObject member = new JsonObject();
        member.addProperty("classId", 31);
        member.addProperty("stuId", 501);
        store.table("classStudents").add(member);
        // The sign-in comes after the seeding, so the launch finds every table filled.
        Platform.signInTeacher(TEACHER, 7, "王老师");

        StartPageActivity activity = launch();
        // Startup stores 12 menu rows for this data; the clock then moves 1 s forward so that
        // delayed steps run before the finish.
        Await.until(() -> MenuDetailDaoHelper.getInstance().queryAllMenuList().size() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> activity.isFinishing());

        assertEquals("一年级1班", ClassDetailDaoHelper.getInstance().queryClassDetailById(31).getClassName());
        assertEquals("王老师", ClassRoomConfig.getInstance().getNickName());
        assertEquals("小明", ClassStudentRelationDaoHelper.getInstance().queryList(31).get(0).getStudent().getUserName());
        // Reads the intent that the start page fired to open the home.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(TeaHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(StartSchemeHelper.INSTANCE.getStartComplete());
    }

    @Test
    public void aSchoolWithoutToolsGetsAnEmptyToolMenu() {
        HomeData.teacher(store, TEACHER, "王老师");
        // HomeData seeds tools; clearing them makes the menu state end as MENU_EMPTY.
        store.table("tools").clear();
        Platform.signInTeacher(TEACHER, 7, "王老师");

        launch();

        Await.until(() -> MenuToolManager.getMenuState() == MenuToolManager.MENU_EMPTY);
    }

    @Test
    public void withoutAPlatformUserTheAppAsksForThePlatformLoginAndExits() {
        // No platform sign-in, so the start stops at the login prompt.
        StartPageActivity activity = launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先在平台登录教师账号", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(activity::isFinishing);
        // The server gets no request at all when no one is signed in.
        assertTrue(standIn.server().requests().isEmpty());
    }

    @Test
    public void aFailedStartOffersExitAndRetry() {
        Platform.signInTeacher(TEACHER, 7, "王老师");
        StartPageActivity activity = launch();
        AlertDialog dialog = errorDialog();
        // The teacher is signed in but has no server record, so the failure dialog offers exit on
        // the negative button and retry on the positive one.
        assertEquals("未找到教师信息", shadowOf(dialog).getTitle().toString());
        assertEquals("退出应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The record is seeded before retrying, so the second attempt completes the full start.
        HomeData.teacher(store, TEACHER, "王老师");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> MenuDetailDaoHelper.getInstance().queryAllMenuList().size() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(activity::isFinishing);
        assertEquals(TeaHomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitFromTheFailureDialogClosesTheStartPage() {
        Platform.signInTeacher(TEACHER, 7, "王老师");
        // With the server stopped, the start fails at its first step and the title starts with
        // that failure text.
        standIn.server().stop();
        StartPageActivity activity = launch();
        AlertDialog dialog = errorDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("获取服务地址失败"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.until(activity::isFinishing);
        // Exit closes the start page without starting any other activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A classroom link while the app runs goes back to the home and into the classroom. */
    @Test
    public void aClassroomLinkWhileRunningEntersTheClassroomFromTheHome() {
        HomeData.teacher(store, TEACHER, "王老师");
        HomeData.classroom(store, TEACHER, "c1", "语文课", "", 0);
        Platform.signInTeacher(TEACHER, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(app);
        // The home screen is given the overlay permission before it is built.
        ShadowSettings.setCanDrawOverlays(true);
        TeaHomePageActivity home = Robolectric.buildActivity(TeaHomePageActivity.class, new Intent(app, TeaHomePageActivity.class)).setup().get();
        // Marks the app as already running, so the link is handled as an entry from the home
        // rather than as a fresh start.
        StartSchemeHelper.INSTANCE.setStartComplete(true);

        Intent link = new Intent(app, StartPageActivity.class).setData(Uri.parse("xhclassroom://open?classroomId=c1"));
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, link).setup().get();

        // The start page finishes at once and hands the link on.
        assertTrue(start.isFinishing());
        Intent classroom = null;
        // Each round lets pending work run once, then takes the next started intent; intents with
        // another action are dropped. Up to 500 rounds are tried before the null check fails.
        for (int i = 0; i < 500 && classroom == null; i++) {
            Await.until(() -> true);
            Intent next = shadowOf(app).getNextStartedActivity();
            classroom = next != null && "main.classroom.detail".equals(next.getAction()) ? next : null;
        }
        assertNotNull(classroom);
        // The classroom id and name come from the seeded classroom, inside the "bundle" extra.
        assertEquals("c1", classroom.getBundleExtra("bundle").getString("classroomId"));
        assertEquals("语文课", classroom.getBundleExtra("bundle").getString("classroomName"));
        assertFalse(home.isFinishing());
    }

    /** The exit/retry dialog, once the start has failed. */
    private static AlertDialog errorDialog() {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().length() > 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private StartPageActivity launch() {
        // The launcher intent is null when the manifest declares no launcher entry, which fails
        // the assertion.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        return Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
    }
}
