package com.xh.pictureprocess.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The camera screen, one of the screens the floating tool bar hides on. A plain screen: that
 * module is not part of this app.
 */
public class TakeCameraActivity extends PlainScreenActivity {
}
