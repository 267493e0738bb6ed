/*
 * Renders each ClassRoomDetail as a folder row in one shared layout. The item type picks the
 * folder icon, and the folder name is set on every row. Only type 2 rows show a count. Their icon
 * is the filled one when that count is nonzero and the empty one when it is zero.
 */
package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

/**
 * 移动文件夹
 */
public class MovePackageAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {
    public MovePackageAdapter() {
        super(R.layout.item_package_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        int type = item.getItemType();
        // The count view is visible only when the type is 2 and is gone for every other type.
        // Because it is set on each bind, a recycled type 2 row cannot leak its count into another
        // type.
        helper.setGone(R.id.item_tv_num,type==2);
        if (type==2)
        {
            helper.setImageResource(R.id.item_iv_package,item.getClassroomNum()!=0? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty);
            helper.setText(R.id.item_tv_num,String.valueOf(item.getClassroomNum()));
        }else if (type==0)
        {
            helper.setImageResource(R.id.item_iv_package,R.mipmap.ic_package_move_out);
        }
        else if (type==1)
        {
            helper.setImageResource(R.id.item_iv_package,R.mipmap.ic_package_new);
        }
        helper.setText(R.id.item_tv_content,item.getFolderName());
    }
}
