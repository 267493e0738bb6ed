package com.xh.moduleconfig.synchronous;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's sync screen of the synchronous-class module. A plain screen: that module is not
 * part of this app.
 */
public class SynTeaActivity extends PlainScreenActivity {
}
