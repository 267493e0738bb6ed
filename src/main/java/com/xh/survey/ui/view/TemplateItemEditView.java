/*
 * Inflates one editable template item, a text field with a clear icon, for a caller to place
 * inside a parent. Two input filters from EditFilterUtil are set on the field. MyTextWatcher shows
 * the clear icon only while the text is not empty, and clicking the icon clears the text.
 */
package com.xh.survey.ui.view;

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

import com.xh.asctch.R;

import frame.utils.EditFilterUtil;

public class TemplateItemEditView {

    private View contentView;
    EditText etItem;
    ImageView ivItemClose;

    public TemplateItemEditView(Context context, ViewGroup parent) {
        // The parent supplies layout params without the view being attached; the caller adds
        // contentView itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_item_edit_layout, parent, false);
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
        etItem.setFilters(new InputFilter[] {new EditFilterUtil.EmojiFilter(), new EditFilterUtil.SingleLengthFilter(etItem)});
        // The watcher registers itself in its constructor, so the instance does not need to be
        // kept.
        new MyTextWatcher(etItem, ivItemClose);
    }

    static class MyTextWatcher implements TextWatcher {

        EditText editText;
        View clearView;

        MyTextWatcher(EditText editText, View clearView) {
            this.clearView = clearView;
            this.editText = editText;
            editText.addTextChangedListener(this);
            // Clearing the text fires afterTextChanged, which then hides the clear view.
            clearView.setOnClickListener(v -> editText.setText(null));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is not trimmed, so text made only of spaces keeps the icon visible; until
            // the first edit, the icon's visibility is whatever the layout sets.
            String trim = editText.getText().toString();
            clearView.setVisibility(TextUtils.isEmpty(trim) ? View.GONE : View.VISIBLE);
        }
    }
}
