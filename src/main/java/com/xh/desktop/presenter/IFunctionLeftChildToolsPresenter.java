/*
 * Presenter contract for the left-hand tools menu: menus are queried and handed back through
 * callBackAllMenus, and a chosen tool is acted on through processingBusiness.
 */
package com.xh.desktop.presenter;

import androidx.fragment.app.FragmentManager;

import com.xh.business_module.db.MenuDetail;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IFunctionLeftChildToolsPresenter extends IBasePresenter {
      void queryAllMenus();
      void callBackAllMenus(ArrayList<MenuDetail> menuDetails);
      void processingBusiness(int type, FragmentManager fragmentManager, String fileId, String title, boolean isShowShotScreenTool);
      void callBackHasError(int error, String message);
      void createPhraseSuccess();
}
