/*
 * Tests the object management screen, with one school class of two students on the server. setUp
 * signs in, opens the screen and waits until the student list has loaded. The tests create a
 * self-built group through a name dialog and add all students to it through ManageStudentActivity.
 * They also rename the group by long press, delete it, and check that an empty name is refused.
 * Results are checked on screen, in the server's store and in the local ClassDetail and
 * ClassStudentRelation tables. Every ActivityController opened is recorded in opened so close()
 * can tear each one down before sign-out.
 */
package com.xh.smartclasstch.objectmanager.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ObjectManagerClassRoomAdapter;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.Platform;
import com.xh.testsupport.SchoolClasses;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectManagementActivityTest {
    private static final int TEACHER_ID = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Holds every controller a test builds, including the student picker, so close() can pause,
     * stop and destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ObjectManagementActivity activity;

    @Before
    public void signInWithOneClass() {
        Platform.signInTeacher(TEACHER_ID, 7, "张老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        // Class 3001 "一班" gets students 4001 and 4002, which is what the "2人" count and the
        // check-all selection of two depend on.
        SchoolClasses.addClass(standIn.server(), 3001, "一班", 2);
        SchoolClasses.addStudent(standIn.server(), 3001, 4001, "张三", "ZS");
        SchoolClasses.addStudent(standIn.server(), 3001, 4002, "李四", "LS");
        ActivityController<ObjectManagementActivity> controller = Robolectric.buildActivity(ObjectManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ObjectManagementActivity.class)).setup();
        opened.add(controller);
        activity = controller.get();
        // Waits until the second student shows, so every test starts from a loaded screen.
        Await.until(() -> texts(list(R.id.rv)).contains("李四"));
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        CPVDUserData.signOut();
    }

    @Test
    public void addGroupWithTwoStudents() {
        // The class list shows the "全部" entry and class 一班 with its count "2人".
        assertTrue(texts(list(R.id.recycleClassList)).containsAll(Arrays.asList("全部", "一班", "2人")));
        // The add button sits inside the "自建分组" row, so the row is found first.
        row(list(R.id.recycleClassList), "自建分组").findViewById(R.id.ivAddBuildClassRoom).performClick();
        typeAndConfirm("兴趣组");
        // ivEdit becoming visible shows that the new group is in place and selected.
        Await.until(() -> activity.findViewById(R.id.ivEdit).getVisibility() == View.VISIBLE);
        JsonObject group = standIn.server().store.find("classes", "className", "兴趣组");
        long groupId = group.get("classId").getAsLong();
        // The new group has classType 1 both on the server and in the local ClassDetail table.
        assertEquals(1, group.get("classType").getAsInt());
        assertEquals(1, ClassDetailDaoHelper.getInstance().queryClassDetailById(groupId).getClassType());

        activity.findViewById(R.id.ivEdit).performClick();
        // Robolectric does not launch the picker by itself, so the started intent is taken from
        // the shadow and built into a controller.
        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityController<ManageStudentActivity> pick = Robolectric.buildActivity(ManageStudentActivity.class, next).setup();
        opened.add(pick);
        TextView chosen = pick.get().findViewById(R.id.tvShowCheckList);
        // Waits for the count text to show 0 before check-all, so the later "2" comes from the
        // tap.
        Await.until(() -> chosen.getText().toString().contains("0"));
        pick.get().findViewById(R.id.rlleftCheckAll).performClick();
        Await.until(() -> chosen.getText().toString().equals("已选择 2 人"));
        pick.get().findViewById(R.id.tvSure).performClick();
        // Confirming the picker finishes it and hands the choice back to the management screen.
        assertTrue(pick.get().isFinishing());

        // The group's row now shows exactly its name and "2人".
        Await.until(() -> texts(row(list(R.id.recycleClassList), "兴趣组")).equals(Arrays.asList("兴趣组", "2人")));
        assertEquals(2, ClassStudentRelationDaoHelper.getInstance().queryList(groupId).size());
        assertEquals("兴趣组", ((TextView) activity.findViewById(R.id.tvShowTitle)).getText().toString());
        assertTrue(texts(list(R.id.rv)).containsAll(Arrays.asList("张三", "李四")));
        assertEquals(2, group.get("memberNum").getAsInt());
        // Two classStudents rows must point at the new group id.
        assertEquals(2, standIn.server().store.table("classStudents").stream()
                .filter(r -> r.get("classId").getAsLong() == groupId).count());
    }

    @Test
    public void renameThenDeleteGroup() {
        row(list(R.id.recycleClassList), "自建分组").findViewById(R.id.ivAddBuildClassRoom).performClick();
        typeAndConfirm("兴趣组");
        Await.until(() -> texts(list(R.id.recycleClassList)).contains("兴趣组"));
        // The id comes from the server's classes row, since the screen does not show it.
        long groupId = standIn.server().store.find("classes", "className", "兴趣组").get("classId").getAsLong();

        // a long press on the selected group renames it
        row(list(R.id.recycleClassList), "兴趣组").performLongClick();
        typeAndConfirm("合唱组");
        Await.until(() -> texts(list(R.id.recycleClassList)).contains("合唱组"));
        assertEquals("合唱组", standIn.server().store.find("classes", "classId", groupId).get("className").getAsString());
        assertEquals("合唱组", ClassDetailDaoHelper.getInstance().queryClassDetailById(groupId).getClassName());

        // Deleting asks through an AlertDialog, and its positive button confirms.
        activity.findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> !texts(list(R.id.recycleClassList)).contains("合唱组"));
        assertNull(standIn.server().store.find("classes", "classId", groupId));
        assertNull(ClassDetailDaoHelper.getInstance().queryClassDetailById(groupId));
        // After deletion the title falls back to "全部" and the delete button no longer shows.
        assertEquals("全部", ((TextView) activity.findViewById(R.id.tvShowTitle)).getText().toString());
        assertFalse(activity.findViewById(R.id.ivDelete).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyGroupNameIsRefused() {
        row(list(R.id.recycleClassList), "自建分组").findViewById(R.id.ivAddBuildClassRoom).performClick();
        typeAndConfirm("");
        Await.until(() -> "分组名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Only class 3001 is left in the classes table, so nothing was created on the server.
        assertEquals(1, standIn.server().store.table("classes").size());
        // no self-built group row (type 3) was added
        assertTrue(((ObjectManagerClassRoomAdapter) list(R.id.recycleClassList).getAdapter()).getData().stream()
                .noneMatch(g -> g.getGroupType() == 3));
    }

    private void typeAndConfirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static View row(RecyclerView list, String text) {
        // Only the rows the RecyclerView currently holds as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Walks the view tree depth-first and collects trimmed texts; an EditText counts as a
     * TextView, while views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
