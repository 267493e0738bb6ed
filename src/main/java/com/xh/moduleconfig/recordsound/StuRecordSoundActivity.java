package com.xh.moduleconfig.recordsound;

import com.xh.common.base.PlainScreenActivity;

/**
 * The student's record-sound player that follows the teacher's record-sound sync, started by its
 * name through SynEnterManager. A plain screen: that module is not part of this app.
 */
public class StuRecordSoundActivity extends PlainScreenActivity {
}
