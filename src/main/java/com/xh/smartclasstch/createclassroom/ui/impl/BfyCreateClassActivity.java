/*
 * Extends the shared create-classroom screen with a small-class checkbox, and locks time, subject
 * and class edits according to the lesson state. The parent passes the classroom's state in
 * through callBackExtraParameter. That call records the formal flag and the begin task count,
 * picks a SwitchModeState and decides whether the checkbox is clickable. Later class additions and
 * removals re-run checkSmallClassSwitch against the checked class count. The checked-change
 * listener copies the box into smallClass, which getClassroomMode reports as 1 or 0 and which also
 * sets the label colour.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.TypeFaceDjiManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BfyCreateClassActivity extends BaseCreateClassActivity {

    private CheckBox checkSmall;
    private View llOpen, dividerLine;
    /**
     * Why the checkbox is currently locked. Only the touch listener reads it, to pick the toast
     * text; findView sets it to SIZE at the start.
     */
    private SwitchModeState switchModeState;
    /**
     * Begin task count from callBackExtraParameter; any value above zero locks the checkbox and
     * stops checkSmallClassSwitch from changing it.
     */
    private int beginTaskSize;
    private boolean smallClass;
    private boolean isFormal;
    private boolean isEdit;
    /**
     * Set once the user presses the box to uncheck it and never reset in this class, so from then
     * on checkSmallClassSwitch stops checking the box automatically.
     */
    private boolean initiativeClose;


    @Override
    protected void setTitleSelected() {
        super.setTitleSelected();
        // The time title is selected only in the cases where onClick would open the time dialog:
        // not formal, not after sign-in and not in the pre-class window.
        if (isFormal || isAfterSign() || isInTenMinutes()) {
            classTimeTitle.setSelected(false);
        } else {
            classTimeTitle.setSelected(true);
        }
        // During class the subject title is forced unselected; otherwise it keeps whatever the
        // parent set.
        if (UpClassStateHelper.isUpClass()) {
            subjectNameTitle.setSelected(false);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        checkSmall = (CheckBox) this.generateFindViewById(R.id.check_small);
        llOpen = this.generateFindViewById(R.id.ll_open);
        dividerLine = this.generateFindViewById(R.id.view_divider_line);
        tvChooseDate.setHint("请选择时间段（非必填）");
        // The box starts locked with the SIZE reason, so until classes are reported a tap shows
        // the fewer-than-one-class toast instead of toggling.
        checkSmall.setClickable(false);
        switchModeState = SwitchModeState.SIZE;
    }

    @Override
    protected void initVisible() {
        super.initVisible();
        checkSmall.setVisibility(View.VISIBLE);
        checkOpen.setVisibility(View.GONE);
    }

    @Override
    protected void doEditClassInitEvent() {
        super.doEditClassInitEvent();
        ContextMessage.sendMsg("notifi_send_classroomdetail", "");
        // Classrooms that ClassRoomConfig reports as old get no small-class checkbox at all.
        boolean oldClassRoom = ClassRoomConfig.getInstance().isOldClassRoom();
        checkSmall.setVisibility(oldClassRoom ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseDate.setOnClickListener(this);
        // Fires for user taps and for programmatic setChecked calls alike, so smallClass and the
        // label colour follow every change.
        checkSmall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            smallClass = isChecked;
            setSmallClassColor();
            // isPressed separates a real tap from the setChecked calls in checkSmallClassSwitch
            // and callBackExtraParameter, so only a user unchecking the box marks it as turned off
            // on purpose.
            if (buttonView.isPressed() && !isChecked) {
                setInitiativeClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        checkSmall.setOnTouchListener((v, event) -> {
            // Only presses on a locked box are explained here; on a clickable box the normal click
            // toggles it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !checkSmall.isClickable()) {
                HLog.d("fzl", "当前不可切换原因：switchModeState=" + switchModeState);
                if (switchModeState == SwitchModeState.CLASS_BEGIN) {
                    ToastUtils.showShort("上课之后无法切换大小班模式");
                } else if (switchModeState == SwitchModeState.TEN_MINUTES) {
                    ToastUtils.showShort("十分钟内无法切换大小班模式");
                } else if (switchModeState == SwitchModeState.TASK) {
                    ToastUtils.showShort("上课桌面有任务无法切换大小班模式");
                } else if (switchModeState == SwitchModeState.SIZE) {
                    ToastUtils.showShort("选择的班级个数小于1无法开启小班化");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            // Returning false hands the touch on to the CheckBox's own handling, so this listener
            // never consumes events.
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks run in a fixed order, so a formal classroom gets the formal message even
        // after class has started.
        if (v.getId() == R.id.tvChooseDate) {
            if (isFormal) {
                ToastUtils.showShort("正式课堂无法修改时间");
                HLog.d("fzl", "正式课堂无法修改时间");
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
    protected void onSubjectClick() {
        // A formal classroom never reaches the parent's subject picker.
        if (isFormal) {
            HLog.d("fzl", "正式课堂无法修改科目");
            ToastUtils.showShort("正式课堂无法修改科目");
        } else {
            super.onSubjectClick();
        }

    }

    /**
     * True only while the lesson state is LOADING_UP_CLASS and the inherited intervalTime is below
     * MAX_INTERVAL_TIME; in any other state the interval is ignored.
     */
    private boolean isInTenMinutes() {
        boolean tenMinute = UpClassStateHelper.getUpClassState() == UpClassStateHelper.UpClassState.LOADING_UP_CLASS
                && intervalTime < MAX_INTERVAL_TIME;
        return tenMinute;
    }


    /**
     * Each change to the selected classes re-checks whether the small-class box may be toggled and
     * whether it should be checked.
     */
    @Override
    public void addToAddAdapterNewData(ClassDetail classDetail) {
        super.addToAddAdapterNewData(classDetail);
        checkSmallClassSwitch();
    }

    @Override
    public void removeItemSelectAdapter(String classId, long stuTotal) {
        super.removeItemSelectAdapter(classId, stuTotal);
        checkSmallClassSwitch();
    }

    @Override
    public void removeUpdateClassAdapter(long classId, int position) {
        super.removeUpdateClassAdapter(classId, position);
        checkSmallClassSwitch();
    }

    /**
     * Takes the classroom's stored state from the parent and decides the lock. The order is after
     * sign-in, then the pre-class window, then pending begin tasks; each of these locks the box
     * and the class adapters. Only when none applies is the box left clickable, and then only if
     * classIds holds at least one class. Example: beginTaskSize 2 with the lesson not yet loading
     * gives TASK, so a tap shows the desktop-task toast.
     */
    @Override
    public void callBackExtraParameter(int classroomMode, int beginTaskSize, boolean isFormalClassroom, ArrayList<Long> unChangeClassIds, ArrayList<Long> unChangeStuIds, LinkedHashMap<Integer, ArrayList<ClassDetail>> classDetailMap, ArrayList<Integer> extraIds) {
        super.callBackExtraParameter(classroomMode, beginTaskSize, isFormalClassroom, unChangeClassIds, unChangeStuIds, classDetailMap, extraIds);
        this.beginTaskSize = beginTaskSize;
        isFormal = isFormalClassroom;
        HLog.d("fzl", "beginTaskSize：" + beginTaskSize);
        HLog.d("fzl", "classroomMode：" + classroomMode);
        HLog.d("fzl", "isFormal：" + isFormal);
        HLog.d("fzl", "unChangeClassIds：" + unChangeClassIds);
        HLog.d("fzl", "unChangeStuIds：" + unChangeStuIds);
        HLog.d("fzl", "intervalTime：" + intervalTime);

        // The formal theme is applied whichever lock branch follows.
        if (isFormal) {
            setNormalClassTheme();
        }
        if (isAfterSign()) {
            switchModeState = SwitchModeState.CLASS_BEGIN;
            checkSmall.setClickable(false);
            setChangeClassNotEnable(unChangeClassIds, unChangeStuIds);
        } else if (isInTenMinutes()) {
            switchModeState = SwitchModeState.TEN_MINUTES;
            checkSmall.setClickable(false);
            setChangeClassNotEnable(unChangeClassIds, unChangeStuIds);
        } else if (beginTaskSize > 0) {
            switchModeState = SwitchModeState.TASK;
            checkSmall.setClickable(false);
            setChangeClassNotEnable(unChangeClassIds, unChangeStuIds);
        } else {
            // In this branch the class adapters stay editable, apart from the formal restrictions
            // set inside this call.
            setNormalClassAdapter(unChangeClassIds, unChangeStuIds);
            if (classIds.size() < 1) {
                switchModeState = SwitchModeState.SIZE;
                checkSmall.setClickable(false);
            } else {
                checkSmall.setClickable(true);
            }

        }
        // Mode 1 means small class, matching getClassroomMode. This runs after setClickable, and
        // the colour is refreshed here too in case the checked state did not change.
        boolean b = classroomMode == 1;
        checkSmall.setChecked(b);
        setSmallClassColor();
    }


    /**
     * Reasons the small-class box can be locked; each value maps to one toast in the touch
     * listener.
     */
    public enum SwitchModeState {
        SIZE, TASK, CLASS_BEGIN, TEN_MINUTES
    }


    /**
     * Turns the name, subject and time fields into read-only labels for a formal classroom.
     * Subject and time editing is switched off, backgrounds, drawables and padding are removed,
     * the text is enlarged and the divider line is shown.
     */
    private void setNormalClassTheme() {
        // The only caller runs this when isFormal is true, so the name field always ends up
        // disabled.
        etClassRoomName.setEnabled(!isFormal);
        etClassRoomName.setBackground(null);
        etClassRoomName.setTextColor(ContextCompat.getColor(this, R.color.color_3A3A3A));

        tvSubjectName.setBackground(null);
        tvChooseDate.setBackground(null);

        tvSubjectName.setCompoundDrawables(null, null, null, null);
        tvSubjectName.setEnabled(false);

        tvChooseDate.setCompoundDrawables(null, null, null, null);
        tvChooseDate.setEnabled(false);

        //字体加大
        int textSize = 22;
        tvChooseDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvSubjectName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        etClassRoomName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvChooseDate.setTypeface(TypeFaceDjiManager.getInstance().getTypeFace());

        //显示班级时间更改线
        dividerLine.setVisibility(View.VISIBLE);

        etClassRoomName.setPadding(0, 0, 0, 0);
        tvChooseDate.setPadding(0, 0, 0, 0);
        tvSubjectName.setPadding(0, 0, 0, 0);


    }


    /**
     * Does nothing for a non-formal classroom. For a formal one it passes the fixed class ids to
     * both class adapters and the fixed student ids to the student adapter, and flags each adapter
     * as formal.
     */
    private void setNormalClassAdapter(ArrayList<Long> unChangeClassIds, ArrayList<Long> unChangeStuIds) {
        if (isFormal) {
            tabClassListAdapter.setUnChangeClassIds(unChangeClassIds);
            tabClassListAdapter.setIsFormalStatus(true);

            tabSelectListAdapter.setUnChangeClassIds(unChangeClassIds);
            tabSelectListAdapter.setIsFormalStatus(true);

            tabStuListAdapter.setUnChangeClassIds(unChangeStuIds);
            tabStuListAdapter.setIsFormal(true);
        }
    }

    /**
     * Locks both class adapters and redraws them so the lock shows at once; the student adapter is
     * restricted only when the classroom is formal.
     */
    private void setChangeClassNotEnable(ArrayList<Long> unChangeClassIds, ArrayList<Long> unChangeStuIds) {
        tabClassListAdapter.setNotEditStatus(true);
        tabSelectListAdapter.setNotEditStatus(true);
        tabClassListAdapter.notifyDataSetChanged();
        tabSelectListAdapter.notifyDataSetChanged();
        if (isFormal) {
            tabStuListAdapter.setUnChangeClassIds(unChangeStuIds);
            tabStuListAdapter.setIsFormal(true);
        }
    }


    /**
     * Skipped after sign-in or while begin tasks exist, which keeps the lock from
     * callBackExtraParameter and only refreshes the colour. Otherwise the checked class count
     * decides: 0 locks and unchecks the box, 1 allows toggling but unchecks it, and 2 or more
     * allows toggling and checks it unless the user turned it off before. Example: selecting a
     * second class moves size from 1 to 2 and checks the box automatically.
     */
    private void checkSmallClassSwitch() {
        if (!isAfterSign() && beginTaskSize < 1) {
            int size = tabClassListAdapter.getCheckClassIds().size();
            if (size > 1) {
                checkSmall.setClickable(true);
                if (!isInitiativeClose()) {
                    checkSmall.setChecked(true);
                }
            } else {
                if (size < 1) {
                    checkSmall.setClickable(false);
                } else {
                    checkSmall.setClickable(true);
                }
                // Small-class mode is cleared for fewer than two classes, even if the user had
                // checked it.
                checkSmall.setChecked(false);
            }
        }
        // Called last so the colour matches the clickability set above.
        setSmallClassColor();

    }


    public boolean isInitiativeClose() {
        return initiativeClose;
    }

    public void setInitiativeClose() {
        this.initiativeClose = true;
    }


    /**
     * True once class has started or has ended.
     */
    private boolean isAfterSign() {
        UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.getUpClassState();
        if (upClassState == UpClassStateHelper.UpClassState.UP_CLASS || upClassState == UpClassStateHelper.UpClassState.END_UP_CLASS) {
            return true;
        }
        return false;
    }


    private void tipTimeDialog() {
        createClassroomTimeManager.showBfyChooseDate(getSupportFragmentManager(), true);
    }

    /**
     * A checked box gets the highlight colour. An unchecked box gets a dark colour if it can be
     * toggled and grey if it is locked, so callers must set clickability before calling this.
     */
    private void setSmallClassColor() {
        if (smallClass) {
            checkSmall.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
        } else {
            if (checkSmall.isClickable()) {
                checkSmall.setTextColor(Utils.getColor(R.color.color_333333));
            } else {
                checkSmall.setTextColor(Utils.getColor(R.color.color_aaaaaa));
            }
        }
    }

    @Override
    protected boolean canChooseTime() {
        return true;
    }

    /**
     * Derived from smallClass, which the change listener keeps equal to the box, so it reflects
     * the last checked state whether the user or the code set it.
     */
    @Override
    public int getClassroomMode() {
        return smallClass ? 1 : 0;
    }


    @Override
    public void callBackCreateSuccess() {
        super.callBackCreateSuccess();
    }


}
