package com.xh.microclass.mp4;

/**
 * Takes the listeners of the number of micro-class recordings not uploaded yet. The recorder is a
 * stand-in (RecordMp4Manager) that makes no recordings, so the number never changes and no
 * listener is kept or told.
 */
public class OnMicroClassChangeHelper {

    public interface OnMicroClassChangeListener {
        void onMicroClassChange(int noUploadCount);
    }

    public void addMicroClassChangeListener(OnMicroClassChangeListener listener) {
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeListener listener) {
    }
}
