/*
 * Turns three classroom error codes into a one-button dialog. Once the button is pressed, the
 * dialog broadcasts a school-mode update for the current classroom and closes the top activity.
 * Any other code goes to the shared error toast instead. Callers take the single shared instance
 * from getInstance and pass in the code and message of a failed request.
 */
package com.xh.smartclasstch.desktop.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;

public class TeaClassRoomSchoolModeHelper {
    private static TeaClassRoomSchoolModeHelper sTeaClassRoomSchoolModeHelper;

    /**
     * Creates the shared instance on the first call. The method is synchronized, so concurrent
     * first calls still get one object.
     */
    public static synchronized TeaClassRoomSchoolModeHelper getInstance() {
        if (sTeaClassRoomSchoolModeHelper == null) {
            synchronized (TeaClassRoomSchoolModeHelper.class) {
                if (sTeaClassRoomSchoolModeHelper == null) {
                    sTeaClassRoomSchoolModeHelper = new TeaClassRoomSchoolModeHelper();
                }
            }
        }
        return sTeaClassRoomSchoolModeHelper;
    }


    /**
     * 该课堂正在同步数据
     */
    public static final int SYNC_ERROR = 452;

    /**
     * 校内课堂使用外网
     */
    public static final int SUNC_OUT_NOTACCESS_INSIDE = 453;

    /**
     * 校外课堂使用内网
     */
    public static final int SUNC_IUT_NOTACCESS_INSIDE = 454;

    /**
     * The data argument is never read. Codes 452, 453 and 454 each choose a title and a message
     * that uses <br /> as its line break. Any other code, for example 500, skips the dialog and
     * passes msg to showErrorToast.
     */
    public void doHandClassRoomError(int code, String msg, String data) {
        String title = "";
        String errorMsg = "";
        if (code == SYNC_ERROR || code == SUNC_OUT_NOTACCESS_INSIDE || code == SUNC_IUT_NOTACCESS_INSIDE) {
            if (code == SYNC_ERROR) {
                title = "正在同步数据";
                errorMsg = "该课堂正在同步数据中无法<br />操作，请退出课堂";
            } else if (code == SUNC_OUT_NOTACCESS_INSIDE) {
                title = "暂时无法上课";
                errorMsg = "当前校内课堂使用外网<br />无法上课请关闭课堂";
            } else if (code == SUNC_IUT_NOTACCESS_INSIDE) {
                title = "暂时无法上课";
                errorMsg = "当前校外课堂使用内网<br />无法上课请关闭课堂";
            }
            SingleBtnDialogHelper.getInstance().setTitle(title)
                    .setSecButtonText("确定")
                    .setCallBackListener(() -> {
                        UpdateSchoolModeBean updateSchoolModeBean = new UpdateSchoolModeBean();
                        updateSchoolModeBean.setSchoolMode(code == SUNC_OUT_NOTACCESS_INSIDE);
                        updateSchoolModeBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
                        ContextMessage.sendMsg("schoolmode_student_update_classlist", updateSchoolModeBean);
                        ContextMessage.getTopActivity().finish();
                    }).setMsgContent(errorMsg).show(false);
        } else {
            HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
        }
    }
}
