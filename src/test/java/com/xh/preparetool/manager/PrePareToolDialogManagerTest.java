package com.xh.preparetool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.moduleconfig.choose.ChoiceCheckAnswerActivity;
import com.xh.moduleconfig.synchronous.SynTeaActivity;
import com.xh.preparetool.ui.PrePareToolDialog;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.Store;

/**
 * The prepare tool, opened from the floating tool bar's prepare button over the class page
 * in class, lists the prepared tasks it offers, pushes one to class (which opens it, an image in
 * sync) and jumps to the prepare desktop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PrePareToolDialogManagerTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;

    @Before
    public void setUp() {
        store = standIn.server().store;
        classroom = DesktopData.classroom(standIn.server(), false);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
    }

    @Test
    public void theToolPushesAPreparedTaskToClassAndJumpsToThePrepareDesktop() {
        DesktopData.task(store, classroom, true, 2, "课文插图");
        JsonObject choice = DesktopData.task(store, classroom, true, 5, "随堂选择题");
        DesktopData.task(store, classroom, true, 13, "上课签到");
        classroom.addProperty("attendClass", 1);
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        Await.until(() -> Screen.withText(desk.getWindow().getDecorView(), "随堂选择题") != null, 15_000);
        ViewPager pages = desk.findViewById(R.id.desktopViewPager);
        pages.setCurrentItem(1, false);

        // The prepare button lists the prepared materials and questions, not the sign task.
        View tool = open(desk);
        assertEquals(Arrays.asList("课文插图", "随堂选择题"), names(tool));
        View row = Screen.withText(tool, "随堂选择题", R.id.item_content);
        assertEquals("发送", ((TextView) row.findViewById(R.id.task_action)).getText().toString());

        // Sending pushes it to the class desktop and opens it there; the tool closes.
        Intent started = DesktopData.startedBy(row.findViewById(R.id.task_action));
        assertEquals(ChoiceCheckAnswerActivity.class.getName(), started.getComponent().getClassName());
        JsonObject sent = store.find("tasks", "backupTaskId", choice.get("taskId").getAsString());
        assertNotNull(sent);
        assertEquals("c1-class", sent.get("desktopId").getAsString());
        Await.until(() -> desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG) == null);

        // Next time the sent task is the class's, to open; the prepared one is no longer offered.
        // (once the class page has its copy: till then a tap beside the list closes the tool.)
        View[] shown = new View[1];
        Await.until(() -> {
            shown[0] = open(desk);
            if ("打开".equals(action(shown[0], "随堂选择题"))) {
                return true;
            }
            Screen.tap(shown[0].findViewById(R.id.prepare_content));
            return false;
        });
        View again = shown[0];
        assertEquals(Arrays.asList("随堂选择题", "课文插图"), names(again));
        assertEquals("发送", action(again, "课文插图"));

        // In class, an image sent to class opens the teacher's sync screen with it.
        Screen.tap(Screen.withText(again, "课文插图", R.id.item_content).findViewById(R.id.task_action));
        assertEquals(2, DesktopData.started(SynTeaActivity.class).getIntExtra("RAW_TYPE", 0));
        Await.until(() -> desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG) == null);
        again = open(desk);

        // Its footer goes to the prepare desktop.
        Screen.tap((View) Screen.withText(again, "前往备课桌面").getParent());
        Await.until(() -> pages.getCurrentItem() == 0);
        assertNull(desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG));
    }

    /** Taps the tool bar's prepare button; the tool's content once it lists its tasks. */
    private static View open(MainDeskTopActivity desk) {
        Screen.tap(Screen.toolButton(desk, "备课"));
        Await.until(() -> desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG) != null);
        PrePareToolDialog dialog = (PrePareToolDialog) desk.getSupportFragmentManager().findFragmentByTag(PrePareToolDialog.PREPARE_TOOL_DIALOG);
        Await.until(() -> dialog.getDialog() != null && Screen.withText(dialog.getDialog().getWindow().getDecorView(), "前往备课桌面") != null);
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static String action(View tool, String name) {
        View row = Screen.withText(tool, name, R.id.item_content);
        return row == null ? null : ((TextView) row.findViewById(R.id.task_action)).getText().toString();
    }

    /** The task names the tool lists, top down. */
    private static List<String> names(View tool) {
        return Screen.texts(tool, R.id.task_name);
    }
}
