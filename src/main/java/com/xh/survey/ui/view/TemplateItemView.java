/*
 * Wraps one inflated survey-template option row: a label showing the row's position, a normal text
 * view, a checkable container and a reduce button. The row is inflated unattached and added to a
 * parent through addView, which also derives its index and label from its child position. Checking
 * the row for the first time lazily builds a TemplateItemEditView inside the container and seeds
 * it once with the current option text. After that, getOptionStr reads the edited text back. A
 * click on the reduce button reaches the registered OnReduceListener only while that button is in
 * its checked state.
 */
package com.xh.survey.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.xh.asctch.R;

import frame.utils.ViewUtil;
import frame.view.CheckedViewGroup;
import frame.view.check.CheckImageView;

public class TemplateItemView {

    /**
     * Labels for positions 0 to 3 only; setIndex leaves the label unchanged for any other index.
     */
    private static final String[] INDEX_STR_ARRAY = { "选项一", "选项二", "选项三", "选项四" };

    private View contentView;

    private TextView tvLabel;
    private CheckImageView civReduce;
    private CheckedViewGroup cvgItem;
    private TextView tvItemNormal;
    private TemplateItemEditView mTemplateItemEditView;

    private int index;
    private String optionStr;

    /**
     * Full row height in pixels, read once from the dp_65 dimension; setContentHeightRate scales
     * it.
     */
    private int normalHeight;

    public TemplateItemView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the row is not yet in parent; addView performs the actual
        // attach. The tag lets code holding only the View get this wrapper back.
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_item_layout, parent, false);
        contentView.setTag(this);
        normalHeight = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_65);
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * When true, setText no longer overwrites the edit field, so text the user has typed survives
     * later setText calls.
     */
    private boolean isEditInit = false;

    public void setIsEditInit(boolean isEditInit) {
        this.isEditInit = isEditInit;
    }

    public void setText(String optionStr) {
        this.optionStr = optionStr;
        tvItemNormal.setText(optionStr);
        // Seeds the edit field only once per isEditInit reset; before the edit view exists only
        // the normal text and optionStr are updated.
        if (mTemplateItemEditView != null && !isEditInit) {
            isEditInit = true;
            mTemplateItemEditView.etItem.setText(optionStr);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // The index is stored even when out of range, e.g. 5 is kept but the label still shows
        // whatever it showed before.
        if (index >= 0 && index < INDEX_STR_ARRAY.length) {
            tvLabel.setText(INDEX_STR_ARRAY[index]);
        }
    }

    /**
     * Recomputes the index from the current position among siblings, e.g. after another row above
     * it was removed; it does nothing while the row has no ViewGroup parent.
     */
    public void refreshIndex() {
        ViewParent viewParent = contentView.getParent();
        if (viewParent instanceof ViewGroup) {
            setIndex(((ViewGroup) viewParent).indexOfChild(contentView));
        }
    }

    public void addView(ViewGroup parent) {
        ViewUtil.addView(contentView, parent);
        setIndex(parent.indexOfChild(contentView));
    }

    /**
     * The edit view is created on the first checked call only, and setText runs after the field is
     * assigned so the new edit text receives optionStr. reduceChecked sets the reduce button's
     * checked state even when the button is hidden.
     */
    public void setChecked(boolean checked, boolean reduceChecked) {
        if (checked && mTemplateItemEditView == null) {
            mTemplateItemEditView = new TemplateItemEditView(contentView.getContext(), cvgItem);
            setText(optionStr);
            cvgItem.addView(mTemplateItemEditView.getContentView());
        }
        cvgItem.setChecked(checked);
        civReduce.setVisibility(checked ? View.VISIBLE : View.GONE);
        civReduce.setCheck(reduceChecked);
    }

    /**
     * Returns the edited text, not optionStr, and null until the row has been checked at least
     * once.
     */
    public String getOptionStr() {
        if (mTemplateItemEditView != null) {
            return mTemplateItemEditView.etItem.getText().toString();
        }
        return null;
    }

    /**
     * Example: with normalHeight 130 and rate 0.5 the row becomes 65 px tall, truncated toward
     * zero. It is a no-op before the view has layout params, typically before it is attached.
     */
    public void setContentHeightRate(float rate) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (normalHeight * rate);
            contentView.setLayoutParams(layoutParams);
        }
    }

    private void initView() {
        tvLabel = contentView.findViewById(R.id.tv_label);
        civReduce = contentView.findViewById(R.id.civ_reduce);
        cvgItem = contentView.findViewById(R.id.cvg_item);
        tvItemNormal = contentView.findViewById(R.id.tv_item_normal);
    }

    private void initListener() {
        civReduce.setOnClickListener(clickView -> {
            // Clicks on an unchecked reduce button are ignored.
            if (civReduce.isChecked() && onReduceListener != null) {
                onReduceListener.onReduce(TemplateItemView.this);
            }
        });
    }

    private OnReduceListener onReduceListener;

    public void setOnReduceListener(OnReduceListener onReduceListener) {
        this.onReduceListener = onReduceListener;
    }

    public void clearOnReduceListener() {
        onReduceListener = null;
    }

    public interface OnReduceListener {
        void onReduce(TemplateItemView childView);
    }
}
