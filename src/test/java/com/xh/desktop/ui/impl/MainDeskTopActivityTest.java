/*
 * Opens the classroom from the home with DesktopData.enter and follows it through loading, a
 * failed load, leaving, and answer-device set-up. setUp builds the classroom in the server's store
 * and signOut undoes the sign-in after each test. Waits that include the whole desktop load allow
 * 15 seconds. The helper containing walks the exit dialog depth-first to find the text view
 * holding a given fragment of text.
 */
package com.xh.desktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.common.base.AppManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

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
 * A classroom opened from the home loads from the server, connects the class channel and
 * shows its prepare and class pages under the floating tool bar; a failed load offers to leave or to try again.
 * Leaving unlocks what is locked, closes the channel and refreshes the home. The answer
 * devices follow the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainDeskTopActivityTest {
    private static final long TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;

    @Before
    public void setUp() {
        store = standIn.server().store;
        classroom = DesktopData.classroom(standIn.server(), true);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
    }

    @Test
    public void aClassroomOpensFromTheHomeWithItsPagesAndChannel() {
        // The first task shows on the prepare page and the second only after switching to the
        // class page, as the waits below show.
        DesktopData.task(store, classroom, true, 2, "课文插图");
        DesktopData.task(store, classroom, false, 5, "随堂选择题");
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        Await.until(() -> Screen.withText(desk.getWindow().getDecorView(), "课文插图") != null, 15_000);
        // Both desktop ids come from the classroom id: "c1-prepare" and "c1-class".
        assertEquals("c1-prepare", ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        assertEquals("c1-class", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        assertTrue(Screen.texts(desk.getWindow().getDecorView()).contains("语文课(备课)"));
        // Loading also writes the prepare tasks to the local task table.
        assertNotNull(TaskDetailDaoHelper.getInstance().queryAllTaskListAsc("c1-prepare").get(0));
        // The class channel must be online before the tool bar checks, since the desk connects it
        // as part of opening.
        Await.until(() -> TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 15_000);
        // The floating tool bar stands over the desktop: on the prepare page it shows what that page
        // allows, from the start as after a visit to the class page, which adds the prepare button.
        List<String> prepareTools = Screen.toolButtons(desk);
        // The prepare page's tool bar has no prepare button; switching pages below adds it, and
        // switching back must return the same list.
        assertFalse(prepareTools.contains("备课"));

        ViewPager pages = desk.findViewById(R.id.desktopViewPager);
        // The page is switched without animation, so the new page is current at once.
        pages.setCurrentItem(1, false);
        Await.until(() -> Screen.withText(desk.getWindow().getDecorView(), "随堂选择题") != null, 15_000);
        assertTrue(Screen.texts(desk.getWindow().getDecorView()).contains("语文课"));
        assertTrue(Screen.toolButtons(desk).contains("备课"));
        pages.setCurrentItem(0, false);
        // Comparing against the list saved first shows that a visit to the class page leaves the
        // prepare page's tools unchanged.
        assertEquals(prepareTools, Screen.toolButtons(desk));
    }

    @Test
    public void aFailedLoadOffersToLeaveOrToTryAgain() {
        // The second argument removes the classroom from the server's table, so the desk's load
        // fails and it shows a dialog.
        MainDeskTopActivity desk = DesktopData.enter("语文课", () -> store.table("classrooms").remove(classroom));

        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15_000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出课堂", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The classroom is put back before retrying, so the second load succeeds and fills in the
        // desktop ids.
        store.table("classrooms").add(classroom);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> "c1-prepare".equals(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()), 15_000);
        assertTrue(Screen.texts(desk.getWindow().getDecorView()).contains("语文课(备课)"));
    }

    @Test
    public void leavingUnlocksTheMaterialsClosesTheChannelAndRefreshesTheHome() {
        // A courseware task, type 8, with taskStatus 2, which the desk is expected to treat as a
        // locked courseware task.
        DesktopData.task(store, classroom, false, 8, "课件").addProperty("taskStatus", 2);
        ImRoutes.Student zhang = standIn.server().im.student("c1", 501).connect();
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        // Leaving is only tried after the local table reports the locked task and the channel is
        // online; otherwise the unlock option might not be offered.
        Await.until(() -> TaskDetailDaoHelper.getInstance().hasTutorExitLockPptTask()
                && TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 15_000);
        // The classroom is renamed on the server while the desk is open, so only a refresh of the
        // home can show the new name.
        classroom.addProperty("classroomName", "语文课(改)");

        // The back key brings up the exit dialog instead of closing the desk straight away.
        desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        View unlock = containing(exit.getWindow().getDecorView(), "点击解锁");
        unlock.performClick();
        // Unlocking sets the server's task status to 1, sends message 13 to student 501 and hides
        // the unlock option.
        Await.until(() -> store.find("tasks", "memo", "课件").get("taskStatus").getAsInt() == 1
                && !zhang.received(13).isEmpty() && unlock.getVisibility() == View.GONE);

        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(desk::isFinishing);
        DesktopData.close();
        Await.until(() -> !TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        // After the desk closes, the home is the current activity, and the wait shows it has
        // reloaded the renamed classroom.
        Activity home = AppManager.getAppManager().currentActivity();
        assertTrue(home instanceof TeaHomePageActivity);
        Await.until(() -> Screen.withText(home.getWindow().getDecorView(), "语文课(改)") != null);
    }

    @Test
    public void theAnswerDevicesFollowTheClass() {
        JsonObject answerDevices = new JsonObject();
        answerDevices.addProperty("type", 106);
        answerDevices.addProperty("code", 1);
        // Authority type 106 with code 1 is added to the teacher's record on the server before the
        // desk opens.
        store.find("teachers", "userId", TEACHER).getAsJsonArray("authorities").add(answerDevices);
        classroom.addProperty("attendClass", 1);
        classroom.addProperty("realStartTime", System.currentTimeMillis());
        try {
            MainDeskTopActivity desk = DesktopData.enter("语文课");
            Await.until(() -> "c1".equals(AnswerSdkKt.getClassroomId()), 15_000);
            // The answer SDK receives the classroom id and the ids of its students joined by
            // commas.
            Await.until(() -> "501,502".equals(AnswerSdkKt.getStudentIds()));

            desk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Await.until(() -> AnswerSdkKt.getClassroomId().isEmpty());
            assertEquals(2, classroom.get("attendClass").getAsInt());
        } finally {
            // The permission cache is a singleton, so type 106 is reset to 0 even when the test
            // fails.
            AppPermissionManager.getInstance().setValueCache(106, 0);
        }
    }

    /** The text view under root whose text contains part. */
    private static View containing(View root, String part) {
        // Children are searched before the node itself, depth-first, so the first matching text
        // view in child order is returned. A group is never a TextView, so when none of its
        // children match the result is null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = containing(((ViewGroup) root).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return root instanceof TextView && ((TextView) root).getText().toString().contains(part) ? root : null;
    }
}
