package come.xh.eye.converter;

import android.content.Context;

import com.xh.common.dialog.MsgDialog;
import com.xh.common.util.ContextMessage;

/**
 * The eye-care break (护眼休息) dialog. While it shows, the class rests its eyes and the synced
 * player hears of it ("action_eye_showing") and pauses; closing the dialog ends the break.
 */
public class BFYEyeDialogManager {
    private static MsgDialog eyeDialog;

    public static void showEye(Context context) {
        if (isOpen()) {
            return;
        }
        MsgDialog dialog = new MsgDialog(context).setTitle("护眼休息").setText("休息一下眼睛，看看远处吧");
        dialog.setOnDismissListener(d -> {
            eyeDialog = null;
            ContextMessage.sendMsg("action_eye_showing", false);
        });
        eyeDialog = dialog;
        dialog.toShow();
        ContextMessage.sendMsg("action_eye_showing", true);
    }

    public static boolean isOpen() {
        return eyeDialog != null && eyeDialog.isShowing();
    }

    public static void closeEye() {
        if (eyeDialog != null) {
            eyeDialog.dismiss();
        }
    }
}
