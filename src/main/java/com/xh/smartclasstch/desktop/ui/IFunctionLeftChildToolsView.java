/*
 * Lets a presenter hand a queried menu list to the left tools panel for its adapter, and read the
 * panel's broadcast layout.
 */
package com.xh.smartclasstch.desktop.ui;

import android.widget.RelativeLayout;

import com.xh.business_module.db.MenuDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IFunctionLeftChildToolsView extends IBaseView {

    void queryCallBackupdateAdapter(ArrayList<MenuDetail> list);

    RelativeLayout getRlBroadCast();
}
