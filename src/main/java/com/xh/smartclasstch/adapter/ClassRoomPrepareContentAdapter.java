/*
 * Binds each TaskDetail row of the classroom preparation list: its 1-based index, the default
 * desktop name, the task image or text, and the send, remark/revoke and relation buttons. Button
 * taps do no work here; they post the TaskDetail through ContextMessage.sendMsg under a string key
 * for a receiver elsewhere. setAllDeskTop fills two parallel lists of desktop titles and ids,
 * which convert reads to decide whether the desktop name is shown and switchable. A desktop picked
 * from the menu is reported through IPrepareAdapterOperListener, and updateDefaultDeskTopName
 * writes a chosen name and id back into a row. updateTaskDetail and removeItem locate rows by task
 * id.
 */
package com.xh.smartclasstch.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.DrawableIconToos;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 课堂准备内容适配器
 */
public class ClassRoomPrepareContentAdapter extends BaseItemDraggableAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Message key posted when the revoke entry of the more-operations menu is picked.
     */
    public static final String CLASSROOM_PREPARE_TASKDETAIL_REVOKE = "classroom_prepare_taskdetail_revoke";
    /**
     * Message key posted when the first entry of a menu with more than one item is picked.
     */
    public static final String PREPARE_SET_REMARKS = "prepare_set_remarks";
    /**
     * Replaced by a new menu on every convert call; the click lambdas read this field when tapped,
     * so they use the menu from the latest bind.
     */
    private XhFloatMenu floatMenu;
    /**
     * Callback for a desktop chosen from a row's desktop menu; it gets the row position, task id,
     * desktop id and desktop title.
     */
    public interface IPrepareAdapterOperListener{
        void defaultDeskTopChange(int position, String taskId, String deskTopId, String newDeskTopName);
    }
    /**
     * Desktop titles, index-aligned with deskIds; both are filled only by setAllDeskTop.
     */
    private ArrayList<String> its=new ArrayList<>();
    IPrepareAdapterOperListener prepareAdapterOperListener;
    /**
     * Desktop ids; the menu's selected index is used to read from this list.
     */
    ArrayList<String> deskIds = new ArrayList<>();
    private XhGeneralMenu xhGeneralMenu=null;
    public ClassRoomPrepareContentAdapter(List<TaskDetail> datas) {
        super(R.layout.teacher_classroom_prepare_list_item_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // Item type drives the switch at the end: 1 means text only, and 2 to 8 or 10 to 13 mean
        // image plus memo.
        int itemDetailType = item.getItemType();
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        rlContainer.setOnClickListener(view -> {
            // Taps that come too quickly after the previous one are dropped before any message is
            // posted.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg("classroom_item_click", item);
        });
        // Index label is the adapter position plus one, so the row at position 0 shows "1".
        helper.setText(R.id.tvPrepareIndex, "" + (helper.getAdapterPosition() + 1));
        item.setAdapterPosition(helper.getAdapterPosition());

        TextView tvCurrClassName = helper.getView(R.id.tvShowCurrClassName);
        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(item,ivRelationIcon);
        tvCurrClassName.setText(item.getDefaultDesktopName());
        TextView tvSend = helper.getView(R.id.tvMakeSureSend);
        tvSend.setOnClickListener(v -> {
            // Sending is skipped when the network check reports no connection, and that check runs
            // before the quick-click check.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg("prepare_send_task_to_desktop", item);
        });
        //添加字段以区分是否是准备界面
        item.setFromPrepareDeskTop(true);
        item.setAdapterPosition(helper.getAdapterPosition());
        TextView tvEditInfo = helper.getView(R.id.tvEditInfo);
        // The desktop name and its arrow drawable are shown only when more than one desktop is
        // known; with zero or one desktop the label is invisible and the drawable id is 0.
        if (its.size() > 1) {
            tvCurrClassName.setVisibility(View.VISIBLE);
        } else {
            tvCurrClassName.setVisibility(View.INVISIBLE);
        }
        DrawableIconToos.getInstance().setDrawableRight(tvCurrClassName,its.size() > 1 ? R.drawable.right_bottom_selector : 0);
        tvCurrClassName.setOnClickListener(v -> {
            // The size check is repeated inside the click because setAllDeskTop can change the
            // list after the row was bound.
            if (its.size() > 1) {
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    // Selected state marks the label while the menu is open; both itemSelected and
                    // onDialogDismiss clear it.
                    tvCurrClassName.setSelected(true);
                    xhGeneralMenu = new XhGeneralMenu(Utils.getContext(), tvCurrClassName);
                    // Menu entries come from its, so a selected index also points to the matching
                    // id in deskIds.
                    xhGeneralMenu.initData(its, tvCurrClassName.getText().toString());
                    xhGeneralMenu.setOnItemSelectedListener(new XhGeneralMenu.OnItemSelectedListener() {
                        @Override
                        public void itemSelected(int position, String deskName) {
                            tvCurrClassName.setSelected(false);
                            if (null != prepareAdapterOperListener) {
                                // Row position is read again at selection time, because moving
                                // rows can change it after the bind.
                                prepareAdapterOperListener.defaultDeskTopChange(helper.getAdapterPosition(), item.getTaskId(), deskIds.get(position),deskName);
                            }
                        }
                        @Override
                        public void onDialogDismiss() {
                            tvCurrClassName.setSelected(false);
                        }
                    });
                    xhGeneralMenu.show(MainDeskTopActivity.point);
                }
            }
        });
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        MenuDetail menuDetail = item.getMenuDetail();
        // Image is loaded only when a MenuDetail is attached; otherwise the image view keeps
        // whatever it showed before.
        if (null != menuDetail) {
            ImageLoaderTools.getInstance().loadImage(menuDetail.getTasksrc(), ivTaskImg);
        }

        // This view is looked up by the ivAddRelation id and opens the relation menu; its
        // visibility depends on the task type.
        ImageView ivOperMore = helper.getView(R.id.ivAddRelation);
        setRelationOper(item, ivOperMore);

        // This view is looked up by the ivOperMore id and opens the remark/revoke menu.
        ImageView ivAddRelation = helper.getView(R.id.ivOperMore);
        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        ivAddRelation.setOnClickListener(v -> showMoreOperMenu(item,floatMenu));

        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        ivOperMore.setOnClickListener(v -> showRelationOperMenu(item, floatMenu));
        // A sent mark of 1 greys the send label and dims the info text to #AAAAAA; any other value
        // uses the normal colours and #666666.
        if (item.getSentMark() == 1) {
            tvSend.setTextColor(Utils.getColor(R.color.task_has_send_default));
            tvEditInfo.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            tvSend.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvEditInfo.setTextColor(Color.parseColor("#666666"));
        }
        switch (itemDetailType) {
            //文字
            case 1:
                // Text tasks show their content and hide the image.
                tvEditInfo.setText(item.getContent());
                ivTaskImg.setVisibility(View.GONE);
                break;
            //其余类型显示任务图片和备注
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                // Non-text types show the task image and the memo as the info line.
                ivTaskImg.setVisibility(View.VISIBLE);
                tvEditInfo.setText(item.getMemo());
                break;
            // Type 9 and any unlisted type leave the image visibility and info text unchanged.
            default:
                break;
        }
    }
    /**
     * 设置关联的图标
     * @param item
     * @param ivRelationIcon
     */
    public void setRelationIcon(TaskDetail item,ImageView ivRelationIcon ) {
        // isRelated selects the badge: 0 hides it; 1, 2, 3, 4, 8 and 11 each map to an icon; any
        // other nonzero value shows the view with no drawable.
        int materialType = item.getIsRelated();
        if (item.getIsRelated() == 0) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (materialType ==  1) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_word);
            } else if (materialType == 2) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_img);
            } else if (materialType == 3) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_baiban);
            } else if (materialType == 4) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_voice);
            } else if (materialType == 8) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_ppt);
            } else if (materialType == 11) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_doc_word);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * 显示还原菜单
     *
     * @param item
     * @param floatMenu
     */
    public void showMoreOperMenu(final TaskDetail item,XhFloatMenu  floatMenu) {
        // Task types 1 and 13 get task_oper_mode; every other type gets task_oper_mode_two.
        long taskType = item.getTaskType();
        if (taskType != 1L && taskType != 13L) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
        }
        floatMenu.show(MainDeskTopActivity.point);
        // With more than one entry, index 0 posts the set-remarks message and any other index
        // posts revoke; a single-entry menu always posts revoke.
        floatMenu.setOnItemClickListener((view, i) -> {
            if (floatMenu.getMenuItemListSize() > 1) {
                if (i == 0) {
                    ContextMessage.sendMsg(PREPARE_SET_REMARKS,item);
                } else {
                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE,item);
                }
            } else {
                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, item);
            }
        });
    }


    /**
     * 显示关联操作菜单
     *
     * @param item
     * @param floatMenu
     */
    public void showRelationOperMenu(final TaskDetail item, XhFloatMenu floatMenu) {
        // Task types 2 and 3 get the image material array, and the null check applies to this
        // choice only.
        if (null != item && (item.getTaskType() == 2L || item.getTaskType() == 3L)) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }
        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((view, i) -> {
            // Clicked index is stored as the task create mode before posting, so the receiver
            // reads the choice from the item.
            item.setTaskCreateMode(i);
            ContextMessage.sendMsg("classroom_task_operation", item);
        });
    }

    public void setRelationOper(TaskDetail item, ImageView ivOperMore) {
        long taskType = item.getTaskType();
        // Relation button is hidden for types 5, 6, 7, 8, 10, 11, 12 and 13 and shown for all
        // others, such as 1 to 4 and 9.
        if (taskType == 5L || taskType == 6L
                || taskType == 7L || taskType == 8L
                || taskType == 11L || taskType == 10L
                || taskType == 12L || taskType == 13L) {
            ivOperMore.setVisibility(View.GONE);
        } else {
            ivOperMore.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 更新关联任务信息
     *
     * @param tempTaskDetail
     */
    public void updateTaskDetail(TaskDetail tempTaskDetail) {
        // Rows are matched by task id; an id that is not in the list makes this a no-op.
        int position = getAdapterPositionByTaskId(tempTaskDetail.getTaskId());
        if (position == -1) {
            return;
        }
        // Fields are copied into the existing row object instead of replacing it, so other holders
        // of that object see the new values.
        TaskDetail td = getItem(position);
        td.setIsStartUpload(tempTaskDetail.getIsStartUpload());
        td.setCompletedNum(tempTaskDetail.getCompletedNum());
        td.setMemo(tempTaskDetail.getMemo());
        td.setPositive(tempTaskDetail.getPositive());
        td.setNegative(tempTaskDetail.getNegative());
        td.setIsRelated(tempTaskDetail.getIsRelated());
        td.setViewedNum(tempTaskDetail.getViewedNum());
        td.setTaskStatus(tempTaskDetail.getTaskStatus());
        td.setMemo(tempTaskDetail.getMemo());
        td.setSentMark(tempTaskDetail.getSentMark());
        td.setTaskType(tempTaskDetail.getTaskType());
        td.setTimeLength(tempTaskDetail.getTimeLength());
        td.setViewedNum(tempTaskDetail.getViewedNum());
        td.setSourceId(tempTaskDetail.getSourceId());
        td.setMaterialIcon(tempTaskDetail.getMaterialIcon());
        td.setContent(tempTaskDetail.getContent());
        td.setNumber(tempTaskDetail.getNumber());
        // Only this position is refreshed, with an empty string as the change payload.
        notifyItemChanged(position, "");
    }

    /**
     * 移除项
     *
     * @param tempTaskDetail
     */
    public void removeItem(TaskDetail tempTaskDetail) {
        // Null input and an unknown task id are both ignored.
        if (null != tempTaskDetail) {
            int position = getAdapterPositionByTaskId(tempTaskDetail.getTaskId());
            if (position > -1) {
                remove(position);
            }
        }
    }

    /**
     * 根据taskId获取当前adapter的position
     *
     * @param taskId
     * @return
     */
    public int getAdapterPositionByTaskId(String taskId) {
        // Linear scan that returns the first row whose task id matches; equals is called on
        // taskId, so a null argument throws.
        for (int i = 0; i < mData.size(); i++) {
            if (taskId.equals(mData.get(i).getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both lists are cleared first, so passing null or a list with no ClassRoomShowBean entries
     * leaves no desktops and hides every row's desktop name.
     */
    public synchronized void setAllDeskTop(ArrayList<MultiItemEntity> all) {
        try {
            its.clear();
            deskIds.clear();
            if (null != all) {
                for (int i = 0; i < all.size(); i++) {
                    MultiItemEntity multiItemEntity = all.get(i);
                    // Only ClassRoomShowBean entries are collected; other item types in the list
                    // are skipped.
                    if (multiItemEntity instanceof ClassRoomShowBean) {
                        ClassRoomShowBean crsb = (ClassRoomShowBean) multiItemEntity;
                        its.add(crsb.getTitle());
                        deskIds.add(crsb.getDeskTopId());
                    }
                }
            }
            // A full refresh is needed because every row's desktop label depends on the list size.
            notifyDataSetChanged();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public IPrepareAdapterOperListener getPrepareAdapterOperListener() {
        return prepareAdapterOperListener;
    }

    public void setPrepareAdapterOperListener(IPrepareAdapterOperListener prepareAdapterOperListener) {
        this.prepareAdapterOperListener = prepareAdapterOperListener;
    }

    /**
     * 修改默认桌面的名字
     * @param position
     * @param newDeskTopName
     */
    public void updateDefaultDeskTopName(int position, String newDeskTopName,String desktopId) {
        // Position indexes the data list directly, so it must be in range or this throws.
        TaskDetail taskDetail = mData.get(position);
        taskDetail.setDefaultDesktopName(newDeskTopName);
        taskDetail.setDefaultDesktopId(desktopId);
        // Every row is rebound, not only the changed one.
        notifyDataSetChanged();
    }

}
