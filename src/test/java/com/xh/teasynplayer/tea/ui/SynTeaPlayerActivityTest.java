/*
 * Starts SynTeaPlayerActivity with Robolectric on a lesson intent and checks the messages it sends
 * through the server's im routes, looked up by message type, as playback, speed changes and the
 * end of sync happen. Setup signs in a teacher and sets classroom c1 with prepare desktop d-prep
 * and class desktop d-class. The start helper waits for the first type 102 message, so each test
 * begins after the activity has announced its task. One test exercises PlayAudioView's time format
 * on its own under another default time zone.
 */
package com.xh.teasynplayer.tea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.ContextMessage;
import com.xh.player.presenter.PlayerView;
import com.xh.player.presenter.SimplePlayerController;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;
import com.xh.teasynplayer_module.R;
import com.xh.testsupport.Await;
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
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TimeZone;

import standin.ImRoutes;

/**
 * In class the teacher plays a micro-lesson in sync with the students.
 */
@RunWith(RobolectricTestRunner.class)
public class SynTeaPlayerActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void enterClass() {
        Platform.signInTeacher(1001, 7, "李老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.setClassRoomId("c1");
        config.setPrepareClassDesktopId("d-prep");
        config.setBeginClassDesktopId("d-class");
        config.setClassRoomViewpagerDefaultPosition(1);
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void playbackIsSentToTheStudents() throws Exception {
        SynTeaPlayerActivity activity = start().get();
        ImRoutes im = standIn.server().im;
        // The first 102 message names task t1 and the class desktop, not the prepare one, and is
        // addressed to the desktop target.
        JsonObject start = data(im.sent(102).get(0));
        assertEquals("t1", start.get("taskId").getAsString());
        assertEquals("d-class", start.get("desktopId").getAsString());
        assertEquals("desktop", im.sent(102).get(0).get("target").getAsString());

        // The player is reached through the PlayerView's controller; it is not playing before the
        // tap, so its playing state afterwards comes from the start button.
        SimplePlayerController player = (SimplePlayerController) ((PlayerView) activity.findViewById(R.id.syn_player_view)).getPlayerController();
        assertTrue(!player.isPlaying());
        Screen.tap(activity.findViewById(R.id.tea_start_play_tv));
        // Waits until the last type 600 message has status 5 and a 623 message exists; the last
        // 623 then carries status 0, and the progress bar is visible.
        Await.until(() -> lastStatus(im.sent(600)) == 5 && !im.sent(623).isEmpty());
        assertTrue(player.isPlaying());
        assertEquals(0, data(last(im.sent(623))).get("status").getAsInt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_ll).getVisibility());
    }

    @Test
    public void speedAndTheEndOfSyncReachTheStudents() throws Exception {
        ActivityController<SynTeaPlayerActivity> controller = start();
        SynTeaPlayerActivity activity = controller.get();
        ImRoutes im = standIn.server().im;
        // The second rate button sends a 618 message with speed 1.25, addressed to the desktop.
        Screen.tap(activity.findViewById(R.id.play_rate_two_tv));
        Await.until(() -> !im.sent(618).isEmpty());
        assertEquals(1.25, data(last(im.sent(618))).get("speed").getAsDouble(), 0.001);
        assertEquals("desktop", last(im.sent(618)).get("target").getAsString());

        // The end-sync button is found in the head bar by its text; the activity is finishing at
        // once, while the 106 message carrying the task id is awaited only after the controller is
        // destroyed.
        Screen.tap(button(activity.findViewById(R.id.synHeadBar), "结束同步"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        Await.until(() -> !im.sent(106).isEmpty());
        assertEquals("t1", last(im.sent(106)).get("data").getAsString());
    }

    /** A second sync screen opened over this one and closed again: ending sync here still closes this one. */
    @Test
    public void endingSyncAfterAnotherSyncScreenClosedClosesThisOne() throws Exception {
        SynTeaPlayerActivity first = start().get();
        // A second activity for the same task sends its own 102, and waiting for two keeps its
        // destruction from overlapping its start.
        ActivityController<SynTeaPlayerActivity> second = start();
        Await.until(() -> standIn.server().im.sent(102).size() == 2);
        second.pause().stop().destroy();
        Screen.tap(button(first.findViewById(R.id.synHeadBar), "结束同步"));
        assertTrue(first.isFinishing());
    }

    /** With a video task (not a lesson package): it plays through the video player, in sync. */
    @Test
    public void aVideoTaskIsPlayedInSyncToo() throws Exception {
        // Task type 1 shows the texture view, and playback then produces the same 600 and 623
        // messages as a lesson.
        SynTeaPlayerActivity activity = start(1).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_texture_view).getVisibility());
        ImRoutes im = standIn.server().im;
        Screen.tap(activity.findViewById(R.id.tea_start_play_tv));
        Await.until(() -> lastStatus(im.sent(600)) == 5 && !im.sent(623).isEmpty());
    }

