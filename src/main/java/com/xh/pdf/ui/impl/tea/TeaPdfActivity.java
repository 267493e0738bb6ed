package com.xh.pdf.ui.impl.tea;

import com.xh.common.base.PlainScreenActivity;

/**
 * The teacher's PDF preview and push screen of the PDF module. A plain screen: that module is not
 * part of this app.
 */
public class TeaPdfActivity extends PlainScreenActivity {
}
