package com.xh.newCalendar;

import com.xh.newCalendar.bean.RangeDateBean;

import java.util.List;

/**
 * What the week calendar tells its listeners.
 */
public class OnDateChooseHelper {

    public interface OnDateChooseListener {
        /** The week at position pos of ranges was chosen. */
        void onDateChoose(List<RangeDateBean> ranges, int pos);
    }
}
