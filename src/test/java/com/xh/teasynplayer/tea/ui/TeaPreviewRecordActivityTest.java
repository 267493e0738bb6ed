/*
 * Opens TeaPreviewRecordActivity on a lesson archive built in the cache directory and works it
 * through its views as a teacher would, then checks the mark points the StandInRule server keeps
 * in its markPoints table. Setup signs in teacher ME, sets classroom c1 with both desktops, and
 * seeds lesson tasks t1 and t2 of type 3 on the prepare desktop. Each tap lets a second of
 * SystemClock time pass before clicking, and most steps wait for a view change before the next
 * one. One test starts instead from a question note and opens this activity with the intent that
 * note's label starts.
 */
package com.xh.teasynplayer.tea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.questiontea.TeaQuestionManager;
import com.xh.questiontea.ui.activity.QuesTeaDetailActivity;
import com.xh.teasynplayer_module.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.Platform;
import com.xh.testsupport.QuesNotes;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The teacher previews a micro-lesson task on the prepare desktop and edits its mark points,
 * and plays a micro-lesson recorded on a question note.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaPreviewRecordActivityTest {
    /**
     * The teacher id signed in for every test.
     */
    private static final long ME = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void enterClassroom() {
        Platform.signInTeacher(ME, 7, "李老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.setClassRoomId("c1");
        config.setPrepareClassDesktopId("d-prep");
        config.setBeginClassDesktopId("d-class");
        config.setClassRoomViewpagerDefaultPosition(0);
        for (String taskId : new String[]{"t1", "t2"}) {
            JsonObject task = new JsonObject();
            task.addProperty("taskId", taskId);
            task.addProperty("desktopId", "d-prep");
            task.addProperty("classroomId", "c1");
            task.addProperty("taskType", 3);
            standIn.server().store.table("tasks").add(task);
        }
    }

    @After
    public void signOut() {
        // Clears the TeaQuestionManager singleton so state from the note test does not reach later
        // tests.
        TeaQuestionManager.getInstance().clearAll();
        CPVDUserData.signOut();
    }

    /**
     * Another task's list may have been loaded before (t1): the delete goes to this one's, and the
     * preview's label counts the dot left.
     */
    @Test
    public void addedMarkPointIsStoredListedAndDeleted() throws Exception {
        TeaPreviewRecordActivity activity = open("t2");
        // After the first dot, the label reads 打点列表·1.
        addQuickAnswerDot(activity, 1);

        List<JsonObject> stored = standIn.server().store.table("markPoints");
        assertEquals(1, stored.size());
        assertEquals("t2", stored.get(0).get("taskId").getAsString());
        // The quick-answer dot is stored with eventType 0, and its narration keeps an .amr
        // recording with offset 5000, from the 0 min 5 s fields.
        assertEquals(0, stored.get(0).get("eventType").getAsInt());
        JsonObject aside = stored.get(0).getAsJsonArray("cwpMarkAsides").get(0).getAsJsonObject();
        assertTrue(aside.get("asideUrl").getAsString().endsWith(".amr"));
        assertEquals(5000, aside.getAsJsonObject("asideRule").get("offset").getAsInt());
        ((DotBubbleSeekBar) activity.findViewById(R.id.seek_bar)).setProgress(60000);
        addQuickAnswerDot(activity, 2);

        RecyclerView rows = openDotList(activity);
        assertEquals("发起快答", text(rows.getChildAt(0), R.id.tv_type));
        assertEquals("00:00", text(rows.getChildAt(0), R.id.tv_time));

        // Deleting needs the confirm tap; afterwards one row is listed and one dot remains in the
        // store.
        tap(rows.getChildAt(0).findViewById(R.id.tv_delete));
        tap(rows.getChildAt(0).findViewById(R.id.tv_confirm_delete));
        Await.until(() -> rows.getChildCount() == 1);
        assertEquals(1, stored.size());
        assertEquals("打点列表·1", text(activity.getContentView(), R.id.tv_dot_list));
    }

    @Test
    public void removedMarkPointIsListedAgainFromTheServer() throws Exception {
        TeaPreviewRecordActivity activity = open("t1");
        addQuickAnswerDot(activity, 1);
        RecyclerView rows = openDotList(activity);
        JsonObject stored = standIn.server().store.table("markPoints").get(0);

        // Remove keeps the dot: its row stays and reads 未使用, and the stored row's useType becomes
        // 1.
        tap(rows.getChildAt(0).findViewById(R.id.tv_remove));
        Await.until(() -> rows.getChildCount() == 1 && "未使用".equals(text(rows.getChildAt(0), R.id.tv_time)));
        assertEquals(1, stored.get("useType").getAsInt());
    }

    /** The recording shows on the note once the server has it; a tap on it plays it here. */
    @Test
    public void recordingOnANoteIsShownThereAndPlayedHere() throws Exception {
        QuesTeaDetailActivity detail = QuesNotes.claimed(standIn.server());
        QuesNotes.record(detail);

        JsonObject note = standIn.server().store.find("questionNotes", "id", "q1");
        // Waits until note q1 has smallClassUrl and the time label is shown, after which the label
        // reads 00"00".
        Await.until(() -> note.has("smallClassUrl") && detail.findViewById(com.xh.questiontea.R.id.tv_label_time1).isShown());
        View label = detail.findViewById(com.xh.questiontea.R.id.ll_record_label1);
        assertEquals("00\"00\"", text(label, com.xh.questiontea.R.id.tv_label_time1));
        // The intent the label's tap starts targets this activity with fromMaterials true, and it
        // is then used to open the activity directly.
        Intent play = DesktopData.startedBy(label);
        assertEquals(TeaPreviewRecordActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("fromMaterials", false));
        TeaPreviewRecordActivity preview = Robolectric.buildActivity(TeaPreviewRecordActivity.class, play).setup().get();
        View progress = preview.findViewById(R.id.progress_ll);
        Await.until(() -> progress.getVisibility() == View.VISIBLE);
    }

    /** While playing, a tap on a dot on the bar pauses there; the next play tap plays again. */
    @Test
    public void playTapAfterADotTapPlaysAgain() throws Exception {
        TeaPreviewRecordActivity activity = open("t1");
        addQuickAnswerDot(activity, 1);
        ImageView play = activity.findViewById(R.id.pause_start_iv);
        tap(play);
        // The button's drawable reflects the player: the pause icon while playing, the play icon
        // once the tap on ll_bg has paused it, and the pause icon again after the next tap.
        assertEquals(R.drawable.player_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        tap(activity.findViewById(R.id.ll_bg));
        assertEquals(R.drawable.player_play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        tap(play);
        assertEquals(R.drawable.player_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A lesson folder left half-filled by an earlier unpack is unpacked again before playing. */
    @Test
    public void aHalfUnpackedLessonIsUnpackedAgain() throws Exception {
        // A folder named after the lesson, holding one empty file, is made before opening;
        // afterwards it must contain index.json, the archive's only entry.
        File dir = new File(FilePathUtil.getDownLoadPath() + "lesson-t1");
        dir.mkdirs();
        new File(dir, "part").createNewFile();
        open("t1");
        assertTrue(new File(dir, "index.json").isFile());
    }

    /**
     * Opening waits for progress_ll to become visible, which every test treats as the lesson being
     * ready.
     */
    private static TeaPreviewRecordActivity open(String taskId) throws Exception {
        TeaPreviewRecordActivity activity = Robolectric.buildActivity(TeaPreviewRecordActivity.class, lesson(taskId)).setup().get();
        View progress = activity.findViewById(R.id.progress_ll);
        Await.until(() -> progress.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A quick-answer dot at the bar's time with one narration played at 0:05 that always ends the dot; the label then counts dots. */
    private static void addQuickAnswerDot(TeaPreviewRecordActivity activity, int dots) {
        // Opens the dot editor, chooses quick answer, and opens the narrator panel to add a
        // narration.
        tap(activity.findViewById(R.id.tv_dot));
        activity.findViewById(R.id.rb_quick_answer).performClick();
        tap(activity.findViewById(R.id.tv_add_aside));
        View narrator = activity.findViewById(R.id.rl_narrator);
        tap(narrator.findViewById(R.id.ll_add_narrator_but));
        Await.until(() -> narrator.findViewById(R.id.rl_narrator_details).getVisibility() == View.VISIBLE);
        ((TextView) narrator.findViewById(R.id.et_min)).setText("0");
        ((TextView) narrator.findViewById(R.id.et_seconds)).setText("5");
        ((CheckBox) narrator.findViewById(R.id.cb_end_close)).setChecked(true);
        // The record button is held with a down event, three seconds of SystemClock time and then
        // an up event, so the recording has some length.
        View recorder = narrator.findViewById(R.id.audio_relative_audio_student_audio_answer);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SystemClock.sleep(3000);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Saving returns to the narration catalog, and finishing shows 1条 in the interactive
        // narration label.
        tap(narrator.findViewById(R.id.tv_save));
        Await.until(() -> narrator.findViewById(R.id.rl_narrator_catalog).getVisibility() == View.VISIBLE);
        tap(narrator.findViewById(R.id.tv_finish));
        assertEquals("互动旁白  1条", text(activity.getContentView(), R.id.tv_aside_hudong));
        // The dot editor's save button is reached through tv_mask's parent, because the narrator
        // panel has its own tv_save.
        tap(((View) activity.findViewById(R.id.tv_mask).getParent()).findViewById(R.id.tv_save));
        // dots is the count expected after this save, for example 2 for a second dot.
        Await.until(() -> ("打点列表·" + dots).equals(text(activity.getContentView(), R.id.tv_dot_list)));
    }

    private static RecyclerView openDotList(TeaPreviewRecordActivity activity) {
        tap(activity.findViewById(R.id.tv_dot_list));
        RecyclerView rows = activity.findViewById(R.id.rv);
        // Waits until at least one row is laid out; rows keeps pointing at the live list, so later
        // checks see its current children.
        Await.until(() -> rows.getChildCount() > 0);
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // A second of SystemClock time passes before each click, so consecutive taps are at least
        // a second apart on that clock.
        SystemClock.sleep(1000);
        view.performClick();
        Await.until(() -> true);
    }

    static Intent lesson(String taskId) throws Exception {
        // Package-private and static so the sync player test builds its intent here too. The .cwp
        // is a zip holding one entry, index.json with {}, and it is rewritten on every call.
        File cwp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson-" + taskId + ".cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
            zip.putNextEntry(new ZipEntry("index.json"));
            zip.write("{}".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaPreviewRecordActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", 3);
        intent.putExtra("path", cwp.getPath());
        intent.putExtra("sourceId", "s-" + taskId);
        intent.putExtra("name", "第一课");
        return intent;
    }
}
