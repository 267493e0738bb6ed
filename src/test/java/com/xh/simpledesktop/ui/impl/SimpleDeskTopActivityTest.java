/*
 * Opens the big-screen classroom through the same action and bundle the home uses. It then plays
 * the teacher and the server on the class channel and checks the task list, the messages the big
 * screen sends and the screens it starts. Setup seeds a classroom in the store with attendClass 1
 * before any screen opens. Teardown signs out and clears the system property that the school-mode
 * test sets, so that property cannot reach the next test.
 */
package com.xh.simpledesktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.moduleconfig.recordsound.StuRecordSoundActivity;
import com.xh.moduleconfig.synchronous.SynStuActivity;
import com.xh.pdf.ui.impl.stu.SynStuPdfActivity;
import com.xh.ppt.ui.impl.stu.SyncPptDisplayActivity;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.Platform;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xuehai.basket.BasketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ImRoutes;
import standin.Store;

/**
 * The simple (big-screen) client's classroom shows the class desktop's tasks from the server,
 * joins the class channel as the teacher's big screen (socket user id 1001001) and follows what
 * the teacher sends; leaving closes the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleDeskTopActivityTest {
    /**
     * The big screen's socket id is the teacher id followed by 001: 1001 gives 1001001.
     */
    private static final int TEACHER = 1001;
    private static final int BIG_SCREEN = 1001001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;

    @Before
    public void setUp() {
        store = standIn.server().store;
        classroom = DesktopData.classroom(standIn.server(), false);
        classroom.addProperty("attendClass", 1);
    }

    @After
    public void tearDown() {
        DesktopData.signOut();
        System.clearProperty(BasketManager.CLASSES_PROPERTY);
    }

    @Test
    public void theBigScreenShowsTheClassTasksAndFollowsTheTeacher() {
        JsonObject poem = DesktopData.task(store, classroom, false, 4, "朗读古诗");
        DesktopData.task(store, classroom, false, 4, "课堂练习");
        // The task created with the flag true is not listed, while both tasks created with false
        // are.
        DesktopData.task(store, classroom, true, 4, "备课资料");
        SimpleDeskTopActivity desk = open();
        View list = desk.findViewById(R.id.recycleTaskList);
        Await.until(() -> Screen.withText(list, "朗读古诗") != null);
        assertNotNull(Screen.withText(list, "课堂练习"));
        assertNull(Screen.withText(list, "备课资料"));

        // In class, the big screen asks the teacher for the sync running now.
        ImRoutes im = standIn.server().im;
        // The first type 8 message comes from BIG_SCREEN and is addressed to the teacher id,
        // written as a string.
        Await.until(() -> !im.sent(8).isEmpty());
        JsonObject recovery = im.sent(8).get(0);
        assertEquals(BIG_SCREEN, recovery.get("from").getAsInt());
        assertEquals(String.valueOf(TEACHER), recovery.get("targetIds").getAsString());

        // The teacher revokes a task: it leaves the list. A quick answer shades the screen until it ends.
        im.pushFromTeacher(TEACHER, BIG_SCREEN, 1, poem.toString());
        Await.until(() -> Screen.withText(list, "朗读古诗") == null);
        assertNotNull(Screen.withText(list, "课堂练习"));
        im.pushFromTeacher(TEACHER, BIG_SCREEN, 60001, "{\"isOpen\":true}");
        // iv_icon exists only while the shade is up: type 60001 with isOpen true adds it, and a
        // type 60002 from the server removes it.
        Await.until(() -> desk.findViewById(R.id.iv_icon) != null);
        im.pushFromServer(BIG_SCREEN, 60002, "{\"classroomId\":\"c1\"}");
        Await.until(() -> desk.findViewById(R.id.iv_icon) == null);

        // The teacher syncs a micro-lesson (102): the big screen fetches it and opens the sync screen
        // with it; a PPT (102) opens that screen at once.
        JsonObject lesson = DesktopData.task(store, classroom, false, 11, "微课");
        JsonObject resource = new JsonObject();
        resource.addProperty("sourceId", "r1");
        resource.addProperty("userId", TEACHER);
        resource.addProperty("type", 3);
        // Resource r1, of type 3, points at a three-byte zip served by the test server, which the
        // sync must fetch and record locally.
        resource.addProperty("zipUrl", standIn.server().putFile("lesson.zip", new byte[]{1, 2, 3}));
        store.table("resources").add(resource);
        im.pushFromTeacher(TEACHER, BIG_SCREEN, 102, "{\"synType\":11,\"desktopId\":\"c1-class\",\"taskId\":\""
                + lesson.get("taskId").getAsString() + "\",\"sourceId\":\"r1\"}");
        Bundle cwp = DesktopData.started(SynStuActivity.class).getBundleExtra("bundle");
        // The path handed to SynStuActivity is the download path recorded for r1, so the resource
        // was fetched before the screen started.
        assertEquals(ResourceInfoDaoHelper.getInstance().getResourceById("r1").getDownloadFilePath(), cwp.getString("path"));
        im.pushFromTeacher(TEACHER, BIG_SCREEN, 102, "{\"synType\":4,\"taskId\":\"t4\"}");
        // synType 4 needs no fetch: the message's taskId t4 goes straight into the started
        // screen's bundle.
        assertEquals("t4", DesktopData.started(SynStuActivity.class).getBundleExtra("bundle").getString("taskId"));

        // The teacher's PPT, PDF and record-sound screens sync too: the big screen fetches what each
        // shows and opens its own screen with it.
        int[][] syncs = {{TeacherWebSocketHelper.TYPE_PPT_SYNC, 5}, {TeacherWebSocketHelper.TYPE_PDF_SYNC, 8}, {TeacherWebSocketHelper.TYPE_RECORD_SOUND_SYNC, 2}};
        // Each syncs entry pairs a sync message type with the resource type seeded for it; screens
        // holds, at the same index, the screen that type must start.
        Class<?>[] screens = {SyncPptDisplayActivity.class, SynStuPdfActivity.class, StuRecordSoundActivity.class};
        for (int i = 0; i < syncs.length; i++) {
            int type = syncs[i][0];
            // Each sync gets its own copy of r1, with sourceId r plus the message type, so the
            // rows for the three types do not clash.
            JsonObject shown = resource.deepCopy();
            shown.addProperty("sourceId", "r" + type);
            shown.addProperty("type", syncs[i][1]);
            store.table("resources").add(shown);
            im.pushFromTeacher(TEACHER, BIG_SCREEN, type, "{\"command\":0,\"desktopId\":\"c1-class\",\"taskId\":\""
                    + lesson.get("taskId").getAsString() + "\",\"sourceId\":\"r" + type + "\"}");
            assertEquals(lesson.get("taskId").getAsString(), DesktopData.started(screens[i]).getBundleExtra("bundle").getString("taskId"));
        }

        DesktopData.close();
        // After the close, the student socket must no longer be wanted, which means the channel is
        // shut.
        Await.until(() -> !StudentWebSocketHelper.getInstance().isWanted());
    }

    @Test
    public void aSevenDigitTeacherIdJoinsAsItsBigScreen() {
        Platform.signInTeacher(2147484, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        open();
        ImRoutes im = standIn.server().im;
        Await.until(() -> !im.sent(8).isEmpty());
        // 2147484 followed by 001 is 2147484001, above Integer.MAX_VALUE (2147483647), so the id
        // is read as a long; an int would wrap.
        assertEquals(2147484001L, im.sent(8).get(0).get("from").getAsLong());
    }

    @Test
    public void inClassATappedTaskIsAskedOfTheTeacherOnceUntilHeAnswers() throws Exception {
        JsonObject poem = DesktopData.task(store, classroom, false, 4, "朗读古诗");
        // The class is held on the class box (school mode): the channel goes through the box.
        // The home that opens it has read the service list.
        System.setProperty(BasketManager.CLASSES_PROPERTY, "31");
        // Class 31 is put in the classes property and the service list is read, both before the
        // screen opens in school mode with serverClassId 31.
        XHMicroServer.getInstance().getServerUrl("");
        SimpleDeskTopActivity desk = open(31);
        View list = desk.findViewById(R.id.recycleTaskList);
        Await.until(() -> Screen.withText(list, "朗读古诗") != null);
        View row = Screen.withText(list, "朗读古诗", R.id.rlContainer);
        ImRoutes im = standIn.server().im;

        Screen.tap(row);
        Await.until(() -> im.sent(102).size() == 1);
        JsonObject ask = im.sent(102).get(0);
        // In school mode the message goes to the server through /box/im/messages.
        assertTrue(standIn.server().requests().stream().anyMatch(r -> r.path.equals("/box/im/messages")));
        assertEquals(String.valueOf(TEACHER), ask.get("targetIds").getAsString());
        assertEquals(poem.get("taskId").getAsString(),
                JsonParser.parseString(ask.get("data").getAsString()).getAsJsonObject().get("taskId").getAsString());
        Screen.tap(row);
        // The pause gives a second send time to arrive; a repeated tap before the teacher answers
        // must add nothing.
        Thread.sleep(300);
        assertEquals(1, im.sent(102).size());

        // A teacher reply, here type 3031 with a text the screen shows as a toast, lets the next
        // tap ask again.
        im.pushFromTeacher(TEACHER, BIG_SCREEN, 3031, "当前正在点到中…");
        Await.until(() -> "当前正在点到中…".equals(ShadowToast.getTextOfLatestToast()));
        Screen.tap(row);
        Await.until(() -> im.sent(102).size() == 2);
    }

    /** The bundle the home builds for the simple client, started through the manifest's action. */
    private SimpleDeskTopActivity open() {
        return open(0);
    }

    /** serverClassId: the school class of a classroom in school mode, 0 for none. */
    private SimpleDeskTopActivity open(int serverClassId) {
        // isSchoolModel is true exactly when serverClassId is non-zero, so open() gives a
        // classroom outside school mode.
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", "c1");
        bundle.putString("classroomName", "语文课");
        bundle.putInt("timeStatus", 2);
        bundle.putBoolean("isSchoolModel", serverClassId != 0);
        bundle.putInt("teacherId", TEACHER);
        bundle.putString("teacherName", "王老师");
        bundle.putInt("serverClassId", serverClassId);
        Intent intent = new Intent("simple.classroom.detail").setPackage(app.getPackageName()).putExtra("bundle", bundle);
        // Resolving the action through the package manager checks that the manifest still routes
        // simple.classroom.detail to this activity before it is started.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SimpleDeskTopActivity.class.getName(), target.activityInfo.name);
        return DesktopData.start(SimpleDeskTopActivity.class, intent);
    }
}
