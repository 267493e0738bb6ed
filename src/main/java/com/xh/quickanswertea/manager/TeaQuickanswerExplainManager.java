/*
 * Holds one shared slot for the handler of the teacher's explain mode. getInstance lazily creates
 * the single manager, and code registers an implementation of the nested interface through the
 * setter so that other code can fetch it with the getter and use it to open, close, recover or
 * switch explain mode. The manager never calls the interface itself; it only stores the last
 * reference that was set.
 */
package com.xh.quickanswertea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * 老师速答讲解管理
 */
public class TeaQuickanswerExplainManager {

    private static TeaQuickanswerExplainManager instance;

    private TeaQuickanswerExplainManager() {

    }

    public static TeaQuickanswerExplainManager getInstance() {
        // The outer null check skips locking once the instance exists, and the inner check stops a
        // thread that waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (TeaQuickanswerExplainManager.class) {
                if (instance == null) {
                    instance = new TeaQuickanswerExplainManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until a setter call; each set replaces the previous handler, so the getter's callers
     * must handle null.
     */
    private ITeaQuickanswerExplainManagerInterface iTeaQuickanswerExplainManagerInterface;

    public ITeaQuickanswerExplainManagerInterface getiTeaQuickanswerExplainManagerInterface() {
        return iTeaQuickanswerExplainManagerInterface;
    }

    /**
     * 设置接口
     */
    public void setiTeaQuickanswerExplainManagerInterface(ITeaQuickanswerExplainManagerInterface iTeaQuickanswerExplainManagerInterface) {
        this.iTeaQuickanswerExplainManagerInterface = iTeaQuickanswerExplainManagerInterface;
    }

    /**
     * The boolean parameters are varargs, so callers may pass no flag at all.
     */
    public interface ITeaQuickanswerExplainManagerInterface {

        /**
         * 开启老师讲解教具模式
         */
        void teaOpenExplain(boolean... isDraw);

        /**
         * 关闭老师讲解教具模式
         */
        void teaCloseExplain(boolean... isRecoverPrivate);

        /**
         * 恢复学生老师讲解教具模式
         */
        void teaRecoveryStuExplain(boolean... camerInfo);

        /**
         * 切换学生老师讲解教具模式
         */
        void changedStuExplain(int position, String stuId);

        /**
         * 添加老师讲解回调
         */
        void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener);
    }
}
