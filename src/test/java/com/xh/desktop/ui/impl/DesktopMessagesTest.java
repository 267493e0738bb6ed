/*
 * Checks how the open desktop reacts to messages on the class channel, using the server that the
 * rule starts. Each test seeds the classroom and its tasks in the server's store and opens the
 * class page through DesktopData. It then pushes server messages with pushFromServer, or sends
 * student messages over ImRoutes, and waits with Await until the screen, a singleton helper or the
 * store shows the effect. The classroom object is the same JSON object the server keeps, so a test
 * can change it before a push or read back what the server wrote. Tests that need a running class
 * call inClass before the page opens.
 */
package com.xh.desktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xh.tip.ClassTipPopManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ImRoutes;
import standin.Store;

/**
 * What the class channel brings to the open desktop: the server ending the class, class
 * records, recording, course checks, new questions, students going on and off line, the big
 * screen's requests; the server's sign prompts; the enter and leave tips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DesktopMessagesTest {
    /**
     * User id of the signed-in teacher; every pushFromServer call is addressed to it.
     */
    private static final int TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;
    private ImRoutes im;

    @Before
    public void setUp() {
        // The store and the IM routes both come from the one server the rule runs, so seeded rows
        // and channel messages reach the same desktop.
        store = standIn.server().store;
        im = standIn.server().im;
        classroom = DesktopData.classroom(standIn.server(), true);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
        // The classroom permission cache is a singleton, so an authority list that one test adds
        // to the classroom would otherwise carry over into the next test.
        ClassRoomPermissionManager.getInstance().clear();
    }

    @Test
    public void theServerRecordsChecksMarksAndEndsTheClass() {
        // The class must already be running when the page opens; the keep-sync wait below depends
        // on that.
        inClass();
        ImRoutes.Student zhang = im.student("c1", 501).connect();
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        // in class the teacher keeps the students in sync
        Await.until(() -> !zhang.received(TeacherWebSocketHelper.TYPE_KEEP_SYNC).isEmpty());
        // The task is seeded with type 15 before the class-record push, so the page can show its
        // memo once the push arrives.
        DesktopData.task(store, classroom, false, 15, "课堂记录");
        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_CLASS_RECORD, "");
        Await.until(() -> Screen.withText(desk.getWindow().getDecorView(), "课堂记录") != null);

        // Recording start and stop only toggle the ScreenRecordManager singleton, so the test
        // waits on its flag rather than on the screen.
        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_RECORD_START, "");
        Await.until(() -> ScreenRecordManager.getInstance().isInRecord());
        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_RECORD_STOP, "");
        Await.until(() -> !ScreenRecordManager.getInstance().isInRecord());

        // The desktop fragment is looked up in the content frame only after the page is open, so
        // the lookup finds it already attached.
        ClassRoomDesktopFragment desktop = (ClassRoomDesktopFragment) desk.getSupportFragmentManager()
                .findFragmentById(R.id.main_showContent_frameLayout);
        // The payload "2" is expected to become the fragment's check status of 2.
        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_COURSE_CHECK, "2");
        Await.until(() -> desktop.getCheckClassroomStatus() == 2);
        // A push of type 20003 that carries note n1 for student 501 with isOpen 1 should make the
        // new-note marker visible.
        im.pushFromServer(TEACHER, 20003, "{\"id\":\"n1\",\"userId\":501,\"isOpen\":1}");
        Await.until(() -> desk.findViewById(R.id.ivHasNewNote).getVisibility() == View.VISIBLE);

        // The server's copy of the classroom is given attendClass 2 first, so it matches the
        // classroomDetail sent in the force-end payload.
        classroom.addProperty("attendClass", 2);
        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_FORCE_END_CLASS,
                "{\"classroomId\":\"c1\",\"classroomDetail\":{\"attendClass\":2}}");
        Await.until(UpClassStateHelper::isEndUpClass);
        // Ending the class is confirmed twice: once by the helper's flag and once by the toast
        // text.
        assertEquals("本次课堂已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentsOnAndOffLineAndTheBigScreenReachTheDesktop() {
        // The returned task is kept so its taskId can go into the big screen's request below.
        JsonObject text = DesktopData.task(store, classroom, false, 1, "课文");
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        ImRoutes.Student zhang = im.student("c1", 501).connect();
        ImRoutes.Student li = im.student("c1", 502).connect();
        // online() keeps the list order, so this checks both who is online and the order in which
        // students 501 and 502 joined.
        Await.until(() -> online().equals("[张三, 李四]"));
        assertEquals(2, PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize);
        // Student 501 disconnecting alone is enough to drop from the online list; no leave message
        // is sent.
        zhang.leave();
        Await.until(() -> online().equals("[李四]"));
        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_ANSWER_DEVICE_ONLINE, "501");
        // The device-online push stores its payload, "501", under the USER_ONLINE preference.
        Await.until(() -> "501".equals(XHSPUtil.getString("USER_ONLINE")));

        // the big screen (the teacher's own id with 001) asks to open a task
        ImRoutes.Student bigScreen = im.student("c1", 1001001);
        bigScreen.toTeacher(102, "{\"taskId\":\"" + text.get("taskId").getAsString() + "\"}");
        Intent opened = DesktopData.started(TopicTxtDetailActivity.class);
        // The text-detail page receives the task's memo under the extra "key".
        assertEquals("课文", opened.getStringExtra("key"));
        // When the task opens normally, no reply of type 3031 goes out; the sign test below shows
        // this reply carrying a refusal.
        assertTrue(li.received(3031).isEmpty());
    }

    @Test
    public void theServerPromptsSignsAndTheBigScreenWaitsForThem() {
        inClass();
        JsonObject sign = DesktopData.task(store, classroom, false, 13, "上课签到");
        // The task is the store's own object, so setting signType after creating it still reaches
        // the desktop's load.
        sign.addProperty("signType", 1);
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        // the running sign-in is opened again
        Intent recovered = DesktopData.started(TeaSignActivity.class);
        assertEquals(sign.get("taskId").getAsString(), recovered.getStringExtra("taskId"));
        // The recovered intent is started so that a sign-in is actually running when the big
        // screen asks below.
        DesktopData.start(TeaSignActivity.class, recovered);

        ImRoutes.Student bigScreen = im.student("c1", 1001001);
        // This is the same request as in the open-task test, but with a sign-in running it gets a
        // 3031 reply and not an opened page.
        bigScreen.toTeacher(102, "{\"taskId\":\"" + sign.get("taskId").getAsString() + "\"}");
        Await.until(() -> !bigScreen.received(3031).isEmpty());
        assertEquals("当前正在点到中，请稍后重试", bigScreen.received(3031).get(0).get("data").getAsString());

        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_SIGN_DUE, "{\"taskId\":\"s2\"}");
        // The sign-due push starts a further sign page for the task id given in the payload, "s2".
        assertEquals("s2", DesktopData.started(TeaSignActivity.class).getStringExtra("taskId"));

        im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_END_SIGN_DUE, "");
        // The server sets attendClass to 2 on the shared classroom object, and the newest task row
        // is the sign-out task it added; the desk itself stays open.
        Await.until(() -> classroom.get("attendClass").getAsInt() == 2);
        assertEquals("下课签退", store.table("tasks").get(store.table("tasks").size() - 1).get("memo").getAsString());
        assertFalse(desk.isFinishing());
    }

    @Test
    public void studentsEnteringAndLeavingShowTips() {
        inClass();
        // The authority list has one entry, type 20 with code 1, and is set on the classroom
        // before the page loads it.
        JsonObject authority = new JsonObject();
        authority.add("authorities", new JsonArray());
        JsonObject tips = new JsonObject();
        tips.addProperty("type", 20);
        tips.addProperty("code", 1);
        authority.getAsJsonArray("authorities").add(tips);
        classroom.add("authority", authority);
        MainDeskTopActivity desk = DesktopData.classPage("语文课");
        // as the YunKeTang client's desktop starts it
        ClassTipPopManager tipManager = new ClassTipPopManager();
        // The tip manager is bound to this desk and cleared in finally, so its tips do not outlive
        // the test even if an assertion fails.
        tipManager.init(desk);
        try {
            ImRoutes.Student zhang = im.student("c1", 501).connect();
            ImRoutes.Student li = im.student("c1", 502).connect();
            // An explicit enter message from student 501 brings up an enter tip with that
            // student's name.
            zhang.toTeacher(TeacherWebSocketHelper.TYPE_CLASS_TO_TEACHER, "{\"isInto\":true,\"nickName\":\"张三\",\"stuId\":501}");
            Await.until(() -> shows(desk, "张三进入课堂"));
            // Student 502 sends no message; the disconnect alone brings up a leave tip.
            li.leave();
            Await.until(() -> shows(desk, "李四离开课堂"));

            zhang.toTeacher(TeacherWebSocketHelper.TYPE_CLASS_TO_TEACHER, "{\"isInto\":false,\"nickName\":\"张三\",\"stuId\":501}");
            Await.until(() -> shows(desk, "张三离开课堂"));
            // Student 501 already sent a leave message, so when it then disconnects the online
            // list empties but no second leave tip is added; the frequency check counts exactly
            // one.
            zhang.leave();
            Await.until(() -> PersonStatisticsHelper.getInstance().getOnlineList().isEmpty());
            assertEquals(1, Collections.frequency(Screen.texts(desk.getWindow().getDecorView()), "张三离开课堂"));
        } finally {
            tipManager.clear();
        }
        // After clear, the leave tip is no longer anywhere in the desk's view tree.
        assertNull(Screen.withText(desk.getWindow().getDecorView(), "张三离开课堂"));
    }

    private void inClass() {
        // Marks the shared classroom as in class, with the real start time set to now.
        classroom.addProperty("attendClass", 1);
        classroom.addProperty("realStartTime", System.currentTimeMillis());
    }

    /**
     * Builds the names of the online students in list order; toString gives the "[a, b]" form the
     * tests compare against, and "[]" when nobody is online.
     */
    private static String online() {
        List<String> names = new ArrayList<>();
        for (ClassRoomStuListBean student : PersonStatisticsHelper.getInstance().getOnlineList()) {
            names.add(student.getStuName());
        }
        return names.toString();
    }

    private static boolean shows(MainDeskTopActivity desk, String text) {
        return Screen.withText(desk.getWindow().getDecorView(), text) != null;
    }
}
