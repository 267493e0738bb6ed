/*
 * Holds one process-wide pair of filters, one by class name and one by class type, which the
 * calendar reads and updates. The single instance is made lazily with double-checked locking and
 * seeded from FilterItemsAbilitiesHelper's current lists on first use; the setters just replace
 * the stored item.
 */
package com.xh.smartclasstch.homepage;

import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * @Des:月历根据班级、卡种过滤课表卡种缓存配置类
 */
public class CalendarLimitConfig {
    private static CalendarLimitConfig instance;
    private FilterItem classTypeFilterItem;
    private FilterItem classNameFilterItem;

    public static CalendarLimitConfig getInstance() {
        if (instance == null) {
            synchronized (CalendarLimitConfig.class) {
                if (instance == null) {
                    instance = new CalendarLimitConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The class-name default stays null when that list is empty. The class-type list is read at
     * index 0 with no check, so it needs an element before the first getInstance call.
     */
    private CalendarLimitConfig() {
        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        if (!Utils.isListEmpty(filterItems)) {
            setLimitByClassName(filterItems.get(0));
        }
        setLimitByClassType((FilterItem) FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().get(0));
    }

    public void setLimitByClassName(FilterItem classNameFilterItem) {
        this.classNameFilterItem = classNameFilterItem;
    }

    public void setLimitByClassType(FilterItem classTypeFilterItem) {
        this.classTypeFilterItem = classTypeFilterItem;
    }

    public FilterItem getClassTypeFilterItem() {
        return classTypeFilterItem;
    }

    public FilterItem getClassNameFilterItem() {
        return classNameFilterItem;
    }
}
