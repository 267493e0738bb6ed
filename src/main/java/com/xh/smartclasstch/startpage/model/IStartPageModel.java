/*
 * Contract for sending the teacher start request, whose result goes back to the presenter.
 */
package com.xh.smartclasstch.startpage.model;

public interface IStartPageModel {
    void requestStartPage();
}
