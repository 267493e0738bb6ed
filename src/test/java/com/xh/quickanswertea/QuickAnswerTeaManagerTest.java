/*
 * Starts quick answer over a PPT display screen, plays two students who answer on the class
 * channel, and checks the screen, the messages each student receives and the requests the server
 * records. Setup enters the classroom and registers students 3001 and 3002 on its channel. It then
 * builds the screen, inits and starts the manager, and waits until the answer layout is visible.
 * Teardown clears the quick-answer and voice-chat managers and signs out, so no state carries into
 * the next test.
 */
package com.xh.quickanswertea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.moduleconfig.ppt.TeaPptDisplayActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.InClass;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import frame.view.check.CheckImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.ImRoutes;
import standin.StandInServer;

/**
 * Quick answer, opened over a task screen as the tool bar's quick-answer button opens
 * it, with the students played on the class channel.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAnswerTeaManagerTest {

    @Rule
    public StandInRule standIn = new StandInRule();
    private ActivityController<TeaPptDisplayActivity> controller;
    private TeaPptDisplayActivity activity;
    private ImRoutes im;
    private ImRoutes.Student zhang;
    private ImRoutes.Student li;

    @Before
    public void startQuickAnswer() {
        InClass.enter(standIn.server());
        im = standIn.server().im;
        zhang = im.student(InClass.CLASSROOM, 3001);
        li = im.student(InClass.CLASSROOM, 3002);
        controller = Robolectric.buildActivity(TeaPptDisplayActivity.class).setup();
        activity = controller.get();
        QuickAnswerTeaManager.getInstance().init(activity, new Class[]{TeaHomePageActivity.class});
        // The quick-answer button in its normal state
        QuickAnswerTeaManager.getInstance().requestToStart();
        // The layout is waited for rather than checked at once, so every test begins with
        // rl_content up and visible.
        Await.until(() -> shown() != null && shown().getVisibility() == View.VISIBLE);
    }

    @After
    public void leave() {
        QuickAnswerTeaManager.getInstance().clearAll();
        AgoraTeaVoiceChatManager.getInstance().clearAll();
        CPVDUserData.signOut();
    }

    @Test
    public void answersShowInTheOrderStudentsSentThemAndEndReachesTheServer() {
        assertTrue(requested("POST", "/startQuickAnswer"));
        // The first type 60001 message zhang received carries a data string whose JSON has isOpen
        // true.
        assertTrue(JsonParser.parseString(zhang.received(60001).get(0).get("data").getAsString()).getAsJsonObject().get("isOpen").getAsBoolean());

        li.toServer(60003, "{\"answerMsg\":{\"msg\":\"B\"}}");
        Await.until(() -> list().getAdapter().getItemCount() == 1);
        Screen.tap(activity.findViewById(R.id.percent_circle_view));
        // With only li's answer in, the dialog shows its heading and zhang alone, the one student
        // who has not answered.
        Await.until(() -> dialog() != null && Screen.texts(dialog()).equals(Arrays.asList("未参与学生名单", "张三")));
        zhang.toServer(60003, "{\"answerMsg\":{\"msg\":\"A\"}}");
        Await.until(() -> list().getAdapter().getItemCount() == 2);
        // Rows follow arrival order, not student id: li answered first, so li's name and answer
        // come before zhang's even though 3001 is lower than 3002.
        assertEquals(Arrays.asList("李四", "B", "张三", "A"), Screen.texts(list()));

        // Pausing needs the voice broadcast on; the students are told, and answer no more meanwhile
        AgoraTeaVoiceChatManager.getInstance().setStatus(1);
        // With voice status 1 set first, the toggle pauses: each student gets a type 60004 message
        // with currentStatus 2, and the server gets a PATCH ending in /operationType/2.
        Screen.tap(activity.findViewById(R.id.rl_toggle));
        Await.until(() -> !zhang.received(60004).isEmpty());
        assertEquals(2, JsonParser.parseString(zhang.received(60004).get(0).get("data").getAsString()).getAsJsonObject().get("currentStatus").getAsInt());
        assertTrue(requested("PATCH", "/operationType/2"));
        assertFalse(((CheckImageView) activity.findViewById(R.id.img_toggle_start_pause)).isChecked());

        // The button in its close state
        QuickAnswerTeaManager.getInstance().requestToClose();
        // The close is awaited until rl_content is gone; zhang then holds exactly one type 60002
        // message.
        Await.until(() -> shown() == null);
        assertTrue(requested("DELETE", "/endQuickAnswer"));
        assertEquals(1, zhang.received(60002).size());
    }

    @Test
    public void aScreenRestoredAfterItsProcessEndedListsTheSameStudents() {
        li.toServer(60003, "{\"answerMsg\":{\"msg\":\"B\"}}");
        Await.until(() -> list().getAdapter().getItemCount() == 1);
        Screen.tap(activity.findViewById(R.id.percent_circle_view));
        Await.until(() -> dialog() != null);

        Bundle state = new Bundle();
        // Pause, stop, save and destroy end the first screen. The saved Bundle is all the new
        // activity is given, so the dialog and its list must come back from it.
        controller.pause().stop().saveInstanceState(state).destroy();
        activity = Robolectric.buildActivity(TeaPptDisplayActivity.class).setup(state).get();
        Await.until(() -> dialog() != null && Screen.texts(dialog()).equals(Arrays.asList("未参与学生名单", "张三")));
    }

    @Test
    public void resumingAfterAPauseDoesNotSayTheTeacherStartedExplaining() {
        // The toast text that pausing with voice status 1 shows.
        String explaining = "老师开启讲解，内容已保留请稍后发送";
        AgoraTeaVoiceChatManager.getInstance().setStatus(1);
        Screen.tap(activity.findViewById(R.id.rl_toggle));
        Await.until(() -> zhang.received(60004).size() == 1);
        assertTrue(ShadowToast.showedToast(explaining));
        ShadowToast.reset();

        Screen.tap(activity.findViewById(R.id.rl_toggle));
        Await.until(() -> zhang.received(60004).size() == 2);
        // The main looper is drained so any toast posted by the resume has run before the check;
        // without it, a late toast could slip past the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(explaining));
    }

    @Test
    public void aReconnectingStudentIsToldAndACloseFromTheServerClosesTheLayout() {
        li.connect();
        // Connecting again makes the teacher send type 60001 to li a second time, so li holds two
        // such messages.
        Await.until(() -> li.received(60001).size() == 2);
        JsonObject again = li.received(60001).get(1);
        assertEquals(InClass.TEACHER, again.get("from").getAsInt());
        assertTrue(JsonParser.parseString(again.get("data").getAsString()).getAsJsonObject().get("isOpen").getAsBoolean());

        // A type 60002 pushed by the server, addressed from the teacher, closes the layout and
        // removes the answer list from the screen.
        im.pushFromServer(InClass.TEACHER, 60002, "{\"classroomId\":\"c1\",\"desktopId\":\"c1-class\",\"id\":\"1\"}");
        Await.until(() -> shown() == null);
        assertNull(activity.findViewById(R.id.swipe_target));
    }

    /** The content of the student list dialog shown over the screen, or null. */
    private View dialog() {
        // Returns the first DialogFragment whose dialog exists; fragments without a dialog are
        // skipped, so null means none is showing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    private View shown() {
        return activity.findViewById(R.id.rl_content);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.swipe_target);
    }

    /**
     * True when any recorded request has this method and a path ending with pathEnd, so the
     * leading path segments need not be spelled out.
     */
    private boolean requested(String method, String pathEnd) {
        for (StandInServer.Request r : standIn.server().requests()) {
            if (r.method.equals(method) && r.path.endsWith(pathEnd)) {
                return true;
            }
        }
        return false;
    }
}
