/*
 * Drives the prepare page of a classroom desktop opened from the home screen. Each test seeds
 * classroom and task rows in the store before DesktopData.enter opens the desktop. It works rows
 * through their more-menu popup, a drag driven through the adapter or a tap, then checks both the
 * rows shown and the stored task fields. open blocks until the page has loaded, so later steps can
 * find rows at once. One test grants app permissions and must reset the AppPermissionManager
 * singleton in a finally block, because that cache outlives the test.
 */
package com.xh.desktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.moduleconfig.choose.ChoiceCheckAnswerActivity;
import com.xh.moduleconfig.simple.TeacherImageActivity;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.Store;

/**
 * The prepare desktop's tasks from the server, renamed, copied, revoked, sorted, sent
 * to class and updated from the sample classroom; a tap opens the task's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ClassRoomDesktopChildPrepareFragmentTest {
    /**
     * The teacher id that owns the sample classroom. The permission test uses the same number
     * literally to find his row.
     */
    private static final long TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;

    @Before
    public void setUp() {
        store = standIn.server().store;
        // A fresh classroom row for every test, so tasks and fields from one test do not reach
        // another.
        classroom = DesktopData.classroom(standIn.server(), false);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
    }

    @Test
    public void preparedTasksAreRenamedCopiedRevokedSortedAndSent() {
        DesktopData.task(store, classroom, true, 2, "插图");
        DesktopData.task(store, classroom, true, 8, "课件");
        DesktopData.task(store, classroom, true, 5, "选择题");
        // 选择题 is seeded last, so its row showing means the whole list has loaded.
        MainDeskTopActivity desk = open("选择题");

        menu(desk, "插图", "重命名");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog's EditText is found by type, because the dialog view has no id the
        // test uses.
        find(rename.getWindow().getDecorView(), EditText.class).setText("课文插图");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> shows(desk, "课文插图"));
        // Looks the task up under either memo, so the check holds whether the store row was
        // renamed or not.
        assertEquals("课文插图", task("插图", "课文插图").get("memo").getAsString());

        // Copying appends the copy at the end, which gives 课文插图, 课件, 选择题, 课件.
        menu(desk, "课件", "复制");
        Await.until(() -> memos(desk).equals(Arrays.asList("课文插图", "课件", "选择题", "课件")));
        // Revoking drops the 课件 row that row() finds, leaving three rows and three stored tasks.
        menu(desk, "课件", "撤回");
        Await.until(() -> memos(desk).equals(Arrays.asList("课文插图", "选择题", "课件")));
        assertEquals(3, store.table("tasks").size());

        // Moves 课件 from position 2 to the top; the new order must also be stored as index 0 on its
        // task.
        dragToTop(desk, "课件");
        Await.until(() -> task("课件", "课件").get("index").getAsInt() == 0);
        assertEquals(Arrays.asList("课件", "课文插图", "选择题"), memos(desk));

        // Sending adds a task on the class desktop c1-class with backupTaskId equal to the
        // original taskId, switches the pager to page 1 and sets sentMark to 1 on the original.
        Screen.tap(row(desk, "选择题").findViewById(R.id.tvMakeSureSend));
        ViewPager pages = desk.findViewById(R.id.desktopViewPager);
        Await.until(() -> pages.getCurrentItem() == 1 && shows(desk, "选择题"));
        JsonObject sent = store.find("tasks", "backupTaskId", task("选择题", "选择题").get("taskId").getAsString());
        assertEquals("c1-class", sent.get("desktopId").getAsString());
        assertEquals(1, task("选择题", "选择题").get("sentMark").getAsInt());
        // Back on page 0 the sent row is marked 已发送.
        pages.setCurrentItem(0, false);
        Await.until(() -> shows(desk, "已发送"));
    }

    @Test
    public void aTapOpensTheScreenOfTheTaskType() {
        DesktopData.task(store, classroom, true, 2, "插图");
        DesktopData.task(store, classroom, true, 5, "选择题");
        MainDeskTopActivity desk = open("选择题");

        // The started activity depends on the task type: a picture opens TeacherImageActivity and
        // a choice task opens ChoiceCheckAnswerActivity.
        assertEquals(TeacherImageActivity.class.getName(), startedByTap(desk, "插图").getComponent().getClassName());
        assertEquals(ChoiceCheckAnswerActivity.class.getName(), startedByTap(desk, "选择题").getComponent().getClassName());
    }

    @Test
    public void aLessonTwoTasksShareOpensForTheTaskTapped() throws IOException {
        // Two tasks share source s1, but the stored resource records only the first task's id and
        // a real file. Tapping the second task must still pass its own taskId.
        JsonObject first = DesktopData.task(store, classroom, true, 10, "微课一");
        JsonObject second = DesktopData.task(store, classroom, true, 10, "微课二");
        first.addProperty("sourceId", "s1");
        second.addProperty("sourceId", "s1");
        // The lesson was downloaded when the first task was opened.
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s1.zip");
        Files.write(zip.toPath(), new byte[]{1, 2, 3});
        ResourceInfo lesson = new ResourceInfo();
        lesson.setSourceId("s1");
        lesson.setType(3);
        lesson.setTaskId(first.get("taskId").getAsString());
        lesson.setDownloadFilePath(zip.getPath());
        ResourceInfoDaoHelper.getInstance().insert(lesson);
        MainDeskTopActivity desk = open("微课二");

        assertEquals(second.get("taskId").getAsString(), startedByTap(desk, "微课二").getStringExtra("taskId"));
    }

    @Test
    public void theSampleClassroomsChangesComeInThroughTheUpdateBanner() {
        // A sample classroom owned by TEACHER. The desktop's classroom names it and is stamped as
        // published now, and the sample gets a new task.
        JsonObject sample = HomeData.classroom(store, TEACHER, "s1", "样本课", "", 0);
        classroom.addProperty("sampleClassroomId", "s1");
        classroom.addProperty("publishedAt", System.currentTimeMillis());
        DesktopData.task(store, sample, true, 2, "新插图");
        // Passing null waits only for the task list, since no row exists until the update is
        // applied.
        MainDeskTopActivity desk = open(null);

        Await.until(() -> desk.findViewById(R.id.ll_task_update).isShown());
        Screen.tap(desk.findViewById(R.id.ll_task_update));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the update brings 新插图 in marked 已更新, after which the banner is hidden.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> shows(desk, "新插图") && shows(desk, "已更新"));
        assertTrue(!desk.findViewById(R.id.ll_task_update).isShown());
    }

    @Test
    public void withAnswerDevicesACloudTaskOffersNoRelationMenu() {
        // Grants types 100 and 106 with code 1 to teacher 1001 before entering. The enter callback
        // waits until the permission manager reports both.
        JsonArray authorities = store.find("teachers", "userId", 1001).getAsJsonArray("authorities");
        for (int type : new int[]{100, 106}) {
            JsonObject authority = new JsonObject();
            authority.addProperty("type", type);
            authority.addProperty("code", 1);
            authorities.add(authority);
        }
        DesktopData.task(store, classroom, true, 14, "云作业");
        try {
            MainDeskTopActivity desk = DesktopData.enter("语文课", () -> Await.until(() ->
                    AppPermissionManager.getInstance().hasPermission(100) && AppPermissionManager.getInstance().hasPermission(106)));
            Await.until(() -> shows(desk, "云作业"));
            Screen.tap(row(desk, "云作业").findViewById(R.id.ivOperMore));
            Screen.tap(row(desk, "云作业").findViewById(R.id.ivAddRelation));
            // With those grants, the relation button yields the toast 暂无可创建题型 instead of a menu.
            assertEquals("暂无可创建题型", ShadowToast.getTextOfLatestToast());
        } finally {
            // The permission manager is a singleton, so its cached values are reset to 0 even when
            // the test fails.
            AppPermissionManager.getInstance().setValueCache(100, 0);
            AppPermissionManager.getInstance().setValueCache(106, 0);
        }
    }

    /** The desktop of 语文课 opened from the home, once its prepare page shows the task named. */
    private MainDeskTopActivity open(String shown) {
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        // With no name it waits for the task list view; otherwise it waits for the named row.
        // Await.until gets 15_000 as its limit.
        Await.until(() -> shown == null ? desk.findViewById(R.id.recycleTaskList) != null : shows(desk, shown), 15_000);
        return desk;
    }

    /** Taps the row's more button and the menu entry. */
    private static void menu(MainDeskTopActivity desk, String memo, String entry) {
        Screen.tap(row(desk, memo).findViewById(R.id.ivOperMore));
        // The menu is the latest popup the application recorded, and the entry is found by its
        // text.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screen.tap(entry(menu.getContentView(), entry));
    }

    /** Drags the row to the top of the list, as the list library's drag callback tells the adapter. */
    private static void dragToTop(MainDeskTopActivity desk, String memo) {
        // The list is found through Screen.withText with the memo and the list's id, and its
        // adapter must be the draggable one.
        RecyclerView list = (RecyclerView) Screen.withText(desk.getWindow().getDecorView(), memo, R.id.recycleTaskList);
        BaseItemDraggableAdapter<?, ?> adapter = (BaseItemDraggableAdapter<?, ?>) list.getAdapter();
        RecyclerView.ViewHolder dragged = list.getChildViewHolder(row(desk, memo));
        // Calls the adapter as a drag would: start, then one move to each earlier position, then
        // end. From position 2 that moves to 1 and then to 0. The start position is read once,
        // when the loop begins.
        adapter.onItemDragStart(dragged);
        for (int to = dragged.getAdapterPosition() - 1; to >= 0; to--) {
            adapter.onItemDragMoving(dragged, list.findViewHolderForAdapterPosition(to));
        }
        adapter.onItemDragEnd(dragged);
    }

    private static Intent startedByTap(MainDeskTopActivity desk, String memo) {
        // Returns the intent DesktopData.startedBy reports for a tap on the row's rlContainer.
        return DesktopData.startedBy(row(desk, memo).findViewById(R.id.rlContainer));
    }

    private static View row(MainDeskTopActivity desk, String memo) {
        View row = Screen.withText(desk.getWindow().getDecorView(), memo, R.id.rlitemLayout);
        // Fails with the memo as its message when no row shows that text, rather than returning
        // null.
        assertNotNull(memo, row);
        return row;
    }

    /** The memos of the prepare rows, top down. */
    private static List<String> memos(MainDeskTopActivity desk) {
        // Reads the tvEditInfo texts in screen order; duplicates stay, as after a copy.
        return Screen.texts(desk.getWindow().getDecorView(), R.id.tvEditInfo);
    }

    private static boolean shows(MainDeskTopActivity desk, String text) {
        return Screen.withText(desk.getWindow().getDecorView(), text) != null;
    }

    /** The task stored under one of the memos. */
    private JsonObject task(String memo, String newMemo) {
        // Tries the new memo first and falls back to the old one; it is null if neither is stored.
        JsonObject t = store.find("tasks", "memo", newMemo);
        return t != null ? t : store.find("tasks", "memo", memo);
    }

    /** The menu's entry showing the text. */
    private static View entry(View root, String text) {
        // Depth-first search that returns the first TextView whose text equals the given string,
        // or null if none does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = entry(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view of the given type, including root itself, or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
