package com.xh.cropscreen.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The screen-crop screen, one of the screens the floating tool bar hides on. A plain screen: that
 * module is not part of this app.
 */
public class CropScreenActivity extends PlainScreenActivity {
}
