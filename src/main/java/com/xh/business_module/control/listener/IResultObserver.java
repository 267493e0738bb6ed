package com.xh.business_module.control.listener;

/**
 * Result of a request of the control module.
 */
public abstract class IResultObserver {
    public void onSuccess(Object result) {
    }

    public void onFailed(int code, String msg) {
    }
}
