/*
 * Sends eye-protection setup, its dialog and cleanup to the teacher or student eye manager,
 * depending on the client role that RoleJudgmentHelper reports. The role is checked again on every
 * call. init and clearAll go to whichever side matches the role. Showing and closing the dialog
 * act only on a teacher client and do nothing on a student client. clearAll undoes init when
 * leaving the classroom.
 */
package com.xh.teamoduleconfig.eye;

import com.xh.common.clientrole.RoleJudgmentHelper;

import come.xh.eye.converter.BFYEyeDialogManager;
import come.xh.eye.manager.BFYStuEyeManager;
import come.xh.eye.manager.BFYTeaEyeManager;

/**
 * 保护眼睛的管理类
 */
public class EyeTeaModuleManager {
    private volatile static EyeTeaModuleManager instance;
    private EyeTeaModuleManager(){}

    /**
     * Lazy single instance. The field is volatile, so a thread that skips the lock still sees a
     * fully built object.
     */
    public static EyeTeaModuleManager getInstance() {
        if (instance == null) {
            synchronized (EyeTeaModuleManager.class) {
                if (instance == null) {
                    instance = new EyeTeaModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保护眼睛初始化
     */
    public void init() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            // 初始化老师端保护眼睛监听
            BFYTeaEyeManager.getInstance().init();
        } else {
            // 初始化学生端保护眼睛监听
            BFYStuEyeManager.getInstance().init();
        }
    }

    /**
     * 显示保护眼睛弹框
     */
    public void showEyeDialog() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            // 仅老师端有保护眼睛弹框时机
            BFYTeaEyeManager.getInstance().showEyeDialog();
        }
    }

    /**
     * 关闭保护眼睛弹框
     */
    public void closeEyeDialog() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            // 仅老师端有保护眼睛弹框时机
            BFYEyeDialogManager.closeEye();
        }
    }

    /**
     * 退出教室需清空
     */
    public void clearAll() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            BFYTeaEyeManager.getInstance().clearAll();
        } else {
            BFYStuEyeManager.getInstance().clearAll();
        }
    }
}
