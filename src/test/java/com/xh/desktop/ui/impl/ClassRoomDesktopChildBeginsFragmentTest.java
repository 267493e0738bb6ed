/*
 * Drives the desktop's class page in Robolectric against the server held by StandInRule. Each test
 * seeds the shared classroom row and task rows in that server's store, then opens the page with
 * DesktopData.classPage. It taps views and polls with Await.until until the screen, the store or
 * the IM routes reflect the change. setUp builds the classroom before every test and signOut ends
 * the session after it. The helpers shows, row and dialogTexts find views by their visible text in
 * the activity's decor view.
 */
package com.xh.desktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.countdownview.CountdownView;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.ImRoutes;
import standin.Store;

/**
 * The class page starts and ends the class (which may go on for the time left) and counts
 * down to a class with a set time; its tasks list who has not handed in or looked, the records not
 * marked and who watched a micro-lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ClassRoomDesktopChildBeginsFragmentTest {
    /**
     * As a JUnit rule it is applied around every test, so each test reaches the rule's server
     * through standIn.server().
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * Tables the page loads from; rows must be added before the page is opened to be part of its
     * first load.
     */
    private Store store;
    /**
     * The classroom row the server serves. Tests change it in place and read back fields the page
     * writes, such as attendClass and shared.
     */
    private JsonObject classroom;

    @Before
    public void setUp() {
        store = standIn.server().store;
        // Rebuilt for each test so field changes made by one test are not seen by the next.
        classroom = DesktopData.classroom(standIn.server(), true);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
    }

    @Test
    public void theClassStartsWithASignInAndEndsWithASignOut() {
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        // The start button must be on screen before its tap, and before the hint text is checked.
        Await.until(() -> desk.findViewById(R.id.upClass).isShown());
        // no task yet: the page says how to begin
        Await.until(() -> shows(desk, "点击上课按钮，进行上课"));

        // Starting the class sets attendClass to 1 and launches TeaSignActivity, and the hide of
        // upClassView is awaited with the state.
        Screen.tap(desk.findViewById(R.id.upClass));
        Await.until(() -> UpClassStateHelper.isUpClass() && !desk.findViewById(R.id.upClassView).isShown());
        assertEquals(1, classroom.get("attendClass").getAsInt());
        Await.until(() -> shows(desk, "上课签到"));
        assertEquals(TeaSignActivity.class.getName(), DesktopData.started(TeaSignActivity.class).getComponent().getClassName());

        // Back while in class opens an AlertDialog instead of leaving; its negative button,
        // labelled 下课, ends the class and sets attendClass to 2.
        desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog inClass = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下课", inClass.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().trim());
        inClass.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.until(() -> UpClassStateHelper.isEndUpClass());
        assertEquals(2, classroom.get("attendClass").getAsInt());
        Await.until(() -> shows(desk, "下课签退"));
        // ended early, the class may go on for the time left
        Await.until(() -> desk.findViewById(R.id.upClass).isShown() && desk.findViewById(R.id.upClass).isEnabled());
        // The useTime label counts the minutes left, so only its suffix 分钟可用 is checked.
        assertTrue(((TextView) desk.findViewById(R.id.useTime)).getText().toString().endsWith("分钟可用"));
    }

    @Test
    public void aClassWithATimeCountsDownToItsSignIn() {
        // Three hours ahead: 3 * 3,600,000 = 10,800,000 ms. The countdown therefore starts just
        // under 03:00, and the prefix 02:5 tolerates up to ten minutes of test time.
        long next = System.currentTimeMillis() + 3 * 3600_000L;
        classroom.addProperty("startTime", next);
        // The class lasts 45 minutes: 45 * 60,000 = 2,700,000 ms after its start.
        classroom.addProperty("endTime", next + 45 * 60_000L);
        MainDeskTopActivity desk = DesktopData.classPage("语文课");

        CountdownView timer = desk.findViewById(R.id.cvDownView);
        Await.until(() -> timer.isShown() && timer.getText().toString().startsWith("02:5"));
        // While the countdown runs, the start button stays hidden.
        assertFalse(desk.findViewById(R.id.upClass).isShown());
    }

    @Test
    public void tasksListWhoIsLeftAndHowLongAMicroLessonWasWatched() {
        // Student 501 handed in, so the not-handed-in list holds only 李四, as the later assertion
        // shows.
        JsonObject choice = DesktopData.task(store, classroom, false, 5, "选择题");
        choice.add("doneIds", ids("501"));
        // Only 502 viewed the picture, so 张三 is left in the not-viewed list.
        DesktopData.task(store, classroom, false, 2, "插图").addProperty("viewedIds", "502");
        // Both students' records are unmarked, which the row later shows as 2未打分.
        DesktopData.task(store, classroom, false, 15, "教学实录").add("unCorrectedIds", ids("501", "502"));
        JsonObject lesson = DesktopData.task(store, classroom, false, 10, "微课");
        JsonObject view = new JsonObject();
        view.addProperty("taskId", lesson.get("taskId").getAsString());
        view.addProperty("userId", 501);
        view.addProperty("timeLength", 125);
        // 125 seconds watched shows as 02:05, because 125 = 2 * 60 + 5.
        store.table("cwpViews").add(view);
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        // 微课 is the last task seeded, so its row showing means the list is loaded.
        Await.until(() -> Screen.withText(desk.getWindow().getDecorView(), "微课") != null);

        Screen.tap(row(desk, "插图").findViewById(R.id.circleProrBar));
        assertEquals("[张三]", dialogTexts(desk, "未查看名单").toString());

        Screen.tap(row(desk, "选择题").findViewById(R.id.tvHandin));
        assertEquals("[李四]", dialogTexts(desk, "未上交名单").toString());
        // After the dialog is dismissed, the row's hand-in label reads 1 上交, which comes from the
        // one id in doneIds.
        Await.until(() -> Screen.withText(row(desk, "选择题"), "1 上交") != null);

        Screen.tap(row(desk, "教学实录").findViewById(R.id.tvHandin));
        Await.until(() -> Screen.withText(row(desk, "教学实录"), "2未打分") != null);

        Screen.tap(row(desk, "微课").findViewById(R.id.circleCwpBar));
        // The result dialog is found by its fragment tag, and its content is read from the
        // dialog's own window.
        Await.until(() -> DesktopData.tagged(desk.getSupportFragmentManager(), "cwpVideoSeeResultDialog") != null);
        View seen = ((DialogFragment) DesktopData.tagged(desk.getSupportFragmentManager(), "cwpVideoSeeResultDialog"))
                .getDialog().getWindow().getDecorView();
        Await.until(() -> Screen.withText(seen, "微课(1人未完成)") != null && Screen.withText(seen, "02:05") != null);
        assertTrue(Screen.texts(seen).contains("张三"));
    }

    /**
     * From the class page, a tap on a video micro-lesson downloads it from the library, the
     * next tap opens it in the preview, and in class in the synced video player, whose 开始播放
     * reaches the students.
     */
    @Test
    public void aVideoLessonOpensInThePreviewAndInClassInTheSyncedPlayer() {
        // A library resource whose zipUrl points at a file the server serves. The task below is
        // tied to it through the same sourceId.
        JsonObject video = new JsonObject();
        video.addProperty("sourceId", "v1");
        video.addProperty("userId", 1001);
        video.addProperty("type", 1);
        video.addProperty("zipUrl", standIn.server().putFile("lesson.mp4", new byte[]{1, 2, 3}));
        store.table("resources").add(video);
        JsonObject lesson = DesktopData.task(store, classroom, false, 10, "视频微课");
        lesson.addProperty("sourceId", "v1");
        String taskId = lesson.get("taskId").getAsString();
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        Await.until(() -> row(desk, "视频微课") != null);

        // The first tap downloads the resource, shown when the local DAO finds v1. Only the second
        // tap opens it.
        Screen.tap(row(desk, "视频微课"));
        Await.until(() -> ResourceInfoDaoHelper.getInstance().getResourceById("v1") != null);
        Screen.tap(row(desk, "视频微课"));
        Intent preview = DesktopData.started(TeaPreviewRecordActivity.class);
        assertEquals(taskId, preview.getStringExtra("taskId"));
        // The preview is started from the captured intent, so its player view can be checked.
        assertEquals(View.VISIBLE, DesktopData.start(TeaPreviewRecordActivity.class, preview)
                .findViewById(R.id.player_texture_view).getVisibility());

        // After the class starts, the same tap opens SynTeaPlayerActivity instead of the preview.
        Screen.tap(desk.findViewById(R.id.upClass));
        Await.until(() -> UpClassStateHelper.isUpClass());
        Screen.tap(row(desk, "视频微课"));
        Intent synced = DesktopData.started(SynTeaPlayerActivity.class);
        assertEquals(taskId, synced.getStringExtra("taskId"));
        SynTeaPlayerActivity player = DesktopData.start(SynTeaPlayerActivity.class, synced);
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_texture_view).getVisibility());
        ImRoutes im = standIn.server().im;
        Screen.tap(player.findViewById(R.id.tea_start_play_tv));
        // Waits for an IM message of type 600 whose data field, itself a JSON string, carries
        // status 5.
        Await.until(() -> im.sent(600).stream().anyMatch(m ->
                JsonParser.parseString(m.get("data").getAsString()).getAsJsonObject().get("status").getAsInt() == 5));
    }

    /** Whether a text shown starts with the task name (a sign task adds its count). */
    private static boolean shows(MainDeskTopActivity desk, String memo) {
        // Prefix match rather than equality, so a row whose text has a count appended still
        // matches. Returns false while nothing matches, which keeps Await.until polling.
        for (String text : Screen.texts(desk.getWindow().getDecorView())) {
            if (text.startsWith(memo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns what Screen.withText yields for the memo and the rlContainer id. Tests search inside
     * it for the row's buttons and wait for it to be non-null before tapping.
     */
    private static View row(MainDeskTopActivity desk, String memo) {
        return Screen.withText(desk.getWindow().getDecorView(), memo, R.id.rlContainer);
    }

    /** The names listed in the student dialog titled title. */
    private static List<String> dialogTexts(MainDeskTopActivity desk, String title) {
        // A one-element array, so the lambda can keep the fragment it last found even if a later
        // lookup misses.
        Fragment[] shown = new Fragment[1];
        Await.until(() -> {
            Fragment found = DesktopData.tagged(desk.getSupportFragmentManager(), "SearchStudentDialogFragment");
            shown[0] = found != null ? found : shown[0];
            // Waits until the dialog exists and its title has rendered, so the names are read from
            // the filled list.
            return shown[0] != null && ((DialogFragment) shown[0]).getDialog() != null
                    && Screen.withText(((DialogFragment) shown[0]).getDialog().getWindow().getDecorView(), title) != null;
        });
        DialogFragment dialog = (DialogFragment) shown[0];
        List<String> texts = Screen.texts(dialog.getDialog().getWindow().getDecorView());
        // Drops the title so only student names remain; List.remove drops its first occurrence
        // only.
        texts.remove(title);
        // Closes the dialog so the next call waits for the dialog opened by its own tap.
        dialog.dismissAllowingStateLoss();
        return texts;
    }

    /**
     * Builds a JSON array of string ids in the order given; with no arguments it is empty.
     */
    private static JsonArray ids(String... ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        return array;
    }
}
