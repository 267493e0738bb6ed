package com.xh.moduleconfig.wenda;

import com.xh.common.base.PlainScreenActivity;

/**
 * 文答预览 (task type 23 on the prepare page) of the written Q&A module. A plain screen: that module
 * is not part of this app.
 */
public class TeaWenDaPreviewActivity extends PlainScreenActivity {
}
