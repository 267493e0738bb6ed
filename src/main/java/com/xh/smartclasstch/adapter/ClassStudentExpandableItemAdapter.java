/*
 * Renders a two-level list of ClassRoomShowBean group rows and ClassRoomStuListBean child rows,
 * using the library's expand and collapse support. The adapter tracks the selected group's index
 * in currentOldPosition and highlights that group. Clicking a different group expands it and
 * collapses the previously selected group. A group click acts only when it is not a rapid repeat
 * and the network check passes. It then orders the expand and collapse calls so neither uses a
 * shifted index, finds the selected group again by title, and broadcasts the clicked item followed
 * by the new position. Callers that change the data can reset the selection through
 * setCurrentOldPosition, which rebinds every row.
 */
package com.xh.smartclasstch.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

public class ClassStudentExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = ClassStudentExpandableItemAdapter.class.getSimpleName();
    public static final int TYPE_GROUP_TYPE = 0;
    public static final int TYPE_CHILD_TYPE = 1;
    public static final String ITEM_CLICK_PARENT = "item_click_parent";
    public static final String ITEM_CLICK_SEND_POSITION = "item_click_send_position";
    /**
     * Adapter index of the selected group row; it is 0 at start and becomes 0 whenever
     * getParentPosition finds no match.
     */
    private int currentOldPosition = 0;

    public int getCurrentOldPosition() {
        return currentOldPosition;
    }

    /**
     * 手动设置新的选中位置（主要是修改了mode之后）
     * @param currentOldPosition
     */
    public void setCurrentOldPosition(int currentOldPosition) {
        this.currentOldPosition = currentOldPosition;
        // Rebinds all rows so the highlight moves to the new index.
        notifyDataSetChanged();
    }

    public ClassStudentExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_GROUP_TYPE ,R.layout.teacher_classroom_right_parent_item_layout);
        addItemType(TYPE_CHILD_TYPE ,R.layout.teacher_classroom_right_child_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        int itemType = holder.getItemViewType();
        switch (itemType){
            case TYPE_GROUP_TYPE:
                ClassRoomShowBean listBean = (ClassRoomShowBean) item;
                // The highlight compares against the position at bind time, so it changes only
                // when the row is rebound.
                if(currentOldPosition == holder.getAdapterPosition()){
                    holder.setBackgroundRes(R.id.rlparentLayout,R.color.color_353C6F);
                }else{
                    holder.setBackgroundRes(R.id.rlparentLayout,R.color.color_2B315C);
                }
                holder.setText(R.id.tvClassName, listBean.getTitle())
                        .setText(R.id.sub_title, listBean.getSubTitle())
                        .setImageResource(R.id.iv, listBean.isExpanded() ? R.mipmap.teacher_classroom_right_up : R.mipmap.teacher_classroom_right_down);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Group clicks act only when noNetWorkCheck returns false; otherwise only
                        // the analytics report runs.
                        if(!NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                            int pos = holder.getAdapterPosition();
                            if(currentOldPosition == pos){
                                if (listBean.isExpanded()) {
                                    collapse(pos);
                                } else {
                                    expand(pos)   ;
                                }
                            }else{
                                // The order matters because expanding or collapsing a group
                                // inserts or removes child rows below it. If the clicked group is
                                // below the selected one, it is expanded first, before collapsing
                                // the upper group shifts it up. If it is above, the selected group
                                // is collapsed first, while its index is still valid. Example: the
                                // group at 0 is selected with 3 children expanded and the group at
                                // 4 is clicked; expand(4) runs, then collapse(0) moves the clicked
                                // group to index 1.
                                if(pos>currentOldPosition){
                                    expand(pos);
                                    collapse(currentOldPosition);
                                }else{
                                    collapse(currentOldPosition);
                                    expand(pos);
                                }
                            }

                            // 父容器可能已经发生了变化，去重新获取
                            currentOldPosition = getParentPosition(listBean.getTitle());
                            ContextMessage.sendMsg(ITEM_CLICK_PARENT,item);
                            ContextMessage.sendMsg(ITEM_CLICK_SEND_POSITION,currentOldPosition);
                        }
                         SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });

                break;
            case TYPE_CHILD_TYPE:
                // A child row toggles its own expansion at the current adapter position, passing
                // false as the library's animate flag. It skips the quick-click and network checks
                // and leaves the selection unchanged.
                ClassRoomStuListBean stuListBean = (ClassRoomStuListBean) item;
                holder.setText(R.id.tvName, stuListBean.getStuName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        if (stuListBean.isExpanded()) {
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                         SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
        }
    }

    /**
     * 根据外层item的标题去判断其位置
     * @param title
     * @return
     */
    public int getParentPosition(String title){
        // Casts mData to ArrayList, so the list given to the constructor must be an ArrayList;
        // title must be non-null because equals is called on it.
        ArrayList<MultiItemEntity> mDatas = (ArrayList<MultiItemEntity>) mData;
        if(mDatas.size() > 0){
            for(int i= 0;i<mDatas.size();i++){
                MultiItemEntity multiItemEntity = mDatas.get(i);
                if(multiItemEntity instanceof ClassRoomShowBean){
                    ClassRoomShowBean showBean = (ClassRoomShowBean) multiItemEntity;
                    if(title.equals(showBean.getTitle())){
                        return i;
                    }
                }
            }
        }
        // No match, or an empty list, returns 0, which is also the index of the first row.
        return 0;
    }
}
