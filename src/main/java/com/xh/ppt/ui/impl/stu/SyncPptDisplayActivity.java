package com.xh.ppt.ui.impl.stu;

import com.xh.common.base.PlainScreenActivity;

/**
 * The student's PPT screen that follows the teacher's PPT sync, started by its name through
 * SynEnterManager. A plain screen: that module is not part of this app.
 */
public class SyncPptDisplayActivity extends PlainScreenActivity {
}
