/*
 * Builds the survey-template panel: a ViewPager of templates, a page indicator, a title image, an
 * edit toggle and a close button. The constructor finds the views, registers three listeners with
 * the singleton view models, then asks for the network template list and builds the adapter from
 * whatever list the view model holds at that moment. Template changes, update results and
 * survey-creation results come back through those listeners, and each one posts its view work to
 * Utils.sHandler. The host gets close and start events through ITemplateListener, and must call
 * clearAll when it is done so that the singletons drop the listeners held here.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.asctch.R;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.ui.adapter.TemplateAdapter;
import com.xh.survey.ui.assist.TemplateIndexAssist;
import com.xh.survey.viewmodel.SurveyTemplateViewModel;
import com.xh.survey.viewmodel.SurveyViewModel;
import com.xh.survey.viewmodel.listener.OnCreateSurveyHelper;
import com.xh.survey.viewmodel.listener.OnTemplateChangeHelper;
import com.xh.survey.viewmodel.listener.OnTemplateUpdateHelper;

import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;
import frame.utils.ListUtil;
import frame.view.check.CheckImageView;

import java.util.List;

/**
 * @desc: 调研模板
 */
public class TemplateLayout {

    /**
     * Passed to the adapter and used as the ViewPager's offscreen page limit, so up to three pages
     * on each side of the current one stay built; title images exist only for positions 0 to 2.
     */
    private static final int MAX_ITEM_SIZE = 3;
    private View contentView;
    private CheckImageView civEdit;
    private CheckImageView civTitle;
    private TemplateIndexAssist mTemplateIndexAssist;
    private ViewPager vpMain;
    private ITemplateListener mTemplateListener;
    private LinearLayout llVpIndex;
    private ImageView ivClose;
    private TemplateAdapter mTemplateAdapter;
    private List<TemplateBean> mTemplateBeanList;

    /**
     * Replaces the held list and pushes it into the adapter after a 50 ms delay, then refreshes
     * the indicator for the page now shown and the edit state; if the adapter does not exist yet,
     * only the held list changes.
     */
    private OnTemplateChangeHelper.OnTemplateChangeListener mTemplateChangeListener = templateBeanList -> {
        Log.d(getClass().getSimpleName(), "SurveyTemplatePresenter : templateBeanList = " + templateBeanList);
        Utils.sHandler.postDelayed(() -> {
            mTemplateBeanList = templateBeanList;
            if (mTemplateAdapter != null) {
                mTemplateAdapter.setTemplateBeanList(templateBeanList);
                refreshNumber(vpMain.getCurrentItem(), mTemplateAdapter.getCount());
                refreshEditStatus();
            }
        }, 50);
    };
    /**
     * Shows the message for every result, but only on success does it reload the held list, leave
     * edit mode, refresh the indicator and refresh the edited page; on failure the adapter stays
     * in edit mode.
     */
    private OnTemplateUpdateHelper.OnTemplateUpdateListener mTemplateUpdateListener = (requestSuccess, msg, bean) -> {
        Utils.sHandler.post(() -> {
            UnifiedToast.showMsg(msg);
            if (requestSuccess) {
                if (mTemplateAdapter != null) {
                    mTemplateAdapter.setTemplateBeanList(mTemplateBeanList);
                    mTemplateAdapter.setToEdit(false);
                    refreshNumber(vpMain.getCurrentItem(), mTemplateAdapter.getCount());
                    int index = ListUtil.getIndexObject(mTemplateBeanList, bean);
                    // -1 means the bean is not in the held list, so no page is refreshed, though
                    // edit mode is still turned off.
                    if (index != -1) {
                        mTemplateAdapter.updateTemplate(bean, index);
                    }
                    refreshEditStatus();
                }
            }
        });
    };

