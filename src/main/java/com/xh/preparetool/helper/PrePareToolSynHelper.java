/*
 * Keeps a static flag that records that a sync jump was requested. A jump sets that flag,
 * broadcasts the task on "prepare_tool_jump_syn" and closes the prepare-tool dialog.
 */
package com.xh.preparetool.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;
import com.xh.preparetool.manager.PrePareToolDialogManager;

public class PrePareToolSynHelper {

    private static boolean jumpSynSuccess = false;

    public static boolean isJumpSynSuccess() {
        return jumpSynSuccess;
    }

    public static void setJumpSynSuccess(boolean jumpSynSuccess) {
        PrePareToolSynHelper.jumpSynSuccess = jumpSynSuccess;
    }

    /**
     * 同步跳转界面
     */
    public static void jumpSynActivity(TaskDetail taskDetail) {
        // The flag is set before the message goes out, so anything reading isJumpSynSuccess while
        // handling the message already sees true.
        jumpSynSuccess = true;
        ContextMessage.sendMsg("prepare_tool_jump_syn", taskDetail);
        PrePareToolDialogManager.closePrepare();
    }
}
