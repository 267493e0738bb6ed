package com.xh.business_module.schoolmode.task;

import com.xh.common.util.Utils;
import com.xh.responsebean.CheckSchoolModeChildResponseBean;

/**
 * Stand-in for asking a class box whether its classroom can be entered. The device has no class
 * box (see BasketManager), so the box cannot be reached.
 */
public class CheckSchoolModelTask {

    public interface ICheckoutSchoolModeClassRoomListener {
        void successInterClassRoom(CheckSchoolModeChildResponseBean data);

        void errorCallBack(int code, String msg);
    }

    public static void checkSchoolModeClassRoom(String businessServerType, int serverClassId,
                                                ICheckoutSchoolModeClassRoomListener listener) {
        Utils.sHandler.post(() -> listener.errorCallBack(-1, "未找到课堂盒子"));
    }
}
