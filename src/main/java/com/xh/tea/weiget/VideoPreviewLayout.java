/*
 * Builds a black frame with a full-size VideoView and a white close label pinned to the top end,
 * makes it the content of a full-screen dialog, shows the dialog and only then starts playback;
 * each construction opens its own dialog.
 */
package com.xh.tea.weiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a video file or URL in a full-screen dialog, shown as soon as it is made; "关闭" (or the
 * back key) stops it.
 */
public class VideoPreviewLayout extends FrameLayout {

    public VideoPreviewLayout(Context context, String videoUrl) {
        super(context);
        setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView tvClose = new TextView(context);
        tvClose.setText("关闭");
        tvClose.setTextColor(Color.WHITE);
        tvClose.setPadding(32, 32, 32, 32);
        addView(tvClose, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(this);
        // Every way the dialog is dismissed, the label or a cancel, goes through this listener, so
        // playback ends with the dialog.
        dialog.setOnDismissListener(d -> videoView.stopPlayback());
        tvClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Path and start come after show(), once the view is attached to the dialog's window.
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }
}
