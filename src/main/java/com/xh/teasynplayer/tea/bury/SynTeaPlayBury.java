/*
 * Turns a BaseBuryEvent into a BuryEvent named by initBuryName(), with the whole event serialized
 * to JSON by GsonUtil as its data, and hands it to DataCollectionUtil.
 */
package com.xh.teasynplayer.tea.bury;

import com.xh.business_module.synchronous.synplayer.bury.BaseBuryEvent;
import com.xh.common.util.GsonUtil;
import com.xh.xhcore.common.statistic.BuryEvent;
import com.xh.xhcore.common.statistic.DataCollectionUtil;

public class SynTeaPlayBury {
    public static void buryEvent(BaseBuryEvent buryEvent) {
        BuryEvent event = new BuryEvent();
        event.setName(buryEvent.initBuryName());
        event.setData(GsonUtil.toJsonStr(buryEvent));
        DataCollectionUtil.setBury(event);
    }
}
