/*
 * Seeds a classroom with two classes in the server's store, plus one quick answer, one task handed
 * in by two students, and three score rows. It then enters the desktop, opens the class review
 * from its button, and reads the rank cells on the ViewPager pages: the interaction page for the
 * whole classroom, the same page after choosing the first class in the popup, and then the score
 * page.
 */
package com.xh.desktop.review.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.SchoolClasses;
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

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/**
 * The class review opened from the desktop ranks the students by what they did in class and
 * by their scores, for the whole classroom or one of its classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ClassReviewActivityTest {
    /**
     * The rule provides a fresh server and store for each test, reached through standIn.server().
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;

    @Before
    public void setUp() {
        store = standIn.server().store;
        classroom = DesktopData.classroom(standIn.server(), true);
        SchoolClasses.addClass(standIn.server(), 32, "一年级2班", 1);
        SchoolClasses.addStudent(standIn.server(), 32, 503, "王五", "W");
        // Adding class 32, with student 503, to the classroom's classIds gives the review two
        // classes and three students.
        classroom.getAsJsonArray("classIds").add(32);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
    }

    @Test
    public void studentsAreRankedByInteractionsAndScoresForTheClassChosen() {
        // The quick answer and the task below are what the interaction page counts. The row with
        // total 2 is one quick answer plus one handed-in task, 503 has 1 from the task, and the
        // third student has 0.
        JsonObject quickAnswer = new JsonObject();
        quickAnswer.addProperty("classroomId", "c1");
        JsonArray answers = new JsonArray();
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", 502);
        answers.add(answer);
        quickAnswer.add("answerMsgs", answers);
        store.table("quickAnswers").add(quickAnswer);
        JsonArray done = new JsonArray();
        done.add("502");
        done.add("503");
        DesktopData.task(store, classroom, false, 5, "选择题").add("doneIds", done);
        // Student 501 gets 5 + 3 = 8 and student 502 gets 4, which sets the order on the score
        // page.
        score(501, "selectorScore", 5);
        score(501, "completionScore", 3);
        score(502, "selectorScore", 4);
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        // Waiting for the desktop's title text means the classroom has loaded before its button is
        // tapped.
        Await.until(() -> Screen.texts(desk.getWindow().getDecorView()).contains("语文课(备课)"));

        Application app = RuntimeEnvironment.getApplication();
        desk.findViewById(R.id.ivClassTemperature).performClick();
        // The click only asks for the activity to start. Robolectric records the intent, and
        // DesktopData.start builds the activity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassReviewActivity.class.getName(), intent.getComponent().getClassName());
        ClassReviewActivity review = DesktopData.start(ClassReviewActivity.class, intent);
        ViewPager pages = review.findViewById(R.id.view_pager);
        // The list binds its rows asynchronously, so the test polls until all three are attached.
        Await.until(() -> rows(pages, 0).size() == 3);
        assertEquals("[排序, 姓名, 总计, 快答, 快写, 音答, 小调查, 任务上交, 快选, 举手, 讲解]",
                texts(((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.review_rank)).toString());
        assertEquals("[[1, 李四, 2, 1, 0, 0, 0, 1, 0, 0, 0], [2, 王五, 1, 0, 0, 0, 0, 1, 0, 0, 0], [3, 张三, 0, 0, 0, 0, 0, 0, 0, 0, 0]]",
                rows(pages, 0).toString());

        Screen.tap(review.findViewById(R.id.tv_class_select));
        View classes = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("[全部, 一年级1班, 一年级2班]", texts(classes).toString());
        // Child 0 of the popup is the whole-classroom entry, so child 1 is the first class.
        // Student 503 of class 32 then drops out, leaving two rows.
        Screen.tap(((ViewGroup) classes).getChildAt(1));
        Await.until(() -> rows(pages, 0).size() == 2);
        assertEquals("[1, 李四]", rows(pages, 0).get(0).subList(0, 2).toString());

        // The score page still uses the class chosen above, so only that class's two students
        // show, ranked 8 above 4.
        pages.setCurrentItem(1, false);
        Await.until(() -> rows(pages, 1).size() == 2);
        assertEquals("[[1, 张三, 8, 0, 0, 5, 3, 0], [2, 李四, 4, 0, 0, 4, 0, 0]]", rows(pages, 1).toString());
    }

    private void score(long stuId, String field, double score) {
        JsonObject row = new JsonObject();
        row.addProperty("classroomId", "c1");
        row.addProperty("stuId", stuId);
        row.addProperty("field", field);
        row.addProperty("score", score);
        store.table("scores").add(row);
    }

    /** The rows of the rank list on the page, each its cells' texts. */
    private static List<List<String>> rows(ViewPager pages, int page) {
        List<List<String>> rows = new ArrayList<>();
        View content = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        RecyclerView list = content == null ? null : content.findViewById(R.id.rv_rank);
        for (int r = 0; list != null && r < list.getChildCount(); r++) {
            rows.add(texts(list.getChildAt(r).findViewById(R.id.review_rank)));
        }
        return rows;
    }

    /**
     * Every child of the row must be a TextView, or the cast throws.
     */
    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) row).getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
