package com.xh.microclass.mp4;

import android.app.Activity;

import com.xh.common.util.ToastUtils;

/**
 * Stand-in for the micro-class (mp4) recorder: there is no recorder here, so no recording waits
 * for its upload and the upload list has nothing to show.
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
