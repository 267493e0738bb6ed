package com.xh.common.log;

import com.xh.common.util.Utils;

/**
 * Records an operation of the teacher in the operation log, off the main thread.
 */
public class OperationLogHelper {

    private static class Holder {
        private static final OperationLogHelper INSTANCE = new OperationLogHelper();
    }

    public static OperationLogHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void startOperationLogService(String msg) {
        HLog.d("OperationLog", msg);
        Utils.mostExecutor.execute(() -> OperationFileHelper.getInstance().write(msg));
    }
}
