/*
 * Exposes a lazily created, double-checked singleton for seating-plan configuration, together with
 * the OnSeatingPlanListener callback type that reports status changes as an int.
 */
package com.xh.teamoduleconfig.seatingplan;

/**
 * function:座位表配置类
 */
public class TeaSeatingPlanModuleManager {//单例设计模式
    private static TeaSeatingPlanModuleManager instance;
    /**
     * Package-private, so classes in this package can read or assign it directly without the
     * setter.
     */
    OnSeatingPlanListener onSeatingPlanListener;

    private TeaSeatingPlanModuleManager() {
    }

    public static TeaSeatingPlanModuleManager getInstance() {
        if (instance == null) {
            synchronized (TeaSeatingPlanModuleManager.class) {
                if (instance == null) {
                    instance = new TeaSeatingPlanModuleManager();
                }
            }
        }
        return instance;
    }

    public void init() {

    }
    public void clear() {

    }

    public void setOnSeatingPlanListener(OnSeatingPlanListener onSeatingPlanListener) {

    }
    public void showSeatingPlan(boolean hasView) {

    }

    public interface OnSeatingPlanListener{
        void onStatusChange(int type);
    }


}
