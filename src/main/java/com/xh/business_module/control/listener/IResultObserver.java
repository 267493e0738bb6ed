package com.xh.business_module.control.listener;

/**
 * Result of a request of the control module.
 */
public interface IResultObserver {
    void onSuccess(Object result);

    void onFailed(int code, String msg);
}
