/*
 * Drives the classroom search screen through Robolectric against the server from StandInRule,
 * whose store setUp seeds with two teachers, three classrooms and one local class group. The first
 * test opens the screen from the home's search icon and searches by keyword. It then switches to
 * public classrooms and applies to assist, checking both the button labels and the row the server
 * stored. The second test changes the store after the list has loaded, and each stale apply is
 * refused. The third test checks that a blank search sends no search request. Every test goes
 * through the same helpers: search, then searchPublic, then applyWithFirstClass.
 */
package com.xh.smartclasstch.homesearch.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Await;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Platform;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/**
 * From the home's search icon, search classrooms, switch to public classrooms and apply to
 * assist in one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchClassRoomActivityTest {
    /**
     * Supplies the server whose store the screens read and write; each test reads its tables to
     * check what the app sent.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;

    @Before
    public void setUp() {
        Platform.signInTeacher(1001, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        store = standIn.server().store;
        HomeData.teacher(store, 1001, "王老师");
        HomeData.teacher(store, 2002, "李老师");
        // r1 and r3 belong to the signed-in teacher 1001 and are not public, while r2 belongs to
        // 2002 and is public; "物理" matches r1 and r2 by name.
        classroom("r1", "物理实验", 1001, 0);
        classroom("r2", "物理公开课", 2002, 1);
        classroom("r3", "化学课", 1001, 0);
        // Local class 501 is the only class the apply dialog can list, which is why
        // applyWithFirstClass waits for exactly one row, and its name reappears in the stored
        // request's classInfo.
        ClassDetail group = new ClassDetail();
        group.setClassId(501);
        group.setClassName("三年级一班");
        ClassDetailDaoHelper.getInstance().insert(group);
    }

    @After
    public void signOut() {
        // Signs out after every test so one test's teacher does not carry into the next.
        CPVDUserData.signOut();
    }

    @Test
    public void searchFromTheHomeFindsMyClassroomsAndApplyStoresTheRequestForTheOwner() {
        // Opens the search screen the way a user does, by tapping the home's search icon.
        SearchClassRoomActivity activity = Screen.startedBy(Screen.home().findViewById(R.id.ivSearch), SearchClassRoomActivity.class);
        search(activity, "物理");
        TextView count = activity.findViewById(R.id.tvShowSeacherResult);
        Await.until(() -> count.getVisibility() == View.VISIBLE);
        // The default search counts only r1 here even though r2's name also matches, so the
        // expected text is "结果 1 条".
        assertEquals("结果 1 条", count.getText().toString());
        assertTrue(Screen.texts(activity.findViewById(R.id.recycleList)).contains("物理实验"));

        // Public mode is what brings r2, owned by 2002, into the list.
        searchPublic(activity);
        applyWithFirstClass(activity, "物理公开课");

        // After the apply, r2's button reads "已申请", while r1, owned by the signed-in teacher,
        // reads "已加入".
        Await.until(() -> "已申请".equals(applyButton(activity, "物理公开课").getText().toString()));
        assertEquals("已加入", applyButton(activity, "物理实验").getText().toString());
        // The single stored request records applicant 1001, the owner 2002 as auditor, status 1,
        // and the picked class "三年级一班".
        JsonObject stored = store.table("assistantApplies").get(0);
        assertEquals(1001, stored.get("applyTeacherId").getAsLong());
        assertEquals(2002, stored.get("auditTeacherId").getAsLong());
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("三年级一班", stored.getAsJsonArray("classInfo").get(0).getAsJsonObject().get("className").getAsString());
    }

    @Test
    public void applyingToAClassroomAppliedForOrClosedSinceTheSearchIsRefused() {
        // r4 is public when the list loads and is closed only afterwards, so its row still offers
        // the apply button.
        classroom("r4", "物理内部课", 2002, 1);
        SearchClassRoomActivity activity = open();
        search(activity, "物理");
        searchPublic(activity);
        // Since the list came: this teacher applied for r2 on another device, and r4 was closed.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("applyTeacherId", 1001);
        earlier.addProperty("classroomId", "r2");
        earlier.addProperty("status", 1);
        store.table("assistantApplies").add(earlier);
        store.find("classrooms", "classroomId", "r4").addProperty("isPublic", 0);

        // Each stale apply gets its own toast, r2's button keeps "申请加入", and the table still holds
        // only the planted row, so the size stays 1.
        applyWithFirstClass(activity, "物理公开课");
        Await.until(() -> "已加入或已申请该课堂".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        applyWithFirstClass(activity, "物理内部课");
        Await.until(() -> "课堂未公开".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("申请加入", applyButton(activity, "物理公开课").getText().toString());
        assertEquals(1, store.table("assistantApplies").size());
    }

    @Test
    public void blankSearchClearsTheListWithoutAsking() {
        SearchClassRoomActivity activity = open();
        // Whitespace only, which counts as blank.
        search(activity, "   ");
        Await.until(() -> true);

        assertEquals(View.GONE, activity.findViewById(R.id.tvShowSeacherResult).getVisibility());
        // No recorded request path may start with the search endpoint, which proves the blank text
        // never reached the server.
        for (StandInServer.Request request : standIn.server().requests()) {
            assertFalse(request.path.startsWith("/api/v1/tea/search"));
        }
    }

    /**
     * Opens the screen directly, without going through the home.
     */
    private static SearchClassRoomActivity open() {
        return Robolectric.buildActivity(SearchClassRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchClassRoomActivity.class)).setup().get();
    }

    private static void search(SearchClassRoomActivity activity, String text) {
        EditText box = activity.findViewById(R.id.etSearchContent);
        box.setText(text);
        // Sends the keyboard's search action, which is what starts a search rather than the text
        // change.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Once the search has answered, picks "公开课堂" in the type menu, which searches again. */
    private static void searchPublic(SearchClassRoomActivity activity) {
        // The type menu is opened only after the first search has shown its count.
        Await.until(() -> activity.findViewById(R.id.tvShowSeacherResult).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.search_type_tv).performClick();
        // The menu is a PopupWindow, so it is reached through the application's shadow rather than
        // through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.room_id).performClick();
        // Waits for r2 in the list, since only public results show it.
        Await.until(() -> Screen.withText(activity.findViewById(R.id.recycleList), "物理公开课") != null);
    }

    /**
     * The apply button of the result row showing this classroom name; found, not looked for on
     * screen, since Robolectric's tall text lines push it below the fixed-height card.
     */
    private static TextView applyButton(SearchClassRoomActivity activity, String name) {
        View row = Screen.withText(activity.findViewById(R.id.recycleList), name);
        // The apply button is a sibling of the name text inside the row's parent, so the lookup
        // starts one level up.
        return ((View) row.getParent()).findViewById(R.id.item_tv_apply);
    }

    /** Taps the row's apply button, picks the first class in the dialog and confirms. */
    private static void applyWithFirstClass(SearchClassRoomActivity activity, String name) {
        applyButton(activity, name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup classes = dialog.findViewById(R.id.recycle_view);
        // The dialog's class list fills in after it opens; one row means local class 501 has
        // loaded.
        Await.until(() -> classes.getChildCount() == 1);
        classes.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private void classroom(String id, String name, long owner, int isPublic) {
        // HomeData.classroom returns the stored row, and setting isPublic on it decides whether
        // public mode lists the classroom.
        HomeData.classroom(store, owner, id, name, "", 0).addProperty("isPublic", isPublic);
    }
}
