/*
 * A minimal variant of the shared create-classroom screen. The date field is marked optional,
 * editing sends the classroom-detail message, and every tap on the date field opens the time
 * picker with no lesson-state checks.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

public class YktCreateClassActivity extends BaseCreateClassActivity  {

    @Override
    protected void findView() {
        super.findView();
        tvChooseDate.setHint("请选择时间段（非必填）");
    }


    @Override
    protected void doEditClassInitEvent() {
        super.doEditClassInitEvent();
        ContextMessage.sendMsg("notifi_send_classroomdetail", "");
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseDate.setOnClickListener(this);
        createClassroomTimeManager.setCallBackChooseDateAndTimeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No formal, sign-in or time-window checks are made, so the picker opens on every tap.
        if (v.getId() == R.id.tvChooseDate) {
            tipTimeDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void tipTimeDialog() {
        createClassroomTimeManager.showBfyChooseDate(getSupportFragmentManager(),false);
    }

    @Override
    protected boolean canChooseTime() {
        return true;
    }

}
