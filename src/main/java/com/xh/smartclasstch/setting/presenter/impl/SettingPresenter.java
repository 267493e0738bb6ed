/*
 * Drives the classroom settings screen, where each feature switch is paired with a label. The
 * switches start from the shared ClassSwitchInfo. A toggle is sent to ClassRoomPermissionManager
 * as a numeric type code and a 1 or 0 value. On success the local switch info is updated; on
 * failure the switch and its label colour are put back. Separately, updateClassMode records the
 * wanted class mode and either broadcasts a request for classroom detail or, once
 * setClassDetailBean has copied that detail into fields, passes everything to the model's
 * createClassRoom.
 */
package com.xh.smartclasstch.setting.presenter.impl;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.business_module.autority.AbstractCheckListener;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.model.ICreateClassroomModel;
import com.xh.smartclasstch.setting.ISettingView;
import com.xh.smartclasstch.setting.model.ISettingModel;
import com.xh.smartclasstch.setting.model.impl.SettingModel;
import com.xh.smartclasstch.setting.presenter.ISettingPresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter extends XhBasePresenter<ISettingView> implements ISettingPresenter {

    private SwitchCompat switchClassEvaluate, switchCropScreen, switchEmoji, switchExitTip, switchHangUp;
    private SwitchCompat switchLeave, switchListenNote, switchMaterialsPraise, switchNote, switchRedGreen, switchPhoto;
    private SwitchCompat switchSignCamera, switchVoice;
    private TextView tvClassEvaluate, tvCropScreen, tvEmoji, tvExitTip, tvHangUp, tvLeave;
    private TextView tvPhoto, tvSignCamera;
    public ICreateClassroomModel createClassroomModel;
    private ISettingView settingView = null;
    /**
     * Built with this presenter; here only its createClassRoom is used, from updateClassMode.
     */
    private final ISettingModel settingModel;

    //开关信息
    private final ClassRoomPermissionManager classRoomPermissionManager;
    /**
     * Holds the switches and labels gathered in setSwitchButton until detach empties it.
     */
    private List<View> tempViews = new ArrayList<>();
    /**
     * Stays null until the onResult of setClassDetailBean. updateClassMode checks it to choose
     * between asking for detail and creating the classroom.
     */
    private ClassDetailResponseBean classDetailResponseBean;
    private String classRoomId, classroomName;
    private long startTime, endTime;
    private int subject, isPublic;
    /**
     * These two lists are filled by initClassStuList and passed to createClassRoom.
     */
    private ArrayList<Long> classDetailIds = new ArrayList<>();
    private ArrayList<Long> studentIds = new ArrayList<>();

    public SettingPresenter(ISettingView settingView) {
        this.settingView = settingView;
        settingModel = new SettingModel(this);
        classRoomPermissionManager = ClassRoomPermissionManager.getInstance();
        // changeSwitchInfo writes into the object obtained here, and setSwitchButton reads its
        // initial states from it.
        switchInfo = classRoomPermissionManager.getSwitchInfo();
    }

    @Override
    public void setSwitchButton(SwitchCompat switchNote, SwitchCompat switchVoice, SwitchCompat switchPhoto, SwitchCompat switchHangUp, SwitchCompat switchLeave, SwitchCompat switchSignCamera,
                                SwitchCompat switchCropScreen, SwitchCompat switchClassEvaluate, SwitchCompat switchExitTip, SwitchCompat switchEmoji, SwitchCompat switchMaterialsPraise,
                                SwitchCompat switchRedGreen, SwitchCompat switchListenNote) {
        this.switchNote = switchNote;
        this.switchVoice = switchVoice;
        this.switchPhoto = switchPhoto;
        this.switchHangUp = switchHangUp;
        this.switchLeave = switchLeave;
        this.switchSignCamera = switchSignCamera;
        this.switchCropScreen = switchCropScreen;
        this.switchClassEvaluate = switchClassEvaluate;
        this.switchEmoji = switchEmoji;
        this.switchExitTip = switchExitTip;
        this.switchMaterialsPraise = switchMaterialsPraise;
        this.switchRedGreen = switchRedGreen;
        this.switchListenNote = switchListenNote;

        // Each switch and its label get the same flag. setTvColor dereferences the label, so this
        // throws unless setContentText has already supplied it.
        this.switchNote.setChecked(switchInfo.isShowNote());
        setTvColor(tvNote, switchInfo.isShowNote());

        this.switchVoice.setChecked(switchInfo.isShowVoice());
        setTvColor(tvVoice, switchInfo.isShowVoice());

        this.switchPhoto.setChecked(switchInfo.isCanTakePhoto());
        setTvColor(tvPhoto, switchInfo.isCanTakePhoto());

        this.switchHangUp.setChecked(switchInfo.isShowHangUp());
        setTvColor(tvHangUp, switchInfo.isShowHangUp());

        this.switchLeave.setChecked(switchInfo.isShowLeave());
        setTvColor(tvLeave, switchInfo.isShowLeave());

        this.switchClassEvaluate.setChecked(switchInfo.isShowClassEvaluate());
        setTvColor(tvClassEvaluate, switchInfo.isShowClassEvaluate());

        this.switchSignCamera.setChecked(switchInfo.isSignCamera());
        setTvColor(tvSignCamera, switchInfo.isSignCamera());

        this.switchCropScreen.setChecked(switchInfo.isShowScreenView());
        setTvColor(tvCropScreen, switchInfo.isShowScreenView());

        this.switchExitTip.setChecked(switchInfo.isShowEnterExitTip());
        setTvColor(tvExitTip, switchInfo.isShowEnterExitTip());

        this.switchEmoji.setChecked(switchInfo.isShowEmoji());
        setTvColor(tvEmoji, switchInfo.isShowEmoji());

        this.switchMaterialsPraise.setChecked(switchInfo.isShowMaterialsPraise());
        setTvColor(tvMaterialsPraise, switchInfo.isShowMaterialsPraise());

        this.switchRedGreen.setChecked(switchInfo.isRedGreenOpen());
        setTvColor(tvRedGreen, switchInfo.isRedGreenOpen());

        this.switchListenNote.setChecked(switchInfo.isShowListenNote());
        setTvColor(tvListenNote, switchInfo.isShowListenNote());

        // Collected only so that detach can drop these references.
        tempViews.add(this.switchNote);
        tempViews.add(this.switchVoice);
        tempViews.add(this.switchPhoto);
        tempViews.add(this.switchHangUp);
        tempViews.add(this.switchLeave);
        tempViews.add(this.switchLeave);
        tempViews.add(tvNote);
        tempViews.add(tvVoice);
        tempViews.add(tvPhoto);
        tempViews.add(tvHangUp);
        tempViews.add(tvLeave);
        tempViews.add(tvSignCamera);
        tempViews.add(this.switchSignCamera);
        tempViews.add(tvCropScreen);
        tempViews.add(this.switchCropScreen);
        tempViews.add(tvClassEvaluate);
        tempViews.add(this.switchClassEvaluate);
        tempViews.add(tvExitTip);
        tempViews.add(this.switchExitTip);
        tempViews.add(tvClassEvaluate);
        tempViews.add(this.switchEmoji);
        tempViews.add(tvEmoji);
        tempViews.add(this.switchMaterialsPraise);
        tempViews.add(tvMaterialsPraise);
        tempViews.add(this.switchRedGreen);
        tempViews.add(tvRedGreen);
    }

    @Override
    public void setContentText(TextView tvNote, TextView tvVoice, TextView tvPhoto, TextView tvHangUp, TextView tvLeave, TextView tvSignCamera, TextView tvCropScreen, TextView tvClassEvaluate,
                               TextView tvExitTip, TextView tvEmoji, TextView tvMaterialsPraise, TextView tvRedGreen, TextView tvListenNote) {
        // Only stores the references; colours are applied later by setSwitchButton and
        // onCheckChanged.
        this.tvNote = tvNote;
        this.tvVoice = tvVoice;
        this.tvPhoto = tvPhoto;
        this.tvHangUp = tvHangUp;
        this.tvLeave = tvLeave;
        this.tvSignCamera = tvSignCamera;
        this.tvCropScreen = tvCropScreen;
        this.tvClassEvaluate = tvClassEvaluate;
        this.tvEmoji = tvEmoji;
        this.tvExitTip = tvExitTip;
        this.tvMaterialsPraise = tvMaterialsPraise;
        this.tvRedGreen = tvRedGreen;
        this.tvListenNote = tvListenNote;
    }

    private TextView tvNote, tvVoice, tvMaterialsPraise, tvRedGreen, tvListenNote;


    // type values are the ones chosen in onCheckChanged
    private void changeSwitchInfo(int type, boolean isChecked) {
        // Runs only after the manager reports success. For example, turning the crop-screen switch
        // off arrives as type 5 with false, so the note flag is cleared as well.
        if (type == 5) {
            //先修改本地开关设置
            switchInfo.setShowNote(isChecked);
            switchInfo.setScreenView(isChecked);
        } else if (type == 4) {
            switchInfo.setShowVoice(isChecked);
        } else if (type == 1) {
            switchInfo.setCanTakePhoto(isChecked);
        } else if (type == 7) {
            switchInfo.setHangUp(isChecked);
            // Hang-up and leave changes are also broadcast under an action string carrying the new
            // state.
            ContextMessage.sendMsg("ACTION_CHANGE_HANGUP_PERMISSION", isChecked);
        } else if (type == 9) {
            switchInfo.setShowLeave(isChecked);
            ContextMessage.sendMsg("ACTION_CHANGE_LEAVE_PERMISSION", isChecked);
        } else if (type == 10) {
            switchInfo.setSignCamera(isChecked);
        } else if (type == 14) {
            switchInfo.setShowClassEvaluate(isChecked);
        } else if (type == 20) {//进出场消息提示
            switchInfo.setShowEnterExitTip(isChecked);
        } else if (type == 15) {
            switchInfo.setShowEmoji(isChecked);
        } else if (type == 103) {
            switchInfo.setShowListenNote(isChecked);

            //同步听课笔记开关
            SynPermissionMenu.sendMsg(103, isChecked);
        } else if (type == 24) {
            switchInfo.setShowMaterialsPraise(isChecked);
        } else if (type == 101) {
            // A type with no branch, such as 0, leaves switchInfo unchanged.
            switchInfo.setRedGreenOpen(isChecked);

        }
    }

    /**
     * Maps the toggled switch to a type code and its label, and recolours the label at once. It
     * then asks the permission manager to store the state as 1 or 0. For example, turning
     * switchVoice on sends type 4 with value 1.
     */
    @Override
    public void onCheckChanged(final CompoundButton buttonView, final boolean isChecked) {

        // buttonView must be one of the switches given to setSwitchButton; otherwise tvContent
        // stays null and setTvColor throws.
        int tempType = 0;
        TextView tvContent = null;

        if (buttonView == switchNote) {
            tempType = 5;
            tvContent = tvNote;
        } else if (buttonView == switchVoice) {
            tempType = 4;
            tvContent = tvVoice;
        } else if (buttonView == switchPhoto) {
            tempType = 1;
            tvContent = tvPhoto;
        } else if (buttonView == switchHangUp) {
            tempType = 7;
            tvContent = tvHangUp;
        } else if (buttonView == switchLeave) {
            tempType = 9;
            tvContent = tvLeave;
        } else if (buttonView == switchSignCamera) {
            tempType = 10;
            tvContent = tvSignCamera;
        } else if (buttonView == switchCropScreen) {
            // The screen view has no type of its own; type 5 sets it together with the note.
            tempType = 5;
            tvContent = tvCropScreen;
        } else if (buttonView == switchClassEvaluate) {
            tempType = 14;
            tvContent = tvClassEvaluate;

        } else if (buttonView == switchExitTip) {
            tempType = 20;
            tvContent = tvExitTip;

        } else if (buttonView == switchEmoji) {
            tempType = 15;
            tvContent = tvEmoji;

        } else if (buttonView == switchListenNote) {
            tempType = 103;
            tvContent = tvListenNote;

        } else if (buttonView == switchMaterialsPraise) {
            tempType = 24;
            tvContent = tvMaterialsPraise;

        } else if (buttonView == switchRedGreen) {
            tempType = 101;
            tvContent = tvRedGreen;

        }

        // Final copies are needed because the anonymous listener captures them and runs after this
        // method returns.
        final int finalType = tempType;
        TextView finalTvContent = tvContent;
        setTvColor(finalTvContent, isChecked);

        HLog.d(this.getClass().getSimpleName(), "设置type=" + finalType + "," + "状态："+isChecked);

        classRoomPermissionManager.updateClassInfo(true, finalType, isChecked ? 1 : 0, new AbstractCheckListener() {
            @Override
            public void onCheckSuccess() {
                changeSwitchInfo(finalType, isChecked);
            }

            @Override
            public void onCheckFail() {
                // Puts the switch and label back to their state before the toggle; switchInfo was
                // never changed on this path.
                buttonView.setChecked(!isChecked);
                setTvColor(finalTvContent, !isChecked);
            }
        });
    }


    /**
     * Passes the requested mode from switchSmallOpen with false. The error path passes the
     * opposite mode with true.
     */
    @Override
    public void callBackSwitchModeSuccess(String content) {
        if (mView != null) {
            mView.changeSwitchColor(switchSmallOpen, false);
        }

        CommonDialogHelper.getInstance().hideProgress();

    }

    @Override
    public void callBackSwitchModeError(final int errorCode, final String msg) {
        // The progress dialog is hidden and the message shown before the view colour is reset.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort(msg);

        if (mView != null) {
            mView.changeSwitchColor(!switchSmallOpen, true);
        }
    }

    /**
     * Checked labels use the menu text colour resource; unchecked labels use 0xff999999, an opaque
     * mid grey in ARGB form.
     */
    public void setTvColor(TextView tv, boolean isChecked) {
        if (isChecked) {
            tv.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
        } else {
            tv.setTextColor(0xff999999);
        }
    }

    @Override
    public void detach() {
        for (View v : tempViews) {
        }
        // Releases the view references held since setSwitchButton before the base class detaches.
        tempViews.clear();
        super.detach();
    }


    /**
     * Holds the last mode requested through updateClassMode; setClassDetailBean replays it once
     * the detail has been stored.
     */
    private boolean switchSmallOpen;
    private ClassSwitchInfo switchInfo;

    /**
     * Without a stored bean it only keeps isOpen and broadcasts a request for classroom detail.
     * The onResult of setClassDetailBean calls this again with the kept value. Example:
     * updateClassMode(true) with no bean sends the message; after the detail arrives, this runs
     * again and calls createClassRoom with mode 1.
     */
    public void updateClassMode(boolean isOpen) {
        this.switchSmallOpen = isOpen;
        if (classDetailResponseBean == null) {
            ContextMessage.sendMsg("notifi_send_classroomdetail", "");
        } else {
            // The mode is sent as 1 for open and 0 for closed, along with the fields and id lists
            // copied in setClassDetailBean.
            settingModel.createClassRoom(classRoomId, classroomName, isPublic, classDetailIds, studentIds, subject, isOpen ? 1 : 0, startTime, endTime);
        }
    }

    /**
     * Its fields are copied in call(). The bean is stored and the pending mode is applied
     * in onResult.
     */
    public void setClassDetailBean(ClassDetailResponseBean classDetailResponseBean) {
        // The bean is assigned only in onResult, after call() has filled every field. So
        // updateClassMode never sees a non-null bean while the fields are still unset.
        new AbstractRxAsyncTask() {

            @Override
            protected Object call() {
                ClassDetailResponseDataBean classDetailDataBean = classDetailResponseBean.getData();
                // The classroom id comes from ClassRoomConfig, not from the detail bean.
                classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
                classroomName = classDetailDataBean.getClassroomName();
                startTime = classDetailDataBean.getStartTime();
                endTime = classDetailDataBean.getEndTime();
                subject = classDetailDataBean.getSubject();
                isPublic = classDetailDataBean.getIsPublic();
                // Appends to the id lists held in fields rather than building new ones.
                initClassStuList(classDetailDataBean);
                return "";
            }

            @Override
            protected void onResult(Object object) {
                SettingPresenter.this.classDetailResponseBean = classDetailResponseBean;
                updateClassMode(switchSmallOpen);
            }
        }.execute();
    }

    /**
     * Splits the relations into class ids and student ids. Example: relations {type 1, label 42},
     * {type 1, label -1, students with ids 7 and 8} and {type 0, label 9} give classDetailIds [42]
     * and studentIds [7, 8, 9]. A null or empty list adds nothing.
     */
    private void initClassStuList(ClassDetailResponseDataBean classDetailDataBean) {
        ArrayList<ClassDetailRelationResponseBean> relations = classDetailDataBean.getRelations();
        if (relations != null && relations.size() > 0) {
            for (ClassDetailRelationResponseBean relation : relations) {
                int type = relation.getType();
                if (type == 1) {//班级
                    // A class relation with a label id adds that id alone and skips its students.
                    // Only label -1 falls through to adding each student's userId.
                    if (relation.getLabelId() != -1) {
                        this.classDetailIds.add(relation.getLabelId());
                        continue;
                    }
                    ArrayList<Student> studentBeans = relation.getStudents();
                    if (Utils.isListEmpty(studentBeans)) {
                        continue;
                    }
                    int len = studentBeans.size();
                    for (int i = 0; i < len; i++) {
                        this.studentIds.add(studentBeans.get(i).getUserId());
                    }
                } else if (type == 0) {//单个学生
                    // For a single-student relation the label id itself is added as the student
                    // id.
                    this.studentIds.add(relation.getLabelId());
                }
            }
        }
    }


}
