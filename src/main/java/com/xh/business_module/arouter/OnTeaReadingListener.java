package com.xh.business_module.arouter;

/**
 * Told the reading tool's button status: 1 open, 2 closed, 3 hidden, 4 open with material,
 * 5 hidden with material.
 */
public interface OnTeaReadingListener {
    void onStatusChange(int status);
}
