/*
 * Runs ClassPackageActivity, the screen for a single folder, under Robolectric against the server
 * held by StandInRule. setUp seeds folder f1 with two classrooms through HomeData, signs in the
 * teacher and opens the screen with a bundle naming the folder, then waits for the list to show.
 * Each test drives the title-bar popup through menu or the move dialog, then checks both the
 * screen and the Store rows the server changed. shows reads the visible texts under fl_container.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.app.UserTeaBasicInfoBean;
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

import standin.Store;

/**
 * One folder's screen, opened as a tap on the folder card opens it: rename, share, and moving
 * a classroom back to the top list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPackageActivityTest {
    /**
     * The signed-in teacher, who owns every seeded row.
     */
    private static final long TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private ClassPackageActivity screen;

    @Before
    public void setUp() {
        store = standIn.server().store;
        HomeData.teacher(store, TEACHER, "王老师");
        HomeData.folder(store, TEACHER, "f1", "期中复习");
        HomeData.classroom(store, TEACHER, "c1", "复习一", "f1", 0);
        HomeData.classroom(store, TEACHER, "c2", "复习二", "f1", 0);
        Platform.signInTeacher(TEACHER, 7, "王老师");
        Application app = RuntimeEnvironment.getApplication();
        UserTeaBasicInfoBean.initUserInfo(app);
        Bundle bundle = new Bundle();
        // The folder id and name travel inside a Bundle stored under the "bundle" extra, using the
        // keys of ClassListFragment and ClassPackageActivity.
        bundle.putString(ClassListFragment.KEY_PACKAGE_ID, "f1");
        bundle.putString(ClassPackageActivity.KEY_PACKAGE_NAME, "期中复习");
        screen = Robolectric.buildActivity(ClassPackageActivity.class,
                new Intent(app, ClassPackageActivity.class).putExtra("bundle", bundle)).setup().get();
        // Allows 15 s for the first load, which ends when the second classroom appears.
        Await.until(() -> shows("复习二"), 15_000);
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void renameAndShareTheFolder() {
        assertEquals("期中复习", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        menu("重命名");
        EditText input = screen.findViewById(R.id.et_input);
        // The rename input opens prefilled with the current name.
        assertEquals("期中复习", input.getText().toString());
        input.setText("期末复习");
        screen.findViewById(R.id.tv_send).performClick();
        Await.until(() -> "期末复习".equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("期末复习", store.find("folders", "folderId", "f1").get("folderName").getAsString());
        // After a successful rename the title shows the new name, the server row holds it and the
        // input row is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_input).getVisibility());

        menu("分享");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定分享本课程至校本？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's shared flag and the toast are awaited separately, because the toast can
        // come after the row changes.
        Await.until(() -> store.find("folders", "folderId", "f1").get("shared").getAsBoolean());
        Await.until(() -> "分享成功，其他老师可在校本课程使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyNameIsNotSent() {
        menu("重命名");
        ((EditText) screen.findViewById(R.id.et_input)).setText("   ");
        int requests = standIn.server().requests().size();
        screen.findViewById(R.id.tv_send).performClick();
        // The toast is checked without waiting, so the empty-name check happens synchronously on
        // the click, and the unchanged request count shows nothing was sent.
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, standIn.server().requests().size());
    }

    @Test
    public void aNameWithAnAmpersandIsSavedWhole() {
        menu("重命名");
        ((EditText) screen.findViewById(R.id.et_input)).setText("语文&数学 复习");
        screen.findViewById(R.id.tv_send).performClick();
        Await.until(() -> "语文&数学 复习".equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("语文&数学 复习", store.find("folders", "folderId", "f1").get("folderName").getAsString());
    }

    /**
     * Inside a folder the move dialog offers the top list first and leaves this folder out; it
     * pages the teacher's folders by 20, loading the next page when its list stops scrolling.
     */
    @Test
    public void movingAClassroomToTheTopListTakesItOutOfTheFolder() {
        // Adds 21 more folders with createTime 1 to 21, more than one page of 20. With the
        // top-list row added and f1 left out, the dialog should hold 21 + 1 = 22 items once the
        // second page loads.
        for (int i = 1; i <= 21; i++) {
            HomeData.folder(store, TEACHER, "g" + i, "文件夹" + i).addProperty("createTime", i);
        }
        View list = screen.findViewById(R.id.recycleClassroom);
        Screen.withText(list, "复习一", R.id.rl_root_view).performLongClick();
        screen.findViewById(R.id.tv_move).performClick();
        Await.until(() -> screen.getSupportFragmentManager().findFragmentByTag("MovePackageDialog") != null);
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("MovePackageDialog").getView();
        Await.until(() -> Screen.withText(dialog, "课堂列表") != null);
        assertFalse(Screen.texts(dialog).contains("期中复习"));
        RecyclerView folders = dialog.findViewById(R.id.rv_package);
        // Scrolling to the last item and letting the scroll stop is what loads the next page.
        folders.smoothScrollToPosition(folders.getAdapter().getItemCount() - 1);
        Await.until(() -> folders.getAdapter().getItemCount() == 22);
        // Scrolls back so the top-list row is bound again before it is looked up.
        folders.scrollToPosition(0);
        Await.until(() -> Screen.withText(dialog, "课堂列表") != null);

        View row = Screen.withText(dialog, "课堂列表");
        // Climbs from the matched text to the row that is a direct child of the RecyclerView, so
        // the tap reaches the row's own click handling.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        Screen.tap(row);

        Await.until(() -> !shows("复习一"));
        // A classroom moved to the top list has an empty folderId on the server, while c2 stays in
        // the folder.
        assertEquals("", store.find("classrooms", "classroomId", "c1").get("folderId").getAsString());
        assertTrue(shows("复习二"));
    }

    /** Picks an item of the title bar's menu. */
    private void menu(String item) {
        screen.findViewById(R.id.iv_filter).performClick();
        // iv_filter opens a popup window; its content view is searched for the menu item once the
        // item is there.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Await.until(() -> Screen.withText(menu, item) != null);
        Screen.withText(menu, item).performClick();
    }

    private boolean shows(String text) {
        return Screen.texts(screen.findViewById(R.id.fl_container)).contains(text);
    }
}
