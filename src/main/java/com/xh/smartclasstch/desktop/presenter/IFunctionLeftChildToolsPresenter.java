package com.xh.smartclasstch.desktop.presenter;

import android.support.v4.app.FragmentManager;

import com.xh.business_module.db.MenuDetail;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

/**
 * Presenter for the left tool menu. queryAllMenus answers through callBackAllMenus or
 * callBackHasError. In processingBusiness, businessName is an int, not a text name.
 */
public interface IFunctionLeftChildToolsPresenter extends IBasePresenter {

    /**
     * func：获取菜单列表
     */
    void queryAllMenus();

    /**
     * func：获取菜单列表成功
     */
    void callBackAllMenus(ArrayList<MenuDetail> menuList);

    /**
     * func：获取菜单列表失败
     */
    void callBackHasError(int code, String errorMsg);

    /**  具体业务处理
     * @param businessName 菜单名称
     * @param supportFragmentManager 获取fragment
     * @param deskTopId 桌面id
     * @param deskTopName 桌面名称
     */
    void processingBusiness(int businessName, FragmentManager supportFragmentManager, String deskTopId, String deskTopName);

    /**
     * 创建快捷短语
     */
    void createPhraseSuccess();
}
