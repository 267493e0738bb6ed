/*
 * Teacher home page view contract: the presenter reports filter and class-type limits or server
 * errors through it, triggers app exit or a back-press prompt, and reads the filter icon and title
 * text views.
 */
package com.xh.smartclasstch.homepage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.base.IBaseView;

public interface ITeacherHomePage extends IBaseView {
    void callBackFilterLimit(FilterItem filterItem1);

    void callBackClassTypeLimit(FilterItem filterItem);

    void callBackHasError(int code, String message);

    void exitApp();

    void showPressBackMsg(String message);

    /**
     * @return 返回筛选图标
     */
    ImageView getIvFilter();

    /**
     * @return 返回标题筛选文本
     */
    TextView getTvTitleFilter();


}
