/*
 * Lets a teacher pick students class by class and return the chosen IDs. initView wires the views
 * and asks the presenter for the class list. The presenter answers through updateClassList, which
 * builds one ClassStudentListFragment per class and a tab strip kept in step with the ViewPager.
 * Search, select-all, reverse and page changes are broadcast through ContextMessage with the
 * current page's tag, and "receiver_callback" replies are handed to the presenter. Confirming
 * broadcasts the checked ID list and closes the screen.
 */
package com.xh.smartclasstch.studentmanager.ui.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.TabFragmentAdapter;
import com.xh.business_module.db.ClassDetail;
import com.xh.commbean.CallBackStudentBean;
import com.xh.commbean.FilterBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.ZhLog;
import com.xh.common.textsizehelper.TextSizeHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.studentmanager.presenter.impl.ManageStudentPresenter;
import com.xh.smartclasstch.studentmanager.ui.IManageStudentView;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ManageStudentActivity extends BaseActivity<IManageStudentView, ManageStudentPresenter> implements IManageStudentView, View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * Created in initView before queryClassList is called, so it already exists when initTopTabBar
     * refreshes it with the class pages.
     */
    private TabFragmentAdapter tabFragmentAdapter = null;
    private RelativeLayout rlOperLayout, rlleftCheckAll;
    private TextView tvShowCheckList, tvSure, tvReverseSelection;
    private ImageView ivCheckStatus, ivBack;
    /**
     * Shared with the adapter: initView hands over this empty list and initTopTabBar fills it with
     * one fragment per class, in the same order as mClassDetails.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Classes in page order; the pager's current index picks the entry that getCurrentTag turns
     * into a tag. Null until the first class list arrives.
     */
    private ArrayList<ClassDetail> mClassDetails;
    private MagicIndicator magicIndicator;
    private ClearEditText etSearchContent;

    /**
     * Upper bound checked when confirming: 500 selected IDs are sent, while 501 produce a warning
     * toast instead.
     */
    public static final int MAX_LIMIT_PERSON_COUNT = 500;
    @Override
    public int getLayoutResId() {
        return R.layout.teacher_activity_manage_student_activity;
    }

    @Override
    public void initView() {
        rlOperLayout = (RelativeLayout) generateFindViewById(R.id.rlOperLayout);
        tvSure = (TextView)generateFindViewById(R.id.tvSure);
        tvSure.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.comm_blue_bg_icon,0.1f));
        tvSure.setOnClickListener(this);
        tvShowCheckList = (TextView) generateFindViewById(R.id.tvShowCheckList);
        ivCheckStatus = (ImageView) generateFindViewById(R.id.ivCheckStatus);
        rlleftCheckAll = (RelativeLayout) generateFindViewById(R.id.rlleftCheckAll);
        tvReverseSelection = (TextView) generateFindViewById(R.id.tvReverseSelection);
        rlleftCheckAll.setOnClickListener(this);
        tvReverseSelection.setOnClickListener(this);
        etSearchContent = (ClearEditText) generateFindViewById(R.id.etSearchContent);
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // The still empty list is handed over first, so the pager has a valid adapter before the
        // classes load.
        tabFragmentAdapter.setmFragments(fragments);
        ivBack = (ImageView) generateFindViewById(R.id.ivBack);
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        ivBack.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(tabFragmentAdapter);
        magicIndicator = (MagicIndicator) generateFindViewById(R.id.magic_indicatorTop);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // Every text change, including a clear, broadcasts a "filter_action" FilterBean with the
        // current page's tag and the whole text so far. For example, typing "Li" sends "L" and
        // then "Li".
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FilterBean filterBean = new FilterBean();
                filterBean.setTag(getCurrentTag());
                filterBean.setFiltervalue(s.toString());
                ContextMessage.sendMsg("filter_action",filterBean);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts the data flow; the class list comes back through updateClassList.
        presenter.queryClassList();
    }


    /**
     * Builds the pages and tabs for the given classes, and a null list leaves the screen empty.
     * For classes with IDs 11 and 12 it creates two fragments tagged "11tag" and "12tag", with
     * hashKey 0 and 1.
     */
    public void initTopTabBar(ArrayList<ClassDetail> dataSources){
        if(dataSources == null) return;
        // A limit equal to the class count keeps every class page alive while the user switches
        // tabs, so no page is destroyed and rebuilt.
        mViewPager.setOffscreenPageLimit(dataSources.size());
        this.mClassDetails = dataSources;
        for (int index = 0; index < dataSources.size(); index++) {
            ClassDetail classDetail = dataSources.get(index);
            ClassStudentListFragment manageStudentClassFragment = new ClassStudentListFragment();
            Bundle bundle = new Bundle();
            // Uses the same formula as getCurrentTag, so the tag a page receives equals the tag
            // the activity attaches to broadcasts while that page is current.
            bundle.putString("tag", classDetail.getClassId()+"tag");
            bundle.putLong("classId", classDetail.getClassId());
            bundle.putInt("hashKey", index);
            manageStudentClassFragment.setArguments(bundle);
            fragments.add(manageStudentClassFragment);
        }
        tabFragmentAdapter.setmFragments(fragments);
        CommonNavigator commonNavigator = new CommonNavigator(ManageStudentActivity.this);
        // Titles come from the same list by index, so tab i always names page i. Tapping a title
        // moves the pager to that index.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataSources == null ? 0 : dataSources.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(dataSources.get(index).getClassName());
                TextSizeHelper.getInstance().setTextSizeByResId(titleView,R.dimen.dp_20);
                titleView.setNormalColor(Utils.getColor(R.color.nav_default_color));
                titleView.setSelectedColor(Utils.getColor(R.color.nav_select_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Utils.getColor(R.color.nav_select_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        mViewPager.setOffscreenPageLimit(dataSources.size());
        // The navigator does not watch the pager by itself; these callbacks forward scroll,
        // selection and state so the indicator line follows swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // Clearing the field passes through the TextWatcher above, so a filter message
                // with an empty value is broadcast and the search box starts blank on the new
                // page.
                etSearchContent.setText("");
                // Broadcasts a request for the current selection, keyed by the tag of the page now
                // shown.
                ContextMessage.sendMsg("get_current_selects",getCurrentTag());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int status) {
    }

    @Override
    public ManageStudentPresenter initPresenter() {
        return new ManageStudentPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The soft keyboard is closed first so it does not stay up after the activity finishes.
        if(vId == R.id.ivBack){
            XHKeyBoardUtil.closeKeybord(etSearchContent, this);
            finish();
        }else if(vId == R.id.rlleftCheckAll){
            // Toggles based on the presenter's record for the current page. With 3 of 5 students
            // checked it broadcasts "select_all", and with 5 of 5 it broadcasts
            // "cancle_select_all". A null record makes the tap do nothing.
            CallBackStudentBean callBackStudentBean = presenter.getCallBackStudentBean(mViewPager.getCurrentItem());
            if(callBackStudentBean != null){
                if(callBackStudentBean.getList().size()<callBackStudentBean.getAllcount()){
                    ContextMessage.sendMsg("select_all",getCurrentTag());
                }else{
                    ContextMessage.sendMsg("cancle_select_all",getCurrentTag());
                }
            }
        }else if(vId == R.id.tvReverseSelection){
            ContextMessage.sendMsg("reverse_selection",getCurrentTag());
        }else if(vId == R.id.tvSure){
            // Confirming goes ahead only when getHasNoNetWorkStatus returns false; otherwise the
            // tap is ignored without feedback.
            if(!getHasNoNetWorkStatus()){
                // The presenter gathers the checked IDs. The list becomes the
                // "call_back_select_stulist_action" payload and the activity then finishes.
                ArrayList<Long> list = (ArrayList<Long>) ((ManageStudentPresenter) presenter).getCheckStudentIdList();
                if(list.size() <= MAX_LIMIT_PERSON_COUNT) {
                    ContextMessage.sendMsg("call_back_select_stulist_action", list);
                    finish();
                }else{
                    showToast(getResources().getString(R.string.stu_manager_choose_warn_msg));
                }
            }
        }
        // Runs after every branch, including back, so each tap is reported to the analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Returns the class ID plus "tag" for the page on screen, e.g. "42tag" for class 42. Any
     * exception from the lookup, such as a null list or an index past its end, leaves the bare
     * "tag".
     */
    public String getCurrentTag(){
        String currentTag = "tag";
        try {
            ClassDetail classDetail =  mClassDetails.get(mViewPager.getCurrentItem());
            currentTag = classDetail.getClassId()+"tag";

        }catch (Exception e){
            // no class loaded yet: fall back to the default tag
        }
        return currentTag;
    }


    @Override
    public void onMsgEvent(String action, Object msg) {
        // The base handling runs first. Only "receiver_callback" is handled here, and its payload
        // must be a CallBackStudentBean or the cast throws.
        super.onMsgEvent(action, msg);
        if(action.equals("receiver_callback")){
            CallBackStudentBean dataSource = (CallBackStudentBean) msg;
            // The reply is passed on together with the tag of the page currently on screen.
            presenter.dohandleSelectStudents(dataSource,getCurrentTag());
        }
    }

    @Override
    public void updateClassList(ArrayList<com.xh.business_module.db.ClassDetail> dataSourceList) {
        initTopTabBar(dataSourceList);
    }

    @Override
    public void updateSelectStudent(boolean isHideOperLayout,boolean isRefresh,boolean isCheckSelectAll,ArrayList<Long> checkList) {
        // checkList must not be null, because its size is both logged and shown.
        ZhLog.log("recoveryMode："+isRefresh +" isSelectAll:"+isCheckSelectAll+" students:"+checkList.size());
        // During a refresh the check-all icon keeps its state; only a non-refresh update sets it
        // from isCheckSelectAll.
        if(!isRefresh){
            ivCheckStatus.setSelected(isCheckSelectAll);
        }
        if(isHideOperLayout){
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            rlOperLayout.setVisibility(View.INVISIBLE);
        }else{
            rlOperLayout.setVisibility(View.VISIBLE);
        }
        // Html.fromHtml renders the count inside a black font tag, so 12 checked students show the
        // 12 in black between the surrounding words.
        String tips = "已选择 <font color='#000000'>"+ checkList.size()+"</font> 人";
        tvShowCheckList.setText(Html.fromHtml(tips));
    }

}
