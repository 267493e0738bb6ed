package com.xh.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.questiontea.R;
import com.xh.questiontea.TeaQuestionManager;
import com.xh.questiontea.ui.activity.QuesTeaDetailActivity;
import com.xh.questiontea.ui.activity.QuesTeaListActivity;
import com.xh.teamoduleconfig.recordclass.RecordClassModuleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * Students' question notes in the classroom of InClass, and the teacher's way to them: the list
 * opened from the desktop, a note's page and the long press on its picture.
 */
public final class QuesNotes {
    private QuesNotes() {
    }

    /** A note as the student's app posts it: the picture on a white page, in the file server. */
    public static JsonObject post(StandInServer server, String id, int studentId, String name, long createdOn) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = server.putFile(id + ".png", png.toByteArray());
        JsonObject note = new JsonObject();
        note.addProperty("id", id);
        note.addProperty("userId", studentId);
        note.addProperty("userName", name);
        note.addProperty("classroomId", InClass.CLASSROOM);
        note.addProperty("imgUrl", url);
        note.addProperty("botImgUrl", url);
        note.addProperty("picConfig", "200,150");
        note.addProperty("questionStatus", 10);
        note.addProperty("lockUserId", 0);
        note.add("answerName", new JsonArray());
        note.addProperty("createdOn", createdOn);
        server.store.table("questionNotes").add(note);
        return note;
    }

    /**
     * The teacher opens the classroom's notes from the desktop, which set up the notes and the
     * handler of finished recordings (RecordClassModuleManager) as it opened.
     */
    public static QuesTeaListActivity openList() {
        TeaQuestionManager.getInstance().init();
        RecordClassModuleManager.getInstance().init();
        TeaQuestionManager.getInstance().enterQuestionList(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QuesTeaListActivity.class, intent).setup().get();
    }

    /** 张三's note q1, opened from the list and claimed; the app then asks for the editor. */
    public static QuesTeaDetailActivity claimed(StandInServer server) throws Exception {
        post(server, "q1", 3001, "张三", 1000);
        QuesTeaListActivity list = openList();
        Await.until(() -> Screen.withText(list.getWindow().getDecorView(), "张三") != null);
        RecyclerView notes = list.findViewById(R.id.rv_main);
        QuesTeaDetailActivity detail = Screen.startedBy(notes.getChildAt(0), QuesTeaDetailActivity.class);
        detail.findViewById(R.id.ctv_get_btn).performClick();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return detail;
    }

    /** A long press on the note's picture, then 录微课 in the menu it shows. */
    public static void record(QuesTeaDetailActivity detail) {
        long t = SystemClock.uptimeMillis();
        detail.findViewById(R.id.touch_view_group).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screen.withText(menu, "录微课").performClick();
    }
}
