/*
 * Pages survey templates through a PagerAdapter, one page per TemplateBean plus a trailing page
 * with no bean that opens in edit mode so a new template can be written. The page count is bounded
 * by maxItemSize. Each page's views sit in a ViewHolder kept in mViewCache, and holders are reused
 * by matching template id so a page keeps its option views across data refreshes. setCurViewHolder
 * picks the holder that isEdit, setToEdit and new-template positions refer to. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds each page through
 * instantiateItem.
 */
package com.xh.survey.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.asctch.R;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.ui.view.TemplateItemView;
import com.xh.survey.viewmodel.SurveyTemplateViewModel;
import com.xh.survey.viewmodel.SurveyViewModel;

import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;
import frame.utils.ListUtil;
import frame.utils.MathUtil;
import frame.utils.PLog;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends PagerAdapter {

    private List<TemplateBean> mTemplateBeanList;
    private Context mContext;
    /**
     * Holders kept across page rebuilds and reordered to follow page position. The field is still
     * null while the constructor's setTemplateBeanList runs, which is why that method checks it.
     */
    private List<ViewHolder> mViewCache = null;
    /**
     * 点击编辑，当前的viewHolder
     */
    private ViewHolder curViewHolder;
    /**
     * item的最大个数
     */
    private int maxItemSize;
    /**
     * An edit list starts with two options, and the add button hides once four options are shown.
     */
    private static final int NUM_MIN_LIMIT = 2;
    private static final int NUM_MAX_LIMIT = 4;
    /**
     * Height scale for each option row when not editing: 1.5 with two options, 1.25 with three,
     * otherwise 1.
     */
    private static final float NUM_2_RATE = 1.5f;
    private static final float NUM_3_RATE = 1.25f;

    /**
     * Holder 0 is built and bound to the first bean right away, so curViewHolder is set before
     * setCurViewHolder is ever called. If the lookup yields null, holder 0 becomes the blank
     * editable page.
     */
    public TemplateAdapter(Context context, List<TemplateBean> templateBeans, int maxItemSize) {
        mContext = context;
        setTemplateBeanList(templateBeans);
        this.maxItemSize = maxItemSize;
        mViewCache = new ArrayList<>();
        curViewHolder = new ViewHolder(mContext, 0);
        mViewCache.add(curViewHolder);
        TemplateBean templateBean = ListUtil.getListObject(mTemplateBeanList, 0);
        curViewHolder.setTemplateData(templateBean);
    }

    public void setCurViewHolder(int position) {
        // Prefers the holder already showing this position's bean, matched by template id, and
        // moves it to the matching cache index. Failing that, it takes whatever holder sits at
        // that cache index, which may be null.
        curViewHolder = getViewHolderByData(ListUtil.getListObject(mTemplateBeanList, position));
        if (curViewHolder == null) {
            curViewHolder = ListUtil.getListObject(mViewCache, position);
        } else {
            mViewCache.remove(curViewHolder);
            // The index is clamped to the size after removal. For example, position 5 with three
            // cached holders leaves size 2, so the holder goes to index 2, the end.
            mViewCache.add(Math.min(position, mViewCache.size()), curViewHolder);
        }
        Log.d("TemplateAdapter", "setCurViewHolder: position = " + position + " curViewHolder = " + curViewHolder);
    }

    public void updateTemplate(TemplateBean templateBean, int position) {
        // Looks the holder up by cache index, not by template id, so this relies on cache order
        // following page order. With no holder at that index nothing is updated.
        ViewHolder viewHolder = ListUtil.getListObject(mViewCache, position);
        if (viewHolder != null) {
            viewHolder.setTemplateData(templateBean);
        }
    }

    public void setTemplateBeanList(List<TemplateBean> templateBeanList) {
        // Stores a copy, so the caller's later edits to its list do not change paging. Then it
        // clears the edit-init flag on every option view of each cached holder before
        // notifyDataSetChanged rebuilds the pages.
        mTemplateBeanList = ListUtil.copyArrayList(templateBeanList);
        if (mViewCache != null) {
            for (ViewHolder viewHolder : mViewCache) {
                viewHolder.resetEditInit();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One page per bean plus one for the trailing add page, then passed through
        // MathUtil.limitValue with 0 and maxItemSize as bounds.
        int count = mTemplateBeanList == null ? 0 : mTemplateBeanList.size();
        //增加一个添加的提示item
        count += 1;
        return MathUtil.limitValue(0, maxItemSize, count);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null for the trailing add page, which has no bean.
        TemplateBean templateBean = ListUtil.getListObject(mTemplateBeanList, position);
        ViewHolder viewHolder = getViewHolderByData(templateBean);
        Log.d("TemplateAdapter", "instantiateItem: ========== ");
        Log.d("TemplateAdapter", "instantiateItem: viewHolder = " + viewHolder);
        // With no id match, it takes the holder at this cache index, but only if its view is not
        // still attached to a parent. An Android View can have only one parent, so addView below
        // would throw.
        if (viewHolder == null) {
            viewHolder = ListUtil.getListObject(mViewCache, position);
            if (viewHolder != null && viewHolder.contentView.getParent() != null) {
                viewHolder = null;
            }
            if (viewHolder != null) {
                viewHolder.resetEditInit();
            }
        } else {
            // Keeps cache order in step with page order, as setCurViewHolder does.
            mViewCache.remove(viewHolder);
            mViewCache.add(Math.min(position, mViewCache.size()), viewHolder);
        }
        Log.d("TemplateAdapter", "instantiateItem: viewHolder = " + viewHolder);
        if (viewHolder == null) {
            // New holders are appended to the cache.
            viewHolder = new ViewHolder(mContext, position);
            mViewCache.add(viewHolder);
        }
        Log.d("TemplateAdapter", "instantiateItem: viewHolder = " + viewHolder);
        Log.d("TemplateAdapter", "instantiateItem: position = " + position + " templateBean = " + templateBean);
        // Reset because a reused holder may have been built for another page. For new templates,
        // getEditTemplateBean stores curViewHolder.position.
        viewHolder.position = position;
        viewHolder.setTemplateData(templateBean);
        container.addView(viewHolder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content view itself is the page key, which isViewFromObject compares by identity.
        return viewHolder.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its holder stays in mViewCache for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-instantiate every page on notifyDataSetChanged, so data
        // changes always go through instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Compares ids with TextUtils.equals, so two null ids also match. A holder with no bean, such
     * as the add page's, is never returned.
     */
    private ViewHolder getViewHolderByData(TemplateBean templateBean) {
        if (templateBean == null || mViewCache == null) {
            return null;
        }
        for (ViewHolder viewHolder : mViewCache) {
            if (viewHolder.templateBean != null
                    && TextUtils.equals(templateBean.getTempId(), viewHolder.templateBean.getTempId())) {
                return viewHolder;
            }
        }
        return null;
    }

    public boolean isEdit() {
        // False when no current holder is set.
        Log.d("TemplateAdapter", "isEdit: curViewHolder = " + curViewHolder);
        if (curViewHolder != null) {
            return curViewHolder.isEdit;
        }
        return false;
    }

    public void setToEdit(boolean isEdit) {
        if (curViewHolder != null) {
            curViewHolder.setEdit(isEdit);
        }
    }

    /**
     * One page's views and state: the options container, the start and complete buttons, the
     * option views, the add button and the edit flag.
     */
    class ViewHolder {

        View contentView;
        TextView tvStart;
        TextView tvCompleteEdit;
        int position;
        TemplateBean templateBean;
        LinearLayout llContent;
        View addView;
        /**
         * Option views in display order, kept in step with llContent by addOption and
         * reduceOption.
         */
        List<TemplateItemView> mTemplateItemViewList = new ArrayList<>();
        boolean isEdit;

        ViewHolder(Context context, int position) {
            this.position = position;
            // Inflated with no parent; instantiateItem attaches it to the pager.
            contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_page_layout, null);
            llContent = contentView.findViewById(R.id.ll_content);
            tvStart = contentView.findViewById(R.id.tv_start);
            tvCompleteEdit = contentView.findViewById(R.id.tv_complete_edit);
            initListener();
        }

        void setTemplateData(TemplateBean templateBean) {
            // Clears the container but keeps mTemplateItemViewList, so existing option views are
            // re-added and refilled by index rather than recreated.
            llContent.removeAllViews();
            Log.d("ViewHolder", "setTemplateData: templateBean = " + templateBean);
            TemplateItemView templateItemView;
            if (templateBean == null) {
                // A null bean means the add page: it always opens in edit mode with two fresh
                // empty options.
                isEdit = true;
                this.templateBean = null;
                mTemplateItemViewList.clear();
                for (int i = 0; i < NUM_MIN_LIMIT; i++) {
                    templateItemView = addOption();
                    templateItemView.addView(llContent);
                }
            } else {
                // Edit mode is turned off only when the holder had no bean before. A page being
                // edited therefore stays in edit mode when refreshed with a template.
                if (this.templateBean == null) {
                    isEdit = false;
                }
                this.templateBean = templateBean;
                List<String> optionList = templateBean.getOptionList();
                if (optionList != null) {
                    for (int i = 0; i < optionList.size(); i++) {
                        // For example, with three options and two cached views, views 0 and 1 get
                        // new text and addOption creates the third.
                        templateItemView = ListUtil.getListObject(mTemplateItemViewList, i);
                        PLog.d("ViewHolder", "setTemplateData: templateItemView = " + templateItemView);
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
            for (TemplateItemView tv : mTemplateItemViewList) {
                tv.setIsEditInit(false);
            }
        }

        void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
            refreshEdit();
        }

        void refreshEdit() {
            // Counts option rows by their tag, so the add button and any other child are not
            // counted.
            int childCount = llContent.getChildCount();
            int optionCount = 0;
            for (int i = 0; i < childCount; i++) {
                View view = llContent.getChildAt(i);
                if (view.getTag() instanceof TemplateItemView) {
                    optionCount++;
                }
            }
            float contentHeightRate = 1;
            switch (optionCount) {
                case 2:
                    contentHeightRate = NUM_2_RATE;
                    break;
                case 3:
                    contentHeightRate = NUM_3_RATE;
                    break;
                default:
            }
            Log.d("ViewHolder", "refreshEdit: isEdit = " + isEdit + " size = " + optionCount + " this = " + this);
            // Editing shows the complete button and keeps rows at normal height. It shows the add
            // button only while there are fewer than four options. For example, three options
            // while editing gives rate 1 with the add button visible, and three options while not
            // editing gives rate 1.25.
            if (isEdit) {
                tvCompleteEdit.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                showAddView(optionCount < NUM_MAX_LIMIT);
                contentHeightRate = 1;
            } else {
                tvCompleteEdit.setVisibility(View.GONE);
                tvStart.setVisibility(View.VISIBLE);
                showAddView(false);
            }
            // Row numbers appear only with three or more options.
            boolean showIndex = optionCount > NUM_MIN_LIMIT;
            for (TemplateItemView tv : mTemplateItemViewList) {
                tv.setChecked(isEdit, showIndex);
                tv.setContentHeightRate(contentHeightRate);
            }
        }

        private void initListener() {
            // Start shows progress and asks SurveyViewModel to create a survey from this page's
            // template. A page without one shows a data-error toast instead.
            tvStart.setOnClickListener(v -> {
                CommonDialogHelper.getInstance().showProgress();
                if (templateBean != null) {
                    SurveyViewModel.getInstance().createSurvey(templateBean);
                } else {
                    UnifiedToast.showMsg("模板数据异常");
                }
            });
            // 点击完成，上传数据
            tvCompleteEdit.setOnClickListener(v -> {
                // Acts only in edit mode. If getEditTemplateBean returns null because an option is
                // empty, nothing is uploaded, but the keyboard still closes.
                if (isEdit) {
                    TemplateBean templateBean = getEditTemplateBean();
                    if (templateBean != null) {
                        SurveyTemplateViewModel.getInstance().updateTemplate(templateBean);
                        Log.d("TemplateLayout", "initListener: templateBean = " + templateBean);
                    }
                    KeyBoardUtils.closeKeyboard(tvCompleteEdit);
                }
            });
        }

        /**
         * 获取编辑的数据 用于上传
         * 1、获取所有item的数据
         * 2、如果从添加的时候就不存在模板数据 放在位置
         */
        public TemplateBean getEditTemplateBean() {
            // Reads options in on-screen order from the container's tagged rows. At the first
            // empty option it shows a toast and returns null.
            List<String> optionList = new ArrayList<>();
            int childCount = llContent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = llContent.getChildAt(i);
                if (view != null && view.getTag() instanceof TemplateItemView) {
                    TemplateItemView itemView = (TemplateItemView) view.getTag();
                    String option = itemView.getOptionStr();
                    if (TextUtils.isEmpty(option)) {
                        UnifiedToast.showMsg("请将选项填写完整！");
                        return null;
                    }
                    optionList.add(option);
                }
            }
            Log.d("TemplateAdapter", "getEditTemplateBean: curViewHolder.templateBean = " + templateBean);
            // An existing template is modified in place and returned. A new one gets the user id
            // and the current holder's position.
            TemplateBean editBean = templateBean;
            if (editBean == null) {
                editBean = new TemplateBean();
                editBean.setUserId(SurveyViewModel.getInstance().getUserId());
                editBean.setPosition(TemplateAdapter.this.curViewHolder.position);
            }
            editBean.setOptionList(optionList);
            return editBean;
        }

        private void showAddView(boolean needShow) {
            if (needShow) {
                // Inflated once per holder and reused on later refreshes.
                if (addView == null) {
                    addView = LayoutInflater.from(mContext)
                            .inflate(R.layout.teasurvey_template_item_add_layout, llContent, false);
                }
                // Clicking removes the button and attaches a new option. refreshEdit then decides
                // whether to show the button again, so it is re-added after the new row.
                addView.setOnClickListener(v -> {
                    // 可以添加
                    ViewUtil.removeFromParent(addView);
                    TemplateItemView templateItemView = addOption();
                    templateItemView.addView(llContent);
                    refreshEdit();
                });
                ViewUtil.addView(addView, llContent);
            } else {
                if (addView != null) {
                    ViewUtil.removeFromParent(addView);
                }
            }
        }

        private TemplateItemView addOption() {
            // Only creates, wires and registers the option view; callers attach it to llContent
            // themselves.
            TemplateItemView templateItemView = new TemplateItemView(mContext, llContent);
            // Removing a row also re-runs refreshEdit, so the row rates, numbering and add button
            // update.
            templateItemView.setOnReduceListener(tv -> {
                reduceOption(tv);
                refreshEdit();
            });
            mTemplateItemViewList.add(templateItemView);
            return templateItemView;
        }

        private void reduceOption(TemplateItemView tv) {
            PLog.d("ViewHolder", "reduceOption: templateItemView = " + tv);
            // Drops the row from both the list and the container, then renumbers the rows that
            // remain.
            mTemplateItemViewList.remove(tv);
            llContent.removeView(tv.getContentView());
            for (int i = 0; i < mTemplateItemViewList.size(); i++) {
                TemplateItemView templateItemView = mTemplateItemViewList.get(i);
                templateItemView.refreshIndex();
            }
        }
    }
}
