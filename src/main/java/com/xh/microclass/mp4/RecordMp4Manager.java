package com.xh.microclass.mp4;

import android.app.Activity;

import com.xh.common.util.ToastUtils;

/**
 * Stand-in for the micro-class (mp4) recorder's upload list: the recorder stand-in (RecordManager)
 * uploads each recording as soon as it is made, so none waits for its upload and the list has
 * nothing to show.
 */
public class RecordMp4Manager extends OnMicroClassChangeHelper {

    private static class Holder {
        private static final RecordMp4Manager INSTANCE = new RecordMp4Manager();
    }

    public static RecordMp4Manager getInstance() {
        return Holder.INSTANCE;
    }

    private RecordMp4Manager() {
    }

    public int getNoUploadNum() {
        return 0;
    }

    public void showMicroClassDialog(Activity activity) {
        ToastUtils.showShort("暂无待上传的微课");
    }
}
