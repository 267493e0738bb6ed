package com.xh.moduleconfig.classrecord;

import com.xh.common.base.PlainScreenActivity;

/**
 * 教学实录 (task type 15) of the class-record module. A plain screen: that module is not part of this
 * app.
 */
public class TeaClassRecordActivity extends PlainScreenActivity {
}
