/*
 * Adds nothing to IBaseView; it only types the left menu fragment.
 */
package com.xh.smartclasstch.desktop.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IFunctionLeftMenuFragmentView extends IBaseView {

}
