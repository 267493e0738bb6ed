/*
 * Binds narrator rows, and each text view's selected state follows its item. The entry whose text
 * equals the add-narrator string is shown plain in its own colour. Every other entry gets a bullet
 * prefix, so "intro" shows as "• intro".
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.teasynplayer.bean.NarratorCatalogBean;
import com.xh.teasynplayer_module.R;

import java.util.List;

public class NarratorAdapter extends BaseQuickAdapter<NarratorCatalogBean, BaseViewHolder> {
    public NarratorAdapter(@Nullable List<NarratorCatalogBean> data) {
        super(R.layout.item_narrator, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NarratorCatalogBean item) {
        TextView textView = helper.getView(R.id.tv_desc);
        textView.setSelected(item.isSelected());
        // Entries are told apart only by exact text match against the localized resource string.
        if (TextUtils.equals(item.getNarratorDesc(), mContext.getString(R.string.add_narrator))) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_B2B2B2));
            textView.setText(item.getNarratorDesc());
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            textView.setText("• " + item.getNarratorDesc());
        }
    }
}
