package com.xh.moduleconfig.wenda;

import com.xh.common.base.PlainScreenActivity;

/**
 * 文答/答疑列表 (task type 23) of the written Q&A module. A plain screen: that module is not part of
 * this app.
 */
public class TeaNewWendaListActivity extends PlainScreenActivity {
}
