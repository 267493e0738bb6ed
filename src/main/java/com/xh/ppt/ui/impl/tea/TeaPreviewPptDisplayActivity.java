package com.xh.ppt.ui.impl.tea;

import com.xh.common.base.PlainScreenActivity;

/**
 * The preview of a PPT resource before it is recorded into a micro-lesson. A plain screen: that
 * module is not part of this app.
 */
public class TeaPreviewPptDisplayActivity extends PlainScreenActivity {
}
