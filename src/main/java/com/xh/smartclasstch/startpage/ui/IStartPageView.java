/*
 * Outcomes the presenter hands to the start screen: success, or an error code with its message.
 */
package com.xh.smartclasstch.startpage.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IStartPageView extends IBaseView {
    void requestSuccess();

    void requestError(int code, String msg);
}
