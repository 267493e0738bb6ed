package com.xh.simple.tea.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The white board (简笔画) the tool draws a picture task on. A plain screen: that module is not
 * part of this app.
 */
public class CreateBlankBoardActivity extends PlainScreenActivity {
}
