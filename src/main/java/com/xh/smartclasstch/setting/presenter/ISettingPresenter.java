/*
 * Declares what a settings screen presenter accepts: switch toggles, the success and error results
 * of a mode switch, and the switch and label views for thirteen features. The shown implementation
 * reads the labels when it receives the switches.
 */
package com.xh.smartclasstch.setting.presenter;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISettingPresenter extends IBasePresenter {

    void onCheckChanged(CompoundButton buttonView, boolean isChecked);

    void callBackSwitchModeError(int errorCode, String msg);

    void callBackSwitchModeSuccess(String content);

    /**
     * Both setters take their views in the same feature order. SettingPresenter colours the labels
     * inside setSwitchButton, so setContentText must be called first.
     */
    void setSwitchButton(SwitchCompat switchNote, SwitchCompat switchVoice, SwitchCompat switchPhoto, SwitchCompat switchHangUp, SwitchCompat switchLeave, SwitchCompat switchSignCamera, SwitchCompat switchCropScreen, SwitchCompat switchClassEvaluate, SwitchCompat switchExitTip, SwitchCompat switchEmoji, SwitchCompat switchMaterialsPraise, SwitchCompat switchRedGreen, SwitchCompat switchListenNote);

    void setContentText(TextView tvNote, TextView tvVoice, TextView tvPhoto, TextView tvHangUp, TextView tvLeave, TextView tvSignCamera, TextView tvCropScreen, TextView tvClassEvaluate, TextView tvExitTip, TextView tvEmoji, TextView tvMaterialsPraise, TextView tvRedGreen, TextView tvListenNote);
}
