package com.xh.smartclasstch.homepage.ui;

/**
 * Implemented by the host activity; the day calendar reports month changes through it.
 */
public interface ICalendarDateListener {
    /**
     * 日历年月变化回调
     *
     * @param content 年月
     */
    void onDateChange(String content);
}
