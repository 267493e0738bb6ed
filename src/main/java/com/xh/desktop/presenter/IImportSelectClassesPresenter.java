/*
 * Presenter contract for choosing a class to import from: keyword and subject filters are set, and
 * searchClasses loads the matching classes.
 */
package com.xh.desktop.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IImportSelectClassesPresenter extends IBasePresenter {
    void updateSearchKeyWord(String keyWord);

    void updateSearchConditions(List<Integer> subjectIdList);

    void searchClasses();
}
