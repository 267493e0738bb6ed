/*
 * Holds one option row of a template editor: an inflated layout with a plain text label, a reduce
 * icon and a checkable group, with this holder stored as the view's tag. The first time the row is
 * selected, it builds a TemplateItemEditView inside the group and copies the current option text
 * into it; getOptionStr then returns what was typed there. The row's index mirrors its position in
 * the parent container and has to be refreshed after siblings move. Clicks on the reduce icon
 * reach OnReduceListener only while the icon is checked.
 */
package com.xh.surveytea.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.surveytea.R;

import frame.utils.ViewUtil;
import frame.view.CheckedViewGroup;
import frame.view.check.CheckImageView;

/**
 * 自定义模板选项item
 */
public class TemplateItemView {
    /**
     * Guards the one-time copy of the option text into the edit field; once it is true, later
     * setText calls update only the label and never overwrite what was typed.
     */
    private boolean isEditInit = false;
    private TemplateItemEditView mTemplateItemEditView;
    private int index;
    private OnReduceListener onReduceListener;
    private View contentView;
    private TextView tvItemNormal;
    private CheckImageView civReduce;
    private CheckedViewGroup cvgItem;
    private String optionStr;

    /**
     * Full row height in pixels, the value reached at rate 1.0 in setContentHeightRate.
     */
    private int normalHeight;

    public TemplateItemView(Context context, ViewGroup root) {
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_item_layout, root, false);
        // Storing the holder as the tag lets code that only has the row view get back to this
        // object.
        contentView.setTag(this);
        normalHeight = (int) context.getResources().getDimension(R.dimen.dp_65);
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    public void setIsEditInit(boolean init) {
        isEditInit = init;
    }

    public void setText(String text) {
        optionStr = text;
        tvItemNormal.setText(text);
        if (mTemplateItemEditView != null && !isEditInit) {
            isEditInit = true;
            EditText etItem = mTemplateItemEditView.etItem;
            etItem.setText(text);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void refreshIndex() {
        ViewParent viewParent = contentView.getParent();
        if (viewParent instanceof ViewGroup) {
            // indexOfChild reports the current position, so after a sibling is added or removed
            // this brings the stored index back in line; a row without a ViewGroup parent keeps
            // its old index.
            setIndex(((ViewGroup) viewParent).indexOfChild(contentView));
        }
    }

    /**
     * 添加View，并且设置index
     *
     * @param parent 父容器
     */
    public void addView(ViewGroup parent) {
        ViewUtil.addView(contentView, parent);
        setIndex(parent.indexOfChild(contentView));
    }

    /**
     * 设置选中状态
     *
     * @param selected      是否选中
     * @param deleteChecked 是否准备要删除
     */
    public void setChecked(boolean selected, boolean deleteChecked) {
        if (selected && mTemplateItemEditView == null) {
            // The edit view is built only on the first selection and kept afterwards. setText runs
            // before the view is added, so its field starts with the current option text unless
            // isEditInit is already set.
            mTemplateItemEditView = new TemplateItemEditView(contentView.getContext(), cvgItem);
            setText(optionStr);
            cvgItem.addView(mTemplateItemEditView.getContentView());
        }
        cvgItem.setChecked(selected);
        civReduce.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The reduce icon is visible only while the row is selected, and its checked state marks
        // the row as ready for deletion, which the click listener requires.
        civReduce.setCheck(deleteChecked);
    }

    public String getOptionStr() {
        // Returns the edit field's text, not optionStr, so a row that was never selected returns
        // null.
        if (mTemplateItemEditView != null) {
            TemplateItemEditView tv = mTemplateItemEditView;
            EditText etItem = tv.etItem;
            String text = etItem.getText().toString();
            return text;
        }
        return null;
    }

    /**
     * 设置0:1的展开比例
     *
     * @param heightPercent 展开高度比例
     */
    public void setContentHeightRate(float heightPercent) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            // The height scales linearly from 0 to normalHeight, truncated to whole pixels; with
            // normalHeight 130 and a rate of 0.5 the row is 65 px. A row without layout params is
            // left unchanged.
            layoutParams.height = (int) (normalHeight * heightPercent);
            contentView.setLayoutParams(layoutParams);
        }
    }

    private void initView() {
        civReduce = (CheckImageView) contentView.findViewById(R.id.civ_reduce);
        cvgItem = (CheckedViewGroup) contentView.findViewById(R.id.cvg_item);
        tvItemNormal = (TextView) contentView.findViewById(R.id.tv_item_normal);
    }

    private void initListener() {
        civReduce.setOnClickListener(v -> {
            if (civReduce.isChecked() && onReduceListener != null) {
                onReduceListener.onReduce(this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnReduceListener(OnReduceListener listener) {
        onReduceListener = listener;
    }

    public void clearOnReduceListener() {
        onReduceListener = null;
    }


    public interface OnReduceListener {
        void onReduce(TemplateItemView view);
    }
}
