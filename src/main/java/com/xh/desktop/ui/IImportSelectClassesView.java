/*
 * Receives class search results, with flags for load-more and for everything loaded, or a failure
 * callback, and reports whether keyword search mode is active.
 */
package com.xh.desktop.ui;

import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.IBaseView;

public interface IImportSelectClassesView extends IBaseView {
    void onSearchClassBack(ClassRoomListResponseBean classRoomListResponseBean, boolean isLoadAction,boolean isLoadALl);
    void onSearchClassFailed();
    boolean isKeyWordSearchMode();
}
