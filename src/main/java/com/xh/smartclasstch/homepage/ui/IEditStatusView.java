/*
 * Contract for a list view's edit mode, select-all flag and selected-count label.
 */
package com.xh.smartclasstch.homepage.ui;

public interface IEditStatusView {

    void setEditStatus(boolean editStatus);

    void setCheckAll(boolean isCheckAll);

    boolean isCheckAll();

    void setNum(String size);
}
