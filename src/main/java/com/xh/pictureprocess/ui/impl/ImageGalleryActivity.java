package com.xh.pictureprocess.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The camera and gallery of the picture tool (拍照), which make a picture task. A plain screen:
 * that module is not part of this app.
 */
public class ImageGalleryActivity extends PlainScreenActivity {
}