    /**
     * The progress dialog is hidden for every result, success or not; a created SurveyBean is
     * passed to the host only on success, and only if a host listener is set.
     */
    private OnCreateSurveyHelper.OnCreateSurveyListener mCreateSurveyListener = (requestSuccess, msg, bean) -> {
        Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            UnifiedToast.showMsg(msg);
            if (requestSuccess) {
                if (mTemplateListener != null) {
                    mTemplateListener.onStart(bean);
                }
            }
        });
    };

    /**
     * Order matters: views must be found before TemplateIndexAssist receives llVpIndex and before
     * click listeners are set, and the listeners are registered before initView fires the network
     * request, so a change that arrives later still reaches this layout.
     */
    public TemplateLayout(Context context) {
        // Inflated with no parent, so the caller must attach contentView itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_layout, null);
        findView();
        mTemplateIndexAssist = new TemplateIndexAssist(llVpIndex);
        initListener();
        initView(context);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Jumps back to the first template page.
     */
    public void resetInfo() {
        if (vpMain != null) {
            vpMain.setCurrentItem(0);
        }
    }

    private void findView() {
        civEdit = contentView.findViewById(R.id.civ_edit);
        civTitle = contentView.findViewById(R.id.civ_title);
        vpMain = contentView.findViewById(R.id.vp_main);
        llVpIndex = contentView.findViewById(R.id.ll_vp_index);
        ivClose = contentView.findViewById(R.id.iv_close);
    }

    private void initView(Context context) {
        // The list read on the next line is whatever the view model holds now; any newer list
        // reaches the adapter only through mTemplateChangeListener.
        SurveyTemplateViewModel.getInstance().requestNetTemplateList();
        mTemplateBeanList = SurveyTemplateViewModel.getInstance().getTemplateList();
        Log.d(getClass().getSimpleName(), "initView: mTemplateBeanList = " + mTemplateBeanList);
        mTemplateAdapter = new TemplateAdapter(context, mTemplateBeanList, MAX_ITEM_SIZE);
        // The indicator is primed for page 0 before the adapter is attached.
        refreshNumber(0, mTemplateAdapter.getCount());
        vpMain.setAdapter(mTemplateAdapter);
        vpMain.setOffscreenPageLimit(MAX_ITEM_SIZE);
        refreshEditStatus();
    }

    /**
     * Sets the indicator's total before its position, then chooses the title image by position;
     * positions above 2 hit the default case and keep the image last set.
     */
    private void refreshNumber(int position, int totalNumber) {
        mTemplateIndexAssist.setNumber(totalNumber);
        mTemplateIndexAssist.setIndex(position);
        switch (position) {
            case 0:
                civTitle.setNormalImageRes(com.xh.ztkt.R.drawable.teasurvey_icon_template_title1);
                break;
            case 1:
                civTitle.setNormalImageRes(com.xh.ztkt.R.drawable.teasurvey_icon_template_title2);
                break;
            case 2:
                civTitle.setNormalImageRes(com.xh.ztkt.R.drawable.teasurvey_icon_template_title3);
                break;
            default:
                break;
        }
    }

    private void initListener() {
        SurveyTemplateViewModel.getInstance().addTemplateChangeListener(mTemplateChangeListener);
        SurveyTemplateViewModel.getInstance().addTemplateUpdateListener(mTemplateUpdateListener);
        SurveyViewModel.getInstance().addCreateSurveyListener(mCreateSurveyListener);
        ivClose.setOnClickListener(v -> {
            if (mTemplateListener != null) {
                mTemplateListener.onClose();
            }
        });
        civEdit.setOnClickListener(v -> {
            // A click only enters edit mode; while the toggle is checked it does nothing, and edit
            // mode is left only through a successful update result.
            if (!civEdit.isChecked() && mTemplateAdapter != null) {
                mTemplateAdapter.setToEdit(true);
                refreshEditStatus();
            }
        });

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                KeyBoardUtils.closeKeyboard(contentView);
                // The adapter is told the current page first, and then the edit toggles and
                // indicator are refreshed from it.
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

    /**
     * Mirrors the adapter's edit flag onto both the title and the edit toggle.
     */
    private void refreshEditStatus() {
        if (mTemplateAdapter != null) {
            boolean isEdit = mTemplateAdapter.isEdit();
            civTitle.setCheck(isEdit);
            civEdit.setCheck(isEdit);
        }
    }

    /**
     * Without these removals the singleton view models keep references to this layout and its
     * views.
     */
    public void clearAll() {
        clearTemplateListener();
        SurveyTemplateViewModel.getInstance().removeTemplateChangeListener(mTemplateChangeListener);
        SurveyTemplateViewModel.getInstance().removeTemplateUpdateListener(mTemplateUpdateListener);
        SurveyViewModel.getInstance().removeCreateSurveyListener(mCreateSurveyListener);
    }

    public void setTemplateListener(ITemplateListener templateListener) {
        mTemplateListener = templateListener;
    }

    public void clearTemplateListener() {
        mTemplateListener = null;
    }

    /**
     * onClose comes from the close button; onStart comes only after survey creation succeeds.
     */
    public interface ITemplateListener {
        void onClose();

        void onStart(SurveyBean bean);
    }
}
