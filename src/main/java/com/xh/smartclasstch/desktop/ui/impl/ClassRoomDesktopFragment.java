/*
 * Builds the main desktop screen: a two-page ViewPager (prepare page at index 0, begins page at
 * index 1) under a header of status icons and a school-mode switch. Most behaviour is delegated to
 * the presenter: clicks are forwarded by view id, broadcast messages go to doOnMsgEvent, page
 * changes go to viewPageSelected, and the presenter reaches the widgets through the getters. A
 * question-message listener registered in initView shows or hides the new-note icon and is removed
 * in onDestroy. onResume asks the presenter to refresh the connection status each time the screen
 * returns.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.question.TeaQuestionManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabFragmentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IClassRoomDesktopFragmentView;

import java.util.ArrayList;

/**
 * 主屏幕显示
 */
public class ClassRoomDesktopFragment
        extends BaseFragment<IClassRoomDesktopFragmentView, ClassRoomDesktopFragmentPresenter>
        implements
        IClassRoomDesktopFragmentView,
        View.OnClickListener {
    /**
     * Visible only when SchoolModeConfig has at least one usable class id.
     */
    private RelativeLayout rlChangeInOrOut;
    private TabFragmentAdapter tabFragmentAdapter=null;
    private ImageView ivResource;
    private TextView tvBeginClassTitle;
    private ViewPager desktopViewPager;
    private TextView tvPrepareTitle;
    /**
     * Page order follows insertion order, so the prepare page is index 0 and the begins page is
     * index 1.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private SwitchCompat switchCompat;
    private TextView tvisOpen;
    private ImageView ivNewApplyTag;
    private ImageView ivNewChatMsg;
    private ImageView ivMoreOper;
    private ImageView ivHasNewNote;
    private ImageView ivClose;
    private ImageView ivBoxStatus;
    private ImageView ivLanStatus;
    /**
     * This fragment's own manager, exposed through getMyFragmentManager; the pager uses the child
     * manager instead.
     */
    private FragmentManager fragmentManager;
    private ImageView ivMenuShowStatus;
    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumeConnectStatus();
    }
    @Override
    public void initView() {
        // Paired with removeOnMessageListener in onDestroy, so the manager holds this fragment
        // only while it exists.
        TeaQuestionManager.getInstance().addOnMessageListener(onMessageListener);
        presenter.initDialog();
        fragmentManager=getFragmentManager();

        rlChangeInOrOut=generateFindViewById(R.id.rlChangeInOrOut);
        // Null or empty class ids hide the row; for example one usable id shows it.
        if (SchoolModeConfig.getUsefulClassIds()!=null && SchoolModeConfig.getUsefulClassIds().size()>0){
            rlChangeInOrOut.setVisibility(View.VISIBLE);
        }else {
            rlChangeInOrOut.setVisibility(View.GONE);
        }


        switchCompat=generateFindViewById(R.id.switchCompat);

        tvisOpen=generateFindViewById(R.id.tvisOpen);
        tvisOpen.setOnClickListener(this);
        ivMenuShowStatus=generateFindViewById(R.id.ivMenuShowStatus);
        // The label and the switch both read isSchoolMode, so they start in agreement: "校内" with
        // the switch on, "校外" with it off.
        tvisOpen.setText(ClassRoomConfig.getInstance().isSchoolMode()? "校内":"校外");
        switchCompat.setChecked(ClassRoomConfig.getInstance().isSchoolMode());
        ivNewApplyTag=generateFindViewById(R.id.ivNewApplyTag);
        ivNewChatMsg=generateFindViewById(R.id.ivNewChatMsg);
        ivHasNewNote=generateFindViewById(R.id.ivHasNewNote);

        ivMoreOper=generateFindViewById(R.id.ivMoreOper);
        ivMoreOper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.desktop_moreoper_icon));
        ivMoreOper.setOnClickListener(this);

        ivBoxStatus=generateFindViewById(R.id.ivBoxStatus);
        ivLanStatus=generateFindViewById(R.id.ivLanStatus);
        // INVISIBLE keeps the icon's space in the layout when it is not shown.
        ivLanStatus.setVisibility(RoleJudgmentHelper.getInstance().isSmartClassApp()?View.VISIBLE:View.INVISIBLE);
        // Tapping the box icon asks the socket helper to check the box directly, without going
        // through the presenter.
        ivBoxStatus.setOnClickListener(view -> {
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
        });
        ivClose=generateFindViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivResource=generateFindViewById(R.id.ivResource);

        tvBeginClassTitle=generateFindViewById(R.id.tvBeginClassTitle);
        tvBeginClassTitle.setOnClickListener(this);
        tvPrepareTitle=generateFindViewById(R.id.tvPrepareTitle);

        ivResource=generateFindViewById(R.id.ivResource);
        ivResource.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.resource_icon));
        ivResource.setOnClickListener(this);
        desktopViewPager=generateFindViewById(R.id.desktopViewPager);
        fragments.add(new ClassRoomDesktopChildPrepareFragment());
        fragments.add(new ClassRoomDesktopChildBeginsFragment());
        // The child manager nests the two pages inside this fragment.
        tabFragmentAdapter=new TabFragmentAdapter(getChildFragmentManager());
        tabFragmentAdapter.setmFragments(fragments);
        desktopViewPager.setAdapter(tabFragmentAdapter);
        desktopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the index is passed; the presenter decides what a change to page 0 or 1
                // means.
                presenter.viewPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Announces page 0 as current at start, matching the pager's initial page.
        ContextMessage.sendMsg("main_desktop_current_position",0);
    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_class_room_desktop_layout;
    }

    @Override
    public ClassRoomDesktopFragmentPresenter initPresenter() {
        return new ClassRoomDesktopFragmentPresenter(this);
    }
    @Override
    public void onMsgEvent(String code, Object msg) {
        super.onMsgEvent(code, msg);
        // Every message is passed on to the presenter after the base class handles it.
        presenter.doOnMsgEvent(code,msg);
    }
    @Override
    protected void getBundleData() {

    }
    @Override
    public ImageView getNewTagView() {
        return ivNewApplyTag;
    }

    @Override
    public ImageView getNewChatMsgView() {
        return ivNewChatMsg;
    }

    @Override
    public ImageView getMoreOperImageView() {
        return ivMoreOper;
    }

    @Override
    public ImageView getIvNewChatMsg() {
        return ivNewChatMsg;
    }

    @Override
    public ImageView getIvBoxStatus() {
        return ivBoxStatus;
    }

    @Override
    public ImageView getIvLanStatus() {
        return ivLanStatus;
    }

    @Override
    public FragmentManager getMyFragmentManager() {
        return fragmentManager;
    }

    @Override
    public ImageView getIvNewApplyTag() {
        return ivNewApplyTag;
    }

    @Override
    public ViewPager getDesktopViewPager() {
        return desktopViewPager;
    }

    @Override
    public TextView getTvBeginClassTitle() {
        return tvBeginClassTitle;
    }

    @Override
    public TextView getTvPrepareTitle() {
        return tvPrepareTitle;
    }

    @Override
    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    @Override
    public TextView getTvIsOpen() {
        return tvisOpen;
    }

    @Override
    public RelativeLayout getRlChangeInOrOut() {
        return rlChangeInOrOut;
    }

    @Override
    public ImageView getHasNewNote() {
        return ivHasNewNote;
    }

    @Override
    public ImageView getMenuShowStatus() {
        return ivMenuShowStatus;
    }


    @Override
    public void onClick(View v) {
       // The clicks routed here come from tvisOpen, ivMoreOper, ivClose, tvBeginClassTitle and
       // ivResource; the presenter tells them apart by id. ivBoxStatus uses its own listener.
       int id=v.getId();
       presenter.doOnClickEvent(id);
    }
    /**
     * A size above zero shows the new-note icon; zero or less hides it.
     */
    private TeaQuestionManager.OnMessageListener onMessageListener=new TeaQuestionManager.OnMessageListener() {
        @Override
        public void onMessage(int size) {
            if (size>0){
                ivHasNewNote.setVisibility(View.VISIBLE);
            }else {
                ivHasNewNote.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that initView added.
        TeaQuestionManager.getInstance().removeOnMessageListener(onMessageListener);
    }
}
