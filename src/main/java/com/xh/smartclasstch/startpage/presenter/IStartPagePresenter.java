/*
 * Contract the model calls back into: initStartPage starts the request, and callBackRequest gets
 * its outcome, where code 0 means success.
 */
package com.xh.smartclasstch.startpage.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IStartPagePresenter extends IBasePresenter {
    void initStartPage();

    void callBackRequest(int code, String msg);
}
