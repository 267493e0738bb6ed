package com.xh.pdf.ui.impl.tea;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's cloud-bean resource screen, started by its name through ActivityLaunchHelper. A
 * plain screen: that module is not part of this app.
 */
public class TeaCloudBeanActivity extends PlainScreenActivity {
}
