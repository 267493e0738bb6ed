/*
 * Tests the classroom settings screen against a server seeded with classroom c1, its class 11, and
 * three authority entries. Before each test, the classroom detail is fetched over HTTP and its
 * authorities are copied into the permission manager's switch info. A message listener answers the
 * screen's request for that detail. The tests press switches, then check that the server record,
 * the switch info, the switch state and the label colour agree, or that all four go back when the
 * classroom can no longer be found. leave() removes the listener and resets the shared permission,
 * smart-class and sign-in state.
 */
package com.xh.smartclasstch.setting.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseBean;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The detail path for classroom c1 of teacher 1001; both ids must match the seeded data.
     */
    private static final String DETAIL = "/api/v4/teachers/1001/classrooms/c1";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The seeded classroom object; the tests expect the server to write into this instance, so it
     * is read directly.
     */
    private JsonObject room;
    /**
     * The parsed classroom detail that the listener hands to the screen; a test may change it
     * before open().
     */
    private ClassDetailResponseBean detail;
    private ContextMessage.IMessageListener desktop;

    @Before
    public void enterClassroom() throws Exception {
        Platform.signInTeacher(1001, 7, "张老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        // Type 7 is open, and types 20 and 5 are closed; classroomMode 0 keeps the classroom out
        // of smart-class mode.
        room = JsonParser.parseString("{classroomId:'c1', classroomName:'三班语文', creatorId:1001, subject:1,"
                + " isPublic:0, classroomMode:0, state:'active', classIds:[11], stuIds:[],"
                + " authority:{authorities:[{type:7, code:1, scope:''}, {type:20, code:0, scope:''},"
                + " {type:5, code:0, scope:''}]}}").getAsJsonObject();
        standIn.server().store.table("classrooms").add(room);
        standIn.server().store.table("classes").add(JsonParser.parseString("{classId:11, className:'三班', classType:0}").getAsJsonObject());
        // as the desktop does with the classroom detail it loaded
        detail = GsonUtil.fromJson(ClassDetailResponseBean.class, get(DETAIL));
        ClassRoomConfig.getInstance().setClassRoomId("c1");
        ClassRoomConfig.getInstance().setSmartClass(detail.getData().getClassroomMode() == 1);
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        // Each authority becomes a switch that is on only when its code is 1: type 7 on, types 20
        // and 5 off.
        detail.getData().getAuthority().getAuthorities().forEach(a -> switchInfo.setType(a.getType(), a.getCode() == 1));
        // Answers only the detail request, by sending back the loaded detail; every other action
        // is ignored.
        desktop = (action, data) -> {
            if ("notifi_send_classroomdetail".equals(action)) {
                ContextMessage.sendMsg("get_classroom_detail_editinfo", detail);
            }
        };
        ContextMessage.addMessageListener(desktop);
    }

    @After
    public void leave() {
        ContextMessage.removeMessageListener(desktop);
        // Clears the switch info filled in the setup so the next test starts empty.
        ClassRoomPermissionManager.getInstance().clear();
        ClassRoomConfig.getInstance().setSmartClass(false);
        CPVDUserData.signOut();
    }

    /**
     * Reads the whole response body as one token: the \A delimiter matches only at the start of
     * the input. next() throws on an empty body.
     */
    private String get(String path) throws Exception {
        try (InputStream in = new URL(standIn.server().url() + path).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private SettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** A finger tap: the switch is pressed only while it toggles. */
    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /**
     * Same lookup as the record's code() but on room.authority.authorities; it returns -1 when the
     * type is missing.
     */
    private int code(int type) {
        synchronized (room) {
            for (JsonElement e : room.getAsJsonObject("authority").getAsJsonArray("authorities")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) {
                    return e.getAsJsonObject().get("code").getAsInt();
                }
            }
        }
        return -1;
    }

    @Test
    public void switchedPermissionIsStoredOnTheClassroom() {
        SettingActivity activity = open();
        SwitchCompat exitTip = activity.findViewById(R.id.switch_exit_tip);
        // The hang-up switch is on from type 7, and the exit-tip switch is off from type 20.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_hang_up)).isChecked());
        assertFalse(exitTip.isChecked());

        press(exitTip);

        // The switch info updates after the server accepts the write, which stores code 1 on type
        // 20 and gives the label the open colour.
        Await.until(() -> ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip());
        assertEquals(1, code(20));
        assertTrue(exitTip.isChecked());
        assertEquals(Utils.getColor(R.color.comm_btn_menu_text_color),
                ((TextView) activity.findViewById(R.id.tv_exit_tip)).getCurrentTextColor());
    }

    @Test
    public void refusedSwitchGoesBack() {
        SettingActivity activity = open();
        SwitchCompat note = activity.findViewById(R.id.switch_note);
        // With the classroom gone, every write from the screen is refused.
        standIn.server().store.table("classrooms").clear();

        press(note);

        // The refused press turns the switch back off, and the label gets the fixed closed colour.
        Await.until(() -> !note.isChecked());
        assertEquals(0xff999999, ((TextView) activity.findViewById(R.id.tv_note_tip)).getCurrentTextColor());
        assertFalse(ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowNote());
        // Clearing the table does not change the room object, so type 5 still reads its seeded 0.
        assertEquals(0, code(5));
    }

    @Test
    public void smallClassModeUpdatesTheClassroom() {
        // students picked one by one come as a class relation without a label
        detail.getData().getRelations().add(GsonUtil.fromJson(ClassDetailRelationResponseBean.class,
                "{type:1, labelId:-1, labelName:'', students:[{userId:4001}, {userId:4002}]}"));
        // The screen must be opened after the relation is added, because it reads the detail
        // through the listener.
        SettingActivity activity = open();
        SwitchCompat smallClass = activity.findViewById(R.id.switch_small_class);
        assertFalse(smallClass.isChecked());

        press(smallClass);

        // Turning small-class on stores mode 1 while keeping class 11 and the name, and takes the
        // student ids 4001 and 4002 from the added relation.
        Await.until(() -> room.get("classroomMode").getAsInt() == 1);
        assertEquals("[11]", room.get("classIds").toString());
        assertEquals("[4001,4002]", room.get("stuIds").toString());
        assertEquals("三班语文", room.get("classroomName").getAsString());
        // The colour is applied after the reply, so it is polled rather than asserted at once.
        Await.until(() -> Utils.getColor(R.color.comm_btn_menu_text_color)
                == ((TextView) activity.findViewById(R.id.tv_small_class)).getCurrentTextColor());
        assertTrue(smallClass.isChecked());
    }
}
