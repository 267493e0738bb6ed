package com.xh.moduleconfig.recordsound;

import android.app.Activity;

/**
 * The record-sound module, whose players are not in this app: it names their screens (for the
 * sync screen lists) and hands out the teacher's plain screen to start.
 */
public class RecordSoundManager {

    private static class Holder {
        private static final RecordSoundManager INSTANCE = new RecordSoundManager();
    }

    public static RecordSoundManager getInstance() {
        return Holder.INSTANCE;
    }

    private RecordSoundManager() {
    }

    public String getTeaRecordSoundActivityName() {
        return "TeaRecordSoundActivity";
    }

    public String getStuRecordSoundActivityName() {
        return "StuRecordSoundActivity";
    }

    public Class<? extends Activity> getTeaRecordSoundActivity() {
        return TeaRecordSoundActivity.class;
    }
}
