package com.xh.moduleconfig.recordsound;

import android.app.Activity;

/**
 * Stand-in for the record-sound module, whose teacher and student players are not in this app:
 * it names their screens (for the sync screen lists) and has no screen class to start.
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

    /**
     * The teacher's record-sound player screen; null, as the module is not part of this app.
     */
    public Class<? extends Activity> getTeaRecordSoundActivity() {
        return null;
    }
}
