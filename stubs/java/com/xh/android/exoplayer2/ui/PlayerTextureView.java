package com.xh.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stands in for the exoplayer wrapper's texture view that a video is drawn into.
 */
public class PlayerTextureView extends TextureView {
    public PlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
