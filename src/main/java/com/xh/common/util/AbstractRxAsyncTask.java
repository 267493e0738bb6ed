package com.xh.common.util;

import com.xh.common.log.HLog;

/**
 * One piece of background work: call() runs on Utils.mostExecutor, then onResult and
 * onCompleted run on the main thread. When call() throws, only onCompleted runs.
 */
public abstract class AbstractRxAsyncTask<T> {

    protected abstract T call();

    protected abstract void onResult(T result);

    protected void onCompleted() {
    }

    public void execute() {
        Utils.mostExecutor.execute(() -> {
            try {
                T result = call();
                Utils.sHandler.post(() -> {
                    onResult(result);
                    onCompleted();
                });
            } catch (Exception e) {
                HLog.e("AbstractRxAsyncTask", "call failed: " + e);
                Utils.sHandler.post(this::onCompleted);
            }
        });
    }
}
