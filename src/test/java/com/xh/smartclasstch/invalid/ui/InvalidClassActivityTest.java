/*
 * Tests the recycle bin and archive screens, opened either from the home's drawer or directly.
 * Each test seeds classrooms and folders whose "state" field ("recycle", "archive" or "active")
 * decides which screen lists them. It then long-presses a row to enter edit mode, taps an action
 * and confirms the dialog. Finally it checks both the list on screen and the stored rows. The
 * helpers longPress, tap and confirm must be called in that order for an action to reach the
 * server. Other tests cover an empty bin, which should only toast, and a load failure, which
 * should show the retry view.
 */
package com.xh.smartclasstch.invalid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Platform;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.Store;

/**
 * The recycle bin and the archive, started as the home's drawer starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class InvalidClassActivityTest {
    /**
     * One id serves both for sign-in and as the owner of every seeded row, so all of them belong
     * to the signed-in teacher.
     */
    private static final long TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;

    @Before
    public void signIn() {
        Platform.signInTeacher(TEACHER, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        store = standIn.server().store;
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void recycleBinRestoresDeletesAndEmpties() {
        // c1 starts a day from now (86_400_000 ms) with consume status 4, so it has not been held
        // and restoring it wipes its time.
        JsonObject notHeld = classroom("c1", "语文课", "recycle", "");
        notHeld.addProperty("startTime", System.currentTimeMillis() + 86_400_000L);
        notHeld.addProperty("classroomConsumeStatus", 4);
        classroom("c2", "数学课", "recycle", "");
        // Folder f1 sits in the bin holding c3; the bin lists the folder but not c3 itself.
        folder("f1", "旧课", "recycle");
        classroom("c3", "英语课", "recycle", "f1");
        Activity activity = fromDrawer(R.id.tv_recycle_bin, RecycleListActivity.class);
        Await.until(() -> screen(activity).containsAll(list("旧课", "语文课", "数学课")));
        assertFalse(screen(activity).contains("英语课"));

        longPress(activity, "语文课");
        tap(activity, R.id.tv_recover);
        // This message appears because c1 has not been held yet.
        assertEquals("未上课的课堂,时间将会被抹除", confirm(activity));
        Await.until(() -> !screen(activity).contains("语文课"));
        // Once restored, c1 is active, has lost its startTime, and carries timeStatus 4.
        assertEquals("active", row("c1").get("state").getAsString());
        assertFalse(row("c1").has("startTime"));
        assertEquals(4, row("c1").get("timeStatus").getAsInt());

        longPress(activity, "数学课");
        tap(activity, R.id.tv_delete);
        confirm(activity);
        Await.until(() -> !screen(activity).contains("数学课"));
        // Deleting from the bin removes the classroom row from the store altogether.
        assertNull(row("c2"));

        // On this screen tv_recycle_bin is the empty-bin action, not the drawer entry with the
        // same id.
        tap(activity, R.id.tv_recycle_bin);
        confirm(activity);
        Await.until(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // Emptying takes f1 and the c3 inside it, so only the restored c1 is left of the
        // classrooms.
        assertTrue(store.table("folders").isEmpty());
        assertEquals(1, store.table("classrooms").size());
    }

    @Test
    public void archiveRestoresAFolderAndMovesAClassToTheBin() {
        folder("f1", "期中复习", "archive");
        // a1 lies inside f1, so restoring the folder must bring a1 back too.
        classroom("a1", "复习一", "archive", "f1");
        classroom("a2", "物理课", "archive", "");
        Activity activity = fromDrawer(R.id.tv_archive, ArchiveListActivity.class);
        Await.until(() -> screen(activity).containsAll(list("期中复习", "物理课")));

        longPress(activity, "期中复习");
        tap(activity, R.id.tv_recover);
        confirm(activity);
        Await.until(() -> !screen(activity).contains("期中复习"));
        assertEquals("active", store.find("folders", "folderId", "f1").get("state").getAsString());
        assertEquals("active", row("a1").get("state").getAsString());

        // Deleting in the archive moves a2 to the bin rather than removing it.
        longPress(activity, "物理课");
        tap(activity, R.id.tv_delete);
        confirm(activity);
        Await.until(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("recycle", row("a2").get("state").getAsString());
    }

    @Test
    public void restoringKeepsAHeldClassTimeAndLiftsAClassWhoseFolderIsGone() {
        // A start time and status 3 mark c1 as already held; restoring keeps the time, and the
        // dialog shows the plain restore question.
        JsonObject held = classroom("c1", "已上的课", "recycle", "");
        held.addProperty("startTime", 1_000L);
        held.addProperty("classroomConsumeStatus", 3);
        // Deleted on its own from folder f1, which was deleted for good later.
        classroom("c2", "单独删除", "recycle", "f1");
        // Opened directly, since the drawer path is covered elsewhere.
        Activity activity = open(RecycleListActivity.class);
        Await.until(() -> screen(activity).containsAll(list("已上的课", "单独删除")));

        longPress(activity, "已上的课");
        tap(activity, R.id.tv_recover);
        assertEquals("恢复选中的课堂?", confirm(activity));
        Await.until(() -> "active".equals(row("c1").get("state").getAsString()));
        assertEquals(1_000L, row("c1").get("startTime").getAsLong());
        // the restored class leaves the list before the next row is pressed
        Await.until(() -> !screen(activity).contains("已上的课"));

        longPress(activity, "单独删除");
        tap(activity, R.id.tv_recover);
        confirm(activity);
        Await.until(() -> "active".equals(row("c2").get("state").getAsString()));
        // Because f1 no longer exists, the restored c2 ends up with an empty folderId instead of
        // pointing at the missing folder.
        assertEquals("", row("c2").get("folderId").getAsString());
    }

    @Test
    public void emptyingAnEmptyBinOnlyTellsTheUser() {
        Activity activity = open(RecycleListActivity.class);
        Await.until(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The request count is taken before the tap; if it is unchanged afterwards, emptying an
        // empty bin sent nothing.
        int requests = standIn.server().requests().size();

        tap(activity, R.id.tv_recycle_bin);

        assertEquals("暂无课堂要被清空", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, standIn.server().requests().size());
    }

    @Test
    public void failedLoadShowsTheRetryView() {
        classroom("c1", "语文课", "recycle", "");
        // Stopping the server before the screen opens makes the first load fail.
        standIn.server().stop();
        Activity activity = open(RecycleListActivity.class);
        View retry = activity.findViewById(R.id.ll_error_layout);
        Await.until(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(screen(activity).isEmpty());
    }

    private Activity open(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    /** The home's drawer entry opens the screen (the home's list has a tv_archive of its own). */
    private static Activity fromDrawer(int entry, Class<? extends Activity> screen) {
        // Opening the drawer with iv_menu comes first; the parent of its tv_recycle_bin then
        // scopes the entry lookup to the drawer.
        TeaHomePageActivity home = Screen.home();
        home.findViewById(R.id.iv_menu).performClick();
        View drawer = (View) home.findViewById(R.id.tv_recycle_bin).getParent();
        return Screen.startedBy(drawer.findViewById(entry), screen);
    }

    private JsonObject classroom(String id, String name, String state, String folderId) {
        JsonObject row = HomeData.classroom(store, TEACHER, id, name, folderId, 0);
        // The state value chooses which screen, bin or archive, lists the row.
        row.addProperty("state", state);
        return row;
    }

    private void folder(String id, String name, String state) {
        HomeData.folder(store, TEACHER, id, name).addProperty("state", state);
    }

    /**
     * Looks up the classroom row by its id in the store; it returns null once the row is deleted,
     * which the delete assertions rely on.
     */
    private JsonObject row(String classroomId) {
        return store.find("classrooms", "classroomId", classroomId);
    }

    /** The texts of the rows the list shows. */
    private static List<String> screen(Activity activity) {
        return Screen.texts(activity.findViewById(R.id.rv_recycle_bin));
    }

    /** Long-presses the row showing this text, which opens edit mode with the row selected. */
    private static void longPress(Activity activity, String text) {
        View view = Screen.withText(activity.findViewById(R.id.rv_recycle_bin), text);
        // The matched text view is not the long-press target, so the loop climbs to the row's
        // rl_root_view.
        while (view.getId() != R.id.rl_root_view) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        Await.until(() -> true);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Await.until(() -> true);
    }

    /** Shows the pending confirm dialog (it waits for window focus), confirms it, returns its text. */
    private static String confirm(Activity activity) {
        // A focus change is delivered by hand, since nothing else gives the activity window focus
        // in this test.
        activity.onWindowFocusChanged(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the positive button is clicked, because the click closes the
        // dialog.
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> true);
        return text;
    }

    private static List<String> list(String... texts) {
        return Arrays.asList(texts);
    }
}
