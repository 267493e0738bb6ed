/*
 * View contract that adds nothing beyond what IBaseView declares.
 */
package com.xh.desktop.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IFunctionLeftMenuFragmentView extends IBaseView {

}
