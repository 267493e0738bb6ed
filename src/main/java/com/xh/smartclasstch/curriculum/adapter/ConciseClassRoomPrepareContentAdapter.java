/*
 * Renders each task of a prepare desktop as a numbered row and turns a tap into an app-wide
 * message. convert binds the index, icons, text and update badge, and installs the click handler.
 * The handler drops intercepted repeat clicks and blocks types 10 and 4 during class unless
 * isYunKeTangApp is true. Otherwise it passes the task to checkUpdateTipAndClick, which may first
 * show a one-button dialog and resets an updated status through updateUpdateState. It then sends
 * "curriculum_details_item_click" with the task entity.
 */
package com.xh.smartclasstch.curriculum.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.List;

public class ConciseClassRoomPrepareContentAdapter extends BaseQuickAdapter<TaskDetail,BaseViewHolder> {

    public ConciseClassRoomPrepareContentAdapter(@Nullable List<TaskDetail> data) {
        super(R.layout.concise_teacher_classroom_prepare_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        final int itemType=item.getItemType();

        RelativeLayout rlContainer=helper.getView(R.id.rlContainer);
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        // The listener captures item and itemType from this bind, so each rebind replaces it with
        // one for the current task; every exit path reports the click to the analytics helper.
        rlContainer.setOnClickListener(view -> {
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
           // Blocked only when all three hold: a class is in progress, the type is 10 or 4, and
           // isYunKeTangApp is false; the toast text depends on which of the two types it is.
           if(UpClassStateHelper.checkUpClass()&&(itemType== 10||itemType== 4)&&!RoleJudgmentHelper.getInstance().isYunKeTangApp()){
               ToastUtils.showShort(itemType== 10?"上课中无法使用备课桌面微课任务！":"上课中无法使用备课桌面录音任务！");
               SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
           }
            checkUpdateTipAndClick(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //index
        helper.setText(R.id.tvPrepareIndex,""+(helper.getAdapterPosition()+1));
        // Records the row on the entity, which later travels with the click message; the number
        // shown above is 1-based, so position 0 displays "1".
        item.setAdapterPosition(helper.getAdapterPosition());


        setRelationIcon(item, (ImageView) helper.getView(R.id.ivRelationIcon));

        item.setFromPrepareDeskTop(true);
        item.setAdapterPosition(helper.getAdapterPosition());

        TextView tvEditInfo=helper.getView(R.id.tvEditInfo);
        ImageView ivTaskImg=helper.getView(R.id.ivTaskImg);
        ivTaskImg.setImageResource(LocalTaskResHelper.getLocalTaskRes(itemType));

        // With this library's setGone, true means visible, so the update badge shows only while
        // taskStatus is 4 and disappears once updateUpdateState sets it to 1.
        helper.setGone(R.id.item_tv_update, item.getTaskStatus() == 4);

        if(item.getSentMark()==1){
            tvEditInfo.setTextColor(Color.parseColor("#AAAAAA"));
        }else{
            tvEditInfo.setTextColor(Color.parseColor("#666666"));
        }
        // Type 1 is text only, so its image is hidden and its content is shown; the listed types
        // show the type image and the memo. Any other type sets neither, so the row keeps what the
        // recycled view last displayed.
        switch (itemType) {
            case 1:
                tvEditInfo.setText(item.getContent());
                ivTaskImg.setVisibility(View.GONE);
                break;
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
            case 14:
            case 18:
            case 19:
            case 23:
            case 24:
                ivTaskImg.setVisibility(View.VISIBLE);
                tvEditInfo.setText(item.getMemo());
                break;
        }
    }



    /**
     * The two states become 0/1 flags. Example: sentMark 1 with taskStatus 4 gives 1 and 1, so the
     * dialog appears and the reset and the message wait for its button. sentMark 0 with taskStatus
     * 4 resets at once and sends the message. Any taskStatus other than 4 just sends the message.
     */
    private void checkUpdateTipAndClick(TaskDetail entity) {
        int issuedTag=((entity.getSentMark()==1)?1:0);
        int upDateTag=((entity.getTaskStatus() == 4) ? 1 : 0);
        HLog.d("fzl","sentMark"+entity.getSentMark()+"，taskStatus="+entity.getTaskStatus());
         if(issuedTag!=0&&upDateTag!=0){
             // The helper is a shared instance, so any dialog it is already showing is closed
             // before it is reconfigured.
             SingleBtnDialogHelper.getInstance().dissmissDialog();
             SingleBtnDialogHelper.getInstance()
                     .setContentSize(24)
                     .setMsgContent("<font color='#3A3A3A'>该任务已更新，请删除上<br/>课桌面任务后重新发送</font>")
                     .setSecButtonText("<font color='#666666'>我知道了</font>")
                     .setCallBackListener(()->{
                         updateUpdateState(entity);
                         ContextMessage.sendMsg("curriculum_details_item_click", entity);
                     })
                     .show(false);
        }else{
            if (upDateTag!=0) {
                updateUpdateState(entity);
            }
            ContextMessage.sendMsg("curriculum_details_item_click", entity);
        }
    }

    /**
     * Sets status 1 in memory and refreshes the whole list so the badge disappears, then writes
     * the entity through the DAO helper so the change persists.
     */
    private void updateUpdateState(TaskDetail entity){
        entity.setTaskStatus(1);
        notifyDataSetChanged();
        //修改状态为正常状态
        TaskDetailDaoHelper.getInstance().updateTaskDetail(entity);
    }


    /**
     * Hidden when isRelated is 0 or the task type is 18; otherwise visible, with an icon for 1, 2,
     * 3, 4, 8, 11 or 14 and no image for any other value.
     */
    public void setRelationIcon(TaskDetail entity, ImageView ivRelationFlag) {
        int isRelated = entity.getIsRelated();
        if (entity.getIsRelated() == 0 || entity.getTaskType() == 18L) {
            ivRelationFlag.setVisibility(View.GONE);
        } else {
            ivRelationFlag.setVisibility(View.VISIBLE);
            if (isRelated == 1) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_word);
            } else if (isRelated == 2) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_img);
            } else if (isRelated == 3) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (isRelated == 4) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_voice);
            } else if (isRelated == 8) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (isRelated == 11) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_doc_word);
            } else if (isRelated == 14) {
                ivRelationFlag.setImageResource(R.mipmap.begin_relative_pdf);
            } else {
                ivRelationFlag.setImageDrawable(null);
            }
        }
    }
}
