package com.xh.sign.tea.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's sign (roll call) page of the sign module, which is not part of this app: a plain
 * screen that shows the task it is handed.
 */
public class TeaSignActivity extends PlainScreenActivity {
}
