package com.xh.ws.sockethelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.testsupport.Await;
import com.xh.testsupport.InClass;
import com.xh.testsupport.StandInRule;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ImRoutes;

/**
 * The class channel both ways: what the teacher sends to the class reaches the classroom's
 * students and no others; what a student sends reaches the teacher's listeners and, for the types
 * the screens wait for, the ContextMessage action.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherWebSocketHelperTest {

    @Rule
    public StandInRule standIn = new StandInRule();
    private final List<Object> actions = new ArrayList<>();
    private final ContextMessage.IMessageListener actionListener = (action, data) -> {
        // Only the sync-task action is kept, so other actions the app fires are not counted by the
        // wait below.
        if (action.equals("action_socket_stu_get_sync_task_action")) {
            actions.add(data);
        }
    };

    @Before
    public void enterClass() {
        InClass.enter(standIn.server());
        ContextMessage.addMessageListener(actionListener);
    }

    @After
    public void leave() {
        ContextMessage.removeMessageListener(actionListener);
        CPVDUserData.signOut();
    }

    @Test
    public void theClassChannelCarriesMessagesBothWays() {
        ImRoutes im = standIn.server().im;
        ImRoutes.Student zhang = im.student(InClass.CLASSROOM, 3001);
        ImRoutes.Student li = im.student(InClass.CLASSROOM, 3002);
        ImRoutes.Student wang = im.student(InClass.CLASSROOM, 3003);
        // Type 2 is sent to the whole class; received(2) filters by type, so other traffic cannot
        // end the wait.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setType(2).setData("memo"));
        // Both students are awaited, since checking after only the first arrives could find the
        // other still in flight.
        Await.until(() -> !zhang.received(2).isEmpty() && !li.received(2).isEmpty());
        assertEquals("memo", zhang.received(2).get(0).get("data").getAsString());
        // received() without a type covers every message, so the third student must get nothing at
        // all.
        assertTrue(wang.received().isEmpty());

        List<SocketMessage> fromStudents = new ArrayList<>();
        // Registered only after the broadcast, so the teacher's own message is not collected; the
        // finally block takes it off the singleton even when an assertion fails.
        MessageHandleForDefaultHelper.OnMessageHandlerListener listener = m -> fromStudents.add(m);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(listener);
        try {
            zhang.toTeacher(8, "{\"studentId\":3001,\"classRoomId\":\"c1\"}");
            Await.until(() -> !actions.isEmpty());
            assertEquals(3001, fromStudents.get(0).getFrom());
            assertEquals(8, fromStudents.get(0).getType());
            ClassRoomTaskSyncRecovery recovery = (ClassRoomTaskSyncRecovery) actions.get(0);
            assertEquals("c1", recovery.getClassRoomId());
            // The numeric studentId 3001 of the JSON body comes back as the string "3001".
            assertEquals("3001", recovery.getUserIds());
        } finally {
            MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(listener);
        }
    }
}
