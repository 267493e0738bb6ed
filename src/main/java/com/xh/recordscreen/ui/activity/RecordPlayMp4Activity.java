package com.xh.recordscreen.ui.activity;

import com.xh.common.base.PlainScreenActivity;

/**
 * The screen-recording player, one of the screens the floating tool bar hides on. A plain screen:
 * that module is not part of this app.
 */
public class RecordPlayMp4Activity extends PlainScreenActivity {
}
