package com.xh.simple.tea.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's collection (收藏) of student work. A plain screen: that module is not part of
 * this app.
 */
public class TotalCollectActivity extends PlainScreenActivity {
}
