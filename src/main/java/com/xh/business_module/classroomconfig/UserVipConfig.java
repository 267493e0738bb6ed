package com.xh.business_module.classroomconfig;

/**
 * Whether the signed-in teacher is a VIP user, as the start reply says; cleared before each start.
 */
public class UserVipConfig {
    private volatile boolean vipUser;

    private static class Holder {
        private static final UserVipConfig INSTANCE = new UserVipConfig();
    }

    public static UserVipConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void resetUserRole() {
        vipUser = false;
    }

    public boolean isVipUser() {
        return vipUser;
    }

    public void setVipUser(boolean vipUser) {
        this.vipUser = vipUser;
    }
}
