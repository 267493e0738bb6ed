package com.xh.simple.tea.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * 总批阅页面 (task types 7/12) of the correction module. A plain screen: that module is not part of
 * this app.
 */
public class TotalCorrectActivity extends PlainScreenActivity {
}
