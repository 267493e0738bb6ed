package com.xh.questiontea.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.ftp.FtpManager;
import com.xh.questiontea.TeaQuestionManager;
import com.xh.testsupport.Await;
import com.xh.testsupport.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * J51: a micro-class recorded on a question note has been uploaded; it is attached to the note.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroRestoreQuestionServiceTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void leaveClassroom() {
        TeaQuestionManager.getInstance().clearAll();
    }

    @Test
    public void endedUploadIsAttachedToItsNote() throws Exception {
        ClassRoomConfig.getInstance().setUserId(1001);
        ClassRoomConfig.getInstance().setClassRoomId("c1");
        TeaQuestionManager.getInstance().init();
        JsonObject note = new JsonObject();
        note.addProperty("id", "q1");
        note.addProperty("classroomId", "c1");
        standIn.server().store.table("questionNotes").add(note);
        File recording = new File(FilePathUtil.getXueHaiFileBasePath(), "rec-1.mp4");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        String url = standIn.server().putFile("q1-class.mp4", new byte[]{1, 2, 3});
        MicroRestoreEntity entity = new MicroRestoreEntity();
        entity.setBussinessId("q1");
        entity.setFilePath(recording.getPath());
        entity.setFileUrl(url);
        entity.setTime(75);

        new MicroRestoreQuestionService().onUpLoadEnd(entity);

        Await.until(() -> note.has("smallClassUrl"));
        JsonObject smallClass = JsonParser.parseString(note.get("smallClassUrl").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(75, smallClass.get("time").getAsInt());
        assertEquals(url, smallClass.get("url").getAsString());
        Await.until(() -> new File(FtpManager.getInstance().getSharePath(), "record/q1-class.mp4").exists());
    }
}
