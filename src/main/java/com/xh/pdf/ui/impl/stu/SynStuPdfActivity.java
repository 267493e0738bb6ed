package com.xh.pdf.ui.impl.stu;

import com.xh.common.base.PlainScreenActivity;

/**
 * The student's PDF screen that follows the teacher's PDF sync, started by its name through
 * SynEnterManager. A plain screen: that module is not part of this app.
 */
public class SynStuPdfActivity extends PlainScreenActivity {
}
