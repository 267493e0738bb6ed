/*
 * Runs TeaHomePageActivity, the teacher's home, under Robolectric against the server held by
 * StandInRule. setUp seeds and signs in TEACHER. Each test adds classrooms and folders through
 * HomeData, opens the home with open() and waits on the visible texts of fl_container. The home
 * first shows today's classrooms, and tv_all_text switches to the full list, whose fragment is
 * found by the tag HomeFragment_1. Helpers locate cards and move-dialog rows and read the intents
 * that were started. select waits for outstanding HTTP work before entering edit mode. Tests that
 * replace global state, namely the default Locale and the ControlManager instance, restore it in
 * finally.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.control.ControlManager;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.createclassroom.ui.impl.LykCreateClassActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Platform;
import com.xh.testsupport.SchoolClasses;
import com.xh.testsupport.Screen;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;
import standin.Store;

/**
 * The home: the teacher's classrooms and folders from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaHomePageActivityTest {
    private static final long TEACHER = 1001;
    /**
     * Epoch ms of today at 12:00 local time: start of day plus 12 × 3,600,000 = 43,200,000 ms. A
     * classroom with this time counts as today's, and one with 0 does not.
     */
    private static final long NOON = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 12 * 3600_000L;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        store = standIn.server().store;
        HomeData.teacher(store, TEACHER, "王老师");
        Platform.signInTeacher(TEACHER, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(app);
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void homeShowsTodayThenAllClassroomsAndFolders() {
        // c1 is today's class; c2 (time 0) appears only in the full list; c3 sits inside f1, so
        // the top list hides it; c4 belongs to teacher 2002; c5 is also 2002's but lists TEACHER
        // as an assistant, so it is shown.
        HomeData.classroom(store, TEACHER, "c1", "今天的语文课", "", NOON);
        HomeData.classroom(store, TEACHER, "c2", "数学备课", "", 0);
        HomeData.folder(store, TEACHER, "f1", "期中复习");
        HomeData.classroom(store, TEACHER, "c3", "复习一", "f1", 0);
        HomeData.classroom(store, 2002, "c4", "别人的课", "", 0);
        HomeData.classroom(store, 2002, "c5", "助教的课", "", 0).add("assistantIds", ids(TEACHER));
        TeaHomePageActivity home = open();
        Await.until(() -> shows(home, "今天的语文课"), 15_000);
        assertFalse(shows(home, "数学备课"));

        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> shows(home, "数学备课"));
        List<String> texts = Screen.texts(home.findViewById(R.id.fl_container));
        assertTrue(texts.containsAll(Arrays.asList("新建课堂", "期中复习", "今天的语文课", "数学备课", "助教的课")));
        assertFalse(texts.contains("复习一"));
        assertFalse(texts.contains("别人的课"));
    }

    @Test
    public void anArabicDeviceStillShowsTheClassrooms() {
        HomeData.classroom(store, TEACHER, "c1", "今天的语文课", "", NOON);
        Locale locale = Locale.getDefault();
        // The Arabic default locale is restored in finally, so a failure here cannot change the
        // locale for later tests.
        Locale.setDefault(new Locale("ar"));
        try {
            TeaHomePageActivity home = open();
            Await.until(() -> shows(home, "今天的语文课"), 15_000);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void filterMenuKeepsTheClassroomsOfOneClass() {
        SchoolClasses.addClass(standIn.server(), 31, "一年级1班", 0);
        SchoolClasses.addClass(standIn.server(), 32, "一年级2班", 0);
        HomeData.classroom(store, TEACHER, "c1", "一班的课", "", 0).add("classIds", ids(31));
        HomeData.classroom(store, TEACHER, "c2", "二班的课", "", 0).add("classIds", ids(32));
        // Loads the class filter items before the home opens; waiting for 3 items, with two
        // classes added, makes sure the menu is complete when chooseFilter opens it.
        FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(null);
        Await.until(() -> FilterItemsAbilitiesHelper.getInstance().getFilterItems().size() == 3);
        TeaHomePageActivity home = open();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> shows(home, "二班的课"), 15_000);

        chooseFilter(home, "一年级1班");

        Await.until(() -> !shows(home, "二班的课"));
        assertTrue(shows(home, "一班的课"));

        // Choosing 全部班级 brings back the classroom of the other class.
        chooseFilter(home, "全部班级");
        Await.until(() -> shows(home, "二班的课"));
    }

    @Test
    public void tappingAClassroomEntersIt() {
        HomeData.classroom(store, TEACHER, "c1", "今天的语文课", "", NOON);
        TeaHomePageActivity home = open();
        Await.until(() -> shows(home, "今天的语文课"), 15_000);

        Screen.tap(card(home, "今天的语文课"));

        // enteredClassroom skips any other screens started on the way and keeps the intent whose
        // action is main.classroom.detail.
        Await.until(() -> enteredClassroom() != null);
        Bundle bundle = enteredClassroom().getBundleExtra("bundle");
        assertEquals("c1", bundle.getString("classroomId"));
        assertEquals("今天的语文课", bundle.getString("classroomName"));
        assertFalse(bundle.getBoolean("isSchoolModel"));
        // actualIp in the bundle is the server's URL.
        assertEquals(standIn.server().url(), bundle.getString("actualIp"));
    }

    @Test
    public void theAllListLoadsTheNextPagesAtItsEnd() {
        for (int i = 1; i <= 25; i++) {
            // 25 distinct names, 课堂01 to 课堂25, so a page that loaded twice would show up as a
            // duplicate.
            HomeData.classroom(store, TEACHER, "c" + i, String.format("课堂%02d", i), "", 0);
        }
        TeaHomePageActivity home = open();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> allList(home) != null);
        RecyclerView list = allList(home).findViewById(R.id.recycleClassroom);
        // More than 20 items means the first page has arrived.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20, 15_000);

        // Scrolls to the end on every poll, so each newly loaded page triggers the next, until the
        // 没有更多了 footer appears.
        Await.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Screen.withText(list, "没有更多了") != null;
        }, 15_000);
        List<String> names = new ArrayList<>();
        for (ClassRoomDetail item : ((ClassRoomAdapter) list.getAdapter()).getData()) {
            // Only items of type 1 are counted: all 25 present and all distinct means no page was
            // skipped or repeated.
            if (item.getItemType() == 1) {
                names.add(item.getClassroomName());
            }
        }
        assertEquals(25, names.size());
        assertEquals(25, new HashSet<>(names).size());
    }

    @Test
    public void aFailedListShowsTheRetryView() {
        TeaHomePageActivity home = open();
        // Waits until the first requests of the home are done and the full-list page does not
        // exist yet, then stops the server so the page's first load fails.
        Await.until(() -> allList(home) == null && standIn.server().requests().size() > 2, 15_000);
        standIn.server().stop();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> allList(home) != null
                && allList(home).findViewById(R.id.ll_error_layout).getVisibility() == View.VISIBLE, 15_000);
        // The error layout shows while the empty view stays GONE.
        assertEquals(View.GONE, allList(home).findViewById(R.id.tv_empty).getVisibility());
    }

    /** Edit mode on a long press; delete, copy and archive change what the server holds. */
    @Test
    public void batchDeleteCopyAndArchiveReachTheServer() {
        HomeData.classroom(store, TEACHER, "c1", "语文课", "", 0);
        HomeData.classroom(store, TEACHER, "c2", "数学课", "", 0);
        HomeData.folder(store, TEACHER, "f1", "期中复习");
        HomeData.classroom(store, TEACHER, "c3", "复习一", "f1", 0);
        TeaHomePageActivity home = open();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> shows(home, "期中复习"), 15_000);

        select(home, "语文课");
        assertEquals(View.VISIBLE, home.findViewById(R.id.top_edit_view).getVisibility());
        allList(home).findViewById(R.id.tv_delete).performClick();
        Await.until(() -> !shows(home, "语文课"));
        // Delete moves the classroom to the recycle state on the server rather than removing the
        // row.
        assertEquals("recycle", state("c1"));

        select(home, "数学课");
        allList(home).findViewById(R.id.tv_copay).performClick();
        Await.until(() -> shows(home, "数学课副本"));
        // Copying adds a fourth row: c1, c2, c3 and the copy.
        assertEquals(4, store.table("classrooms").size());

        select(home, "期中复习");
        allList(home).findViewById(R.id.tv_archive).performClick();
        home.onWindowFocusChanged(true);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // Archiving a folder first asks for confirmation, because its classrooms are archived with
        // it; c3 inside f1 ends up archived as well.
        assertEquals("文件夹中的课堂将一并归档，确定归档?", shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> !shows(home, "期中复习"));
        assertEquals("archive", store.find("folders", "folderId", "f1").get("state").getAsString());
        assertEquals("archive", state("c3"));
        // The edit bar is hidden again after the archive.
        assertEquals(View.GONE, home.findViewById(R.id.top_edit_view).getVisibility());
    }

    /** "移动" puts classrooms into a folder, or into a new folder made in the move dialog. */
    @Test
    public void moveDialogMovesClassroomsIntoAFolderOrANewOne() {
        HomeData.classroom(store, TEACHER, "c1", "语文课", "", 0);
        HomeData.classroom(store, TEACHER, "c2", "数学课", "", 0);
        HomeData.folder(store, TEACHER, "f1", "期中复习");
        TeaHomePageActivity home = open();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> shows(home, "期中复习"), 15_000);

        select(home, "语文课");
        allList(home).findViewById(R.id.tv_move).performClick();
        Screen.tap(moveDialogRow(home, "期中复习"));
        Await.until(() -> !shows(home, "语文课"));
        assertEquals("f1", store.find("classrooms", "classroomId", "c1").get("folderId").getAsString());
        // The folder card shows the count 1 after the move.
        assertTrue(Screen.texts(card(home, "期中复习")).contains("1"));

        select(home, "数学课");
        allList(home).findViewById(R.id.tv_move).performClick();
        Screen.tap(moveDialogRow(home, "新建文件夹"));
        Dialog input = ShadowDialog.getLatestDialog();
        // The new-folder input opens prefilled with 新建文件夹, and confirming accepts that name.
        assertEquals("新建文件夹", ((TextView) input.findViewById(R.id.etDialogContent)).getText().toString());
        input.findViewById(R.id.tv_confirm).performClick();
        // the list can push 数学课 out of sight before the move lands, so the server is awaited first
        Await.until(() -> !store.find("classrooms", "classroomId", "c2").get("folderId").getAsString().isEmpty());
        JsonObject folder = store.find("folders", "folderName", "新建文件夹");
        // The classroom's folderId on the server is the id of the folder the move dialog created.
        assertEquals(folder.get("folderId").getAsString(), store.find("classrooms", "classroomId", "c2").get("folderId").getAsString());
        Await.until(() -> !shows(home, "数学课") && shows(home, "新建文件夹"));
    }

    /** The create item, the drawer entries, the share and search icons open their screens. */
    @Test
    public void theHomeOpensTheScreensOfItsEntries() {
        TeaHomePageActivity home = open();
        home.findViewById(R.id.tv_all_text).performClick();
        Await.until(() -> shows(home, "新建课堂"), 15_000);
        // The drawer is found through the parent of tv_recycle_bin, and its entries are clicked
        // directly after iv_menu opens it.
        View drawer = (View) home.findViewById(R.id.tv_recycle_bin).getParent();

        Screen.tap(card(home, "新建课堂"));
        // The outcome of the create card depends on the client role: one role checks the quota
        // first, the other opens the create screen directly.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            // This client first asks the lesson-package quota, a paid service answered unpaid here.
            Await.until(() -> "可创建课堂数为0，请联系云帆老师".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(started());
        } else {
            // Checked by suffix so that any class name ending in CreateClassActivity passes.
            assertTrue(started().endsWith("CreateClassActivity"));
        }
        home.findViewById(R.id.iv_menu).performClick();
        drawer.findViewById(R.id.ivPersonalCenter).performClick();
        assertEquals("PersonalCenterActivityNew", started());
        drawer.findViewById(R.id.ivChoiceStu).performClick();
        assertEquals("ObjectManagementActivity", started());
        drawer.findViewById(R.id.tv_recycle_bin).performClick();
        assertEquals("RecycleListActivity", started());
        drawer.findViewById(R.id.tv_archive).performClick();
        assertEquals("ArchiveListActivity", started());
        home.findViewById(R.id.ivShare).performClick();
        assertEquals("CurriculumCentreActivity", started());
        home.findViewById(R.id.ivSearch).performClick();
        assertEquals("SearchClassRoomActivity", started());
        // The narrator-library entry is hidden on this client.
        assertEquals(View.GONE, drawer.findViewById(R.id.tv_narrator_library).getVisibility());
    }

    /** With a paid lesson-package quota, '+' opens the LianYunKe create screen with the quota. */
    @Test
    public void aPaidQuotaOpensTheCreateScreenWithIt() throws Exception {
        // Gson's fromJson parses leniently, so the unquoted keys are accepted; the quota allows 3
        // more classrooms.
        CourseInfoDataBean quota = new Gson().fromJson("{classroomRemain:3, maxClassroomTime:2700}", CourseInfoDataBean.class);
        // Keeps the app's instance so that finally can put it back.
        ControlManager unpaid = ControlManager.getInstance();
        setControlManager(new ControlManager() {
            @Override
            public void getCourseInfo(IResultObserver observer) {
                // Answers synchronously with the paid quota, so the create card shows the
                // remaining count of 3.
                observer.onSuccess(quota);
            }
        });
        try {
            TeaHomePageActivity home = open();
            home.findViewById(R.id.tv_all_text).performClick();
            Await.until(() -> shows(home, "剩余可创建课堂:3"), 15_000);

            Screen.tap(card(home, "新建课堂"));

            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(LykCreateClassActivity.class.getName(), intent.getComponent().getClassName());
            // The quota object travels inside the "bundle" extra under create_class_data, still
            // carrying 3 remaining.
            assertEquals(3, ((CourseInfoDataBean) intent.getBundleExtra("bundle").getParcelable("create_class_data")).getClassroomRemain());
        } finally {
            setControlManager(unpaid);
        }
    }

    /** Puts a quota service in place of the app's one (the static final instance of its holder). */
    private static void setControlManager(ControlManager manager) throws Exception {
        // The instance is held in the static INSTANCE field of the nested class Holder inside
        // ControlManager.
        Field instance = Class.forName(ControlManager.class.getName() + "$Holder").getDeclaredField("INSTANCE");
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        // staticFieldBase and staticFieldOffset locate the field's storage, so putObject writes
        // the new manager despite the final modifier.
        unsafe.putObject(unsafe.staticFieldBase(instance), unsafe.staticFieldOffset(instance), manager);
    }

    /**
     * Back twice within 2 s leaves the app; this device shows no power-off slider. A long
     * press on the title times a request to the server.
     */
    @Test
    public void backTwiceLeavesTheAppAndALongPressOnTheTitleChecksTheSpeed() {
        TeaHomePageActivity home = open();
        // rl_exit is GONE, so no power-off slider is shown.
        assertEquals(View.GONE, home.findViewById(R.id.rl_exit).getVisibility());

        // Only the requests sent after the long press are searched for the service-list path. The
        // toast reads, for example, 网速 12.5KB/s，耗时 80ms.
        int asked = standIn.server().requests().size();
        home.findViewById(R.id.tvHomeTitle).performLongClick();
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("网速 \\d+\\.\\dKB/s，耗时 \\d+ms"));
        List<StandInServer.Request> requests = standIn.server().requests();
        assertTrue(requests.subList(asked, requests.size()).stream().anyMatch(r -> r.path.equals(StandInServer.SERVICE_LIST_PATH)));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back shows the 再按一次退出程序 toast and keeps the home open; the second one finishes
        // it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    /** The platform's logout broadcast closes the app's screens. */
    @Test
    public void thePlatformLogoutClosesTheApp() {
        TeaHomePageActivity home = open();
        // The broadcast action com.xh.launcher.exit makes the home finish.
        app.sendBroadcast(new Intent("com.xh.launcher.exit"));
        Await.until(home::isFinishing);
    }

    /** A closed home no longer starts the answer devices when they are granted. */
    @Test
    public void aClosedHomeLeavesTheAnswerDevicesAlone() {
        ActivityController<TeaHomePageActivity> controller = Robolectric.buildActivity(TeaHomePageActivity.class,
                new Intent(app, TeaHomePageActivity.class)).setup();
        // Counts SDK starts while the home is alive; after destroy the same grant must start
        // exactly one fewer.
        int withHome = answerDeviceStarts();
        controller.pause().stop().destroy();
        assertEquals(withHome - 1, answerDeviceStarts());
    }

    /** Grants the answer devices (permission 106) once and counts the screens that start them. */
    private static int answerDeviceStarts() {
        // Clears the log so that only the starts caused by this grant are counted.
        ShadowLog.clear();
        AppPermissionManager.getInstance().setPermission(106, 1);
        AppPermissionManager.getInstance().setValueCache(106, 0);
        // Counts AnswerSdk log lines that begin with INIT_SDK.
        return (int) ShadowLog.getLogsForTag("AnswerSdk").stream().filter(log -> log.msg.startsWith("INIT_SDK")).count();
    }

    /** The row of the move dialog showing the text, once the dialog lists it. */
    private static View moveDialogRow(TeaHomePageActivity home, String text) {
        Await.until(() -> home.getSupportFragmentManager().findFragmentByTag("MovePackageDialog") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("MovePackageDialog").getView();
        Await.until(() -> Screen.withText(dialog, text) != null);
        View row = Screen.withText(dialog, text);
        // Climbs from the matched text to the row that is a direct child of the RecyclerView, so
        // the tap reaches the row's click handling.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Consumes one started intent and strips everything up to the last dot, for example
        // .ui.PersonalCenterActivityNew becomes PersonalCenterActivityNew; returns null if none
        // was started.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private String state(String classroomId) {
        return store.find("classrooms", "classroomId", classroomId).get("state").getAsString();
    }

    /** The full list's page (the calendar pages hold the same views). */
    private static View allList(TeaHomePageActivity home) {
        // The full list's fragment is tagged HomeFragment_1; this returns null until tv_all_text
        // has created it.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("HomeFragment_1");
        return page == null ? null : page.getView();
    }

    private void chooseFilter(TeaHomePageActivity home, String item) {
        home.findViewById(R.id.ivFilter).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        Await.until(() -> Screen.withText(menu, item) != null);
        Screen.withText(menu, item).performClick();
    }

    private Intent entered;

    /** The classroom intent started so far (other screens started are skipped). */
    private Intent enteredClassroom() {
        // Reads started intents until the classroom one is found. The loop's first read always
        // runs, so every call consumes at least one intent even after entered is set.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && entered == null; i = shadowOf(app).getNextStartedActivity()) {
            if ("main.classroom.detail".equals(i.getAction())) {
                entered = i;
            }
        }
        return entered;
    }

    private TeaHomePageActivity open() {
        return Robolectric.buildActivity(TeaHomePageActivity.class, new Intent(app, TeaHomePageActivity.class)).setup().get();
    }

    private static boolean shows(TeaHomePageActivity home, String text) {
        return Screen.texts(home.findViewById(R.id.fl_container)).contains(text);
    }

    /**
     * Long-presses the card into edit mode once no list reply is on its way: a refresh that lands
     * later drops the selection, and the move or delete would then carry no classroom.
     */
    private static void select(TeaHomePageActivity home, String text) {
        SwipeRefreshLayout refresh = allList(home).findViewById(R.id.swipeRefView);
        // The cast assumes HttpRequest.EXECUTOR is a ThreadPoolExecutor; an active count of 0
        // means no request is still running.
        Await.until(() -> ((ThreadPoolExecutor) HttpRequest.EXECUTOR).getActiveCount() == 0);
        Await.until(() -> !refresh.isRefreshing());
        card(home, text).performLongClick();
    }

    /** The list card showing the text. */
    private static View card(TeaHomePageActivity home, String text) {
        View card = Screen.withText(home.findViewById(R.id.fl_container), text, R.id.rl_root_view);
        // The text is used as the failure message, so a missing card names what was looked for.
        assertNotNull(text, card);
        return card;
    }

    /**
     * Builds a JsonArray of ids for the classIds and assistantIds fields of classroom rows.
     */
    private static com.google.gson.JsonArray ids(long... ids) {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (long id : ids) {
            array.add(id);
        }
        return array;
    }
}
