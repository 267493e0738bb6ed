/*
 * Drives the survey panel on the home screen, in a Robolectric landscape tablet configuration,
 * against the server supplied by StandInRule. Templates are seeded into that server's store, the
 * panel is opened through the SurveyManager singleton, and taps go to views actually found on
 * screen. Results are then read back from the store, from the request log and from the
 * class-channel messages that students send and receive. Setup enters the class and sets the
 * up-class state before the home screen is built. Teardown clears the singleton and the class
 * state so nothing carries into the next test.
 */
package com.xh.surveytea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.BaseActivity;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;
import com.xh.testsupport.Await;
import com.xh.testsupport.InClass;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ImRoutes;
import standin.Store;

/**
 * Surveys in class: templates saved on the stand-in server, a survey started from one,
 * the students' choices arriving through the class channel, and the survey completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SurveyManagerTest {
    /**
     * Supplies the server whose store and im routes the fields below take in enterClass.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private ImRoutes im;
    private BaseActivity activity;

    @Before
    public void enterClass() {
        store = standIn.server().store;
        im = standIn.server().im;
        InClass.enter(standIn.server());
        // The class state is set before Screen.home(), so the home activity is created with the
        // class already under way.
        UpClassStateHelper.getInstance().doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
        activity = Screen.home();
    }

    @After
    public void leaveClass() {
        // SurveyManager is a singleton, so clearing it keeps one test's panel and survey from
        // reaching the next; it runs before the class state is reset and the teacher is signed
        // out.
        SurveyManager.getInstance().clearAll();
        UpClassStateHelper.resetUpState();
        CPVDUserData.signOut();
    }

    @Test
    public void aTemplateIsSavedAndListedAgainFromTheServer() {
        // Seeds template t1; the panel shows its options once loaded, and that is what the wait
        // checks.
        template("t1", "同意", "不同意");
        open();
        await(() -> Screen.texts(panel()).contains("同意"));

        // The page after the templates is a new one, ready to be filled in.
        ((ViewPager) panel().findViewById(R.id.vp_main)).setCurrentItem(1, false);
        // The new page shows two empty fields; filling only the first and tapping complete must
        // raise the toast and save nothing.
        await(() -> fields().size() == 2);
        fields().get(0).setText("满意");
        Screen.tap(shown(R.id.iv_complete_edit));
        assertEquals("请将选项填写完整！", ShadowToast.getTextOfLatestToast());
        fields().get(1).setText("不满意");
        Screen.tap(shown(R.id.iv_complete_edit));
        // Size 2 is the seeded t1 plus the new template, and the test reads the new row at index
        // 1, after the seeded one.
        await(() -> store.table("surveyTemplates").size() == 2);
        JsonObject saved = store.table("surveyTemplates").get(1);
        // Options are stored as a JSON array of the two strings in field order, and userId is the
        // signed-in teacher's.
        assertEquals("[\"满意\",\"不满意\"]", saved.get("options").toString());
        assertEquals(InClass.TEACHER, saved.get("userId").getAsInt());
        // Exactly one save request was made, because the refused first tap sent none.
        assertEquals(1, requests("/questionnaire/save_template"));

        // The next time the survey opens, the server lists both templates, the newest first.
        SurveyManager.getInstance().clearAll();
        // The request count is taken before reopening, so the wait below only passes once a fresh
        // template list has been fetched (the count must rise above asked).
        int asked = requests("/questionnaire/templates");
        open();
        // Screen.texts must equal the list exactly, so the first page shows only the new
        // template's options, and the seeded one's options are on page 1.
        await(() -> requests("/questionnaire/templates") > asked && Screen.texts(panel()).equals(Arrays.asList("满意", "不满意")));
        ((ViewPager) panel().findViewById(R.id.vp_main)).setCurrentItem(1, false);
        await(() -> Screen.texts(panel()).equals(Arrays.asList("同意", "不同意")));
    }

    @Test
    public void aSurveyIsStartedSentToTheClassAndCompleted() {
        // Registers student 3001 in the classroom; received(type) lists the messages of that type
        // that reach him.
        ImRoutes.Student zhang = im.student(InClass.CLASSROOM, 3001);
        String surveyId = startSurvey();
        // The started survey reaches the student as type 40001, whose data holds the survey id,
        // isComplete 0, the desktop id and the options by name.
        await(() -> !zhang.received(40001).isEmpty());
        JsonObject survey = data(zhang.received(40001).get(0));
        assertEquals(surveyId, survey.get("id").getAsString());
        assertEquals(0, survey.get("isComplete").getAsInt());
        assertEquals(InClass.DESKTOP, survey.get("desktopId").getAsString());
        assertEquals("[同意, 不同意]", names(survey));
        // The server also keeps the survey row, tied to the classroom.
        assertEquals(InClass.CLASSROOM, store.find("surveys", "id", surveyId).get("classroomId").getAsString());
        // A choice of option 0 sent as type 40003 raises the panel's count to 1人.
        zhang.toTeacher(40003, choice(surveyId, 3001, "张三", 0));
        await(() -> Screen.texts(panel()).contains("1人"));

        // Closing sends the student a type 40002 message with isComplete 1 and marks the stored
        // survey complete; the continue button is shown afterwards.
        Screen.tap(shown(R.id.iv_close_survey));
        await(() -> !zhang.received(40002).isEmpty());
        assertEquals(1, data(zhang.received(40002).get(0)).get("isComplete").getAsInt());
        assertEquals(1, store.find("surveys", "id", surveyId).get("isComplete").getAsInt());
        await(() -> shown(R.id.iv_continue_survey) != null);

        // Tapping the result circle opens ResultLayoutDialog, which asks the server for this
        // survey's non-participants exactly once; its texts are the title and 李四.
        Screen.tap(shown(R.id.percent_circle_view));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ResultLayoutDialog") != null);
        assertEquals(1, requests("/questionnaires/" + surveyId + "/notparticipants"));
        // The dialog draws in its own window, so its texts are read from that window's decor view
        // rather than from the activity.
        View notTakingPart = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ResultLayoutDialog")).getDialog().getWindow().getDecorView();
        await(() -> Screen.texts(notTakingPart).equals(Arrays.asList("未参与名单", "李四")));
    }

    @Test
    public void studentsChoicesThroughTheChannelChangeTheResult() {
        ImRoutes.Student zhang = im.student(InClass.CLASSROOM, 3001);
        ImRoutes.Student li = im.student(InClass.CLASSROOM, 3002);
        String surveyId = startSurvey();

        // 李四 runs the class's progress display (a super student), so he is sent the counts.
        li.toTeacher(40005, "{\"questionnaireId\":\"" + surveyId + "\",\"userId\":3002}");
        // Both students choose option 0, so the panel shows 2人, and 李四, having sent type 40005,
        // receives a 40001 whose counts are [2, 0].
        zhang.toTeacher(40003, choice(surveyId, 3001, "张三", 0));
        li.toTeacher(40003, choice(surveyId, 3002, "李四", 0));
        await(() -> Screen.texts(panel()).contains("2人"));
        await(() -> li.received(40001).stream().anyMatch(m -> counts(data(m)).equals("[2, 0]")));

        // 李四 switches to option 1; the panel falls from 2人 to 1人, so his new choice replaces his
        // earlier one rather than adding to it.
        li.toTeacher(40003, choice(surveyId, 3002, "李四", 1));
        await(() -> !Screen.texts(panel()).contains("2人") && Screen.texts(panel()).contains("1人"));

        // A student who asks for everything gets the survey with the choice he made.
        li.toTeacher(TeacherWebSocketHelper.TYPE_STU_GET_ALL_DATA, "3002");
        // Only a message carrying selfSelection 1 satisfies the check, so the reply reflects his
        // latest choice, not his first.
        await(() -> li.received(40001).stream().anyMatch(m -> data(m).get("selfSelection").getAsInt() == 1));
        // So does the class when the teacher's link comes back.
        TeacherWebSocketHelper.getInstance().noNetWorkCloseConnect();
        TeacherWebSocketHelper.getInstance().checkBoxOnline();
        await(() -> im.sent(40001).stream().anyMatch(m -> data(m).has("isConnect") && counts(data(m)).equals("[1, 1]")));
    }

    @Test
    public void aSurveyGoingOnIsSentToTheClassAgainWhenTheNetworkComesBack() {
        ImRoutes.Student zhang = im.student(InClass.CLASSROOM, 3001);
        String surveyId = startSurvey();
        // Exactly one survey message is awaited first, so a second one can only come from the
        // refresh.
        await(() -> zhang.received(40001).size() == 1);

        // As the desktop does when the network comes back: the survey is looked up and, still
        // going on, sent again rather than ended.
        ISurveyTeaManager.getInstance().refreshSurvey();
        // The second message carries the same survey id, and the student has received no type
        // 40002 message.
        await(() -> zhang.received(40001).size() == 2);
        assertEquals(surveyId, data(zhang.received(40001).get(1)).get("id").getAsString());
        assertTrue(zhang.received(40002).isEmpty());
    }

    /** Opens the survey as the tool bar's survey button does through ISurveyTeaManager. */
    private void open() {
        // init ties the manager to the home activity before start opens the panel; panel() then
        // reads fl_main from that same activity.
        SurveyManager.getInstance().init(activity);
        SurveyManager.getInstance().start();
    }

    /**
     * Seeds t1, opens the panel, waits for the start button, taps it, and returns the new survey's
     * id from the first 40001 the teacher sent. The 0人 check makes sure the panel has switched to
     * the running survey before returning.
     */
    private String startSurvey() {
        template("t1", "同意", "不同意");
        open();
        await(() -> Screen.texts(panel()).contains("同意") && shown(R.id.iv_start) != null);
        Screen.tap(shown(R.id.iv_start));
        await(() -> !im.sent(40001).isEmpty() && Screen.texts(panel()).contains("0人"));
        return data(im.sent(40001).get(0)).get("id").getAsString();
    }

    /**
     * Adds a template row in the shape the tests read back: tempId, the teacher's userId, lastTime
     * 1, and options as a JSON array in argument order.
     */
    private void template(String tempId, String... options) {
        JsonObject row = new JsonObject();
        row.addProperty("tempId", tempId);
        row.addProperty("userId", InClass.TEACHER);
        row.addProperty("lastTime", 1L);
        JsonArray list = new JsonArray();
        for (String option : options) {
            list.add(option);
        }
        row.add("options", list);
        store.table("surveyTemplates").add(row);
    }

    /** Waits as Await does, letting the app's delayed work (e.g. its 50 ms list refresh) run. */
    private static void await(BooleanSupplier condition) {
        // Each check first moves the main looper 50 ms forward, so delayed work runs even though
        // the test thread never sleeps; a condition that is false gets another 50 ms before it is
        // checked again.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Counts logged requests whose path ends with the given path, for example every
     * /questionnaire/templates call since the server began.
     */
    private int requests(String path) {
        return (int) standIn.server().requests().stream().filter(r -> r.path.endsWith(path)).count();
    }

    /**
     * Builds the 40003 body by hand; index is the zero-based option, so choice(id, 3001, "张三", 0)
     * picks the first option, which is how counts reach [2, 0].
     */
    private static String choice(String surveyId, int userId, String name, int index) {
        return "{\"questionnaireId\":\"" + surveyId + "\",\"stuName\":\"" + name + "\",\"userId\":" + userId + ",\"index\":" + index + "}";
    }

    /**
     * Channel messages carry their payload as a JSON string in data, which is parsed a second time
     * here.
     */
    private static JsonObject data(JsonObject message) {
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    /**
     * Each option is an object; this keeps its name, in order, as the list's toString, for example
     * "[同意, 不同意]".
     */
    private static String names(JsonObject survey) {
        List<String> names = new ArrayList<>();
        survey.getAsJsonArray("options").forEach(o -> names.add(o.getAsJsonObject().get("name").getAsString()));
        return names.toString();
    }

    /**
     * Keeps each option's stuCount in order, for example "[1, 1]" after one student is on each
     * option.
     */
    private static String counts(JsonObject survey) {
        List<Integer> counts = new ArrayList<>();
        survey.getAsJsonArray("options").forEach(o -> counts.add(o.getAsJsonObject().get("stuCount").getAsInt()));
        return counts.toString();
    }

    /**
     * fl_main holds the survey panel; before it exists, findViewById returns null, which collect
     * treats as nothing on screen.
     */
    private View panel() {
        return activity.findViewById(R.id.fl_main);
    }

    /** The view with this id that is on screen (of the page shown), or null. */
    private View shown(int id) {
        // Walks the panel depth first and returns the first view with the id, so when two views
        // match, the one earlier in the tree wins.
        List<View> views = new ArrayList<>();
        collect(panel(), views);
        return views.stream().filter(v -> v.getId() == id).findFirst().orElse(null);
    }

    /** The option fields on screen. */
    private List<EditText> fields() {
        // Only EditTexts that pass collect's visibility checks count, so fields on ViewPager pages
        // that are off screen are left out.
        List<View> views = new ArrayList<>();
        collect(panel(), views);
        List<EditText> fields = new ArrayList<>();
        views.stream().filter(v -> v instanceof EditText).forEach(v -> fields.add((EditText) v));
        return fields;
    }

    private static void collect(View view, List<View> out) {
        // A view and its whole subtree are skipped if it is null, not shown, or has no visible
        // area; getGlobalVisibleRect returns false when none of the view is visible, which is how
        // pages scrolled away drop out.
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
