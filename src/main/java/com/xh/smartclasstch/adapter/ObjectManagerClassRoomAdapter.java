/*
 * Lists classes, self-built groups, preset classes and study classes as title rows and content
 * rows. Each view type maps to one of two shared layouts, so convert fills in each title's text
 * and icon. One position, defaultSelect, decides which content row is highlighted. Tapping a
 * different content row reports it through ISelfBuiltGroupListener, moves that position and
 * redraws every row. The listener also gets the add tap on the self-built title and a long press
 * on the selected self-built row, while helper methods update, rename or remove rows by group id
 * and reset or move the selection.
 */
package com.xh.smartclasstch.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.commbean.GroupBean;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;

import java.util.List;

/**
 * 对象管理列表，用于展示：班级/自建分组/预设班/研修班等
 */

public class ObjectManagerClassRoomAdapter  extends BaseMultiItemQuickAdapter<GroupBean, BaseViewHolder> {
    /**
     * View type codes that the multi-item base adapter reads from each GroupBean. Each code must
     * stay unique because it keys its own addItemType registration in the constructor.
     */
    public final static int MODE_CLASS_TITLE_ITEM = 0;                          //班级分组标题
    public final static int MODE_BUILD_GROUP_TITLE_ITEM = 1;                    //自建分组标题
    public final static int MODE_CLASS_CONTENT_ITEM = 2;                        //班级分组内容
    public final static int MODE_BUILD_GROUP_CONTENT_ITEM = 3;                  //自建分组内容

    public final static int MODE_PRESET_GROUP_TITLE_ITEM = 4;                   //预设班级标题
    public final static int MODE_PRESET_GROUP_CONTENT_ITEM = 5;                 //预设班级内容
    public final static int MODE_STUDY_TITLE_ITEM = 6;                          //研修班标题
    public final static int MODE_STUDY_CONTENT_ITEM = 7;                        //研修班内容

    /**
     * Adapter position of the highlighted content row; it starts at 0. It stores a position and
     * not a group id, so inserting or removing rows before it changes which item is highlighted.
     */
    private int defaultSelect = 0;
    /**
     * May stay null. Every use below checks it first, so taps still move the highlight but nothing
     * is reported.
     */
    private ISelfBuiltGroupListener selfBuiltGroupListener = null;
    public interface ISelfBuiltGroupListener {
        void addGroup();

        /**
         * The first argument is the adapter position of the row being selected: either the tapped
         * row, before defaultSelect is updated, or the last row from newGroupSetSelect.
         */
        void selectItem(int oldPosition,long groupId,GroupBean item);

        void updateGroupName(GroupBean item);
    }

