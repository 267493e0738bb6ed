/*
 * Binds each pending join request to one row of item_apply_info, showing the requesting teacher's
 * name and the class summary from getClassInfoStr, and registers the refuse and agree views as
 * child clicks so the hosting list can act on them.
 */
package com.xh.desktop.ui.impl.apply;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.smartclasstch.R;

public class ApplyInfoAdapter extends BaseQuickAdapter<ApplyInfoDataBean.ApplyInfoBean, BaseViewHolder> {
    public ApplyInfoAdapter() {
        super(R.layout.item_apply_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyInfoDataBean.ApplyInfoBean item) {
        helper
                .setText(R.id.item_tv_name, item.getApplyTeacherName())
                .setText(R.id.item_tv_class, item.getClassInfoStr());
        helper.addOnClickListener(R.id.item_tv_refuse).addOnClickListener(R.id.item_tv_agree);
    }

}
