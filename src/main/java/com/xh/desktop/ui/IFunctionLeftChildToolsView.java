/*
 * Receives queried MenuDetail lists to refresh its adapter and exposes its broadcast
 * RelativeLayout.
 */
package com.xh.desktop.ui;

import android.widget.RelativeLayout;

import com.xh.business_module.db.MenuDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IFunctionLeftChildToolsView extends IBaseView {
    void queryCallBackupdateAdapter(List<MenuDetail> menuDetails);
    RelativeLayout getRlBroadCast();
}
