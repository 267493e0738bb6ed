package com.xh.common.listener;

/**
 * Gets the back key first; answering true consumes it.
 */
public interface Interpolator {
    boolean interpolator();
}
