/*
 * Handles failed teacher classroom requests. The three sync and network-mismatch codes get a
 * blocking single-button dialog; confirming it broadcasts an updated school-mode flag for the
 * classroom and closes the top activity. Every other code goes to the generic error toast.
 */
package com.xh.schoolmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;

public class TeaClassRoomSchoolModeHelper {

    /**
     * SYNC_ERROR, SUNC_OUT_NOTACCESS_INSIDE and SUNC_IUT_NOTACCESS_INSIDE are the only codes that
     * get the dialog below.
     */
    public static final int SUNC_OUT_NOTACCESS_INSIDE = 453;
    public static final int SUNC_IUT_NOTACCESS_INSIDE = 454;
    public static final int SYNC_ERROR = 452;
    private static TeaClassRoomSchoolModeHelper sTeaClassRoomSchoolModeHelper;

    public synchronized static TeaClassRoomSchoolModeHelper getInstance() {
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
     * 教师班级模式业务 - 请求失败处理
     */
    public void doHandClassRoomError(int errCode, String errMsg, String logType) {
        // SYNC_ERROR gets its own title and text; the other two share a title and differ only in
        // content.
        if (errCode == TeaClassRoomSchoolModeHelper.SYNC_ERROR || errCode == TeaClassRoomSchoolModeHelper.SUNC_OUT_NOTACCESS_INSIDE || errCode == TeaClassRoomSchoolModeHelper.SUNC_IUT_NOTACCESS_INSIDE){
            String title = "";
            String content = "";
            if (errCode == TeaClassRoomSchoolModeHelper.SYNC_ERROR){
                title = "正在同步数据";
                content = "该课堂正在同步数据中无法<br />操作，请退出课堂";
            }else{
                title = "暂时无法上课";
                if (errCode == TeaClassRoomSchoolModeHelper.SUNC_OUT_NOTACCESS_INSIDE) {
                    content = "当前校内课堂使用外网<br />无法上课请关闭课堂";
                } else if (errCode == TeaClassRoomSchoolModeHelper.SUNC_IUT_NOTACCESS_INSIDE) {
                    content = "当前校外课堂使用内网<br />无法上课请关闭课堂";
                }
            }
            SingleBtnDialogHelper.getInstance().setTitle(title).setSecButtonText("确定").setCallBackListener(() -> {
                UpdateSchoolModeBean schoolModeBean = new UpdateSchoolModeBean();
                // Only SUNC_OUT_NOTACCESS_INSIDE sets school mode true; SYNC_ERROR and
                // SUNC_IUT_NOTACCESS_INSIDE both send false.
                schoolModeBean.setSchoolMode(errCode == SUNC_OUT_NOTACCESS_INSIDE); // true:校内
                schoolModeBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
                ContextMessage.sendMsg("schoolmode_student_update_classlist", schoolModeBean);
                // The update is broadcast before the activity finishes, so listeners receive it
                // while the classroom screen is still open.
                ContextMessage.getTopActivity().finish();
            }).setMsgContent(content).show(false);
        } else {
            // Codes other than the three handled above reach this generic toast with the original
            // message.
            HttpCallBackHandleHelper.getInstance().showErrorToast(errCode, errMsg);
        }
    }
}
