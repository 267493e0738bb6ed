/*
 * Calls DotTask's static methods directly against the StandInRule server, and every listener
 * appends what it gets to one shared results list: the success data, or the failure code. Each
 * test waits on the list's size and then checks the entries by position. Setup signs in a teacher,
 * sets the classroom and prepare desktop, and seeds tasks t1 and pdf1 on that desktop for the
 * mark-point calls to find.
 */
package com.xh.teasynplayer.tea.model.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkAttacthmentReq;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.MarkpointsChoiceBean;
import com.xh.testsupport.Await;
import com.xh.testsupport.Platform;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The mark-point calls the player rests on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DotTaskTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Every listener appends here, so the list's size counts the calls answered so far, and a
     * failure shows up as an Integer where data was expected.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void enterClassroom() {
        Platform.signInTeacher(1001, 7, "李老师");
        // Runs after sign-in, so the teacher info is built from the signed-in teacher.
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        ClassRoomConfig.getInstance().setClassRoomId("c1");
        ClassRoomConfig.getInstance().setPrepareClassDesktopId("d-prep");
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
        for (String id : new String[]{"t1", "pdf1"}) {
            JsonObject task = new JsonObject();
            task.addProperty("taskId", id);
            task.addProperty("desktopId", "d-prep");
            standIn.server().store.table("tasks").add(task);
        }
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void narrationChoicesFollowTheQuestionType() {
        // Type 4 yields rules A to D and type 0 an empty list; the wait target grows from 1 to 2
        // because results keeps both answers.
        for (int type : new int[]{4, 0}) {
            DotTask.getMarkpointsChoice(type, choices());
            Await.until(() -> results.size() == (type == 4 ? 1 : 2));
        }
        assertEquals(Arrays.asList(Arrays.asList("A", "B", "C", "D"), Collections.emptyList()), results);
    }

    /** A device set to Arabic asks for the same rules. */
    @Test
    public void narrationChoicesLoadOnAnArabicDevice() {
        Locale locale = Locale.getDefault();
        // The default locale is switched to Arabic and put back in finally, so later tests run
        // under the old locale even if the wait fails.
        Locale.setDefault(new Locale("ar"));
        try {
            DotTask.getMarkpointsChoice(4, choices());
            Await.until(() -> results.size() == 1);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(Arrays.asList("A", "B", "C", "D"), results.get(0));
    }

    @Test
    public void unknownTaskIsRefusedAndDeletedMaterialsAreMarked() {
        // A task id the server does not know fails with code 404 and leaves no mark point in the
        // store.
        DotTask.createDot("t-gone", new MarkpointReq(), created());
        Await.until(() -> results.size() == 1);
        assertEquals(404, results.get(0));
        assertTrue(standIn.server().store.table("markPoints").isEmpty());

        // Two file dots on pdf1; the one at offset 20000 is created before the one at 10000.
        DotTask.createDot("t1", fileDot("pdf1", 20000), created());
        DotTask.createDot("t1", fileDot("pdf1", 10000), created());
        Await.until(() -> results.size() == 3);
        // Removing pdf1's task after the dots exist makes the listing report sourceStatus 1, both
        // on the dot itself and on its first attachment.
        standIn.server().store.table("tasks").remove(standIn.server().store.find("tasks", "taskId", "pdf1"));
        DotTask.getDotList("t1", 300000, new DotTask.OnDotListListener() {
            @Override
            public void onDotListSuccess(DotListBean data) {
                results.add(data.getData());
            }

            @Override
            public void onDotListFailed(int code, String errInfo) {
                results.add(code);
            }
        });
        Await.until(() -> results.size() == 4);
        // Index 3 follows the 404 and the two created dots; the list is ordered by offset, so the
        // 10000 dot comes first even though it was created second.
        List<MarkpointRes> listed = (List<MarkpointRes>) results.get(3);
        assertEquals(2, listed.size());
        assertEquals(10000, listed.get(0).getOffset());
        assertEquals(1, listed.get(0).getSourceStatus());
        assertEquals(1, listed.get(1).getCwpMarkAttacthmentResList().get(0).getSourceStatus());
    }

    private DotTask.IGetMarkpointsChoiceListener choices() {
        return new DotTask.IGetMarkpointsChoiceListener() {
            @Override
            public void onGetSuc(MarkpointsChoiceBean data) {
                results.add(data.getSmallRules());
            }

            @Override
            public void onGetFail(int code, String errInfo) {
                results.add(code);
            }
        };
    }

    private DotTask.OnCreateDotListener created() {
        return new DotTask.OnCreateDotListener() {
            @Override
            public void onSuccess(MarkpointRes data) {
                results.add(data);
            }

            @Override
            public void onFailed(int code, String errInfo) {
                results.add(code);
            }
        };
    }

    /** A file dot whose material is also its first attachment. */
    private static MarkpointReq fileDot(String materialTaskId, int offset) {
        // eventType 3 with the material set on both the dot and its single attachment, so each can
        // carry its own source status.
        MarkpointReq req = new MarkpointReq();
        req.setEventType(3);
        req.setOffset(offset);
        req.setMaterialTaskId(materialTaskId);
        MarkAttacthmentReq attachment = new MarkAttacthmentReq();
        attachment.setMaterialTaskId(materialTaskId);
        req.setCwpMarkAttacthmentReqList(Collections.singletonList(attachment));
        return req;
    }
}
