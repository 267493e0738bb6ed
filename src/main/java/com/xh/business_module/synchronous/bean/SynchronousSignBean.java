package com.xh.business_module.synchronous.bean;

/**
 * The teacher started a sign (roll call) during sync; signType 1 is the sign at the start of class.
 */
public class SynchronousSignBean {
    private int signType;

    public int getSignType() {
        return signType;
    }
}
