/*
 * Declares a single model call that loads the function toolbar menus.
 */
package com.xh.smartclasstch.desktop.model;

public interface IFunctionLeftChildToolsModel {

    /**
     * 获取功能工具栏
     */
    void queryAllMenus();
}
