/*
 * Drives the create-classroom screen end to end against the test server. The signed-in teacher has
 * one subject and one class of two students, and the stored class length is 45 minutes. Tests open
 * the screen through the time manager, fill in name, class and time, and confirm; they then read
 * the classrooms table and the recorded requests. Where a time is chosen, it is always Monday of
 * next week in the picker. Start times are therefore that day at 00:00 local time, and end times
 * are 45 minutes later. Teardown destroys the screen if one was opened and signs out.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.dialog.ProgressDialog;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.calendar.ClassRoomTimePickerDialog;
import com.xh.smartclasstch.createclassroom.calendar.adapter.CalendarVpAdapter;
import com.xh.smartclasstch.createclassroom.calendar.view.CalendarFragment;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.testsupport.Await;
import com.xh.testsupport.Platform;
import com.xh.testsupport.SchoolClasses;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateClassActivityTest {
    private static final int TEACHER_ID = 1001;
    /**
     * One minute in milliseconds, used to turn the 45-minute length and clock times into millis.
     */
    private static final long MINUTE = 60_000L;

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Kept so teardown can pause, stop and destroy the screen; its class is only known once the
     * started intent is read, hence the wildcard.
     */
    private ActivityController<? extends BaseCreateClassActivity> controller;
    private BaseCreateClassActivity activity;

    @Before
    public void signInWithClassAndSubject() {
        Platform.signInTeacher(TEACHER_ID, 7, "张老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        // No classroom id is set; the edit test names its classroom through the preset id instead.
        ClassRoomConfig.getInstance().setClassRoomId("");
        // the class length of the classroom created last time, in an earlier start
        ClassRoomConfig.getInstance().setClassTimeLong(45);
        // The teacher row holds subject code 2; the created row must carry subject 2 and the
        // subject label must show that subject's name.
        standIn.server().store.table("teachers").add(JsonParser.parseString(
                "{userId:1001, nickName:'张老师', schoolId:7, authorities:[{type:7, code:1, scope:''}],"
                        + " subjects:[{subjectName:'数学', subjectCode:2}]}").getAsJsonObject());
        SchoolClasses.addClass(standIn.server(), 3001, "一班", 2);
        SchoolClasses.addStudent(standIn.server(), 3001, 4001, "张三", "ZS");
        SchoolClasses.addStudent(standIn.server(), 3001, 4002, "李四", "LS");
        // the teacher's subjects, as the start loads them
        boolean[] loaded = {false};
        // Waits until the subject list has loaded before any screen opens; an error leaves loaded
        // false, so the wait never sees it set.
        FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(new FilterItemsAbilitiesHelper.ICallBackSubjectListener() {
            @Override
            public void success() {
                loaded[0] = true;
            }

            @Override
            public void callBackHasError(int code, String msg) {
            }
        });
        Await.until(() -> loaded[0]);
    }

    @After
    public void close() {
        if (controller != null) {
            // Only when a test opened a screen; pause, stop and destroy run that screen's teardown
            // callbacks.
            controller.pause().stop().destroy();
        }
        CPVDUserData.signOut();
    }

    @Test
    public void createClassroomWithClassSubjectAndTime() {
        open(null);
        // this build is the LianYunKe app, whose config opens its own create screen
        assertTrue(activity instanceof LykCreateClassActivity);
        assertEquals("数学", text(R.id.tvSubjectName));
        RecyclerView classes = activity.findViewById(R.id.recycleList);
        // The row for class 3001 shows its name, a slash and the 2 given to addClass, once the
        // list has loaded.
        Await.until(() -> texts(classes).contains("一班/2"));
        ((EditText) activity.findViewById(R.id.etClassRoomName)).setText("数学课");
        tap(classes.getChildAt(0));
        // Choosing the class, which has two students, sets the count label to 共2人.
        Await.until(() -> "共2人".equals(text(R.id.tvCountNumber)));

        // Returns 00:00 of next Monday; the created row's startTime must equal it exactly.
        long start = chooseNextMonday();
        Await.until(() -> !text(R.id.tvChooseDate).isEmpty());
        tap(activity.findViewById(R.id.tvMakeSure));
        // The screen finishing after confirm is the sign that the save went through.
        Await.until(activity::isFinishing);

        JsonObject row = standIn.server().store.find("classrooms", "classroomName", "数学课");
        assertNotNull(row);
        assertEquals(TEACHER_ID, row.get("creatorId").getAsInt());
        assertEquals(2, row.get("subject").getAsInt());
        assertEquals("[3001]", row.get("classIds").toString());
        assertEquals(start, row.get("startTime").getAsLong());
        // With the 45 minutes set in setup, a 00:00 start ends at 00:45, which is start +
        // 2,700,000 ms.
        assertEquals(start + 45 * MINUTE, row.get("endTime").getAsLong());
        // The time check request for teacher 1001 must be among the recorded requests.
        assertTrue(standIn.server().requests().stream()
                .anyMatch(r -> r.path.equals("/api/v2/teachers/1001/classrooms/timeCheck")));
    }

    @Test
    public void editLoadsDetailAndSavesChanges() {
        // Tuesday of next week at 00:00 plus 600 minutes is 10:00; with the 45-minute length, the
        // date label ends in 10:00~10:45.
        long start = new LocalDate().plusWeeks(1).withDayOfWeek(2).toDateTimeAtStartOfDay().getMillis() + 600 * MINUTE;
        standIn.server().store.table("classrooms").add(classroom("c1", "语文课", start));
        // open gets a non-null bundle, so clearAllConfig is skipped and this preset id survives to
        // name the classroom to edit.
        ClassRoomConfig.getInstance().setPreSetClassRoomId("c1");
        Bundle bundle = new Bundle();
        bundle.putBoolean("edit_class_from_desk", true);
        open(bundle);

        EditText name = activity.findViewById(R.id.etClassRoomName);
        // The name and the selected class both come from the loaded detail, so both are awaited
        // together.
        Await.until(() -> "语文课".equals(name.getText().toString())
                && texts(activity.findViewById(R.id.recycleSelectList)).contains("一班/2"));
        assertEquals("保存编辑", text(R.id.tvMakeSure));
        assertEquals("数学", text(R.id.tvSubjectName));
        assertTrue(text(R.id.tvChooseDate).endsWith("10:00~10:45"));
        name.setText("语文课（改）");
        tap(activity.findViewById(R.id.tvMakeSure));
        Await.until(activity::isFinishing);

        JsonObject row = standIn.server().store.find("classrooms", "classroomId", "c1");
        assertEquals("语文课（改）", row.get("classroomName").getAsString());
        assertEquals("[3001]", row.get("classIds").toString());
        // Only the name changed, so the saved start time must still be the seeded one.
        assertEquals(start, row.get("startTime").getAsLong());
        assertTrue(standIn.server().requests().stream()
                .anyMatch(r -> r.method.equals("GET") && r.path.equals("/api/v4/teachers/1001/classrooms/c1")));
    }

    @Test
    public void conflictingTimeAndEmptyNameAreRefused() {
        // 00:00 of next Monday; the seeded classroom starts 30 minutes later, at 00:30, and ends
        // at 01:15.
        long nextMonday = new LocalDate().plusWeeks(1).withDayOfWeek(1).toDateTimeAtStartOfDay().getMillis();
        standIn.server().store.table("classrooms").add(classroom("c1", "语文课", nextMonday + 30 * MINUTE));
        open(null);
        RecyclerView classes = activity.findViewById(R.id.recycleList);
        Await.until(() -> texts(classes).contains("一班/2"));

        // 00:00-00:45 overlaps 语文课 at 00:30: the picker stays open and says why
        chooseNextMonday();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refusal);
        assertTrue(shadowOf(refusal).getMessage().toString().contains("时间冲突"));
        // After the refusal, no date is shown and the time manager keeps no begin time: it reads
        // 0.
        assertEquals("", text(R.id.tvChooseDate));
        assertEquals(0, CreateClassroomTimeManager.getInstance().getLastBeginTime());

        // no name: the server refuses the classroom and the screen stays
        tap(activity.findViewById(R.id.tvMakeSure));
        Await.until(() -> "课堂名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Only the seeded classroom is in the table, so nothing was created.
        assertEquals(1, standIn.server().store.table("classrooms").size());
    }

    @Test
    public void closedTimePickerNoLongerFollowsTheChosenDay() {
        open(null);
        tap(activity.findViewById(R.id.tvChooseDate));
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("createClassDialog") != null
                && calendarDay(nextMonday()) != null);
        // The picker is held here so its week adapter can be checked after it has been closed and
        // a new picker has been used.
        Fragment closed = activity.getSupportFragmentManager().findFragmentByTag("createClassDialog");
        CalendarVpAdapter weeks = (CalendarVpAdapter) ((ViewPager) closed.getView().findViewById(R.id.view_pager)).getAdapter();
        tap(closed.getView().findViewById(R.id.iv_close));
        Await.until(() -> !closed.isAdded());

        // the day is chosen in the picker opened next
        chooseNextMonday();
        DateTime selected = (DateTime) weeks.getItem(0).getArguments().getSerializable(CalendarFragment.DATE_SELECT_KEY);
        // The old picker's first week page must not carry the Monday chosen in the new picker,
        // showing the closed picker no longer follows the choice.
        assertNotEquals(nextMonday(), selected.toLocalDate());
    }

    /** Starts the create screen the way the app does, through the time manager and its config. */
    private void open(Bundle bundle) {
        // A null bundle means a new classroom, so leftover config is cleared; an edit keeps its
        // preset id.
        if (bundle == null) {
            // as the home does before each create screen
            ClassRoomConfig.getInstance().clearAllConfig();
        }
        CreateClassroomTimeManager.getInstance().launchCreateClassActivity(RuntimeEnvironment.getApplication(), bundle);
        // launchCreateClassActivity only records the start on the application. The intent is taken
        // from there, and the class it names is built here, which is how the config-chosen
        // subclass is tested.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends BaseCreateClassActivity> screen = (Class<? extends BaseCreateClassActivity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            // If the class the intent names cannot be loaded, the test fails.
            throw new AssertionError(e);
        }
        activity = controller.get();
    }

    /** Opens the time picker, taps Monday of next week and confirms; returns 00:00 of that day. */
    private long chooseNextMonday() {
        tap(activity.findViewById(R.id.tvChooseDate));
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("createClassDialog") != null
                && calendarDay(nextMonday()) != null);
        ClassRoomTimePickerDialog picker = (ClassRoomTimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("createClassDialog");
        GridView week = calendarDay(nextMonday());
        // Position 0 is Monday, since calendarDay only returns a week whose first item is that
        // Monday.
        int position = 0;
        week.performItemClick(week.getAdapter().getView(position, null, week), position, position);
        // The wait after confirm relies on && binding tighter than ||: it ends when the picker is
        // gone, or when an alert that is not a ProgressDialog is showing.
        tap(picker.getView().findViewById(R.id.ll_confirm));
        // the picker closes, or stays with the refusal (not the progress dialog) on top
        Await.until(() -> !picker.isAdded() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return nextMonday().toDateTimeAtStartOfDay().getMillis();
    }

    private static LocalDate nextMonday() {
        // plusWeeks(1) then withDayOfWeek(1) lands on the Monday of next week, 1 to 7 days ahead:
        // from a Monday it is 7 days, from a Sunday it is 1.
        return new LocalDate().plusWeeks(1).withDayOfWeek(1);
    }

    /** The calendar week whose first day is this Monday, once the picker has built it. */
    private GridView calendarDay(LocalDate monday) {
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("createClassDialog");
        for (Fragment page : picker.getChildFragmentManager().getFragments()) {
            // Only CalendarFragment pages whose view is built are checked; any other page counts
            // as not found.
            GridView week = page instanceof CalendarFragment && page.getView() != null ? page.getView().findViewById(R.id.calendar_grid_view) : null;
            // Item 0 of a week grid's adapter is the week's first day; a match identifies that
            // Monday's week.
            if (week != null && ((org.joda.time.DateTime) week.getAdapter().getItem(0)).toLocalDate().equals(monday)) {
                return week;
            }
        }
        return null;
    }

    private static JsonObject classroom(String id, String name, long start) {
        // Gson's parser accepts this lenient form with single quotes and bare keys; endTime is
        // start plus 45 minutes, and classIds holds the one class from setup.
        return JsonParser.parseString("{classroomId:'" + id + "', classroomName:'" + name + "', creatorId:1001, creator:'张老师',"
                + " folderId:'', subject:2, startTime:" + start + ", endTime:" + (start + 45 * MINUTE) + ", isPublic:0,"
                + " classroomMode:0, classroomType:1, itemType:1, timeStatus:0, backupDesktopId:'d1', allDesktopId:'d2',"
                + " classIds:[3001], stuIds:[], assistantIds:[], authority:{authorities:[]}, state:'active', shared:false}")
                .getAsJsonObject();
    }

    /** A tap after the app's quick-tap guard has passed. */
    private static void tap(View view) {
        // Idling the main looper for 3 seconds runs pending work and moves the clock past the
        // guard, so taps in a row are not dropped as too fast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects TextView texts depth first, in child order; a view that is neither a TextView nor a
     * ViewGroup adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
