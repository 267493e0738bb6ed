/*
 * Binds each class to a row showing its name and a check icon. The icon is checked when the class
 * id is a key in the shared selection map, which this adapter only reads, so the owner must redraw
 * rows after changing the map.
 */
package com.xh.smartclasstch.homesearch.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ClassDetail;
import com.xh.smartclasstch.R;

import java.util.HashMap;

public class JoinClassAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {
    private final HashMap<Long, ClassDetail> chooseClass;
    public JoinClassAdapter(HashMap<Long, ClassDetail> chooseClass) {
        super(R.layout.item_join_class);
        this.chooseClass = chooseClass;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        helper.setText(R.id.item_tv_class_name,item.getClassName());
        helper.setImageResource(R.id.item_iv_check,
                chooseClass.containsKey(item.getClassId()) ? R.mipmap.ic_join_check : R.mipmap.ic_join_uncheck);
    }
}
