package com.xh.business_module.arouter;

/**
 * Told when the focused Q&A (截图问答) starts or ends.
 */
public interface IWendaListener {
    void onStartWendaChange(boolean isStartWenDa);
}
