package com.xh.business_module.autority;

/**
 * Result of a classroom permission change sent to the server.
 */
public abstract class AbstractCheckListener {
    public abstract void onCheckSuccess();

    public abstract void onCheckFail();
}
