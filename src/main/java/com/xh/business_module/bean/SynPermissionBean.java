package com.xh.business_module.bean;

/**
 * A class permission switched on or off in the synced class (type 2: students may leave
 * messages).
 */
public class SynPermissionBean {
    private int type;
    private boolean on;

    public int getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }
}
