/*
 * Declares a single model call that queries all menus.
 */
package com.xh.desktop.model;

public interface IFunctionLeftChildToolsModel {
    //获取
    void queryAllMenus();
}
