/*
 * Exposes the desktop fragment's widgets through getters so a presenter can change them without
 * holding the fragment's own fields. The widgets are the title texts, the note, chat and apply
 * badges, the network and box status icons, the switch, the pager and the menu images.
 */
package com.xh.smartclasstch.desktop.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.xhcore.common.base.IBaseView;

public interface IClassRoomDesktopFragmentView  extends IBaseView{


    TextView getTvBeginClassTitle();

    TextView getTvPrepareTitle();


    ImageView getHasNewNote();

    ImageView getIvNewChatMsg();

    ImageView getIvNewApplyTag();

    FragmentManager getMyFragmentManager();


    ImageView getNewTagView();


    ImageView getIvLanStatus();

    ImageView getIvBoxStatus();

    ImageView getNewChatMsgView();

    RelativeLayout getRlChangeInOrOut();

    SwitchCompat getSwitchCompat();
    ImageView getMenuShowStatus();
    ViewPager getDesktopViewPager();

    TextView getTvIsOpen();

    ImageView getMoreOperImageView();


}
