/*
 * Robolectric tests that call the static jump methods of TaskActLaunchHelper and check the screen
 * each one starts, by reading the application's queue of started activities. Before each test,
 * openDesk builds a resumed Desk activity holding a plain fragment, and some jumps take that desk
 * or that fragment as the place to start from. Every jump is followed at once by next, which takes
 * one intent off the queue. That order matters: a skipped next leaves an intent behind, and the
 * following check then reads the wrong screen. Micro-lesson jumps look the task up in
 * TaskDetailDaoHelper first, so the task must be inserted before the jump.
 */
package com.xh.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xh.business_module.R;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.PlainScreenActivity;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.choose.ChoiceCheckAnswerActivity;
import com.xh.moduleconfig.classevaluation.TeaClassEvaluationActivity;
import com.xh.moduleconfig.classrecord.TeaClassRecordActivity;
import com.xh.moduleconfig.completion.CompletionCheckActivity;
import com.xh.moduleconfig.ppt.TeaPptDisplayActivity;
import com.xh.moduleconfig.recordsound.TeaRecordSoundActivity;
import com.xh.moduleconfig.simple.TeacherImageActivity;
import com.xh.moduleconfig.synchronous.SynTeaActivity;
import com.xh.moduleconfig.wenda.TeaNewWendaListActivity;
import com.xh.moduleconfig.wenda.TeaWenDaPreviewActivity;
import com.xh.pdf.ui.impl.tea.TeaCloudBeanActivity;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.simple.tea.ui.impl.TotalCorrectActivity;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Opening a task from the class desktop reaches the screen or module its type names; a
 * micro-lesson opens in the synced player or in the preview/record screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActLaunchHelperTest {
    /** Stands for the class desktop: the top screen, holding the task-list fragment. */
    public static class Desk extends PlainScreenActivity {
    }

    /**
     * Rebuilt before every test, so no started screens or fragments carry over between tests; it
     * is the context handed to jumpCwpActivity.
     */
    private Desk desk;
    private Fragment list;

    /**
     * setup() takes the desk through create, start and resume, so jumps that start from it run
     * against a live, top activity.
     */
    @Before
    public void openDesk() {
        desk = Robolectric.buildActivity(Desk.class).setup().get();
        list = new Fragment();
        // commitNow attaches the fragment synchronously; with a plain commit it would not be added
        // yet, and starting a screen from an unattached fragment throws IllegalStateException.
        desk.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
    }

    /**
     * One long walk through every task type, in which each jump's intent is consumed right after
     * the jump.
     */
    @Test
    public void eachTaskTypeReachesItsScreen() {
        // The topic intent is kept and used at the end to build the real topic screen, which must
        // show this content.
        TaskActLaunchHelper.jumpTopicTxtDetailActivity(task("t1", 1, "今天的主题"), new Intent());
        Intent topic = next(TopicTxtDetailActivity.class);
        TaskActLaunchHelper.jumpTeacherImageActivity(task("t2", 2, null), new Intent());
        assertEquals("t2", next(TeacherImageActivity.class).getStringExtra("taskId"));
        TaskActLaunchHelper.jumpChoiceCheckAnswerActivity(task("t5", 5, null), new Intent());
        next(ChoiceCheckAnswerActivity.class);
        TaskActLaunchHelper.jumpCompletionCheckActivity(task("t6", 6, null), new Intent());
        next(CompletionCheckActivity.class);
        TaskActLaunchHelper.jumpTotalCorrectActivity(task("t7", 7, null), new Intent(), list);
        // The task's item type, 7, travels as the "taskType" extra; the default of 0 would show it
        // missing.
        assertEquals(7, next(TotalCorrectActivity.class).getIntExtra("taskType", 0));
        TaskDetail sign = task("t13", 13, null);
        HashMap<String, String> children = new HashMap<>();
        children.put("c1", "s1");
        // The subtask map reaches the sign screen as a JSON string, so {c1=s1} becomes
        // {"c1":"s1"}.
        sign.setSubTaskIdRelationMap(children);
        TaskActLaunchHelper.jumpTeaSignPageActivity(sign, new Intent());
        assertEquals("{\"c1\":\"s1\"}", next(TeaSignActivity.class).getStringExtra("child_task_id"));
        TaskActLaunchHelper.jumpTeaClassRecord(task("t15", 15, null), new Intent());
        next(TeaClassRecordActivity.class);
        TaskActLaunchHelper.jumpTeaClassEvaluation(task("t22", 22, null), new Intent());
        next(TeaClassEvaluationActivity.class);
        TaskActLaunchHelper.jumpTeaListActivity(task("t23", 23, null), new Intent());
        next(TeaNewWendaListActivity.class);
        // This jump takes only a task id, not a task, and still passes it on as the "taskId"
        // extra.
        TaskActLaunchHelper.jumpTeaWenDaPreviewActivity("t23");
        assertEquals("t23", next(TeaWenDaPreviewActivity.class).getStringExtra("taskId"));

        // One bundle serves all four resource jumps; each screen gets it whole under the "bundle"
        // extra.
        Bundle resource = new Bundle();
        resource.putInt("taskType", 8);
        resource.putString("path", "/res/lesson.ppt");
        TaskActLaunchHelper.jumpPptDisplayActivity(new Intent(), resource);
        Bundle handed = next(TeaPptDisplayActivity.class).getBundleExtra("bundle");
        assertEquals("/res/lesson.ppt", handed.getString("path"));
        TaskActLaunchHelper.jumpPdfActivity(new Intent(), resource);
        next(TeaPdfActivity.class);
        TaskActLaunchHelper.jumpCloudBeanActivity(new Intent(), resource);
        next(TeaCloudBeanActivity.class);
        TaskActLaunchHelper.jumpRecordSoundActivity(new Intent(), resource, list);
        next(TeaRecordSoundActivity.class);

        // The lesson's TaskDetail must be in the DAO first: the second test shows an id that was
        // never stored starts nothing.
        TaskDetailDaoHelper.getInstance().insert(task("t10", 10, null));
        // With these flags the lesson opens in the synced player, named from the stored task's
        // memo ("微课" + "t10" = "微课t10") and pathed from the resource ("/res/t10.cwp").
        TaskActLaunchHelper.jumpCwpActivity(cwp("t10"), false, 1, true, new Intent(), desk);
        Intent synced = next(SynTeaPlayerActivity.class);
        assertEquals("微课t10", synced.getStringExtra("name"));
        assertEquals("/res/t10.cwp", synced.getStringExtra("path"));
        // With the flags switched the lesson opens the preview/record screen instead, marked as
        // coming from the prepare desktop.
        TaskActLaunchHelper.jumpCwpActivity(cwp("t10"), true, 0, false, new Intent(), desk);
        assertTrue(next(TeaPreviewRecordActivity.class).getBooleanExtra("fromPrepareDeskTop", false));

        TaskActLaunchHelper.jumpSynTeaActivity(task("t3", 3, null), new Intent());
        assertEquals("t3", next(SynTeaActivity.class).getStringExtra("taskId"));
        // The Q&A-overview screen belongs to a module that only answers it is away.
        TaskActLaunchHelper.jumpTeaTotalQuestionAnswerActivity(task("t16", 16, null), new Intent());
        // The toast is posted to the main looper, so it has to be run before the latest toast can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("问答暂不可用", ShadowToast.getTextOfLatestToast());

        // The topic screen shows the text it was handed.
        TopicTxtDetailActivity screen =
                Robolectric.buildActivity(TopicTxtDetailActivity.class, topic).setup().get();
        // The title is fixed text; the extras view lists the intent's content in "key: value"
        // form.
        assertEquals("主题引入", text(screen, R.id.tv_plain_screen_title));
        assertTrue(text(screen, R.id.tv_plain_screen_extras).contains("key: 今天的主题"));
    }

    /**
     * The sign page is guarded against being started over a live copy of itself for the same task.
     */
    @Test
    public void signPageIsNotOpenedAgainOverItselfAndAMissingLessonOpensNothing() {
        TaskActLaunchHelper.jumpTeaSignPageActivity(task("s1", 13, null), new Intent());
        // Building the started intent into a live TeaSignActivity puts a sign page for "s1" on
        // top, so the next jump for "s1" starts nothing.
        Robolectric.buildActivity(TeaSignActivity.class, next(TeaSignActivity.class)).setup();
        TaskActLaunchHelper.jumpTeaSignPageActivity(task("s1", 13, null), new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A different task id, "s2", still opens a new sign page.
        TaskActLaunchHelper.jumpTeaSignPageActivity(task("s2", 13, null), new Intent());
        assertEquals("s2", next(TeaSignActivity.class).getStringExtra("taskId"));

        TaskActLaunchHelper.jumpCwpActivity(cwp("never-stored"), false, 1, true, new Intent(), desk);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The memo is "微课" plus the id, and it becomes the lesson name the synced player shows.
     */
    private static TaskDetail task(String taskId, int itemType, String content) {
        TaskDetail task = new TaskDetail();
        task.setTaskId(taskId);
        task.setItemType(itemType);
        task.setMemo("微课" + taskId);
        task.setContent(content);
        return task;
    }

    /**
     * A resource of type 10 whose file path is "/res/<id>.cwp"; for example, "t10" gives
     * "/res/t10.cwp".
     */
    private static ResourceInfo cwp(String taskId) {
        ResourceInfo info = new ResourceInfo();
        info.setTaskId(taskId);
        info.setType(10);
        info.setSourceId("src-" + taskId);
        info.setDownloadFilePath("/res/" + taskId + ".cwp");
        return info;
    }

    /**
     * Reads the text shown by the TextView with the given id on the topic screen.
     */
    private static String text(TopicTxtDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen started, from the desk or its fragment, which must be of the given class. */
    private static Intent next(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so calls in a row see starts in
        // the order they happened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
