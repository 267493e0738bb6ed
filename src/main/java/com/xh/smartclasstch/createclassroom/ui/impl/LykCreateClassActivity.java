/*
 * Sets up the shared create-classroom screen for preset classes and for courses that have a
 * remaining-lesson count. getIntentData reads the course data and the edit-from-desk flag from the
 * intent bundle, and the preset flag from ClassRoomConfig. For desk edits the classroom id comes
 * from the config's preset id, the detail is fetched through the presenter, and onMyDestroy clears
 * the preset id and time. Preset classes hide the open and student-choice controls and lock all
 * three adapters. The date field opens the picker only when invalid is not 1, class has not
 * started and the pre-class window has not begun.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;

public class LykCreateClassActivity extends BaseCreateClassActivity implements CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener {
    private boolean isPresetClass;
    private boolean isEditFromHome;
    private CourseInfoDataBean courseDataBean;


    @Override
    protected void setTitleSelected() {
        super.setTitleSelected();
        //对于旧版的课堂，不能重新设置时间
        if (invalid == 1 || isAfterSign() || isInTenMinutes()) {
            classTimeTitle.setSelected(false);
        } else {
            classTimeTitle.setSelected(true);
        }

        if (UpClassStateHelper.isUpClass()) {
            subjectNameTitle.setSelected(false);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // The bundle is optional; without it courseDataBean stays null and isEditFromHome stays
        // false, so the remaining-count label and the desk-edit path are skipped.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            courseDataBean = bundle.getParcelable("create_class_data");
            isEditFromHome = bundle.getBoolean("edit_class_from_desk", false);
        }
        isPresetClass = ClassRoomConfig.getInstance().getIsPresetClass();
        // Assigned after the super call, so it replaces any classroomId set there.
        if (isEditFromHome) {
            classroomId = ClassRoomConfig.getInstance().getPreSetClassRoomId();
        }
    }

    @Override
    protected void initVisible() {
        super.initVisible();
        if (isPresetClass) {
            checkOpen.setVisibility(View.GONE);
            tvChoiceStudent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doCreateInitEvent() {
        super.doCreateInitEvent();
        // The remaining count is shown only when a course was passed in.
        if (courseDataBean != null) {
            remainClass.setVisibility(View.VISIBLE);
            remainClass.setText(hintClassNumber(String.valueOf(courseDataBean.getClassroomRemain())));
        }
    }

    @Override
    protected void doEditClassInitEvent() {
        super.doEditClassInitEvent();
        // Desk edits load the detail by id through the presenter; all other edits send the
        // notifi_send_classroomdetail message instead.
        if (isEditFromHome) {
            presenter.getPreSetClassDetail(classroomId);
        } else {
            ContextMessage.sendMsg("notifi_send_classroomdetail", "");
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        tabClassListAdapter.setNotEditStatus(isPresetClass);
        tabStuListAdapter.setNotEdit(isPresetClass);
        tabSelectListAdapter.setNotEditStatus(isPresetClass);

    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseDate.setOnClickListener(this);
        createClassroomTimeManager.setCallBackChooseDateAndTimeListener(this);
    }

    @Override
    protected void initData() {
        // Does not call super; the class list request carries the desk-edit flag.
        presenter.getAllClassList(isEditFromHome);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tvChooseDate) {
            // The invalid check comes first, so an invalid classroom gets its own message whatever
            // the lesson state.
            if (invalid == 1) {
                ToastUtils.showShort("旧版课堂，不能重新设置时间");
            } else if (isAfterSign()) {
                ToastUtils.showShort("上课后无法修改时间");
                HLog.d("fzl", "上课后无法修改时间");
            } else if (isInTenMinutes()) {
                ToastUtils.showShort("上课前十分钟内无法修改时间");
                HLog.d("fzl", "上课前十分钟内无法修改时间");
            } else {
                tipTimeDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean canChooseTime() {
        return true;
    }


    private boolean isAfterSign() {
        return UpClassStateHelper.isUpClass() || UpClassStateHelper.isEndUpClass();
    }

    private boolean isInTenMinutes() {
        boolean tenMinute = UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.LOADING_UP_CLASS
                && intervalTime < MAX_INTERVAL_TIME;
        return tenMinute;
    }


    private void tipTimeDialog() {
        // courseDataBean may be null here when the intent carried no course.
        createClassroomTimeManager.showChooseDate(getSupportFragmentManager(), courseDataBean, isPresetClass, true);
    }

    @Override
    public void showGetDetailErr() {
        super.showGetDetailErr();
        // When loading the detail fails, the dialog's only button closes the screen, so the user
        // cannot stay on a classroom with no data.
        CommonDialogHelper.getInstance()
                .setFirstButtonText("确认")
                .setMsgContent("<font color='#333333' font-size='24px'>获取课堂信息失败！</font> ")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        LykCreateClassActivity.this.finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Only desk edits clear the preset id and time in ClassRoomConfig, the values
        // getIntentData relied on.
        if (isEditFromHome) {
            ClassRoomConfig.getInstance().setPreSetClassRoomId("");
            ClassRoomConfig.getInstance().setPreSetClassTimeLong(0);
        }
    }


    /**
     * Colours only the digits. start is the index of the final character and end is start minus
     * the digit count, so the span runs from end to start. Example: "12" gives a 10-character
     * string with start 9 and end 7, so the span covers characters 7 and 8.
     */
    private SpannableString hintClassNumber(String numbers) {
        String string = "剩余可创建课堂" + numbers + "节";
        SpannableString spannableString = new SpannableString(string);
        int start = string.length() - 1;
        int end = start - numbers.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#CC000000"));
        spannableString.setSpan(foregroundColorSpan, end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
