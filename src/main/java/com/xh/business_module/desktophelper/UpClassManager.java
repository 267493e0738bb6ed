package com.xh.business_module.desktophelper;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassDetailResponseDataBean;

/**
 * Class state checks on the class detail that comes with a task list.
 */
public class UpClassManager {

    public interface OnUpStateListener {
        void onUpState(UpClassStateHelper.UpClassState state, String status);
    }

    /**
     * When the detail's class state differs from the one shown, broadcasts the detail as
     * "classroom_refresh_attendclass" so the desktops refresh their class state.
     */
    public static void checkTaskUpState(ClassDetailResponseDataBean classroomDetail) {
        if (classroomDetail == null) {
            return;
        }
        UpClassStateHelper.UpClassState state = UpClassStateHelper.UP_CLASS_STATE(
                classroomDetail.isSetClassTime(), classroomDetail.getAttendClass());
        if (state != UpClassStateHelper.getUpClassState()) {
            ContextMessage.sendMsg("classroom_refresh_attendclass", classroomDetail);
        }
    }

    /**
     * 1 name sign-in, 2 set duration, 3 no set duration. Without a set time, apps other than
     * YunKeTang start the class with a name sign-in task.
     */
    public static int getCurrentClassMode(int attendClass, boolean isSetClassTime) {
        if (isSetClassTime) {
            return 2;
        }
        return RoleJudgmentHelper.getInstance().isYunKeTangApp() ? 3 : 1;
    }
}
