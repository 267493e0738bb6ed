package com.xh.smartclasstch.homesearch.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.responsebean.ClassRoomDetail;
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

import java.lang.reflect.Method;

import standin.StandInServer;
import standin.Store;

/**
 * J8: search classrooms from the home's search screen and apply to assist in one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchClassRoomActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private SearchClassRoomActivity activity;

    @Before
    public void setUp() {
        Platform.signInTeacher(1001, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        store = standIn.server().store;
        HomeData.teacher(store, 1001, "王老师");
        HomeData.teacher(store, 2002, "李老师");
        classroom("r1", "物理实验", 1001, 0);
        classroom("r2", "物理公开课", 2002, 1);
        classroom("r3", "化学课", 1001, 0);
        ClassDetail group = new ClassDetail();
        group.setClassId(501);
        group.setClassName("三年级一班");
        ClassDetailDaoHelper.getInstance().insert(group);
        activity = Robolectric.buildActivity(SearchClassRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchClassRoomActivity.class)).setup().get();
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void searchFindsMyClassroomsAndApplyStoresTheRequestForTheOwner() throws Exception {
        search("物理");
        TextView count = activity.findViewById(R.id.tvShowSeacherResult);
        Await.until(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("结果 1 条", count.getText().toString());
        assertTrue(Screen.texts(activity.findViewById(R.id.recycleList)).contains("物理实验"));

        ClassRoomDetail open = publicResult("r2");
        applyWithFirstClass(open);

        Await.until(() -> open.getStatus() == 3);
        JsonObject stored = store.table("assistantApplies").get(0);
        assertEquals(1001, stored.get("applyTeacherId").getAsLong());
        assertEquals(2002, stored.get("auditTeacherId").getAsLong());
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("三年级一班", stored.getAsJsonArray("classInfo").get(0).getAsJsonObject().get("className").getAsString());
    }

    @Test
    public void applyingAgainOrToAClosedClassroomIsRefused() throws Exception {
        ClassRoomDetail open = publicResult("r2");
        applyWithFirstClass(open);
        Await.until(() -> open.getStatus() == 3);

        ClassRoomDetail again = publicResult("r2");
        applyWithFirstClass(again);
        Await.until(() -> "已加入或已申请该课堂".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        classroom("r4", "物理内部课", 2002, 0);
        applyWithFirstClass(publicResult("r4"));
        Await.until(() -> "课堂未公开".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, again.getStatus());
        assertEquals(1, store.table("assistantApplies").size());
    }

    @Test
    public void blankSearchClearsTheListWithoutAsking() {
        search("   ");
        Await.until(() -> true);

        assertEquals(View.GONE, activity.findViewById(R.id.tvShowSeacherResult).getVisibility());
        for (StandInServer.Request request : standIn.server().requests()) {
            assertFalse(request.path.startsWith("/api/v1/tea/search"));
        }
    }

    private void search(String text) {
        EditText box = activity.findViewById(R.id.etSearchContent);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A row of the public search that the apply button belongs to. This client does not switch to
     * public search (RoleJudgmentHelper.isLianYunKeApp() is false), so the row is the server's.
     */
    private ClassRoomDetail publicResult(String id) {
        ClassRoomDetail detail = new Gson().fromJson(store.find("classrooms", "classroomId", id), ClassRoomDetail.class);
        detail.setStatus(1);
        return detail;
    }

    /** What a tap on the row's apply button runs: the class dialog; picks the first class, confirms. */
    private void applyWithFirstClass(ClassRoomDetail detail) throws Exception {
        Method show = SearchClassRoomActivity.class.getDeclaredMethod("showJoinDialog", ClassRoomDetail.class);
        show.setAccessible(true);
        show.invoke(activity, detail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup classes = dialog.findViewById(R.id.recycle_view);
        Await.until(() -> classes.getChildCount() == 1);
        classes.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private void classroom(String id, String name, long owner, int isPublic) {
        HomeData.classroom(store, owner, id, name, "", 0).addProperty("isPublic", isPublic);
    }
}
