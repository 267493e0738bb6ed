package com.xh.pdf.ui.impl.tea;

import com.xh.common.base.PlainScreenActivity;

/**
 * The PDF tool's choice of classes to send a document to. A plain screen: that module is not
 * part of this app.
 */
public class SelectClassesActivity extends PlainScreenActivity {
}
