/*
 * Drives the classroom desktop's title bar in Robolectric against the server held by StandInRule.
 * It covers the more-menu, join requests from students and teachers, the school-mode switch,
 * recordings and the box connection icon. Each test opens the desktop through open, which waits
 * until the title shows 语文课(备课) and the teacher socket is online. It then taps popups and dialogs
 * and checks the classroom row, the store, IM messages or the views. Some tests set a system
 * property, and permission and singleton state outlive a test, so signOut clears the property, the
 * session and ClassRoomPermissionManager after each one.
 */
package com.xh.desktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.manager.RelationManager;
import com.xh.networkclient.HttpRequest;
import com.xh.questiontea.ui.activity.QuesTeaListActivity;
import com.xh.recordscreen.ui.activity.RecordListActivity;
import com.xh.simple.tea.ui.impl.TotalCollectActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.ui.impl.LykCreateClassActivity;
import com.xh.smartclasstch.setting.ui.impl.SettingActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Platform;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xuehai.basket.BasketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.ImRoutes;
import standin.Store;

/**
 * The desktop title's more-menu (edit, collection, questions, settings, share) and the
 * join requests of students and teachers; the title's school-mode switch,
 * recordings and channel status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ClassRoomDesktopFragmentTest {
    /**
     * The teacher id that IM pushes are addressed to.
     */
    private static final int TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = standIn.server().store;
        classroom = DesktopData.classroom(standIn.server(), true);
    }

    @After
    public void signOut() {
        // Clears the property that the school-mode tests set, so later tests do not see class 31.
        System.clearProperty(BasketManager.CLASSES_PROPERTY);
        DesktopData.signOut();
        ClassRoomPermissionManager.getInstance().clear();
    }

    @Test
    public void theMoreMenuEditsCollectsAsksAndShares() {
        MainDeskTopActivity desk = open();
        View menu = moreMenu(desk);
        // The menu holds exactly six entries in this order.
        assertEquals("[编辑, 申请, 收藏, 提问, 设置, 分享]", entries(menu).toString());

        Screen.tap(entry(menu, "编辑"));
        // The edit screen opens on the current classroom, with its name filled in and its button
        // reading 保存编辑.
        LykCreateClassActivity edit = DesktopData.start(LykCreateClassActivity.class, DesktopData.started(LykCreateClassActivity.class));
        EditText name = edit.findViewById(R.id.etClassRoomName);
        Await.until(() -> "语文课".equals(name.getText().toString()));
        assertEquals("保存编辑", ((TextView) edit.findViewById(R.id.tvMakeSure)).getText().toString());

        // Every moreMenu call taps the more button again and reads the newest popup.
        Screen.tap(entry(moreMenu(desk), "收藏"));
        DesktopData.started(TotalCollectActivity.class);
        Screen.tap(entry(moreMenu(desk), "提问"));
        DesktopData.start(QuesTeaListActivity.class, DesktopData.started(QuesTeaListActivity.class));

        Screen.tap(entry(moreMenu(desk), "分享"));
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the share dialog sets shared on the classroom row.
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> classroom.get("shared").getAsBoolean());
    }

    @Test
    public void theNextTeacherSharesUnderHisOwnId() {
        Screen.tap(entry(moreMenu(open()), "分享"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> classroom.get("shared").getAsBoolean());
        DesktopData.signOut();

        // A second teacher is seeded and signed in, and initUserInfo reloads his info. His
        // classroom c2 must then be shared under his own id.
        HomeData.teacher(store, 1002, "李老师");
        Platform.signInTeacher(1002, 7, "李老师");
        UserTeaBasicInfoBean.initUserInfo(app);
        JsonObject math = HomeData.classroom(store, 1002, "c2", "数学课", "", 0);
        MainDeskTopActivity desk = DesktopData.enter("数学课");
        Await.until(() -> Screen.texts(desk.getWindow().getDecorView()).contains("数学课(备课)"));
        Screen.tap(entry(moreMenu(desk), "分享"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> math.get("shared").getAsBoolean());
    }

    @Test
    public void settingsFromTheDesktopChangeThisClassroom() {
        // The classroom starts with an empty authorities array, so the one entry after the toggle
        // must come from the switch.
        JsonObject authority = new JsonObject();
        authority.add("authorities", new JsonArray());
        classroom.add("authority", authority);
        MainDeskTopActivity desk = open();

        Screen.tap(entry(moreMenu(desk), "设置"));
        SettingActivity settings = DesktopData.start(SettingActivity.class, DesktopData.started(SettingActivity.class));
        SwitchCompat exitTip = settings.findViewById(R.id.switch_exit_tip);
        // The switch is held pressed during the click, as it is during a touch.
        exitTip.setPressed(true);
        exitTip.performClick();
        exitTip.setPressed(false);

        Await.until(() -> ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip());
        // Turning the exit tip on stores exactly one entry: type 20, code 1, empty scope.
        assertEquals("{\"type\":20,\"code\":1,\"scope\":\"\"}",
                authority.getAsJsonArray("authorities").get(0).toString());
    }

    @Test
    public void joinRequestsOfStudentsAndTeachersAreListedAndAnswered() throws Exception {
        // A pending request from student 503 for c1, together with his student row; the classroom
        // is made public.
        JsonObject apply = new JsonObject();
        apply.addProperty("applyId", "a1");
        apply.addProperty("stuId", 503);
        apply.addProperty("stuName", "王五");
        apply.addProperty("className", "二班");
        apply.addProperty("schoolName", "学校7");
        apply.addProperty("classroomId", "c1");
        store.table("studentApplies").add(apply);
        JsonObject wang = new JsonObject();
        wang.addProperty("userId", 503);
        wang.addProperty("userName", "王五");
        store.table("students").add(wang);
        classroom.addProperty("isPublic", 1);
        MainDeskTopActivity desk = open();
        View newApply = desk.findViewById(R.id.ivNewApplyTag);
        Await.until(() -> newApply.getVisibility() == View.VISIBLE);

        // a student's request: the menu's apply entry lists it, and agreeing adds the student
        Screen.tap(entry(moreMenu(desk), "申请"));
        // Opening the apply entry hides the new-request dot.
        assertTrue(newApply.getVisibility() != View.VISIBLE);
        View students = dialog(desk, "王五");
        // The agree button is looked up in the parent of the text view that shows the student's
        // name.
        Screen.tap(((View) Screen.withText(students, "王五").getParent()).findViewById(R.id.ivagreen));
        // Agreeing stores 503 in stuIds and removes his row from the dialog.
        Await.until(() -> classroom.get("stuIds").toString().equals("[503]") && Screen.withText(students, "王五") == null);
        // he is in none of the teacher's classes; once the list closes, editing the classroom lists him
        all(desk.getSupportFragmentManager()).stream().filter(f -> f instanceof NewApplyStuListDialog)
                .forEach(f -> ((DialogFragment) f).dismissAllowingStateLoss());
        Await.until(() -> RelationManager.getInstance().getAllStudentClassItems().stream().anyMatch(s -> s.getStuUserId() == 503));
        Screen.tap(entry(moreMenu(desk), "编辑"));
        LykCreateClassActivity edit = DesktopData.start(LykCreateClassActivity.class, DesktopData.started(LykCreateClassActivity.class));
        Await.until(() -> Screen.withText(edit.getWindow().getDecorView(), "王五") != null);
        // the next student's request marks the menu again
        standIn.server().im.pushFromServer(TEACHER, TeacherWebSocketHelper.TYPE_STUDENT_APPLY, "");
        Await.until(() -> newApply.getVisibility() == View.VISIBLE);

        // a teacher's request reaches the desktop on the class channel
        HttpRequest.send(HttpRequest.RequestMethod.POST, standIn.server().url()
                + "/api/v4/assistant/teachers/1002/classrooms/c1/apply?applyTeacherName=赵老师&schoolId=7&schoolName=学校7", "{}", null);
        View label = desk.findViewById(R.id.tv_apply_info);
        Await.until(() -> label.isShown() && "1 老师申请加入".equals(((TextView) label).getText().toString()));
        Screen.tap(label);
        Dialog teachers = ShadowDialog.getLatestDialog();
        Await.until(() -> Screen.withText(teachers.getWindow().getDecorView(), "赵老师") != null);
        RecyclerView list = teachers.findViewById(R.id.recycle_view);
        // Agreeing with the first row stores 1002 in assistantIds and hides the label.
        Screen.tap(list.getChildAt(0).findViewById(R.id.item_tv_agree));
        Await.until(() -> classroom.get("assistantIds").toString().equals("[1002]") && !label.isShown());
    }

    @Test
    public void schoolModeMovesTheClassroomToTheClassBoxAndIsRefusedInClass() {
        // The property sets the class id the box reports, here 31. The student IM connection
        // records what the classroom sends to c1 student 501.
        System.setProperty(BasketManager.CLASSES_PROPERTY, "31");
        ImRoutes.Student student = standIn.server().im.student("c1", 501);
        MainDeskTopActivity desk = open();
        TextView mode = desk.findViewById(R.id.tvisOpen);
        assertTrue(mode.isShown());
        assertEquals("校外", mode.getText().toString());

        Screen.tap(mode);
        Screen.tap(entry(latestMenu(), "切换到校内"));
        // Switching in sends message types 302 and 303 with data 31 to the student. It also stores
        // classroomWhere 2 and serverClassId 31.
        dialogShows("已进入校内模式");
        assertEquals("31", student.received(302).get(0).get("data").getAsString());
        assertEquals("31", student.received(303).get(0).get("data").getAsString());
        assertEquals(2, classroom.get("classroomWhere").getAsInt());
        assertEquals("31", classroom.get("serverClassId").getAsString());

        // The switch restarts the desktop: the old activity finishes, and the new one shows 校内 and
        // calls /box/im/messages.
        MainDeskTopActivity inSchool = reloaded();
        assertTrue(desk.isFinishing());
        TextView inMode = inSchool.findViewById(R.id.tvisOpen);
        assertEquals("校内", inMode.getText().toString());
        Await.until(() -> standIn.server().requests().stream().anyMatch(r -> r.path.equals("/box/im/messages")));

        ((ViewPager) inSchool.findViewById(R.id.desktopViewPager)).setCurrentItem(1, false);
        Await.until(() -> inSchool.findViewById(R.id.upClass).isShown());
        Screen.tap(inSchool.findViewById(R.id.upClass));
        Await.until(UpClassStateHelper::isUpClass);
        Screen.tap(inMode);
        Screen.tap(entry(latestMenu(), "切换到校外"));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal is an alert with this message, and the mode label stays 校内.
        assertEquals("上课过程中不允许\n切换校内外！", shadowOf(refused).getMessage().toString());
        assertEquals("校内", inMode.getText().toString());
    }

    @Test
    public void aClassroomHeldOnTheClassBoxOpensInSchoolModeAndSwitchesBackOut() {
        System.setProperty(BasketManager.CLASSES_PROPERTY, "31");
        // The classroom is seeded as already held on the box with class 31, so it opens in 校内
        // mode.
        classroom.addProperty("classroomWhere", 2);
        classroom.addProperty("serverType", 2);
        classroom.addProperty("serverClassId", "31");
        ImRoutes.Student student = standIn.server().im.student("c1", 501);
        TextView mode = open().findViewById(R.id.tvisOpen);
        assertEquals("校内", mode.getText().toString());

        Screen.tap(mode);
        Screen.tap(entry(latestMenu(), "切换到校外"));
        // Switching out sends type 306 with data c1 to the student, and stores classroomWhere 1.
        dialogShows("已退出校内模式");
        assertEquals("c1", student.received(306).get(0).get("data").getAsString());
        assertEquals(1, classroom.get("classroomWhere").getAsInt());
        assertEquals("校外", ((TextView) reloaded().findViewById(R.id.tvisOpen)).getText().toString());
    }

    @Test
    public void recordingsOpenTheirListAndNoneWaitsForUpload() {
        MainDeskTopActivity desk = open();
        ((ViewPager) desk.findViewById(R.id.desktopViewPager)).setCurrentItem(1, false);
        Await.until(() -> desk.findViewById(R.id.upClass).isShown());
        // Nothing waits for upload, so the upload bar stays hidden.
        assertFalse(desk.findViewById(R.id.ll_up_load).isShown());

        // The record icon starts RecordListActivity.
        Screen.tap(desk.findViewById(R.id.iv_open_record));
        DesktopData.started(RecordListActivity.class);
    }

    @Test
    public void theBoxIconShowsTheChannelAndATapReconnectsIt() {
        MainDeskTopActivity desk = open();
        ImageView box = desk.findViewById(R.id.ivBoxStatus);
        // The icon is checked through the resource id its drawable was created from.
        Await.until(() -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.connect_to_box);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept, so it can be restored after the connectivity broadcast
        // reports it gone.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no network the icon switches to connect_to_faild and the socket is offline.
        Await.until(() -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.connect_to_faild);
        assertFalse(TeacherWebSocketHelper.getInstance().checkOnlineOnly());

        // The network is restored first, so the tap on the icon can reconnect.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Screen.tap(box);
        Await.until(() -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.connect_to_box);
        assertTrue(TeacherWebSocketHelper.getInstance().checkOnlineOnly());
    }

    /** Waits for the latest dialog to show the text. */
    private static void dialogShows(String text) {
        // Polls the latest dialog, since the dialog may appear or fill after the tap.
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && Screen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** The desktop restarted 1.5 s after a school-mode switch, once it is up again. */
    private static MainDeskTopActivity reloaded() {
        // Runs the main looper forward by 1,500 ms so the delayed restart posts its intent. The
        // desktop is then started from that intent and waited on like open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainDeskTopActivity desk = DesktopData.start(MainDeskTopActivity.class, DesktopData.started(MainDeskTopActivity.class));
        Await.until(() -> Screen.texts(desk.getWindow().getDecorView()).contains("语文课(备课)")
                && TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        return desk;
    }

    private MainDeskTopActivity open() {
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        // Tests tap as soon as this returns, so it waits for both the title text and the socket
        // being online.
        Await.until(() -> Screen.texts(desk.getWindow().getDecorView()).contains("语文课(备课)")
                && TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        return desk;
    }

    /** The more-menu as a tap on the title's more button shows it. */
    private static View moreMenu(MainDeskTopActivity desk) {
        // Taps the more button and fails if the newest popup is not showing.
        Screen.tap(desk.findViewById(R.id.ivMoreOper));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    private static View latestMenu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The menu's entries. */
    private static List<String> entries(View menu) {
        // Expects the menu root to be a ViewGroup whose direct children are all TextViews, read in
        // order.
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < ((ViewGroup) menu).getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) menu).getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static View entry(View menu, String name) {
        // Finds the child by its position in entries; an unknown name gives index -1, and
        // getChildAt then returns null.
        return ((ViewGroup) menu).getChildAt(entries(menu).indexOf(name));
    }

    /** The content of the dialog fragment showing text. */
    private static View dialog(MainDeskTopActivity desk, String text) {
        // Scans every dialog fragment, including nested ones, and keeps the last decor view that
        // shows the text.
        View[] shown = new View[1];
        Await.until(() -> {
            for (Fragment f : all(desk.getSupportFragmentManager())) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    View root = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                    shown[0] = Screen.withText(root, text) != null ? root : shown[0];
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static List<Fragment> all(FragmentManager manager) {
        // Collects the manager's fragments and then, recursively, those of each child manager, so
        // nested dialogs are included.
        List<Fragment> all = new java.util.ArrayList<>(manager.getFragments());
        for (Fragment f : manager.getFragments()) {
            all.addAll(all(f.getChildFragmentManager()));
        }
        return all;
    }
}
