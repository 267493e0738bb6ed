package com.xh.business_module.db;

/**
 * A task's detail as far as the player reads it: its material.
 */
public class SimpleTaskDataBean {
    private MaterialInfoEntity material;

    public MaterialInfoEntity getMaterial() {
        return material;
    }
}
