/*
 * Drives the personal-centre screen under Robolectric against the rule's local server, whose
 * "teachers" table holds one teacher record. The tests check that nickname edits, permission
 * switches, the voice radio group and the answer-mode picker write to that record, and that the
 * screen goes back to its last accepted state when the server refuses. Each test signs a teacher
 * in first and afterwards clears the sign-in and the cached values for permissions 12 and 106, so
 * that no state passes to the next test. open() waits until the leave-message status reads 开启
 * before a test reads the screen. code(type) reads the record on the server side to see what a
 * write stored. A test makes the server refuse by clearing the teachers table partway through.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.Platform;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityNewTest {
    /**
     * Used both for the platform sign-in and as the userId of the server record, so writes from
     * the screen reach that record.
     */
    private static final int TEACHER_ID = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The same object that is added to the server table; the assertions read server-side writes
     * straight from it, so the tests expect the server to update this instance in place.
     */
    private JsonObject teacher;

    @Before
    public void signIn() {
        Platform.signInTeacher(TEACHER_ID, 7, "张老师");
        // Must run after the platform sign-in, since it loads the signed-in user into the app's
        // user bean.
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        // Matches the nickname in the record, so both tvNickName and tvName start with the same
        // text.
        ClassRoomConfig.getInstance().setNickName("张老师");
        // hand-up open everywhere, simple camera open in one of two entries, no sign-camera entry
        teacher = JsonParser.parseString("{userId:" + TEACHER_ID + ", nickName:'张老师', schoolId:7, authorities:["
                + "{type:7, code:1, scope:''}, {type:1, code:1, scope:'a'}, {type:1, code:0, scope:'b'},"
                + "{type:9, code:1, scope:''}]}").getAsJsonObject();
        // Adds the record only after the object is complete; from here on the server reads and
        // writes this object.
        standIn.server().store.table("teachers").add(teacher);
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
        // Resets the voice-mode and answer-mode caches, which the tests change, back to 0 so later
        // tests start closed.
        AppPermissionManager.getInstance().setValueCache(12, 0);
        AppPermissionManager.getInstance().setValueCache(106, 0);
    }

    /**
     * setup() runs the activity through create, start and resume; the wait then polls until the
     * asynchronous load has set the leave-message status.
     */
    private PersonalCenterActivityNew open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivityNew.class);
        PersonalCenterActivityNew activity = Robolectric.buildActivity(PersonalCenterActivityNew.class, intent).setup().get();
        TextView leaveStatus = activity.findViewById(R.id.tv_leave_msg_status);
        Await.until(() -> "开启".equals(leaveStatus.getText().toString()));
        return activity;
    }

    /**
     * Tapping the edit icon opens an alert dialog whose custom view must be the EditText itself,
     * because the cast fails on any other view; the positive button then submits the typed text.
     */
    private void editNickName(PersonalCenterActivityNew activity, String name) {
        activity.findViewById(R.id.ivEdit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger tap: the switch is pressed only while it toggles. */
    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /**
     * Scans the record's authority list while holding its lock and returns the code of the first
     * entry with that type. Example: code(7) starts at 1, and code(1) returns 1 from the 'a' entry
     * because that entry comes before the 'b' entry with code 0.
     */
    private int code(int type) {
        synchronized (teacher) {
            for (JsonElement e : teacher.getAsJsonArray("authorities")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) {
                    return e.getAsJsonObject().get("code").getAsInt();
                }
            }
        }
        // No entry of that type in the list.
        return -1;
    }

    @Test
    public void editedNickNameIsStoredAndShown() {
        PersonalCenterActivityNew activity = open();
        TextView tvNickName = activity.findViewById(R.id.tvNickName);
        assertEquals("张老师", tvNickName.getText().toString());
        assertEquals("张老师", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());

        // A name with a space and an ampersand must reach the server and come back unchanged.
        editNickName(activity, "李 & 老师");

        // The label updates only after the server replies, so the test polls instead of asserting
        // at once.
        Await.until(() -> "李 & 老师".equals(tvNickName.getText().toString()));
        assertEquals("李 & 老师", teacher.get("nickName").getAsString());
        assertEquals("李 & 老师", ClassRoomConfig.getInstance().getNickName());
    }

    @Test
    public void refusedNickNameKeepsTheOldOne() {
        PersonalCenterActivityNew activity = open();

        // A name of blanks only is refused by the server, not blocked in the dialog.
        editNickName(activity, "  ");

        // The toast shows the refusal text after a leading code; the label and the record keep the
        // old name.
        Await.until(() -> "400备注名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张老师", ((TextView) activity.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("张老师", teacher.get("nickName").getAsString());
    }

    @Test
    public void typeIsOpenOnlyWhenEveryEntryIsOpen() {
        PersonalCenterActivityNew activity = open();

        // Type 7 has a single open entry, so the hand-up switch starts on; type 1 has one entry
        // with code 0, so the simple-camera switch starts off.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.hands_up_switch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.simple_camera_switch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_sign_camera)).isChecked());
        assertEquals("关闭", ((TextView) activity.findViewById(R.id.tv_sign_camera_status)).getText().toString());
    }

    @Test
    public void pressedSwitchIsWrittenAndRefusalTurnsItBack() {
        PersonalCenterActivityNew activity = open();
        SwitchCompat handUp = activity.findViewById(R.id.hands_up_switch);
        TextView status = activity.findViewById(R.id.tv_hand_up_status);

        // The press turns hand-up off; the wait covers both the stored code 0 for type 7 and the
        // status label.
        press(handUp);
        Await.until(() -> code(7) == 0 && "关闭".equals(status.getText().toString()));
        assertFalse(handUp.isChecked());

        // the teacher is gone on the server: the write is refused and the switch goes back
        standIn.server().store.table("teachers").clear();
        // This press would turn the switch on, but the server cannot find the teacher; the switch
        // and label stay closed and a failure toast appears.
        press(handUp);
        Await.until(() -> "设置失败 教师不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(handUp.isChecked());
        assertEquals("关闭", status.getText().toString());
    }

    @Test
    public void closedScreenNoLongerFollowsTheAnswerMode() {
        // The activity is built by hand so that the controller is kept for the lifecycle calls
        // below.
        ActivityController<PersonalCenterActivityNew> controller = Robolectric.buildActivity(PersonalCenterActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivityNew.class)).setup();
        TextView leaveStatus = controller.get().findViewById(R.id.tv_leave_msg_status);
        Await.until(() -> "开启".equals(leaveStatus.getText().toString()));
        TextView tvAnswerMode = controller.get().findViewById(R.id.tv_answer_machine_type);
        // The screen is destroyed before the permission changes.
        controller.pause().stop().destroy();

        // Setting 106 to 1 would change the label to 答题器 on a live screen; the label keeps 平板电脑,
        // so the destroyed screen no longer follows the change.
        AppPermissionManager.getInstance().setPermission(106, 1);
        assertEquals("平板电脑", tvAnswerMode.getText().toString());
    }

    @Test
    public void voiceAndAnswerModesAreWrittenAndKept() {
        PersonalCenterActivityNew activity = open();
        RadioGroup rgVoice = activity.findViewById(R.id.rg_voice);
        // Voice starts on rb_close because the record has no type 12 entry.
        assertEquals(R.id.rb_close, rgVoice.getCheckedRadioButtonId());

        // Choosing rb_man stores code 1 for type 12 and sets the agent mode to MAN.
        activity.findViewById(R.id.rb_man).performClick();
        Await.until(() -> AppPermissionManager.getInstance().getAgentMode() == AppPermissionManager.AgentVoiceMode.MAN);
        assertEquals(1, code(12));

        // refused: the group returns to the last accepted choice
        standIn.server().store.table("teachers").clear();
        // The write for rb_woman is refused, so the group is checked back to rb_man and the mode
        // stays MAN.
        activity.findViewById(R.id.rb_woman).performClick();
        Await.until(() -> rgVoice.getCheckedRadioButtonId() == R.id.rb_man);
        assertEquals(AppPermissionManager.AgentVoiceMode.MAN, AppPermissionManager.getInstance().getAgentMode());

        // Restores the record so that the next write is accepted.
        standIn.server().store.table("teachers").add(teacher);
        TextView tvAnswerMode = activity.findViewById(R.id.tv_answer_machine_type);
        assertEquals("平板电脑", tvAnswerMode.getText().toString());
        activity.findViewById(R.id.ll_answer_machine).performClick();
        // The picker dialog's tv_normal_role option sets answer mode 106 to code 1, which the
        // label shows as 答题器.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_normal_role).performClick();
        Await.until(() -> "答题器".equals(tvAnswerMode.getText().toString()));
        assertEquals(1, code(106));
        assertTrue(AppPermissionManager.getInstance().hasPermission(106));
    }
}