    @Test
    public void aRejoiningStudentOfThisClassroomGetsTheRunningTask() throws Exception {
        start();
        ImRoutes im = standIn.server().im;
        // Classroom c2's request for student 3002 comes first and gets nothing; 3001 in c1 gets a
        // second 102 addressed to him alone, with recoveryMode true and task t1.
        ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", rejoin("c2", 3002));
        ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", rejoin("c1", 3001));
        Await.until(() -> im.sent(102).size() == 2);
        JsonObject again = last(im.sent(102));
        assertEquals("3001", again.get("targetIds").getAsString());
        assertTrue(data(again).get("recoveryMode").getAsBoolean());
        assertEquals("t1", data(again).get("taskId").getAsString());
        assertTrue(im.sent(102).stream().noneMatch(m -> "3002".equals(m.get("targetIds").getAsString())));
    }

    /** A narration's times read in minutes and seconds in any time zone, past an hour too. */
    @Test
    public void narrationTimesReadTheSameInEveryTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is offset half an hour from a whole hour of UTC. 65000 ms reads 1'5", and
        // 3665000 ms (3665 s) reads 61'5", so minutes keep counting past the hour.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            PlayAudioView view = new PlayAudioView(RuntimeEnvironment.getApplication());
            assertEquals("1'5\"", view.getTime(65000));
            assertEquals("61'5\"", view.getTime(3665000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private ActivityController<SynTeaPlayerActivity> start() throws Exception {
        // Defaults to type 3, the lesson package.
        return start(3);
    }

    /** taskType: 3 a lesson package, another type (1 video) the video player. */
    private ActivityController<SynTeaPlayerActivity> start(int taskType) throws Exception {
        // Reuses the preview test's lesson intent, which writes a one-entry .cwp archive, and
        // points it at this activity.
        Intent intent = TeaPreviewRecordActivityTest.lesson("t1");
        intent.setClass(RuntimeEnvironment.getApplication(), SynTeaPlayerActivity.class);
        intent.putExtra("isAutoSyn", true);
        intent.putExtra("taskType", taskType);
        // setup() takes the activity through create, start and resume before the wait for its 102
        // message.
        ActivityController<SynTeaPlayerActivity> controller = Robolectric.buildActivity(SynTeaPlayerActivity.class, intent).setup();
        Await.until(() -> !standIn.server().im.sent(102).isEmpty());
        return controller;
    }

    private static ClassRoomTaskSyncRecovery rejoin(String classroomId, int studentId) {
        ClassRoomTaskSyncRecovery recovery = new ClassRoomTaskSyncRecovery();
        recovery.setClassRoomId(classroomId);
        recovery.setStudentId(studentId);
        return recovery;
    }

    private static View button(ViewGroup bar, String text) {
        // Only the bar's direct children are searched; a nested TextView with the text is not
        // found, and the helper throws.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static JsonObject data(JsonObject message) {
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    private static JsonObject last(List<JsonObject> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Returns -1 while no message has arrived, so a wait on a status never reads from an empty
     * list.
     */
    private static int lastStatus(List<JsonObject> messages) {
        return messages.isEmpty() ? -1 : data(last(messages)).get("status").getAsInt();
    }
}
