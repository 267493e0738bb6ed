/*
 * Feeds a ViewPager with template pages: each stored template becomes a page listing its options,
 * and one extra slot holds a blank page for a new template. Pages are ViewHolder objects kept in
 * mViewCache and matched to templates by tempId, so a holder follows its template when the list
 * reorders instead of being rebuilt. curViewHolder marks the shown page; setCurViewHolder sets it,
 * and isEdit and setToEdit act only on it. In edit mode a holder lets options be added, removed
 * and saved through SurveyTemplateViewModel. In view mode its start button hands the template to
 * SurveyViewModel to create a survey.
 */
package com.xh.surveytea.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.ui.view.TemplateItemView;
import com.xh.surveytea.viewmodel.SurveyTemplateViewModel;
import com.xh.surveytea.viewmodel.SurveyViewModel;

import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;
import frame.utils.ListUtil;
import frame.utils.MathUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends PagerAdapter {

    private Context mContext;

    private List<TemplateBean> mTemplateBeanList;

    /**
     * Holders are only moved within this list, never dropped, so they and their option views are
     * reused across the pager's instantiate and destroy calls.
     */
    private List<ViewHolder> mViewCache = null;

    /**
     * A blank page starts with this many options, and TemplateItemView.setChecked is told whether
     * the count is above it.
     */
    private static final int NUM_MIN_LIMIT = 2;

    /**
     * The add-option button is shown only while fewer options than this are attached.
     */
    private static final int NUM_MAX_LIMIT = 6;

    private static final float NUM_2_RATE = 3 * 1f / NUM_MIN_LIMIT;

    private static final float NUM_3_RATE = 1.25F;

    private ViewHolder curViewHolder;

    private int maxItemSize;

    public TemplateAdapter(Context context, List<TemplateBean> templateBeanList, int maxItemSize) {
        mContext = context;
        // Runs before mViewCache exists, so its holder reset is skipped on this call.
        setTemplateBeanList(templateBeanList);
        this.maxItemSize = maxItemSize;
        mViewCache = new ArrayList<>();

        // The first holder is built eagerly so curViewHolder is usable before the pager creates
        // any page; when the lookup for index 0 yields null, it shows a blank edit page.
        ViewHolder viewHolder = new ViewHolder(mContext, 0);
        mViewCache.add(viewHolder);
        curViewHolder = viewHolder;
        TemplateBean templateBeanty = ListUtil.getListObject(mTemplateBeanList, 0);
        viewHolder.setTemplateData(templateBeanty);
    }

    /**
     * If another holder already shows the template at this position (same tempId), it is moved to
     * this cache index and made current, so later index lookups find it; otherwise the holder
     * already at this index is used.
     */
    public void setCurViewHolder(int position) {
        ViewHolder viewHolder = ListUtil.getListObject(mViewCache, position);
        ViewHolder viewHolderByData = getViewHolderByData(ListUtil.getListObject(mTemplateBeanList, position));
        if (viewHolderByData == null) {
            curViewHolder = viewHolder;
        } else if (viewHolderByData != viewHolder) {
            mViewCache.remove(viewHolderByData);
            // Math.min keeps the index inside the list after the removal shrank it; with two
            // holders and position 2, removal leaves one, so it is inserted at 1.
            mViewCache.add(Math.min(position, mViewCache.size()), viewHolderByData);
            curViewHolder = viewHolderByData;
        } else {
            curViewHolder = viewHolder;
        }
        HLog.d("TemplateAdapter", "setCurViewHolder: position = " + position + " curViewHolder = " + curViewHolder);
    }

    public void updateTemplate(TemplateBean newBean, int position) {
        ViewHolder viewHolder = ListUtil.getListObject(mViewCache, position);
        // No holder at this cache index means nothing is redrawn.
        if (viewHolder != null) {
            viewHolder.setTemplateData(newBean);
        }
    }

    public void setTemplateBeanList(List<TemplateBean> templateBeanList) {
        this.mTemplateBeanList = ListUtil.copyArrayList(templateBeanList);
        if (mViewCache != null) {
            for (ViewHolder holder : mViewCache) {
                // Clears every option view's edit-init flag before the pages are bound again.
                holder.resetEditInit();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = mTemplateBeanList == null ? 0 : mTemplateBeanList.size();
        // Templates plus one slot for a new template, passed to MathUtil.limitValue with 0 and
        // maxItemSize as bounds; for 3 templates the value passed is 4.
        return MathUtil.limitValue(0, maxItemSize, size + 1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their content view, which instantiateItem returns.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TemplateBean templateBean = ListUtil.getListObject(mTemplateBeanList, position);
        ViewHolder viewHolder;
        // A holder already showing this template is reused and moved to this cache index, so its
        // option views carry over. Otherwise the holder at this index is rebound after its
        // edit-init flags are cleared, and a new one is made only when none exists. When the bean
        // lookup yields null (the extra slot), setTemplateData builds a blank page.
        ViewHolder viewHolderByData = getViewHolderByData(templateBean);
        if (viewHolderByData == null) {
            viewHolder = ListUtil.getListObject(mViewCache, position);
            if (viewHolder != null) {
                viewHolder.resetEditInit();
            }
        } else {
            mViewCache.remove(viewHolderByData);
            mViewCache.add(Math.min(position, mViewCache.size()), viewHolderByData);
            viewHolder = viewHolderByData;
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder(mContext, position);
            // Appended, so its cache index equals position only when the cache held exactly
            // position holders.
            mViewCache.add(viewHolder);
        }
        viewHolder.setTemplateData(templateBean);
        // The view is inflated without a parent and attached here; destroyItem detaches it while
        // the holder stays cached.
        container.addView(viewHolder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return viewHolder.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, which is how a new list reaches the holders.
        return POSITION_NONE;
    }

    private ViewHolder getViewHolderByData(TemplateBean templateBean) {
        if (templateBean == null || mViewCache == null) {
            return null;
        }
        for (ViewHolder viewHolder : mViewCache) {
            // Matching is by tempId alone; TextUtils.equals treats two nulls as equal, so a bean
            // without a tempId matches a holder whose template also has none.
            if (viewHolder.templateBean != null && TextUtils.equals(templateBean.getTempId(), viewHolder.templateBean.getTempId())) {
                return viewHolder;
            }
        }
        return null;
    }

    public boolean isEdit() {
        if (curViewHolder != null) {
            return curViewHolder.isEdit;
        }
        return false;
    }

    public void setToEdit(boolean edit) {
        if (curViewHolder != null) {
            curViewHolder.setEdit(edit);
        }
    }

    /**
     * One page: the option views in llContent plus the start and finish-edit buttons, bound to one
     * template or to none.
     */
    class ViewHolder {
        private View contentView;
        private LinearLayout llContent;
        ImageView ivStart;
        ImageView ivCompleteEdit;

        /**
         * The slot the holder was created for; moving the holder within the cache does not change
         * it.
         */
        int position;

        TemplateBean templateBean;

        private View addView;

        private List<TemplateItemView> mTemplateItemViewList = new ArrayList<>();

        boolean isEdit;

        ViewHolder(Context context, int position) {
            this.position = position;
            contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_page_layout, null);
            llContent = contentView.findViewById(R.id.ll_content);
            ivStart = contentView.findViewById(R.id.iv_start);
            ivCompleteEdit = contentView.findViewById(R.id.iv_complete_edit);
            initListener();
        }

        void setTemplateData(TemplateBean templateBean) {
            llContent.removeAllViews();
            HLog.d("ViewHolder", "setTemplateData: templateBean = " + templateBean);
            // A null bean means a new template: edit mode, old option views dropped, and
            // NUM_MIN_LIMIT empty options added.
            if (templateBean == null) {
                isEdit = true;
                this.templateBean = null;
                mTemplateItemViewList.clear();
                for (int i = 0; i < NUM_MIN_LIMIT; i++) {
                    addOption().addView(llContent);
                }
            } else {
                // Edit mode is turned off only when the holder goes from blank to a real template;
                // rebinding a holder that already had a template keeps its mode.
                if (this.templateBean == null) {
                    isEdit = false;
                }
                this.templateBean = templateBean;
                List<String> optionList = templateBean.getOptionList();
                if (optionList != null) {
                    for (int i = 0; i < optionList.size(); i++) {
                        // Existing option views are reused by index and only missing ones are
                        // created, so each shows the bean's text for its index.
                        TemplateItemView templateItemView = ListUtil.getListObject(mTemplateItemViewList, i);
                        HLog.d("ViewHolder", "setTemplateData: templateItemView = " + templateItemView);
                        if (templateItemView == null) {
                            templateItemView = addOption();
                        }
                        templateItemView.setText(optionList.get(i));
                        templateItemView.addView(llContent);
                    }
                }
            }
            refreshEdit();
        }

        private void resetEditInit() {
            for (TemplateItemView view : mTemplateItemViewList) {
                view.setIsEditInit(false);
            }
        }

        void setEdit(boolean edit) {
            this.isEdit = edit;
            refreshEdit();
        }

        void refreshEdit() {
            int size = 0;
            // Counts the children of llContent whose tag is a TemplateItemView, not the entries of
            // mTemplateItemViewList.
            for (int i = 0, childCount = llContent.getChildCount(); i < childCount; i++) {
                View childAt = llContent.getChildAt(i);
                if (childAt.getTag() instanceof TemplateItemView) {
                    size++;
                }
            }
            HLog.d("ViewHolder", "refreshEdit: isEdit = " + isEdit + " size = " + size + " this = " + this);
            if (isEdit) {
                ivCompleteEdit.setVisibility(View.VISIBLE);
                ivStart.setVisibility(View.GONE);
                // With 5 options the add button shows; once a sixth is attached it is removed.
                showAddView(size < NUM_MAX_LIMIT);
            } else {
                ivCompleteEdit.setVisibility(View.GONE);
                // Start is offered only in view mode, and only while
                // UpClassStateHelper.isUpClass() is true.
                ivStart.setVisibility(UpClassStateHelper.isUpClass() ? View.VISIBLE : View.GONE);
                showAddView(false);
            }
            for (TemplateItemView view : mTemplateItemViewList) {
                view.setChecked(isEdit, size > NUM_MIN_LIMIT);
                view.setContentHeightRate(1);
            }
        }

        private void initListener() {
            ivStart.setOnClickListener(view -> {
                // Rapid repeat taps are dropped but still reported to the analytics helper, as
                // every exit from these handlers is.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                CommonDialogHelper.getInstance().showProgress();
                if (templateBean != null) {
                    SurveyViewModel.getInstance().createSurvey(templateBean.getTempId(), templateBean);
                } else {
                    UnifiedToast.showMsg("模板数据异常");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            ivCompleteEdit.setOnClickListener(view -> {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (isEdit) {
                    // Yields null, after a toast, when any option is empty; then nothing is saved.
                    TemplateBean newTemplateBean = getEditTemplateBean();
                    if (newTemplateBean != null) {
                        // This handler never changes isEdit itself; it only saves and closes the
                        // keyboard.
                        SurveyTemplateViewModel.getInstance().updateTemplate(newTemplateBean);
                        HLog.d("TemplateLayout", "initListener: templateBean = " + newTemplateBean);
                    }
                    KeyBoardUtils.closeKeyboard(ivCompleteEdit);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        public TemplateBean getEditTemplateBean() {
            // Collects option texts in on-screen order, skipping any child not tagged with a
            // TemplateItemView.
            List<String> optionList = new ArrayList<>();
            for (int i = 0, childCount = llContent.getChildCount(); i < childCount; i++) {
                View childAt = llContent.getChildAt(i);
                if (childAt == null || !(childAt.getTag() instanceof TemplateItemView)) {
                    continue;
                }
                String optionStr = ((TemplateItemView) childAt.getTag()).getOptionStr();
                if (TextUtils.isEmpty(optionStr)) {
                    UnifiedToast.showMsg("请将选项填写完整！");
                    return null;
                }
                optionList.add(optionStr);
            }
            HLog.d("TemplateAdapter", "getEditTemplateBean: curViewHolder.templateBean = " + templateBean);
            // A blank page has no bean yet, so one is made with the current user id and the
            // current page's position; no other field is set here.
            if (templateBean == null) {
                templateBean = new TemplateBean();
                templateBean.setUserId(SurveyViewModel.getInstance().getUserId());
                templateBean.setPosition(curViewHolder.position);
            }
            // The holder's own bean is changed and returned, not a copy.
            templateBean.setOptionList(optionList);
            return templateBean;
        }

        private void showAddView(boolean show) {
            if (show) {
                if (addView == null) {
                    // Inflated once with llContent for layout params but not attached;
                    // ViewUtil.addView attaches it.
                    addView = LayoutInflater.from(mContext).inflate(R.layout.teasurvey_template_item_add_layout, llContent, false);
                }

                // The button is detached before the new option is added, so the option lands after
                // the existing ones; refreshEdit then puts the button back at the end if the count
                // is still under NUM_MAX_LIMIT.
                addView.setOnClickListener(view -> {
                    ViewUtil.removeFromParent(addView);
                    addOption().addView(llContent);
                    refreshEdit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                ViewUtil.addView(addView, llContent);
            } else {
                if (addView != null) {
                    ViewUtil.removeFromParent(addView);
                }
            }
        }

        private TemplateItemView addOption() {
            // Built against llContent but attached only when the caller calls addView on it.
            TemplateItemView templateItemView = new TemplateItemView(mContext, llContent);
            templateItemView.setOnReduceListener(view -> {
                // Removal renumbers the remaining options, then refreshEdit recounts and updates
                // the add button.
                reduceOption(view);
                refreshEdit();
            });
            mTemplateItemViewList.add(templateItemView);
            return templateItemView;
        }

        private void reduceOption(TemplateItemView templateItemView) {
            HLog.d("ViewHolder", "reduceOption: templateItemView = " + templateItemView);
            mTemplateItemViewList.remove(templateItemView);
            llContent.removeView(templateItemView.getContentView());
            // Each remaining option refreshes its own index after a removal.
            for (int i = 0; i < mTemplateItemViewList.size(); i++) {
                mTemplateItemViewList.get(i).refreshIndex();
            }
        }
    }
}
