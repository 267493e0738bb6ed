package com.xh.sign.stu.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The student's sign page of the sign module, which is not part of this app: a plain screen that
 * shows what it is handed. It runs no sign sync, so the sync never times out.
 */
public class StuSignActivity extends PlainScreenActivity {

    public boolean syncTimeOut() {
        return false;
    }
}
