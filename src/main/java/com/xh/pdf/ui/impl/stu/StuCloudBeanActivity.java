package com.xh.pdf.ui.impl.stu;

import com.xh.common.base.PlainScreenActivity;

/**
 * The student's cloud-bean screen that follows the teacher's cloud-bean sync, started by its name
 * through SynEnterManager. A plain screen: that module is not part of this app.
 */
public class StuCloudBeanActivity extends PlainScreenActivity {
}
