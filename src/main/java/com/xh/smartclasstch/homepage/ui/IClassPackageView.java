/*
 * View callback invoked when renaming a class package succeeds.
 */
package com.xh.smartclasstch.homepage.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IClassPackageView extends IBaseView {
    void changeNameSuccessCallBack(String content);
}
