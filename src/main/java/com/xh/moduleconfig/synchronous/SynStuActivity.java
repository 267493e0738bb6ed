package com.xh.moduleconfig.synchronous;

import com.xh.common.base.PlainScreenActivity;

/**
 * The sync screen of the synchronous-class module that the big screen opens to follow the
 * teacher. A plain screen: that module is not part of this app.
 */
public class SynStuActivity extends PlainScreenActivity {
}
