package com.xh.moduleconfig.recordsound;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's record-sound player of the record-sound module. A plain screen: that module is not
 * part of this app.
 */
public class TeaRecordSoundActivity extends PlainScreenActivity {
}
