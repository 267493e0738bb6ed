package com.xh.tea.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;

/**
 * Dialogs of the teacher's task tools: a picture shown full screen. Recording an audio task and
 * the raised-hand panel need the recorder and the hand-up module, which are not part of this app.
 */
public class DialogFragmentManager {

    private static class Holder {
        private static final DialogFragmentManager INSTANCE = new DialogFragmentManager();
    }

    public static DialogFragmentManager getInstance() {
        return Holder.INSTANCE;
    }

    private DialogFragmentManager() {
    }

    /** The picture at url over the top screen; a tap closes it. */
    public void showImagePreViewDialog(String url, boolean canEdit, String taskId, boolean isSync, int index) {
        Activity top = ContextMessage.getTopActivity();
        if (top == null) {
            return;
        }
        Dialog dialog = new Dialog(top, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(top);
        image.setBackground(new ColorDrawable(Color.BLACK));
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        SmartGlideUtil.getInstance().loadImage(url, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... extras) {
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                ToastUtils.showShort("图片加载失败");
            }
        }, image);
        dialog.show();
    }

    public void showCreateAudioDialog() {
        ToastUtils.showShort("暂不支持录音");
    }

    public void showCreateRaiseHandDialog() {
        ToastUtils.showShort("暂不支持举手");
    }
}
