/*
 * Shows survey templates as pages of a ViewPager, with an index indicator and an edit toggle. On
 * construction it registers change and update callbacks with the SurveyTemplateViewModel singleton
 * and asks it to fetch the list from the network. It builds the adapter from the list the model
 * holds at that moment; later change callbacks replace that list. Page selection, the edit button
 * and both callbacks all end in refreshNumber or refreshEditStatus, keeping the indicator and the
 * button in step with the adapter.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.ui.adapter.TemplateAdapter;
import com.xh.surveytea.ui.assist.TemplateIndexAssist;
import com.xh.surveytea.viewmodel.SurveyTemplateViewModel;
import com.xh.surveytea.viewmodel.listener.OnTemplateChangeHelper;
import com.xh.surveytea.viewmodel.listener.OnTemplateUpdateHelper;

import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;
import frame.utils.ListUtil;
import frame.view.check.CheckImageView;

import java.util.List;

/**
 * 问卷管理模板的layout
 */

public class TemplateLayout {

    private View contentView;

    private CheckImageView civEdit;
    private ViewPager vpMain;
    private LinearLayout llIndicator;

    /**
     * Passed to the adapter and also used as the ViewPager's off-screen page limit, so up to three
     * pages on each side of the current one stay built.
     */
    private static final int MAX_ITEM_SIZE = 3;

    private TemplateAdapter mTemplateAdapter;
    private List<TemplateBean> mTemplateBeanList;
    private TemplateIndexAssist mTemplateIndexAssist;

    public TemplateLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_layout, null);
        findView();
        // Must exist before initView, which calls refreshNumber on it.
        mTemplateIndexAssist = new TemplateIndexAssist(llIndicator);
        initListener();
        initView(context);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns to the first page and redraws the pages; the adapter's edit flag is left as it is.
     */
    public void resetInfo(){
        if (vpMain != null){
            vpMain.setCurrentItem(0);
        }
        if (mTemplateAdapter != null){
            mTemplateAdapter.notifyDataSetChanged();
        }
    }

    private void findView() {
        civEdit = contentView.findViewById(R.id.civ_edit);
        vpMain = contentView.findViewById(R.id.vp_main);
        llIndicator = contentView.findViewById(R.id.ll_indicator);
    }

    private void initView(Context context) {
        // The fetched list arrives later through mTemplateChangeListener. The list read next is
        // whatever the model already holds, which may not yet include the fetched templates.
        SurveyTemplateViewModel.getInstance().requestNetTemplateList();
        mTemplateBeanList = SurveyTemplateViewModel.getInstance().getTemplateList();
        HLog.d("TemplateLayout", "initView: mTemplateBeanList = " + mTemplateBeanList);
        mTemplateAdapter = new TemplateAdapter(context, mTemplateBeanList, MAX_ITEM_SIZE);
        // Runs before setAdapter, so the indicator shows index 0 of the initial count at once.
        refreshNumber(0, mTemplateAdapter.getCount());

        vpMain.setAdapter(mTemplateAdapter);
        vpMain.setOffscreenPageLimit(MAX_ITEM_SIZE);
        refreshEditStatus();
    }

    private void refreshNumber(int index, int number) {
        mTemplateIndexAssist.setNumber(number);
        mTemplateIndexAssist.setIndex(index);
    }

    private void initListener() {
        SurveyTemplateViewModel.getInstance().addTemplateChangeListener(mTemplateChangeListener);
        SurveyTemplateViewModel.getInstance().addTemplateUpdateListener(mTemplateUpdateListener);

        civEdit.setOnClickListener(v -> {
            boolean isChecked = civEdit.isChecked();
            // A click only turns editing on; while the button is checked it does nothing. In this
            // class, editing is switched off only after a successful update in
            // mTemplateUpdateListener.
            if (!isChecked) {
                if (mTemplateAdapter != null) {
                    mTemplateAdapter.setToEdit(true);
                    refreshEditStatus();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Closes the soft keyboard on every page change. The adapter is pointed at the new
                // page's holder before refreshEditStatus, which reads the adapter's edit state.
                KeyBoardUtils.closeKeyboard(contentView);
                if (mTemplateAdapter != null) {
                    mTemplateAdapter.setCurViewHolder(position);
                    refreshEditStatus();
                    refreshNumber(position, mTemplateAdapter.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshEditStatus() {

        // Guards against either being null.
        if (mTemplateAdapter == null || vpMain == null) {
            return;
        }

        boolean isEdit = mTemplateAdapter.isEdit();
        civEdit.setCheck(isEdit);
    }



    private final OnTemplateChangeHelper.OnTemplateChangeListener mTemplateChangeListener = templateBeanList -> {
        HLog.d("TemplateLayout", "SurveyTemplatePresenter : templateBeanList = " + templateBeanList);
        // Applied 50 ms later on Utils.sHandler. The new list also replaces mTemplateBeanList,
        // which the update listener later hands back to the adapter and searches for the updated
        // bean.
        Utils.sHandler.postDelayed(() -> {
            mTemplateBeanList = templateBeanList;
            if (mTemplateAdapter != null) {
                mTemplateAdapter.setTemplateBeanList(templateBeanList);
                refreshNumber(vpMain.getCurrentItem(), mTemplateAdapter.getCount());

                refreshEditStatus();
            }
        }, 50L);
    };

    private final OnTemplateUpdateHelper.OnTemplateUpdateListener mTemplateUpdateListener = (success, message, templateBean) -> Utils.sHandler.post(() -> {
        if (!success) {
            UnifiedToast.showError(message);
        }
        // On success the adapter is reset with the cached list and edit mode is turned off. The
        // page is then updated only if ListUtil.getIndexObject finds templateBean in that list; -1
        // means not found, and that step is skipped.
        if (success) {
            if (mTemplateAdapter != null) {
                mTemplateAdapter.setTemplateBeanList(mTemplateBeanList);
                mTemplateAdapter.setToEdit(false);
                refreshNumber(vpMain.getCurrentItem(), mTemplateAdapter.getCount());
                int index = ListUtil.getIndexObject(mTemplateBeanList, templateBean);
                if (index != -1) {
                    mTemplateAdapter.updateTemplate(templateBean, index);
                }

                refreshEditStatus();
            }
        }
    });

    /**
     * Only the view-model callbacks are removed; the views and the adapter are left in place.
     */
    public void clearAll(){
        SurveyTemplateViewModel.getInstance().removeTemplateChangeListener(mTemplateChangeListener);
        SurveyTemplateViewModel.getInstance().removeTemplateUpdateListener(mTemplateUpdateListener);
    }
}
