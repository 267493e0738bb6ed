package com.xh.moduleconfig.simple;

import com.xh.common.base.PlainScreenActivity;

/**
 * 图片学习单 (task types 2/3 without sync) of the image module. A plain screen: that module is not part
 * of this app.
 */
public class TeacherImageActivity extends PlainScreenActivity {
}
