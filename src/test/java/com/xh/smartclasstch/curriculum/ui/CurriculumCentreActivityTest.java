/*
 * Runs the course-centre screens (CurriculumCentreActivity, ShareCurriculumActivity and
 * CurriculumSearchActivity) under Robolectric against the server held by StandInRule. Each test
 * seeds that server's Store tables (teachers, classrooms, folders, tasks), builds a screen, then
 * reads the same tables to check what the app wrote. signIn and signOut bracket every test with
 * teacher ME, so one test's user data does not carry into the next. Screens are read through
 * texts, which lays out a view tree and gathers its visible TextView strings. They are driven
 * through tap and confirm, and Await.until polls until asynchronous replies have landed.
 */
package com.xh.smartclasstch.curriculum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.adapter.CommonPagerAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Store;

/**
 * The school's shared courses are listed in the course centre and one is copied into the
 * teacher's own classrooms; then a shared folder, search, cancelling a share and a withdrawn share.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumCentreActivityTest {
    /**
     * ME is the signed-in teacher and OTHER creates every seeded course, so a row with creatorId
     * ME can only be one the app made.
     */
    private static final long ME = 1001;
    private static final long OTHER = 2002;

    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * Earliest SystemClock.elapsedRealtime, in ms, at which tap may click again; static, so its
     * value carries from one test into the next.
     */
    private static long nextTap = 3000;
    private Store store;

    @Before
    public void signIn() {
        // Both teachers are seeded with schoolId 7, the same school passed to signInTeacher below,
        // so OTHER's name can appear on the course cards.
        store = standIn.server().store;
        store.table("teachers").add(teacher(ME, "李老师"));
        store.table("teachers").add(teacher(OTHER, "王老师"));
        Platform.signInTeacher(ME, 7, "李老师");
        // Runs after signInTeacher so that the app's user info loads the teacher who has just
        // signed in.
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // Clears the signed-in user, because the next test signs in afresh.
        CPVDUserData.signOut();
    }

    @Test
    public void sharedCourseIsListedAndCopiedToMyClassrooms() {
        store.table("classrooms").add(sharedClassroom("c-1", "勾股定理", "d-1"));
        // Two tasks on desktop d-1, so the copy check at the end expects exactly 2 tasks on the
        // new desktop.
        store.table("tasks").add(task("t-1", "d-1", 8));
        store.table("tasks").add(task("t-2", "d-1", 5));

        CurriculumCentreActivity activity = Robolectric.buildActivity(CurriculumCentreActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Item 0 of the pager is the school tab; its fragment has a view only because setup() has
        // already run create, start and resume.
        View schoolTab = ((CommonPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = schoolTab.findViewById(R.id.rv_curriculum);
        Await.until(() -> texts(list).contains("勾股定理"));
        // 王老师 comes from the teachers row matching creatorId OTHER, and 数学 is how subject 2 from
        // sharedClassroom appears on the card.
        assertTrue(texts(list).contains("王老师"));
        assertTrue(texts(list).contains("数学"));

        // Only one course is seeded, so child 0 is its card; rl_curriculum_use opens the confirm
        // dialog that confirm() then accepts.
        tap(list.getChildAt(0).findViewById(R.id.rl_curriculum_use));
        confirm();

        Await.until(() -> "使用成功，课堂已创建".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded row belongs to OTHER, so a classroom with creatorId ME can only be the copy.
        JsonObject copy = store.find("classrooms", "creatorId", ME);
        assertEquals("勾股定理", copy.get("classroomName").getAsString());
        assertNotEquals("c-1", copy.get("classroomId").getAsString());
        assertFalse(copy.get("shared").getAsBoolean());
        // Tasks are counted on the copy's backupDesktopId; the originals stay on d-1 and do not
        // count, so 2 means both tasks were duplicated.
        String desktop = copy.get("backupDesktopId").getAsString();
        int copied = 0;
        for (JsonObject t : store.table("tasks")) {
            copied += desktop.equals(t.get("desktopId").getAsString()) ? 1 : 0;
        }
        assertEquals(2, copied);
    }

    @Test
    public void theSubjectFilterNarrowsTheSchoolCourses() {
        store.table("classrooms").add(sharedClassroom("c-1", "勾股定理", "d-1"));
        JsonObject chinese = sharedClassroom("c-2", "静夜思", "d-2");
        // Gives c-2 subject 1, so choosing 数学 (subject 2) should keep c-1 and drop c-2.
        chinese.addProperty("subject", 1);
        store.table("classrooms").add(chinese);
        CurriculumCentreActivity activity = Robolectric.buildActivity(CurriculumCentreActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView list = ((CommonPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_curriculum);
        Await.until(() -> texts(list).contains("静夜思") && texts(list).contains("勾股定理"));

        tap(activity.findViewById(R.id.ivFilter));
        View filter = activity.findViewById(R.id.rl_curriculum_select);
        // The returned list is not used; the call is made only to measure and lay out the filter
        // panel before its options are clicked.
        texts(filter);
        // withText returns the first TextView whose text matches exactly, searching depth first,
        // or null; a missing option therefore fails here with a NullPointerException.
        withText(filter, "不限").performClick();
        withText(filter, "数学").performClick();
        filter.findViewById(R.id.tv_confirm).performClick();

        Await.until(() -> !texts(list).contains("静夜思"));
        assertTrue(texts(list).contains("勾股定理"));
        // Confirming the filter removes the panel from the view tree, not just hides it, so the
        // lookup returns null.
        assertNull(activity.findViewById(R.id.rl_curriculum_select));
    }

    @Test
    public void aSharedFolderShowsItsClassroomsAndTasksAndIsCopiedWhole() {
        JsonObject folder = new JsonObject();
        folder.addProperty("folderId", "f-1");
        folder.addProperty("folderName", "几何单元");
        folder.addProperty("creatorId", OTHER);
        // The folder row carries itemType 2 and is shared, while its classrooms below are not.
        folder.addProperty("itemType", 2);
        folder.addProperty("shared", true);
        store.table("folders").add(folder);
        JsonObject first = sharedClassroom("c-1", "勾股定理", "d-1");
        JsonObject second = sharedClassroom("c-2", "相似三角形", "d-2");
        for (JsonObject c : new JsonObject[]{first, second}) {
            c.addProperty("folderId", "f-1");
            // Only the folder is shared, so using it must copy classrooms that are not shared on
            // their own.
            c.addProperty("shared", false);
            store.table("classrooms").add(c);
        }
        store.table("tasks").add(task("t-1", "d-1", 8));
        store.table("tasks").add(task("t-2", "d-2", 7));

        // type 1 with itemType 2 opens the folder case; classroomNum 2 matches the two seeded
        // classrooms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCurriculumActivity.class)
                .putExtra("type", 1).putExtra("itemType", 2).putExtra("classroomName", "几何单元")
                .putExtra("folderId", "f-1").putExtra("folderName", "几何单元").putExtra("classroomNum", 2);
        ShareCurriculumActivity activity = Robolectric.buildActivity(ShareCurriculumActivity.class, intent).setup().get();
        View folders = activity.findViewById(R.id.rv_class_list);
        View tasks = activity.findViewById(R.id.recycleTaskList);
        // rv_class_list lists the folder's classrooms and recycleTaskList the tasks of the
        // selected one; seeing 任务t-1 means c-1 starts out selected.
        Await.until(() -> texts(folders).contains("相似三角形") && texts(tasks).contains("任务t-1"));
        assertTrue(texts(folders).contains("勾股定理"));

        tap(activity.findViewById(R.id.tv_share_folder));
        confirm();

        Await.until(() -> "使用成功，课堂已创建".equals(ShadowToast.getTextOfLatestToast()));
        // The folder copied for ME must hold two classrooms of ME.
        JsonObject copy = store.find("folders", "creatorId", ME);
        assertEquals("几何单元", copy.get("folderName").getAsString());
        int classrooms = 0;
        for (JsonObject c : store.table("classrooms")) {
            // JsonElement.equals compares values, and a row without folderId yields null, which
            // never equals the copy's id.
            classrooms += c.get("creatorId").getAsLong() == ME && copy.get("folderId").equals(c.get("folderId")) ? 1 : 0;
        }
        assertEquals(2, classrooms);
    }

    @Test
    public void goingBackToAClassroomOfTheFolderShowsItsTasksAndSelectsIt() {
        JsonObject folder = new JsonObject();
        folder.addProperty("folderId", "f-1");
        folder.addProperty("folderName", "几何单元");
        folder.addProperty("creatorId", OTHER);
        // This folder has no itemType, and its classrooms below stay shared.
        folder.addProperty("shared", true);
        store.table("folders").add(folder);
        for (JsonObject c : new JsonObject[]{sharedClassroom("c-1", "勾股定理", "d-1"), sharedClassroom("c-2", "相似三角形", "d-2")}) {
            c.addProperty("folderId", "f-1");
            store.table("classrooms").add(c);
        }
        store.table("tasks").add(task("t-1", "d-1", 8));
        store.table("tasks").add(task("t-2", "d-2", 7));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCurriculumActivity.class)
                .putExtra("type", 1).putExtra("itemType", 2).putExtra("folderId", "f-1");
        ShareCurriculumActivity activity = Robolectric.buildActivity(ShareCurriculumActivity.class, intent).setup().get();
        RecyclerView folders = activity.findViewById(R.id.rv_class_list);
        View tasks = activity.findViewById(R.id.recycleTaskList);
        // Waits for both classroom rows to be bound as well as for the first classroom's tasks, so
        // that getChildAt(1) exists.
        Await.until(() -> texts(tasks).contains("任务t-1") && folders.getChildCount() == 2);

        tap(folders.getChildAt(1));
        Await.until(() -> texts(tasks).contains("任务t-2"));
        tap(folders.getChildAt(0));
        Await.until(() -> texts(tasks).contains("任务t-1"));
        // The ClassRoomConfig singleton records the selected classroom, so going back must
        // reselect c-1, not only show its tasks.
        assertEquals("c-1", ClassRoomConfig.getInstance().getClassRoomId());
    }

    @Test
    public void aCourseWithoutItemTypeStillOffersUse() {
        // No itemType extra is given, so the screen runs with whatever default it uses for a
        // missing one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCurriculumActivity.class)
                .putExtra("type", 1).putExtra("classroomName", "勾股定理").putExtra("folderId", "");
        ShareCurriculumActivity activity = Robolectric.buildActivity(ShareCurriculumActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.tv_use));

        // Using the course still opens the confirm dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchFindsCoursesByNameAndAnEmptyKeywordOnlyClearsTheList() {
        store.table("classrooms").add(sharedClassroom("c-1", "勾股定理", "d-1"));
        store.table("classrooms").add(sharedClassroom("c-2", "相似三角形", "d-2"));
        // c-3 has '&' in its name and c-4 shares its text before the '&', so the assertion that
        // follows checks that the whole keyword was searched.
        store.table("classrooms").add(sharedClassroom("c-3", "问答&讨论", "d-3"));
        store.table("classrooms").add(sharedClassroom("c-4", "问答练习", "d-4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumSearchActivity.class).putExtra("type", 1);
        CurriculumSearchActivity activity = Robolectric.buildActivity(CurriculumSearchActivity.class, intent).setup().get();
        View results = activity.findViewById(R.id.rv_search);
        EditText search = activity.findViewById(R.id.et_search);

        // The search runs on a text change; no submit button is pressed.
        search.setText("问答&讨论");
        Await.until(() -> texts(results).contains("问答&讨论"));
        assertFalse(texts(results).contains("问答练习"));

        search.setText("勾股");
        Await.until(() -> texts(results).contains("勾股定理"));
        assertFalse(texts(results).contains("相似三角形"));

        // Snapshot of the request count: clearing the keyword must empty the result list without
        // sending another search.
        int requests = standIn.server().requests().size();
        search.setText("");
        Await.until(() -> !texts(results).contains("勾股定理"));
        assertEquals(requests, standIn.server().requests().size());
    }

    @Test
    public void cancellingMyShareRemovesItFromTheSharedCourses() {
        JsonObject mine = sharedClassroom("c-3", "我的课", "d-3");
        // The course belongs to the signed-in teacher, which with type 2 gives the owner's view
        // whose button reads 取消分享.
        mine.addProperty("creatorId", ME);
        store.table("classrooms").add(mine);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCurriculumActivity.class)
                .putExtra("type", 2).putExtra("itemType", 1).putExtra("classroomId", "c-3")
                .putExtra("desktopId", "d-3").putExtra("folderId", "");
        ShareCurriculumActivity activity = Robolectric.buildActivity(ShareCurriculumActivity.class, intent).setup().get();
        TextView use = activity.findViewById(R.id.tv_use);
        assertEquals("取消分享", use.getText().toString());

        tap(use);
        confirm();

        // The screen finishes once the server has accepted the cancel, and the row's shared flag
        // is false afterwards.
        Await.until(activity::isFinishing);
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
        assertFalse(store.find("classrooms", "classroomId", "c-3").get("shared").getAsBoolean());
    }

    @Test
    public void usingACourseWhoseShareWasWithdrawnShowsTheServerMessageAndCopiesNothing() {
        JsonObject course = sharedClassroom("c-1", "勾股定理", "d-1");
        store.table("classrooms").add(course);
        CurriculumCentreActivity activity = Robolectric.buildActivity(CurriculumCentreActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView list = ((CommonPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_curriculum);
        Await.until(() -> texts(list).contains("勾股定理"));
        // The share is withdrawn only after the card is on screen, so the list still offers use
        // while the server now refuses it.
        course.addProperty("shared", false);

        tap(list.getChildAt(0).findViewById(R.id.rl_curriculum_use));
        confirm();

        Await.until(() -> "课程不存在或已取消分享".equals(ShadowToast.getTextOfLatestToast()));
        // A refused use creates no classroom for ME.
        assertNull(store.find("classrooms", "creatorId", ME));
    }

    /**
     * A tap a second after every earlier tap of these tests: the app drops repeated taps, and the
     * test clock starts again in each test.
     */
    private static void tap(View view) {
        // Idles the main looper until nextTap, running pending work and advancing the clock, and
        // always by at least 1 ms. For example, at uptime 200 with nextTap 3000 it idles 2800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, nextTap - SystemClock.elapsedRealtime())));
        // Sets the next allowed tap one second after this one.
        nextTap = SystemClock.elapsedRealtime() + 1000;
        view.performClick();
    }

    /** Presses the confirm button of the dialog on screen. */
    private static void confirm() {
        // The latest dialog is the one the preceding tap opened, and it must be an AlertDialog for
        // getButton to work.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JsonObject teacher(long id, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("userId", id);
        t.addProperty("nickName", name);
        t.addProperty("schoolId", 7);
        return t;
    }

    /**
     * A course owned by OTHER, outside any folder, active and shared, with subject 2. Its
     * allDesktopId is derived from the desktop, for example d-1 gives d-1-all, and its tasks
     * attach to backupDesktopId.
     */
    static JsonObject sharedClassroom(String id, String name, String desktop) {
        JsonObject c = new JsonObject();
        c.addProperty("classroomId", id);
        c.addProperty("classroomName", name);
        c.addProperty("creatorId", OTHER);
        c.addProperty("folderId", "");
        c.addProperty("subject", 2);
        c.addProperty("backupDesktopId", desktop);
        c.addProperty("allDesktopId", desktop + "-all");
        c.add("classIds", new JsonArray());
        c.addProperty("state", "active");
        c.addProperty("shared", true);
        return c;
    }

    static JsonObject task(String id, String desktop, int itemType) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", id);
        t.addProperty("desktopId", desktop);
        t.addProperty("itemType", itemType);
        // The memo is the text that task lists show, for example t-1 gives 任务t-1.
        t.addProperty("memo", "任务" + id);
        t.addProperty("createTime", System.currentTimeMillis());
        return t;
    }

    /** The texts shown in the view tree, after a layout pass. */
    public static List<String> texts(View root) {
        // An exact 1920×1200 measure lets RecyclerViews bind the rows that fit that area; rows
        // beyond it are not collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1200);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Walks depth first and adds each TextView that is itself VISIBLE; it still descends into
     * hidden parents, so their visible children are counted too.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
