/*
 * Loads the function menu from the local menu table through an AbstractRxAsyncTask and passes the
 * list to the presenter. The list is flat, with each title row followed by its tool rows. When
 * permission 106 is held, three named tool rows are dropped, and any title left with no tools
 * under it is dropped too.
 */
package com.xh.desktop.model.impl;

import android.text.TextUtils;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.dbhelper.MenuDetailDaoHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.desktop.model.IFunctionLeftChildToolsModel;
import com.xh.desktop.presenter.IFunctionLeftChildToolsPresenter;

import java.util.ArrayList;

public class FunctionLeftChildToolsModel implements IFunctionLeftChildToolsModel {
    private MenuDetailDaoHelper menuDetailDaoHelper;
    private IFunctionLeftChildToolsPresenter iFunctionLeftChildToolsPresenter;

    public FunctionLeftChildToolsModel(IFunctionLeftChildToolsPresenter iFunctionLeftChildToolsPresenter) {
        this.iFunctionLeftChildToolsPresenter = iFunctionLeftChildToolsPresenter;
        menuDetailDaoHelper = MenuDetailDaoHelper.getInstance();
    }

    @Override
    public void queryAllMenus() {
        // call() does the query and filtering; onResult hands the list over.
        new AbstractRxAsyncTask<ArrayList<MenuDetail>>() {
            @Override
            protected ArrayList<MenuDetail> call() {
                ArrayList<MenuDetail> list = menuDetailDaoHelper.queryAllMenuList();
                //拥有106权限时，需要排除部分工具菜单，并移除没有子节点的标题
                boolean hasRes = AppPermissionManager.getInstance().hasPermission(106);
                // Example: [T1, excluded tool, T2, pen] loses the excluded tool, then T1 on
                // reaching T2 with a count of 0, and ends as [T2, pen].
                if (hasRes) {
                    MenuDetail lastTitle = null;
                    int childNum = 0;
                    // Loops over a copy so that removing from list does not break the iteration.
                    ArrayList<MenuDetail> tempList = new ArrayList<>(list);
                    for (MenuDetail menu : tempList) {
                        //标题
                        if (menu.getIsTitle() == 1) {
                            //上一个标题的子节点数为0， 需要移除这个标题
                            if (lastTitle != null && childNum == 0) {
                                list.remove(lastTitle);
                            }
                            //标题重置
                            lastTitle = menu;
                            childNum = 0;
                        } else { //工具
                            String toolName = menu.getName();
                            //填空，简答，问答三个菜单项，需要进行排除
                            if (TextUtils.equals(toolName, "填空") || TextUtils.equals("简答", toolName) || TextUtils.equals("问答", toolName)) {
                                // Excluded tools are not counted, so a title whose only tools are
                                // excluded ends with a count of 0.
                                list.remove(menu);
                            } else {
                                //子节点数+1
                                childNum++;
                            }
                        }
                    }
                    //循环到最后还需要处理一次，防止列表最后一个标题的子节点数为0，由于循环中无法处理
                    if (lastTitle != null && childNum == 0) {
                        list.remove(lastTitle);
                    }
                }
                // Without permission 106, the list is returned exactly as queried.
                return list;
            }

            @Override
            protected void onResult(ArrayList<MenuDetail> list) {
                iFunctionLeftChildToolsPresenter.callBackAllMenus(list);
            }
        }.execute();
    }
}
