/*
 * Fetches the tool menu for the teacher start page and stores it through MenuDetailDaoHelper.
 * Progress is kept in the static menuState, which getMenuState exposes. getMenuTool returns at
 * once when RoleJudgmentHelper reports isCorrectCenter. Otherwise it shows a progress dialog,
 * marks LOADING and sends a GET. The callback filters the tools for training-platform launches,
 * persists them and sets SUCCESS, EMPTY or FILED; a listener is told only about a successful,
 * non-empty result.
 */
package com.xh.smartclasstch.startpage.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.MenuToolBean;
import com.xh.business_module.dbhelper.MenuDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MenuToolManager {
    /**
     * -1 means no request has started in this process; it matches none of the four constants
     * below, so callers of getMenuState must handle it.
     */
    private static int menuState = -1;
    public static final int MENU_FILED = 0;
    public static final int MENU_LOADING = 1;
    public static final int MENU_SUCCESS = 2;
    public static final int MENU_EMPTY = 3;

    public static int getMenuState() {
        return menuState;
    }

    /**
     * Called only when the response has code 200 and a non-empty tool list; failures and empty
     * results show up only in menuState.
     */
    public static abstract class OnMenuListener {
        protected abstract void onSuccess(List<MenuDetail> menuToolList);
    }

    public static void getMenuTool(OnMenuListener listener) {
        // Returns before menuState is touched, so for this role it keeps its previous value,
        // possibly -1.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            HLog.d("MenuToolManager", "批改中心、无需右侧工具");
            return;
        }

        // Builds the fixed path /api/v1/tool/appType/2; Locale.ROOT keeps the %d output in ASCII
        // digits whatever the device locale.
        String methodName = String.format(Locale.ROOT, "/api/v1/tool/appType/%d", 2);
        LogUtils.e("cb", "数据url是:" + methodName);
        CommonDialogHelper.getInstance().showProgress(false);
        menuState = MENU_LOADING;
        // The callback runs after this method returns, so menuState reads LOADING until one of the
        // branches below replaces it.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, methodName, null, new BaseRequestCallBack<MenuToolBean>() {
            @Override
            public void successCallBack(MenuToolBean response) {
                CommonDialogHelper.getInstance().hideProgress();
                // A non-200 code in the body goes to failedCallBack, so it hides the dialog, sets
                // FILED and shows a toast, just like a transport failure.
                if (response.getCode() == 200) {
                    MenuToolBean.DataBean detail = response.getData();
                    if (detail != null) {
                        List<MenuDetail> tools = detail.getTools();
                        List<MenuDetail> toolListFilter = new ArrayList<>();
                        if (tools != null && tools.size() > 0) {
                            // Filtering applies only to training-platform launches; otherwise the
                            // server list is stored unchanged.
                            if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                                for (MenuDetail menuDetail : tools) {
                                    int toolType = (int) menuDetail.getToolType();
                                    // Tool types 5, 6, 7, 12 and 1001 are dropped and type 23 gets
                                    // a new name; for example, types [1, 5, 23] become [1, 23].
                                    if(toolType == 5 || toolType == 6 ||toolType == 7 ||toolType == 12) {
                                        continue;
                                    }

                                    if(toolType == 23) {
                                        menuDetail.setName("讨论");
                                    }

                                    if(toolType == 1001) {
                                        continue;
                                    }
                                    toolListFilter.add(menuDetail);
                                }
                            }else {
                                toolListFilter = tools;
                            }

                            // The list is persisted before the state becomes SUCCESS, so a reader
                            // that sees SUCCESS finds the stored tools.
                            MenuDetailDaoHelper.getInstance().insert(toolListFilter);
                            menuState = MENU_SUCCESS;
                            if (listener != null) {
                                listener.onSuccess(tools);
                            }
                        } else {
                            // Both a null or empty tool list and a null data block end as EMPTY,
                            // and neither notifies the listener.
                            menuState = MENU_EMPTY;
                        }
                    } else {
                        menuState = MENU_EMPTY;
                        HLog.d("startPageMode", "请求数据为null了");
                    }
                } else {
                    failedCallBack(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                menuState = MENU_FILED;
                ToastUtils.showShort("code:" + code + "msg:" + msg);
            }
        });
    }
}