    /**
     * The list is held by the base adapter. All four title types share the menu layout and all
     * four content types share the item layout.
     */
    public ObjectManagerClassRoomAdapter(List<GroupBean> lstData) {
        super(lstData);
        //班级
        addItemType(MODE_CLASS_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_CLASS_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        //自建分组
        addItemType(MODE_BUILD_GROUP_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_BUILD_GROUP_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        //预设班/研修班
        addItemType(MODE_PRESET_GROUP_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_STUDY_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_PRESET_GROUP_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_STUDY_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBean item) {
        int tp = helper.getItemViewType();
        // Writes the position at bind time onto the bean. The bean keeps that value until it is
        // bound again.
        item.setAdapterPosition(helper.getAdapterPosition());
        switch (tp) {
            //页面显示标题加号显示班级
            case MODE_CLASS_TITLE_ITEM: {
                Drawable drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.teacher_class_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText("  班级");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // The add button sits in the shared title layout, so every title type sets its
                // visibility explicitly. Without this, a recycled self-built title view would keep
                // its button visible here.
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
            }
            break;
            //页面显示标题加号显示自建分组
            case MODE_BUILD_GROUP_TITLE_ITEM: {
                Drawable drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.teacher_buildgroup_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText("  自建分组");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.VISIBLE);
                ((ImageView) helper.getView(R.id.ivAddBuildClassRoom)).setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_buildclass_add_icon));
                // The click listener is replaced on each bind. It asks the listener to add a group
                // and then records the tap for analytics.
                helper.getView(R.id.ivAddBuildClassRoom).setOnClickListener(v -> {
                    if (selfBuiltGroupListener != null) {
                        selfBuiltGroupListener.addGroup();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            break;
            //班级 /自建分组/预设班 之类的内容显示
            case MODE_CLASS_CONTENT_ITEM:
            case MODE_BUILD_GROUP_CONTENT_ITEM:
            case MODE_PRESET_GROUP_CONTENT_ITEM:
            case MODE_STUDY_CONTENT_ITEM:
            {
                // The highlight depends only on matching the bound position against defaultSelect.
                // The matching row gets white text and the pressed background, and every other
                // content row gets the default colour and background.
                if (defaultSelect == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tvNameInfo, helper.itemView.getResources().getColor(R.color.color_ffffff));
                    helper.setTextColor(R.id.tvShowNumber, helper.itemView.getResources().getColor(R.color.color_ffffff));
                    helper.getView(R.id.rlItemInfoLayout).setBackground(helper.itemView.getContext().getDrawable(R.drawable.teacher_manager_pressd_icon));
                } else {
                    helper.setTextColor(R.id.tvNameInfo, helper.itemView.getResources().getColor(R.color.objectmanager_default_color));
                    helper.setTextColor(R.id.tvShowNumber, helper.itemView.getResources().getColor(R.color.objectmanager_default_color));
                    helper.getView(R.id.rlItemInfoLayout).setBackground(helper.itemView.getContext().getDrawable(R.drawable.teacher_manager_default_icon));
                }
                ((TextView) helper.getView(R.id.tvNameInfo)).setText(item.getClassbuildName());
                ((TextView) helper.getView(R.id.tvShowNumber)).setText(item.getClassbuildStuCount() + "人");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that follows the previous one too quickly is dropped. It is still
                        // tracked for analytics, but the selection does not change.
                        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                          SensorsDataAutoTrackHelper.trackViewOnClick(v);
                          return;
                        }
                        // Tapping the row that is already selected does nothing. Otherwise the
                        // listener is told first, then defaultSelect moves, and a full redraw
                        // clears the old highlight and draws the new one.
                        if (defaultSelect!=helper.getAdapterPosition())
                        {
                            if (selfBuiltGroupListener!=null) {
                                selfBuiltGroupListener.selectItem(helper.getAdapterPosition(),item.getGroupId(),item);
                            }
                            defaultSelect=helper.getAdapterPosition();
                            notifyDataSetChanged();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                //仅仅自建分组可更新名字
                if (tp==MODE_BUILD_GROUP_CONTENT_ITEM)
                {
                    // A long press acts only on the row that is already selected, so renaming
                    // needs a tap first and then a long press. Returning true consumes the event
                    // in both cases.
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (defaultSelect == helper.getAdapterPosition() && selfBuiltGroupListener != null) {
                                selfBuiltGroupListener.updateGroupName(item);
                            }
                            return true;
                        }
                    });
                }else{
                    // The listener is cleared for the other content types because views with the
                    // same layout are recycled across types. Without this, a class, preset or
                    // study row could keep a self-built row's rename handler.
                    helper.itemView.setOnLongClickListener(null);
                }

            }
            break;
            // The preset and study titles use the same icon and differ only in their text.
            case MODE_PRESET_GROUP_TITLE_ITEM:
            {
                Drawable drawable = helper.itemView.getContext().getResources().getDrawable(R.drawable.preset_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText(" 预设班(不可编辑)");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
            }
            break;
            case MODE_STUDY_TITLE_ITEM:
            {
                Drawable drawable = helper.itemView.getContext().getResources().getDrawable(R.drawable.preset_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText(" 研修班(不可编辑)");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
            }
            break;
        }
    }

    public void setSelfBuiltGroupListener(ISelfBuiltGroupListener selfBuiltGroupListener) {
        this.selfBuiltGroupListener = selfBuiltGroupListener;
    }

    /**
     * 更新item对应得学生数
     * @param groupId 班级id
     * @param count 学生数
     */
    public void updateItemStudentCount(long groupId,int count)
    {
        // Stops at the first row whose group id matches and rebinds only that row. If no row
        // matches, nothing changes.
        for (int m = 0; m < mData.size(); m++) {
            GroupBean item = mData.get(m);
            if (item.getGroupId() == groupId) {
                item.setClassbuildStuCount(count);
                notifyItemChanged(m,"");
                break;
            }
        }
    }


    /**
     * Removes only the first row with a matching id and animates that single removal.
     * defaultSelect is not adjusted here.
     */
    public void removeItemById(long groupId)
    {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getGroupId()==groupId)
            {
                mData.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Moves the highlight back to position 0 and redraws every row. The listener is not notified.
     */
    public void setDefaultSelect()
    {
       this.defaultSelect=0;
       notifyDataSetChanged();
    }

    /**
     * Treats the last row as the new group, so it must be called after the item has been appended.
     * For example, with 8 rows, index 7 is highlighted and then reported to the listener with the
     * given item's id.
     */
    public void newGroupSetSelect(GroupBean item)
    {
        int index=getItemCount()-1;
        this.defaultSelect=index;
        notifyDataSetChanged();

        if (selfBuiltGroupListener!=null) {
            selfBuiltGroupListener.selectItem(index,item.getGroupId(),item);
        }
    }

    public void updateItem(ClassDetail detail) {
        // getAdapterPosition gives 0 for an unknown id, so the row found there is renamed only
        // when its id really matches.
        int position = getAdapterPosition(detail.getClassId());
        GroupBean groupBean = getItem(position);
        if (groupBean == null || groupBean.getGroupId() != detail.getClassId()) {
            return;
        }
        groupBean.setClassbuildName(detail.getClassName());
        notifyItemChanged(position,"");
    }

    /**
     * A linear scan in which the first matching id wins. A miss returns 0, which looks the same as
     * a real match at 0, so callers must check the id again.
     */
    public int getAdapterPosition(long groupId) {
        for (int i = 0; i < getItemCount(); i++) {
             if (getItem(i).getGroupId() == groupId) {
                 return i;
             }
        }
        return 0;
    }
}
