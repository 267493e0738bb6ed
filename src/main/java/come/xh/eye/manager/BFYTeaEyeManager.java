package come.xh.eye.manager;

import com.xh.common.base.AppManager;

import come.xh.eye.converter.BFYEyeDialogManager;

/**
 * The teacher's eye care: the teacher starts an eye-care break from the tool bar's top popup; it
 * ends when the dialog closes or the class is left.
 */
public class BFYTeaEyeManager {

    private static class Holder {
        private static final BFYTeaEyeManager INSTANCE = new BFYTeaEyeManager();
    }

    public static BFYTeaEyeManager getInstance() {
        return Holder.INSTANCE;
    }

    private BFYTeaEyeManager() {
    }

    /**
     * Nothing to start: breaks begin only from the teacher's tap.
     */
    public void init() {
    }

    public void showEyeDialog() {
        BFYEyeDialogManager.showEye(AppManager.getAppManager().currentActivity());
    }

    public void clearAll() {
        BFYEyeDialogManager.closeEye();
    }
}
