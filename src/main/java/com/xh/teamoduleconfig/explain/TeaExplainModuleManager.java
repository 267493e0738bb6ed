/*
 * Connects the teacher-side quick-answer module to the explain module. managerTeaExplain gives
 * TeaQuickanswerExplainManager an anonymous implementation of its callback interface, and each
 * callback passes its arguments unchanged to the ExplainTeaManager singleton. The quick-answer
 * code can then open, close, restore or switch student explanations and register explain listeners
 * through that interface alone. managerTeaExplain must run before quick answer needs these
 * callbacks, and each call installs a new forwarding object.
 */
package com.xh.teamoduleconfig.explain;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickanswertea.manager.TeaQuickanswerExplainManager;

public class TeaExplainModuleManager {
    private  static TeaExplainModuleManager instance;

    private TeaExplainModuleManager(){};

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static TeaExplainModuleManager getInstance() {
        if (instance == null) {
            synchronized (TeaExplainModuleManager.class) {
                if (instance == null) {
                    instance = new TeaExplainModuleManager();
                }
            }
        }
        return instance;
    }

    public void managerTeaExplain() {
        managerTeaQuickanswer();
    }

    /*--------------------------------练习管理-------------------------------*/

    /**
     * 练习管理
     */
    private void managerTeaQuickanswer() {
        // 将练习互相调用的接口文件设置为外部接口文件
        TeaQuickanswerExplainManager.getInstance().setiTeaQuickanswerExplainManagerInterface(new TeaQuickanswerExplainManager.ITeaQuickanswerExplainManagerInterface() {
            @Override
            public void teaRecoveryStuExplain(boolean... show) {
                // The boolean varargs array is passed on as the same array, so zero, one or
                // several flags reach ExplainTeaManager just as they arrived.
                ExplainTeaManager.getInstance().recoveryStuExplain(show);
            }

            @Override
            public void teaCloseExplain(boolean... flag) {
                ExplainTeaManager.getInstance().closeExplain(flag);
            }

            @Override
            public void teaOpenExplain(boolean... flag) {
                ExplainTeaManager.getInstance().openExplain(flag);
            }

            @Override
            public void changedStuExplain(int switchMode, String explainId) {
                ExplainTeaManager.getInstance().changedStuExplain(switchMode, explainId);
            }

            @Override
            public void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener) {
                ExplainTeaManager.getInstance().addTeaExplainListener(onTutorTeaExplainListener);
            }
        });
    }
}
