package com.xh.business_module.arouter;

/**
 * Told the quick choice's button status: 1 not started, 2 open, 3 hidden, 4 not available.
 */
public interface OnQuickChoiceViewStatusListener {
    void onQuickChoiceStatusChange(int quickStatus);
}
