/*
 * Wraps an inflated option-editing layout that holds an EditText and a clear icon, and wires the
 * two together. The text field gets a single length filter. MyTextWatcher shows the clear icon
 * only while the field has text, and clears the field when the icon is clicked. The layout is
 * inflated against root without being attached, so the caller adds getContentView to a parent
 * itself.
 */
package com.xh.surveytea.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.surveytea.R;

import frame.utils.EditFilterUtil;

/**
 * 自定义模板编辑页面
 */
public class TemplateItemEditView {
    private View contentView;
    EditText etItem;
    ImageView ivItemClose;

    public TemplateItemEditView(Context context, ViewGroup root) {
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_item_edit_layout, root, false);
        findView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        etItem = contentView.findViewById(R.id.et_item);
        ivItemClose = contentView.findViewById(R.id.iv_item_close);
    }

    private void initListener() {
        etItem.setFilters(new InputFilter[]{new EditFilterUtil.SingleLengthFilter(etItem)});
        // The watcher registers itself with the EditText in its constructor, so no reference to it
        // needs to be kept here.
        new MyTextWatcher(etItem, ivItemClose);
    }

    static class MyTextWatcher implements TextWatcher {
        EditText editText;
        View clearView;

        MyTextWatcher(EditText editText, View clearView) {
            this.clearView = clearView;
            this.editText = editText;
            editText.addTextChangedListener(this);
            clearView.setOnClickListener(v -> {
                // Clearing the text fires afterTextChanged, which then hides the clear icon.
                editText.setText(null);
                //增加神策数据埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Visibility is updated only when the text changes, so before the first edit the icon
            // keeps whatever visibility the layout gave it.
            String text = editText.getText().toString();
            clearView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
