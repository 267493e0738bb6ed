package frame.toast;

import com.xh.common.util.ToastUtils;

/**
 * Message and error toasts of the question, survey and player modules.
 */
public class UnifiedToast {

    public static void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    public static void showError(String msg) {
        ToastUtils.showShort(msg);
    }
}
