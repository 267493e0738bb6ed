package com.xh.microclass.restore;

/**
 * Stand-in for the micro-class recorder's restore list, the recordings whose upload or hand-over
 * to their business did not finish, kept to be restored later: the recorder stand-in
 * (RecordManager) hands each recording over as soon as it is uploaded, so the list stays empty and
 * there is nothing to delete.
 */
public class MicroClassRestoreManager extends OnNeedRestoreNumChangeHelper {

    private static class Holder {
        private static final MicroClassRestoreManager INSTANCE = new MicroClassRestoreManager();
    }

    public static MicroClassRestoreManager newInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Offers to restore the recordings left (isFromStudy: asked from the study page): with the list
     * empty it tells the listeners there is none to restore.
     */
    public void showRestoreDialog(boolean isFromStudy) {
        doChange(true, 0);
    }

    /** Drops the restore entry of the business id (type 2: a question note) once it was handed over. */
    public void deleteImageBlockOrQuestion(String bussinessId, int index, int type) {
    }
}
