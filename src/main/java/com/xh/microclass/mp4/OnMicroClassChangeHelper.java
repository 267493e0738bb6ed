package com.xh.microclass.mp4;

/**
 * Takes the listeners of the number of micro-class recordings not uploaded yet. The recorder
 * stand-in (RecordManager) uploads each recording as soon as it is made, so the number never
 * changes and no listener is kept or told.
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
