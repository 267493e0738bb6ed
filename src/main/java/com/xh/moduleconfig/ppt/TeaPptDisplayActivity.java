package com.xh.moduleconfig.ppt;

import com.xh.common.base.PlainScreenActivity;

/**
 * PPT 预览和推送 of the PPT module. A plain screen: that module is not part of this app.
 */
public class TeaPptDisplayActivity extends PlainScreenActivity {
}
