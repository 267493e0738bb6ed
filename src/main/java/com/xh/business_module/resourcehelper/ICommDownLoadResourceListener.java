/*
 * Callbacks through which a resource download reports to its caller.
 * ResourceHelper.downloadResourceOnly calls showDownLoadDialog first, then getResourceSuccess,
 * downLoadProgress(100) and downLoadSuccess(true); it calls downLoadHasError on a failure, or
 * resourceFileHasExit when the file is already on disk.
 */
package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.commbean.MsgInfo;

/**
 * Progress and result of downloading a resource.
 */
public interface ICommDownLoadResourceListener {
    void downLoadProgress(int percent);

    void getResourceSuccess();

    void downLoadHasError(int code, String msg);

    void callBackDecodeSuccessOrFaild(MsgInfo msgInfo);

    void setDecodeProgressMsg(MsgInfo msgInfo);

    void showDownLoadDialog(int... args);

    void downLoadSuccess(boolean flag);

    void resourceChangeUpdateSourceId(String sourceId);

    void callBackException(String exception);

    void resourceFileHasExit(ResourceInfo resourceInfo);

    void showDecodeProgress();
}
