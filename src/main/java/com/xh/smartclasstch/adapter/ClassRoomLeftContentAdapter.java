/*
 * Drives the classroom left menu, rendering MenuDetail entries as tool rows, section titles or a
 * trailing hand-up row according to item view type. Clicks on tool rows and the hand-up row are
 * broadcast through ContextMessage; a tool click carries its item stamped with the current
 * currentDeskIsBegin flag. prepareDesktopInitTools and beginDesktopInitTools work as a pair: the
 * first strips the hand-up row before desktop setup and the second appends it once setup succeeds.
 * Both check endIsHandUp, so repeated calls do not stack a second hand-up row. deskTopHasChange
 * recomputes the flag from ClassRoomConfig and rebinds every row.
 */
package com.xh.smartclasstch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

import java.util.List;

public class ClassRoomLeftContentAdapter extends BaseMultiItemQuickAdapter<MenuDetail,BaseViewHolder> {

    public static final  String LEFT_MENU_ITEM_CLICK="left_menu_item_click";

    public static final int MODE_ISCONTENT = 0;
    public static final int MODE_ISTITLE = 1;
    public static final int MODE_HANDUP = 2;

    /**
     * The tool-row click listener reads this field at click time, not at bind time.
     */
    public boolean currentDeskIsBegin=false;

    public ClassRoomLeftContentAdapter(List<MenuDetail> data) {
        super(data);
        addItemType(MODE_ISTITLE, R.layout.teacher_classroom_left_menushow_layout);
        addItemType(MODE_ISCONTENT, R.layout.teacher_classroom_left_item_layout);
        addItemType(MODE_HANDUP, R.layout.teacher_classroom_left_handup_item_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, MenuDetail item) {
        switch (helper.getItemViewType()) {
            case MODE_ISCONTENT:
                ImageView ivModeImg = helper.getView(R.id.ivModeImg);
                // toolType is cast to int before the lookup, and types with no case fall back to
                // LocalTaskResHelper's default icon.
                ivModeImg.setImageResource(LocalTaskResHelper.getLeftIconRes((int) item.getToolType()));
                TextView tvModeName = helper.getView(R.id.tvModeName);
                tvModeName.setText(item.getName());
                helper.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        item.setCurrentDeskIsBegin(currentDeskIsBegin);
                        ContextMessage.sendMsg(LEFT_MENU_ITEM_CLICK,item);
                    }
                });
                break;
            case MODE_ISTITLE:
                TextView tvMenuName = helper.getView(R.id.tvMenuName);
                tvMenuName.setText(item.getName());
                // Title rows get a listener that only reports the click to analytics.
                helper.itemView.setOnClickListener(view -> {
                     SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                break;
            case MODE_HANDUP:
                helper.itemView.setOnClickListener(view -> {
                    ContextMessage.sendMsg("teacher_hand_up_action","");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                break;
            default:
                break;
        }
    }

    /**
     * 准备进行桌面的初始化，判断是否有结束和其他参数
     */
    public void prepareDesktopInitTools(){
        // Removes the last position only when that position holds the hand-up row.
        if(endIsHandUp()){
            remove(getItemCount()-1);
        }
    }

    /**
     * 桌面初始化成果后，在添加结束项
     */
    public void beginDesktopInitTools(){
        if(!endIsHandUp()){
            // A blank MenuDetail marked with MODE_HANDUP through setIsTitle, which is the field
            // endIsHandUp checks.
            MenuDetail currentEnd = new MenuDetail();
            currentEnd.setIsTitle(MODE_HANDUP);
            addData(currentEnd);
        }
    }

    /**
     * 判断最后的item是否为结束
     * @return true是
     */
    public boolean endIsHandUp(){
        // A null item at the last position counts as no hand-up row.
        MenuDetail menuDetail = getItem(getItemCount()-1);
        return menuDetail != null&&menuDetail.getIsTitle() == MODE_HANDUP;
    }

    public void deskTopHasChange(){
        // True for any default pager position other than 0; for example, position 2 gives true and
        // position 0 gives false.
        currentDeskIsBegin = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() != 0;
        notifyDataSetChanged();
    }


}
