/*
 * Drives the prepare page's tool bar on an opened classroom and checks two things: the rows it
 * draws and the task rows the server's store ends up holding. setUp makes the classroom and loads
 * the menu tools, waiting for MenuToolManager to report MENU_SUCCESS before any test opens the
 * desk. The helper tool finds a tool by its label and returns the label's parent as the tap
 * target. The helpers row and rows walk the window's view tree for visible rlitemLayout rows,
 * picked collects the gallery's pick numbers, and upload puts a PNG picture on the server's file
 * store. Every task a test makes is expected on the "c1-prepare" desktop.
 */
package com.xh.desktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.startpage.manager.MenuToolManager;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.DesktopData;
import com.xh.testsupport.HomeData;
import com.xh.testsupport.Screen;
import com.xh.testsupport.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServer;
import standin.Store;

/**
 * The prepare page's tool bar makes tasks (a desk recording among them), sends the classroom's resources and
 * imports tasks from another of the teacher's classrooms; each lands in the prepare list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FunctionLeftChildToolsFragmentTest {
    /**
     * Owner id for the library picture and for the second classroom; it is a long, matching what
     * addProperty and HomeData.classroom are given.
     */
    private static final long TEACHER = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();
    private Store store;
    private JsonObject classroom;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = standIn.server().store;
        // The store and the classroom come from the server the rule runs, so the desk loads
        // exactly what each test seeds here.
        classroom = DesktopData.classroom(standIn.server(), false);
        // The start page loads the tools before the home opens.
        MenuToolManager.getMenuTool(null);
        // getMenuTool runs asynchronously, so this waits for the success state before any test
        // opens the desk.
        Await.until(() -> MenuToolManager.getMenuState() == MenuToolManager.MENU_SUCCESS);
    }

    @After
    public void signOut() {
        DesktopData.signOut();
    }

    @Test
    public void theToolsMakeTasksOnThePrepareDesktop() {
        MainDeskTopActivity desk = open();

        // The question tool adds its row directly, with no dialog.
        Screen.tap(tool(desk, "问答"));
        Await.until(() -> shows(desk, "问答"));
        Screen.tap(tool(desk, "选择题"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Requiring two rows checks that the choice task was added next to the question and did
        // not replace it.
        Await.until(() -> shows(desk, "选择题") && rows(desk) == 2);

        Screen.tap(tool(desk, "文字"));
        Await.until(() -> DesktopData.tagged(desk.getSupportFragmentManager(), "CreateWordDialogFragment") != null);
        // The word dialog is found by its fragment tag; its text field and send button belong to
        // the dialog's own window, not to the desk.
        DialogFragment word = (DialogFragment) DesktopData.tagged(desk.getSupportFragmentManager(), "CreateWordDialogFragment");
        ((EditText) word.getDialog().findViewById(R.id.et_word_content)).setText("朗读第一段");
        word.getDialog().findViewById(R.id.tv_word_send).performClick();
        Await.until(() -> shows(desk, "朗读第一段"));
        // The desk recording: the recorder's placeholder, uploaded to the library, becomes a micro-lesson task
        // whose row downloads it from the library, and the next tap opens it in the preview.
        Screen.tap(tool(desk, "微课"));
        Await.until(() -> shows(desk, "微课"));
        Screen.tap(row(desk, "微课").findViewById(R.id.rlContainer));
        // The recorder's upload is looked up in the server's resources by type 3; its sourceId is
        // what the local resource table must hold before the second tap can open it.
        String lesson = store.find("resources", "type", 3).get("sourceId").getAsString();
        Await.until(() -> ResourceInfoDaoHelper.getInstance().getResourceById(lesson) != null);
        Screen.tap(row(desk, "微课").findViewById(R.id.rlContainer));
        // The preview activity is started from the recorded intent, so the last tap finishes in a
        // running page.
        DesktopData.start(TeaPreviewRecordActivity.class, DesktopData.started(TeaPreviewRecordActivity.class));

        // The four tasks are the question, the choice, the word and the micro-lesson, and every
        // one of them must belong to the prepare desktop.
        assertEquals(4, store.table("tasks").size());
        for (JsonObject t : store.table("tasks")) {
            assertEquals("c1-prepare", t.get("desktopId").getAsString());
        }
        assertEquals(1, store.find("tasks", "content", "朗读第一段").get("taskType").getAsInt());
        // The micro-lesson task, type 10, points at a file that really exists on the server.
        assertNotNull(standIn.server().fileAt(store.find("tasks", "taskType", 10).get("cwpUrl").getAsString()));
    }

    @Test
    public void resourcesFromThisDeviceAndTheLibraryAreSent() throws IOException {
        // A three-byte file in the app's files directory serves as the resource's downloaded copy,
        // so the row can be sent without a download.
        File ppt = new File(app.getFilesDir(), "课件.zip");
        try (FileOutputStream out = new FileOutputStream(ppt)) {
            out.write(new byte[]{1, 2, 3});
        }
        JsonObject local = new JsonObject();
        local.addProperty("sourceId", "r1");
        local.addProperty("name", "第一课课件");
        local.addProperty("type", 5);
        local.addProperty("zipUrl", standIn.server().url() + "/files/r1");
        local.addProperty("downloadFilePath", ppt.getPath());
        local.addProperty("createTime", 1L);
        // The JSON is mapped onto ResourceInfo with Gson and stored in the local resource table,
        // where the dialog finds it as a resource on this device.
        ResourceInfoDaoHelper.getInstance().insert(new Gson().fromJson(local, ResourceInfo.class));
        JsonObject picture = new JsonObject();
        picture.addProperty("sourceId", "p1");
        picture.addProperty("userId", TEACHER);
        picture.addProperty("name", "黑板照片");
        // The picture, type 7, goes only into the server's resources table, so it reaches the
        // dialog through the library tab.
        picture.addProperty("type", 7);
        picture.addProperty("zipUrl", upload(standIn.server()));
        picture.addProperty("createTime", 2L);
        store.table("resources").add(picture);
        MainDeskTopActivity desk = open();

        Screen.tap(tool(desk, "资源"));
        Await.until(() -> DesktopData.tagged(desk.getSupportFragmentManager(), "classRoomResourceDialog") != null);
        DialogFragment resources = (DialogFragment) DesktopData.tagged(desk.getSupportFragmentManager(), "classRoomResourceDialog");
        View dialog = resources.getDialog().getWindow().getDecorView();
        Await.until(() -> Screen.withText(dialog, "第一课课件") != null);
        // The row to tap is the parent of the name label.
        Screen.tap((View) Screen.withText(dialog, "第一课课件").getParent());
        Await.until(() -> shows(desk, "第一课课件"));
        JsonObject sent = store.find("tasks", "memo", "第一课课件");
        assertEquals(8, sent.get("taskType").getAsInt());
        // The sent task has type 8 and carries the local record's zipUrl unchanged.
        assertEquals(local.get("zipUrl").getAsString(), sent.get("zipUrl").getAsString());

        // The dialog is opened a second time and looked up again by its tag.
        Screen.tap(tool(desk, "资源"));
        View again = ((DialogFragment) DesktopData.tagged(desk.getSupportFragmentManager(), "classRoomResourceDialog")).getDialog().getWindow().getDecorView();
        Screen.tap(Screen.withText(again, "图片"));
        Await.until(() -> again.findViewById(R.id.image_gallery_image_view) != null);
        View row = (View) again.findViewById(R.id.image_gallery_image_view).getParent();
        // The row takes a tap once its picture has loaded.
        Await.until(() -> {
            Screen.tap(row);
            return again.findViewById(R.id.ctv_send_btn).isEnabled();
        });
        // A single pick numbered "1" shows that the repeated taps above left exactly one picture
        // picked.
        Await.until(() -> picked(again).equals(java.util.Collections.singletonList("1")));
        Screen.tap(again.findViewById(R.id.ctv_send_btn));
        Await.until(() -> shows(desk, "图片"));
        JsonObject pictures = store.find("tasks", "taskType", 2);
        // The picture task, type 2, lists the uploaded picture's address among its images.
        assertTrue(pictures.get("images").toString().contains(picture.get("zipUrl").getAsString()));
    }

    @Test
    public void tasksAreImportedFromAnotherClassroom() {
        // A second classroom of the same teacher; its two tasks are seeded with true, and only one
        // of them is picked below.
        JsonObject other = HomeData.classroom(store, TEACHER, "c2", "数学课", "", 0);
        DesktopData.task(store, other, true, 2, "几何图");
        DesktopData.task(store, other, true, 5, "口算题");
        MainDeskTopActivity desk = open();

        Screen.tap(tool(desk, "导入"));
        Activity classes = DesktopData.start(ImportSelectClassesActivity.class, DesktopData.started(ImportSelectClassesActivity.class));
        Await.until(() -> Screen.withText(classes.getWindow().getDecorView(), "数学课") != null);
        // The classroom being imported into is not offered as a source.
        assertEquals(null, Screen.withText(classes.getWindow().getDecorView(), "语文课"));
        Screen.tap((View) Screen.withText(classes.getWindow().getDecorView(), "数学课").getParent());
        Activity tasks = DesktopData.start(ImportSelectTasksActivity.class, DesktopData.started(ImportSelectTasksActivity.class));
        Await.until(() -> Screen.withText(tasks.getWindow().getDecorView(), "口算题") != null);
        Screen.tap((View) Screen.withText(tasks.getWindow().getDecorView(), "口算题").getParent());
        // Without a network the import asks for one and takes its progress away.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved first so it can be put back for the second try.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screen.tap(tasks.findViewById(R.id.tv_import));
        Await.until(() -> "请连接网络".equals(ShadowToast.getTextOfLatestToast()));
        // After the no-network toast, the import's progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Screen.tap(tasks.findViewById(R.id.tv_import));

        Await.until(() -> shows(desk, "口算题"));
        // Only the picked task may land on the prepare desktop; the seeded tasks keep their own
        // desktop ids, so they are skipped, and the count must come out at one.
        int imported = 0;
        for (JsonObject t : store.table("tasks")) {
            if ("c1-prepare".equals(t.get("desktopId").getAsString())) {
                assertEquals("口算题", t.get("memo").getAsString());
                imported++;
            }
        }
        assertEquals(1, imported);
    }

    private MainDeskTopActivity open() {
        // The "导入" tool label only appears once the tool bar has loaded, so the wait allows 15
        // seconds for the whole desk load.
        MainDeskTopActivity desk = DesktopData.enter("语文课");
        Await.until(() -> Screen.withText(desk.getWindow().getDecorView(), "导入") != null, 15_000);
        return desk;
    }

    private static View tool(MainDeskTopActivity desk, String name) {
        View tool = Screen.withText(desk.getWindow().getDecorView(), name);
        // The tool's name is the failure message, so a missing tool is named in the failure.
        assertNotNull(name, tool);
        return (View) tool.getParent();
    }

    /** A prepare row shows the text. */
    private static boolean shows(MainDeskTopActivity desk, String text) {
        return row(desk, text) != null;
    }

    /** The prepare row showing the text, or null. */
    private static View row(MainDeskTopActivity desk, String text) {
        for (View row : rows(desk.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (Screen.withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    private static int rows(MainDeskTopActivity desk) {
        return rows(desk.getWindow().getDecorView(), new java.util.ArrayList<>()).size();
    }

    /**
     * Collects the visible rlitemLayout views depth-first into rows and returns that same list. A
     * row that matches is not searched further, so nested views with that id inside it are not
     * counted, and hidden rows are skipped.
     */
    private static java.util.List<View> rows(View v, java.util.List<View> rows) {
        if (v.getId() == R.id.rlitemLayout && v.isShown()) {
            rows.add(v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                rows(((android.view.ViewGroup) v).getChildAt(i), rows);
            }
        }
        return rows;
    }

    /** The pick numbers the pictures show. */
    private static java.util.List<String> picked(View v) {
        java.util.List<String> numbers = new java.util.ArrayList<>();
        if (v.getId() == R.id.image_gallery_selected_tv && v.isShown() && ((android.widget.TextView) v).length() > 0) {
            numbers.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                numbers.addAll(picked(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return numbers;
    }

    /** A picture in the library: a PNG on the file server; its address. */
    private static String upload(StandInServer server) {
        // An 8x8 ARGB bitmap is encoded as a PNG at quality 100; putFile stores the bytes under
        // "board.png" and returns the address used as the picture's zipUrl.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return server.putFile("board.png", png.toByteArray());
    }
}
