/*
 * Handles entering a classroom that may be in school mode. It maps the classroom's server info to
 * a numeric class id, asks the server whether school mode is available, applies the school-mode
 * configuration through SchoolModelOpenManager, and stores the box IP in the teacher or student
 * config. The outcome goes to listeners registered on one shared OnEnterClassHelper as a success
 * or fail call. It also shows the dialog for an unreachable classroom and forwards the school-mode
 * check to SchoolModeConfig.
 */
package com.xh.schoolmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.business_module.schoolmode.task.CheckSchoolModelTask;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.responsebean.CheckSchoolModeChildResponseBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xuehai.basket.BasketManager;

import frame.utils.PLog;

/**
 * 校内模式 的管理类
 */
public class SchoolModelManager {

    /**
     * Holds the listeners for every enterClassRoom call and lives as long as the singleton.
     */
    private OnEnterClassHelper mEnterClassHelper = new OnEnterClassHelper();

    private static volatile SchoolModelManager instance;

    private SchoolModelManager() {
    }

    public static SchoolModelManager getInstance() {
        if (instance == null) {
            synchronized (SchoolModelManager.class) {
                if (instance == null) {
                    instance = new SchoolModelManager();
                }
            }
        }
        return instance;
    }

    public void checkSchoolMode() {
        SchoolModeConfig.checkSchoolMode();
    }

    /**
     * 进入课堂，获取服务器类型，然后检查校内模式课堂
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail) {
        String classId = classRoomDetail.getServerClassId();
        int serverType = classRoomDetail.getServerType();
        PLog.d("SchoolModelManager", "enterClassRoom: classId = " + classId + " serverType = " + serverType);
        // Server types 0 and 1 always use class id 0, whatever id the detail carries. Example:
        // type 1 with id "12" gives 0, while type 2 with "12" gives 12.
        if (serverType == 0 || serverType == 1) {
            classId = "0";
        }
        // For other server types the id must be a decimal integer string; otherwise
        // Integer.valueOf throws NumberFormatException before any request is made.
        int serverClassId = Integer.valueOf(classId);
        PLog.d("SchoolModelManager", "enterClassRoom: classRoomDetail = " + GsonUtil.toJsonStr(classRoomDetail));
        OperationLogHelper.getInstance().startOperationLogService("进入课堂 enterClassRoom serverClassId = " + serverClassId);
        // The same serverClassId selects the business server type for this check and, later, the
        // IM server type for the box IP.
        CheckSchoolModelTask.checkSchoolModeClassRoom(BasketManager.getInstance().getBusinessServerType(serverClassId), serverClassId, new CheckSchoolModelTask.ICheckoutSchoolModeClassRoomListener() {
            @Override
            public void successInterClassRoom(CheckSchoolModeChildResponseBean data) {
                // A null or unavailable response is treated as a failure, and no config is
                // touched.
                if (data != null && data.isAvailable()) {
                    SchoolModelOpenManager.getInstance().setSchoolModeConfig(serverClassId, result -> {
                        // The progress indicator is hidden for both outcomes of the config step.
                        CommonDialogHelper.getInstance().hideProgress();
                        if (result) {
                            String actualIp = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
                            ZhLog.log("获取到校内模式下盒子ip:" + actualIp);
                            // Only one role config is updated; a client that is neither teacher
                            // nor student still reaches doEnterSuccess with no IP stored.
                            if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                                ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                                ClassRoomConfig.getInstance().setSchoolMode(true);
                            } else if (RoleJudgmentHelper.getInstance().isStudentClient()) {
                                StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                                StudentClassRoomConfig.getInstance().setSchoolMode(true);
                            }
                            mEnterClassHelper.doEnterSuccess(classRoomDetail);

                        } else {
                            mEnterClassHelper.doEnterFail();

                        }
                    });
                } else {
                    mEnterClassHelper.doEnterFail();
                }
            }

            @Override
            public void errorCallBack(int code, String msg) {
                OperationLogHelper.getInstance().startOperationLogService("SchoolModelManager enterClassRoom code:" + code + " msg = " + msg);
                mEnterClassHelper.doEnterFail();
            }

        });
    }

    /**
     * 展示校内模式进入失败的dialog
     */
    public void showOpenFail(boolean isSwitchTime, SingleBtnDialogHelper.IDialogButtonOnClickListener clickListener) {
        String content;
        // Only the content differs between the two cases; the title, button text and listener are
        // the same.
        if (isSwitchTime) {
            content = "该课堂正在切换校内模式，\n当前所在网络无法访问";
        } else {
            content = "当前所在网络无法访问该校内课堂";
        }
        SingleBtnDialogHelper.getInstance()
                .setSecButtonText("确定")
                .setCallBackListener(clickListener)
                .setMsgContent(content)
                .setTitle("无法访问该课堂")
                .show(false);
    }

    /**
     * 监听开启校内课堂，必须调用{@link #removeOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener)}
     */
    public void addOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener enterClassListener) {
        mEnterClassHelper.addEnterClassListener(enterClassListener);
    }

    /**
     * 用来移除监听
     */
    public void removeOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener enterClassListener) {
        mEnterClassHelper.removeEnterClassListener(enterClassListener);
    }
}
