package com.xh.microclass.restore;

/**
 * Stand-in for the micro-class recorder's restore list, the recordings whose upload or hand-over
 * to their business did not finish, kept to be restored later: the recorder stand-in
 * (RecordManager) makes no recordings, so the list stays empty and there is nothing to delete.
 */
public class MicroClassRestoreManager {

    private static class Holder {
        private static final MicroClassRestoreManager INSTANCE = new MicroClassRestoreManager();
    }

    public static MicroClassRestoreManager newInstance() {
        return Holder.INSTANCE;
    }

    /** Drops the restore entry of the business id (type 2: a question note) once it was handed over. */
    public void deleteImageBlockOrQuestion(String bussinessId, int index, int type) {
    }
}
