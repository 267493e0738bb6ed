package com.xh.business_module.classroomconfig;

/**
 * The role the app starts in (1 = teacher) and whether teacher notices are shown; set by the
 * start page.
 */
public class SuperRoleConfig {
    private static int superRoleType;
    private static boolean notifyTea;

    public static void setSuperRoleType(int type) {
        superRoleType = type;
    }

    public static void setNotifyTea(boolean notify) {
        notifyTea = notify;
    }
}
