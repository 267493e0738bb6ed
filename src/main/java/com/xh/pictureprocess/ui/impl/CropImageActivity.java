package com.xh.pictureprocess.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The image-crop screen, one of the screens the floating tool bar hides on. A plain screen: that
 * module is not part of this app.
 */
public class CropImageActivity extends PlainScreenActivity {
}
