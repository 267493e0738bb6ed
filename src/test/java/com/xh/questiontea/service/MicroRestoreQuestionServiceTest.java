/*
 * Records a micro-class on a claimed question note, leaves its page with back, then waits for two
 * things: the note's server row gains a smallClassUrl, and the recorded file shows up in the share
 * folder. Setup enters the classroom on the rule's server. Teardown clears the question manager
 * and signs out.
 */
package com.xh.questiontea.service;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.ftp.FtpManager;
import com.xh.questiontea.R;
import com.xh.questiontea.TeaQuestionManager;
import com.xh.questiontea.ui.activity.QuesTeaDetailActivity;
import com.xh.testsupport.Await;
import com.xh.testsupport.InClass;
import com.xh.testsupport.QuesNotes;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A micro-class recorded on a question note whose page the teacher left before the upload
 * ended is handed by the desktop to the note: stored on the server and copied to the share.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroRestoreQuestionServiceTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void enterClassroom() {
        InClass.enter(standIn.server());
    }

    @After
    public void leaveClassroom() {
        TeaQuestionManager.getInstance().clearAll();
        CPVDUserData.signOut();
    }

    @Test
    public void recordingOfALeftNoteIsAttachedToIt() throws Exception {
        QuesTeaDetailActivity detail = QuesNotes.claimed(standIn.server());
        QuesNotes.record(detail);
        detail.findViewById(R.id.iv_back).performClick();

        // The same row object is polled below, so the wait ends only when that object itself gains
        // the field.
        JsonObject note = standIn.server().store.find("questionNotes", "id", "q1");
        Await.until(() -> note.has("smallClassUrl"));
        // smallClassUrl holds a JSON array encoded as a string; the first element's url is where
        // the recording sits on the server.
        String url = JsonParser.parseString(note.get("smallClassUrl").getAsString()).getAsJsonArray()
                .get(0).getAsJsonObject().get("url").getAsString();
        assertNotNull(standIn.server().fileAt(url));
        // The file name is what follows the last slash, so a url ending in /a/x.mp4 gives x.mp4,
        // the name looked for under record/ in the share.
        String name = url.substring(url.lastIndexOf('/') + 1);
        Await.until(() -> new File(FtpManager.getInstance().getSharePath(), "record/" + name).exists());
    }
}
