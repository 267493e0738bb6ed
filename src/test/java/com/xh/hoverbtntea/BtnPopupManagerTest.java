package com.xh.hoverbtntea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.xh.authority.AppPermissionManager;
import com.xh.blackboard.tea.TeaBlackboardActivity;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.BaseActivity;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.classrecord.TeaClassRecordActivity;
import com.xh.signtip.SignTipTeaManager;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.InClass;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import come.xh.eye.converter.BFYEyeDialogManager;

/**
 * The floating tool bar over the classroom's screens, its buttons' tools and its top popup, for
 * this client (LianYunKe).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BtnPopupManagerTest {

    @Rule
    public StandInRule standIn = new StandInRule();
    private ActivityController<TeaClassRecordActivity> screen;

    /** The teacher in class c1 with the blackboard granted, on a screen of the classroom. */
    @Before
    public void openClassroomScreen() {
        InClass.enter(standIn.server());
        JsonObject blackboard = new JsonObject();
        blackboard.addProperty("type", 18);
        blackboard.addProperty("code", 1);
        standIn.server().store.find("teachers", "userId", InClass.TEACHER).getAsJsonArray("authorities").add(blackboard);
        AppPermissionManager.getInstance().init();
        Await.until(() -> AppPermissionManager.getInstance().hasPermission(18));
        screen = Robolectric.buildActivity(TeaClassRecordActivity.class).setup();
        // As the classroom desktop does when it opens.
        BtnPopupManager.getInstance().init(screen.get());
    }

    @After
    public void leave() {
        BtnPopupManager.getInstance().clearAll();
        ISurveyTeaManager.getInstance().clearAll();
        UpClassStateHelper.resetUpState();
        CPVDUserData.signOut();
    }

    @Test
    public void theBarShowsThisClientsButtonsOverTheScreensAndHidesOnTheHome() {
        assertEquals(Arrays.asList("备课", "黑板", "小调查"), Screen.toolButtons(screen.get()));

        // The class begins: the student list joins; the survey waits for a synced lesson.
        UpClassStateHelper.getInstance().doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
        assertEquals(Arrays.asList("备课", "黑板", "名单"), Screen.toolButtons(screen.get()));

        // A tap on the handle narrows the bar, the next closes it to its handle, the third opens it.
        BtnContentView bar = Screen.toolBar(screen.get());
        View handle = bar.findViewById(R.id.siv_direct);
        int openWidth = bar.getLayoutParams().width;
        int openHeight = bar.getLayoutParams().height;
        touch(handle, 0);
        assertTrue(bar.getLayoutParams().width < openWidth);
        touch(handle, 0);
        assertTrue(bar.getLayoutParams().height < openHeight);
        touch(handle, 0);
        assertEquals(openWidth, bar.getLayoutParams().width);
        assertEquals(openHeight, bar.getLayoutParams().height);

        // Dragging the handle moves the bar down.
        int top = bar.getContentTop();
        touch(handle, 120);
        assertEquals(top + 120, bar.getContentTop());

        // The home is on the bar's hide list; back on the classroom's screen the bar is there again.
        screen.pause();
        BaseActivity home = Screen.home();
        assertNull(Screen.toolBar(home));
        assertNull(Screen.toolBar(screen.get()));
        screen.resume();
        assertNotNull(Screen.toolBar(screen.get()));
        assertEquals(top + 120, Screen.toolBar(screen.get()).getContentTop());
    }

    @Test
    public void aToolOpenedFromItsButtonIsOpenAndBlocksTheOthers() {
        BaseBtnView survey = Screen.toolButton(screen.get(), "小调查");
        BaseBtnView studentList = Screen.toolButton(screen.get(), "名单");
        BaseBtnView prepare = Screen.toolButton(screen.get(), "备课");
        BaseBtnView blackboard = Screen.toolButton(screen.get(), "黑板");

        // Before class the survey opens through ISurveyTeaManager and the survey module, which
        // reports it shown; closing it frees the others again.
        ISurveyTeaManager.getInstance().init(screen.get());
        Screen.tap(survey);
        Await.until(survey::isDoing);
        assertFalse(prepare.isEnabled());
        assertFalse(blackboard.isEnabled());
        Screen.tap(survey);
        Await.until(() -> !survey.isDoing());
        assertTrue(prepare.isEnabled());

        // In class the student list reports itself open: its button turns to closing it.
        UpClassStateHelper.getInstance().doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
        Screen.tap(studentList);
        assertTrue(studentList.isDoing());
        assertTrue(studentList.isEnabled());
        assertFalse(prepare.isEnabled());
        assertFalse(blackboard.isEnabled());

        Screen.tap(studentList);
        assertFalse(studentList.isDoing());
        assertTrue(prepare.isEnabled());
        assertTrue(blackboard.isEnabled());
    }

    /** The class end closes the blackboard; opened again before the old one is gone, the next close ends it. */
    @Test
    public void aBlackboardOpenedAgainAtOnceIsClosedByTheNextClose() {
        BaseBtnView blackboard = Screen.toolButton(screen.get(), "黑板");
        Screen.tap(blackboard);
        ActivityController<TeaBlackboardActivity> first = Robolectric.buildActivity(TeaBlackboardActivity.class,
                DesktopData.started(TeaBlackboardActivity.class)).setup();
        IBlackboardTeaManager.getInstance().close();
        Screen.tap(blackboard);
        ActivityController<TeaBlackboardActivity> second = Robolectric.buildActivity(TeaBlackboardActivity.class,
                DesktopData.started(TeaBlackboardActivity.class)).setup();
        first.pause().stop().destroy();

        IBlackboardTeaManager.getInstance().close();
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void theTopPopupTurnsTheMicrophoneGivesAnEyeBreakAndAsksForTheEndClassSign() {
        // The top of the bar, where the end-class countdown shows (the classroom desktop starts it).
        View top = Screen.toolBar(screen.get()).findViewById(R.id.rl_top);

        Screen.tap(top);
        Screen.tap(popupView(R.id.ll_microphone));
        Await.until(() -> !standIn.server().im.sent(3032).isEmpty());
        assertEquals("true", standIn.server().im.sent(3032).get(0).get("data").getAsString());

        Screen.tap(top);
        Screen.tap(popupView(R.id.ll_break));
        assertTrue(BFYEyeDialogManager.isOpen());
        BFYEyeDialogManager.closeEye();

        Screen.tap(top);
        Screen.tap(popupView(R.id.ll_sign));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(SignTipTeaManager.getInstance().isEndSignRequested());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SignTipTeaManager.getInstance().isEndSignRequested());
    }

    private static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A finger put on the view, moved down by dy and lifted; the bar's animation then runs out. */
    private static void touch(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
