/*
 * Robolectric tests of the teacher's side of students' question notes, run against StandInRule's
 * local server, whose store rows the tests read and await. Before each test the teacher enters
 * classroom InClass.CLASSROOM with nickname "王老师", and after each the singleton TeaQuestionManager
 * is cleared and the user signed out. QuesNotes helpers post notes, open the list or leave a
 * claimed note with its editor already started. The tests then check how claiming, answering,
 * giving up, deleting, list settings and a pushed new-note message change the store and the
 * screens.
 */
package com.xh.questiontea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.questiontea.ui.activity.QuesTeaDetailActivity;
import com.xh.questiontea.ui.activity.QuesTeaEditActivity;
import com.xh.questiontea.ui.activity.QuesTeaListActivity;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.testsupport.Await;
import com.xh.testsupport.InClass;
import com.xh.testsupport.QuesNotes;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import frame.view.check.CheckTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.Store;

/**
 * Students' question notes in a classroom: the list, claiming and answering a note, and the
 * new-note messages of the class channel.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaQuestionManagerTest {
    /**
     * The user id that a claimed note's lockUserId must equal.
     */
    private static final int TEACHER = InClass.TEACHER;

    /**
     * Supplies the server whose store, files and IM channel the tests read and drive.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * The store's rows are live: a row found once shows the server's later changes, so Await can
     * poll a field on it.
     */
    private Store store;

    /** The teacher is in the classroom, as the desktop leaves it, with the name the start gave. */
    @Before
    public void enterClassroom() {
        store = standIn.server().store;
        InClass.enter(standIn.server());
        // This nickname is the one that ends up in an answered note's answerName list.
        ClassRoomConfig.getInstance().setNickName("王老师");
    }

    /** Leaving the classroom clears the notes and their listeners. */
    @After
    public void leaveClassroom() {
        // TeaQuestionManager is a singleton, so without clearAll, listeners such as the
        // counts::add of the last test would still fire in the next test.
        TeaQuestionManager.getInstance().clearAll();
        CPVDUserData.signOut();
    }

    /**
     * QuesNotes.claimed leaves note q1 claimed by this teacher (status 11, lockUserId TEACHER) and
     * starts its editor.
     */
    @Test
    public void studentNoteIsListedClaimedAndAnswered() throws Exception {
        QuesNotes.claimed(standIn.server());
        JsonObject note = store.find("questionNotes", "id", "q1");
        assertEquals(11, note.get("questionStatus").getAsInt());
        assertEquals(TEACHER, note.get("lockUserId").getAsInt());

        // The editor intent that claiming started, built here into a live editor.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QuesTeaEditActivity editor = Robolectric.buildActivity(QuesTeaEditActivity.class, edit).setup().get();
        CheckTextView send = editor.findViewById(R.id.ctv_send_btn);
        // The send button turns checked once the editor is ready, so the stroke is drawn only
        // after that.
        Await.until(send::isChecked);
        // One stroke from (20, 30) to (120, 90); its two ends are what the uploaded stroke file
        // must contain.
        draw(editor.findViewById(R.id.hand_writing_view), 20, 30, 120, 90);
        Screen.tap(send);

        Await.until(editor::isFinishing);
        // Sending moves the note to status 20 and records the teacher's nickname as a one-element
        // JSON array.
        assertEquals(20, note.get("questionStatus").getAsInt());
        assertEquals("[\"王老师\"]", note.get("answerName").toString());
        // Both an image and a stroke file are uploaded, and the note keeps their URLs in imgUrl
        // and paintUrl.
        assertNotNull(standIn.server().fileAt(note.get("imgUrl").getAsString()));
        String strokes = new String(standIn.server().fileAt(note.get("paintUrl").getAsString()), StandardCharsets.UTF_8);
        // Points are written as floats, so (20, 30) appears as "20.0,30.0".
        assertTrue(strokes, strokes.contains("20.0,30.0") && strokes.contains("120.0,90.0"));
    }

    /**
     * Backing out of the editor and confirming gives the claim up; the detail page then deletes
     * the note.
     */
    @Test
    public void claimedNoteIsGivenUpThenDeleted() throws Exception {
        QuesTeaDetailActivity detail = QuesNotes.claimed(standIn.server());
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QuesTeaEditActivity editor = Robolectric.buildActivity(QuesTeaEditActivity.class, edit).setup().get();
        JsonObject note = store.find("questionNotes", "id", "q1");

        editor.onBackPressed();
        confirm();
        // Giving up returns the note to status 10 with lockUserId 0.
        Await.until(() -> note.get("questionStatus").getAsInt() == 10);
        assertEquals(0, note.get("lockUserId").getAsInt());
        assertTrue(editor.isFinishing());

        detail.findViewById(R.id.tv_delete).performClick();
        confirm();
        Await.until(detail::isFinishing);
        assertNull(store.find("questionNotes", "id", "q1"));
    }

    /**
     * Note q1 is from 张三 at 1000 and q2 from 李四 at 2000; the detail page opens from the list's
     * first row.
     */
    @Test
    public void aDeleteRemovesItsOwnNoteWhenThePageTurnsMeanwhile() throws Exception {
        QuesNotes.post(standIn.server(), "q1", 3001, "张三", 1000);
        QuesNotes.post(standIn.server(), "q2", 3002, "李四", 2000);
        QuesTeaListActivity list = QuesNotes.openList();
        Await.until(() -> Screen.withText(list.getWindow().getDecorView(), "李四") != null);
        QuesTeaDetailActivity detail = Screen.startedBy(((RecyclerView) list.findViewById(R.id.rv_main)).getChildAt(0), QuesTeaDetailActivity.class);

        Screen.tap(detail.findViewById(R.id.tv_delete));
        confirm();
        // The teacher turns to the next page before the server has answered
        View next = detail.findViewById(R.id.civ_right_btn);
        // Posting the click runs the page turn on the main looper after the delete request has
        // gone out, while the reply is still pending.
        next.post(next::performClick);
        Await.until(() -> TeaQuestionViewModel.getInstance().getQuestionList().size() == 1);

        // The note still listed must still be in the store, so the delete removed the note it was
        // started on, not the one turned to.
        String kept = TeaQuestionViewModel.getInstance().getQuestionList().get(0).getQuesId();
        assertNotNull(store.find("questionNotes", "id", kept));
    }

    /**
     * The list's limit popup and public switch are written to the classroom's row in
     * questionConfigs.
     */
    @Test
    public void limitAndPublicChosenOnTheListAreSaved() {
        QuesTeaListActivity list = QuesNotes.openList();
        TextView limit = list.findViewById(R.id.tv_limit_text);
        Await.until(() -> "15帖/人".contentEquals(limit.getText()));

        Screen.tap(limit);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ctv_limit_25).performClick();
        // configNumber gives -1 until the row exists, so this waits for the first save.
        Await.until(() -> configNumber("questionTop") == 25);
        Screen.tap(list.findViewById(R.id.ctv_open_text));
        Await.until(() -> configNumber("isOpen") == 1);

        assertEquals("25帖/人", limit.getText().toString());
        assertTrue(((CompoundButton) list.findViewById(R.id.switch_share_open)).isChecked());
        // Changing the limit and the public switch leaves isNotSendNewNote at 0.
        assertEquals(0, configNumber("isNotSendNewNote"));
    }

    @Test
    public void newNoteMessageShowsTheDotAndTheNoteOnRefresh() throws Exception {
        QuesNotes.post(standIn.server(), "q1", 3001, "张三", 1000);
        List<Integer> counts = new ArrayList<>();
        QuesTeaListActivity list = QuesNotes.openList();
        // The listener is added after the list opens and records each new message count that
        // TeaQuestionManager reports.
        TeaQuestionManager.getInstance().addOnMessageListener(counts::add);
        Await.until(() -> Screen.withText(list.getWindow().getDecorView(), "张三") != null);

        QuesNotes.post(standIn.server(), "q2", 3002, "李四", 2000);
        // Message 20003 for q2 is pushed to the teacher the way the class channel would send it.
        standIn.server().im.pushFromServer(TEACHER, 20003, "{\"id\":\"q2\",\"userId\":3002,\"isOpen\":0}");

        Await.until(() -> counts.contains(1));
        View dot = list.findViewById(R.id.ll_new_message);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_message_num)).getText().toString());
        // Tapping the dot refreshes the list, shows the new note and resets the message count to
        // 0.
        Screen.tap(dot);
        Await.until(() -> Screen.withText(list.getWindow().getDecorView(), "李四") != null);
        assertEquals(0, TeaQuestionManager.getInstance().getMessageCount());
    }

    /**
     * Reads one number from the classroom's question config, or -1 when no such row exists.
     */
    private int configNumber(String key) {
        JsonObject config = store.find("questionConfigs", "classroomId", InClass.CLASSROOM);
        return config == null ? -1 : config.get(key).getAsInt();
    }

    /**
     * Presses the positive button of the latest dialog, which is the confirm step for giving up
     * and deleting.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** One pen stroke from (x1, y1) to (x2, y2). */
    private static void draw(View pad, float x1, float y1, float x2, float y2) {
        // Down at the start, one move to the midpoint and up at the end, 10 ms apart; (20, 30) to
        // (120, 90) moves through (70, 60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
