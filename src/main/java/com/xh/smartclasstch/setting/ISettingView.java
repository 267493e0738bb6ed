/*
 * Declares the callbacks a settings presenter uses to recolor a switch and to detach and reattach
 * its check listener.
 */
package com.xh.smartclasstch.setting;

import android.widget.CompoundButton;

import com.xh.xhcore.common.base.IBaseView;

public interface ISettingView extends IBaseView {

    void changeSwitchColor(boolean isChecked, boolean isWakeBrush);

    void unBindCheckListener(CompoundButton compoundButton);

    void reBindCheckListener(CompoundButton compoundButton);
}
