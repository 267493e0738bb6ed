/*
 * Binds a draggable list of prepared TaskDetail rows, showing each row's one-based index, type
 * image, text or memo, relation badge and send state, and wires up the row tap, the send button,
 * the more-operations button and the relation button. Most actions do not do the work here; they
 * post a named message with the TaskDetail through ContextMessage, and handlers elsewhere act on
 * it. What each menu offers depends on role checks, the class-room dot style and permissions. The
 * click handlers pick actions by menu position, so a menu array and the switch that reads it must
 * change together. Lookups by task id and in-place field copies keep existing row objects in step
 * with fresh data.
 */
package com.xh.desktop.model.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows live in the base adapter's mData list, and every position returned or accepted below is an
 * index into that list.
 */
public class ClassRoomPrepareContentAdapter extends BaseItemDraggableAdapter<TaskDetail, BaseViewHolder> {


    /**
     * Public message keys posted with the chosen TaskDetail from the more-operations menu.
     */
    public static final String CLASSROOM_PREPARE_TASKDETAIL_COPY = "classroom_prepare_taskdetail_copy";
    public static final String CLASSROOM_PREPARE_TASKDETAIL_REVOKE = "classroom_prepare_taskdetail_revoke";

    public static final String PREPARE_SET_REMARKS = "prepare_set_remarks";

    /**
     * Reassigned on every convert call. The button lambdas read this field when clicked, so they
     * use whichever menu was created last.
     */
    private XhFloatMenu floatMenu;
    /**
     * Parallel lists filled by setAllDeskTop: index i of its holds the title and index i of
     * deskIds holds the desktop id of the same ClassRoomShowBean.
     */
    private ArrayList<String> its = new ArrayList<>();
    private ArrayList<String> deskIds = new ArrayList<>();

    private XhGeneralMenu xhGeneralMenu = null;

    private IPrepareAdapterOperListener prepareAdapterOperListener;

    /**
     * Read once when the adapter is built. setRelationOper uses it to decide whether unsent rows
     * of types 14 and 11 show the add-relation button.
     */
    private final boolean createCloudEnable = AppPermissionManager.getInstance().hasPermission(100);

    /**
     * Every row inflates the same layout; the item type only changes which views convert shows and
     * fills.
     */
    public ClassRoomPrepareContentAdapter(List<TaskDetail> data) {
        super(R.layout.teacher_classroom_prepare_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // getItemType drives the row-tap guard and the text or memo choice below, while the menus
        // and relation checks use getTaskType instead.
        int type = item.getItemType();
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg,0.1f));
        // Row tap: a long quick-click guard drops repeated taps first. Types 10 and 4 are then
        // blocked while a class is in session, unless the app is the isYunKeTangApp role, with the
        // toast text chosen by type. Every other tap goes to checkUpdateTipAndClick.
        rlContainer.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                return;
            }
            if (UpClassStateHelper.checkUpClass() && (type == 10 || type == 4) && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                ToastUtils.showShort(type == 10 ? "上课中无法使用备课桌面微课任务！" : "上课中无法使用备课桌面录音任务！");
                return;
            }
            checkUpdateTipAndClick(item);
        });

        //序号
        helper.setText(R.id.tvPrepareIndex, helper.getAdapterPosition() + 1 + "");
        // Records the bound position on the item itself; it is written again further down before
        // the memo section.
        item.setAdapterPosition(helper.getAdapterPosition());
        //内容正反
        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(item, ivRelationIcon);
        //添加正反
        ImageView ivAddRelation = helper.getView(R.id.ivAddRelation);
        setRelationOper(item, ivAddRelation);
        //确认发送
        TextView tvMakeSureSend = helper.getView(R.id.tvMakeSureSend);
        LogUtils.e("cb", "发送状态是:" + item.getSentMark());
        // Sent rows (sentMark 1) are dimmed to 0.7 alpha and hide the add-relation button. This
        // runs after setRelationOper, so it overrides the visibility that call chose. Unsent rows
        // reset alpha to 1.0 because a recycled holder may still carry a sent row's alpha.
        if (item.getSentMark() == 1) {
            tvMakeSureSend.setText("已发送");
            helper.setAlpha(R.id.rlitemLayout, 0.7f);
            ivAddRelation.setVisibility(View.GONE);
        } else {
            tvMakeSureSend.setText("发送");
            helper.setAlpha(R.id.rlitemLayout, 1.0f);
        }
        // Send button: the click is dropped when there is no network or on a middle quick-click. A
        // sent row only toasts that the desktop already has the task; an unsent row posts
        // prepare_send_task_to_desktop with the item.
        tvMakeSureSend.setOnClickListener(v1 -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            if (item.getSentMark() == 1) {
                ToastUtils.showShort("上课桌面已存在该任务");
            } else {
                ContextMessage.sendMsg("prepare_send_task_to_desktop", item);
                LogUtils.e("cb", "备课taskId:" + item.getTaskId());
            }
        });
        // The course maker center role hides the send button on every row.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            tvMakeSureSend.setVisibility(View.GONE);
        }
        // Flags the item as coming from the prepare desktop before any of this row's click
        // messages can be posted with it.
        item.setFromPrepareDeskTop(true);
        item.setAdapterPosition(helper.getAdapterPosition());
        //内容
        TextView tvEdtInfo = helper.getView(R.id.tvEditInfo);
        // 图片资源
        ImageView ivItemRes = helper.getView(R.id.ivTaskImg);
        // LocalTaskResHelper maps the type to a drawable; the switch below decides whether that
        // image is shown.
        int itemRes = LocalTaskResHelper.getLocalTaskRes(type);
        ivItemRes.setImageResource(itemRes);

        // The update tag shows only while taskStatus is 4; updateUpdateState sets the status to 1,
        // which hides it on the next bind.
        helper.setGone(R.id.item_tv_update, item.getTaskStatus() == 4);

        //更多
        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        ivOperMore.setOnClickListener(v -> {
            showMoreOperMenu(item, floatMenu);
        });
        // Rows whose modifyType is 1 hide the more button, so they offer no more-operations menu.
        ivOperMore.setVisibility(item.getModifyType() == 1 ? View.GONE : View.VISIBLE);
        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        ivAddRelation.setOnClickListener(v -> showRelationOperMenu(item, floatMenu));
        //样式修改
        if(item.getSentMark()==1){
            tvMakeSureSend.setTextColor(Utils.getColor(R.color.task_has_send_default));
            tvEdtInfo.setTextColor(Color.parseColor("#AAAAAA"));
        }else {
            tvMakeSureSend.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvEdtInfo.setTextColor(Color.parseColor("#666666"));
        }
        // Type 1 shows its content text and hides the image. The listed types show the image and
        // the memo. Any other type sets neither view, so both keep whatever a recycled holder last
        // showed.
        switch (type) {
            case 1:
                //文字
                tvEdtInfo.setText(item.getContent());
                ivItemRes.setVisibility(View.GONE);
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
            case 24: {
                //图片资源可见
                ivItemRes.setVisibility(View.VISIBLE);
                String memo = item.getMemo();
                // For type 23 when the class-room config comes from the training platform, each
                // occurrence of the first word in the memo is replaced by the second before
                // display.
                if (type == 23 && ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                    memo = memo.replace("问答", "讨论");
                }
                tvEdtInfo.setText(memo);
                break;
            }
            default:
                break;

        }
    }

    /**
     * A row that is both sent and updated first shows a single-button dialog. Only when that
     * button is pressed is the update flag cleared and classroom_item_click posted. Any open
     * dialog is dismissed first, so only one is shown. An updated but unsent row clears the flag
     * at once, and rows without the flag just post the click.
     */
    private void checkUpdateTipAndClick(TaskDetail item) {
        boolean isSent = item.getSentMark() == 1;
        boolean isUpdate = item.getTaskStatus() == 4;
        HLog.d("fzl", "sentMark" + item.getSentMark() + "，taskStatus=" + item.getTaskStatus());
        if (isSent && isUpdate) {
            SingleBtnDialogHelper.getInstance().dissmissDialog();
            SingleBtnDialogHelper.getInstance().setContentSize(24).setMsgContent("<font color='#3A3A3A'>该任务已更新，请删除上<br/>课桌面任务后重新发送</font>").setSecButtonText("<font color='#666666'>我知道了</font>").setCallBackListener(() -> {
                updateUpdateState(item);
                ContextMessage.sendMsg("classroom_item_click", item);
            }).show(false);
        } else {
            if (isUpdate) {
                updateUpdateState(item);
            }
            ContextMessage.sendMsg("classroom_item_click", item);
        }
    }

    /**
     * 更改已更新状态为未更新状态
     */
    private void updateUpdateState(TaskDetail item) {
        // Changes status 4 to 1, redraws all rows so the update tag hides, then writes the item
        // through TaskDetailDaoHelper so the cleared state is stored too.
        item.setTaskStatus(1);
        notifyDataSetChanged();
        TaskDetailDaoHelper.getInstance().updateTaskDetail(item);
    }

    /**
     * A badge shows only when isRelated is non-zero and taskType is not 18. Relation values 1, 2,
     * 3, 4, 8, 11 and 14 each pick their own icon. Any other non-zero value leaves the view
     * visible with no drawable, for example 5.
     */
    public void setRelationIcon(TaskDetail item, ImageView ivRelationIcon) {
        int relation = item.getIsRelated();
        if (item.getIsRelated() != 0 && item.getTaskType() != 18L) {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (relation == 1) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_word);
            } else if (relation == 2) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_img);
            } else if (relation == 3) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_baiban);
            } else if (relation == 4) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_voice);
            } else if (relation == 8) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_ppt);
            } else if (relation == 11) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_doc_word);
            } else if (relation == 14) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_pdf);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        } else {
            ivRelationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 更多操作弹窗
     */
    public void showMoreOperMenu(TaskDetail taskDetail, XhFloatMenu floatMenu) {
        // The array chosen here fixes the positions the click switch reads. For the course maker
        // center role, types 10 and 24 always get the micro cmc array, and other types get the
        // plain prepare array under dot style 1 and the cmc array otherwise. All other roles get
        // the plain prepare array.
        long taskType = taskDetail.getTaskType();
        boolean isCourseMakerCenter = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        if (isCourseMakerCenter) {
            //创课大赛上课应用需要增加一个设置选项
            if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                if (taskType == 10L || taskType == 24L) {
                    floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare_micro_cmc));
                } else {
                    floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare));
                }
            } else {
                if (taskType == 10L || taskType == 24L) {
                    floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare_micro_cmc));
                } else {
                    floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare_cmc));
                }
            }

        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two_prepare));
        }
        // The menu opens at the shared point held in MainDeskTopActivity, not at the clicked view.
        floatMenu.show(MainDeskTopActivity.point);

        // Clicks are handled only when the menu holds more than one item.
        floatMenu.setOnItemClickListener((view, position) -> {
            if (floatMenu.getMenuItemListSize() > 1) {
                if (isCourseMakerCenter) {
                    // Dot style 1: position 1 checks the network, then opens settings for types 10
                    // and 24 and copies any other type. Position 2 copies for 10 and 24 and
                    // revokes otherwise. For example, a type 5 task clicked at position 2 posts
                    // CLASSROOM_PREPARE_TASKDETAIL_REVOKE.
                    if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                        switch (position) {
                            case 0:
                                //备注
                                ContextMessage.sendMsg(PREPARE_SET_REMARKS, taskDetail);
                                break;
                            case 1:
                                // Returning here ends the listener without posting anything when
                                // the device is offline.
                                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                    return;
                                }
                                if (taskType == 10L || taskType == 24L) {
                                        goSetting(taskType, taskDetail);
                                } else {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                                }
                                break;
                            case 2:
                                if (taskType == 10L || taskType == 24L) {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                                } else {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);                                }
                                break;
                            case 3:
                                //改题
                                if (taskType == 10L || taskType == 24L) {
                                        MakerCenterManager.getInstance().openMicroReplaceDialog(taskDetail);
                                }
                                break;
                            case 4:
                                //删除我的作业
                                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Other dot styles: position 1 always opens settings through goSetting,
                        // and position 2 copies after a network check. Position 3 opens the micro
                        // replace dialog for types 10 and 24 and revokes for other types, and
                        // position 4 revokes.
                        switch (position) {
                            case 0:
                                //备注
                                ContextMessage.sendMsg(PREPARE_SET_REMARKS, taskDetail);
                                break;
                            case 1:
                                goSetting(taskType, taskDetail);
                                break;
                            case 2:
                                //创课比赛，微课直接复制
                                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                    return;
                                }
                                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                                break;
                            case 3:
                                //改题
                                if (taskType == 10L || taskType == 24L) {
                                    MakerCenterManager.getInstance().openMicroReplaceDialog(taskDetail);
                                } else {
                                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                }
                                break;
                            case 4:
                                //删除我的作业
                                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                                break;
                            default:
                                break;
                        }
                    }

                } else {
                    // Other roles: positions 0, 1 and 2 post remark, copy (after the network
                    // check) and revoke.
                    switch (position) {
                        case 0:
                            //备注
                            ContextMessage.sendMsg(PREPARE_SET_REMARKS, taskDetail);
                            break;
                        case 1:
                            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                return;
                            }
                            //复制
                            ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_COPY, taskDetail);
                            break;
                        case 2:
                            //删除我的作业
                            ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, taskDetail);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Picks one of three MakerCenterManager dialogs by type: 10 or 24, then 18, then any other
     * type. Each dialog receives the type and the task.
     */
    private void goSetting(long taskType, TaskDetail taskDetail) {
        if (taskType == 10L || taskType == 24L) {
            //微课
            MakerCenterManager.getInstance().openMicroClassSettingDialog(taskType, taskDetail);
        } else if (taskType == 18L) {
            //云豆
            MakerCenterManager.getInstance().openCloudBeanSettingDialog(taskType, taskDetail);
        } else {
            //资料类
            MakerCenterManager.getInstance().openMaterialTaskSettingDialog(taskType, taskDetail);
        }
    }

    /**
     * 下方正反按钮操作弹出菜单
     */
    public void showRelationOperMenu(TaskDetail taskDetail, XhFloatMenu xhFloatMenu) {
        // Permission 106 decides which option array is used. Types 2 and 3, and the final
        // catch-all branch, switch between the choose array and a material array by that
        // permission. Types 14 and 11 get a menu only without the permission, using the training
        // array when the app is the isLianYunKeApp role and the config comes from the training
        // platform. With the permission granted they only toast and stop.
        boolean isCreateStudentWrong = AppPermissionManager.getInstance().hasPermission(106);
        if (taskDetail != null && (taskDetail.getTaskType() == 2L || taskDetail.getTaskType() == 3L)) {
            if (isCreateStudentWrong) {
                xhFloatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_choose));
            } else {
                xhFloatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
            }
        } else if (taskDetail != null && (taskDetail.getTaskType() == 14L || taskDetail.getTaskType() == 11L)) {
            if (!isCreateStudentWrong) {
                xhFloatMenu.setWrapContent(true);
                boolean isTrainingPlatform = RoleJudgmentHelper.getInstance().isLianYunKeApp()
                        && ClassRoomConfig.getInstance().isFromTrainingPlatform();
                int beanTaskRes =  isTrainingPlatform ?R.array.cloud_bean_task_oper_material_training:R.array.cloud_bean_task_oper_material;
                xhFloatMenu.items(Utils.getContext().getResources().getStringArray(beanTaskRes));
            } else {
                ToastUtils.showLong("暂无可创建题型");
                return;
            }
        } else {
            if (isCreateStudentWrong) {
                xhFloatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_choose));
            } else {
                xhFloatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
            }
        }
        // An empty option array ends with the same toast, and no menu is shown.
        if (xhFloatMenu.getMenuItemListSize() == 0) {
            ToastUtils.showLong("暂无可创建题型");
            return;
        }
        xhFloatMenu.show(MainDeskTopActivity.point);
        // A click sets taskCreateMode to 4 for types 14 and 11 whatever the position, and to the
        // clicked position for other types. Type 18 only toasts and posts nothing. The item is
        // then posted as classroom_task_operation; for example, a type 2 task clicked at position
        // 1 goes out with mode 1.
        xhFloatMenu.setOnItemClickListener((view, position) -> {
            if (taskDetail.getTaskType() == 14L || taskDetail.getTaskType() == 11L) {
                taskDetail.setTaskCreateMode(4);
            } else if (taskDetail.getTaskType() == 18L) {
                //云豆作业已创建，不能再创建
                ToastUtils.showShort("云豆作业已创建，不用再次创建");
                return;
            } else {
                taskDetail.setTaskCreateMode(position);
            }
            ContextMessage.sendMsg("classroom_task_operation", taskDetail);
        });
    }

    /**
     * 设置正反按钮里哪些图标不显示
     */
    public void setRelationOper(TaskDetail item, ImageView ivAddRelation) {
        // Ten listed types never show the add-relation button. Types 14 and 11 show it only when
        // unsent and createCloudEnable is true. Every other type shows it unless the app is the
        // isBaiFenYunApp or course maker center role. convert later hides it again for sent rows.
        long taskType = item.getTaskType();
        if (taskType == 5L ||
                taskType == 6L ||
                taskType == 7L ||
                taskType == 8L ||
                taskType == 10L ||
                taskType == 24L ||
                taskType == 12L ||
                taskType == 13L ||
                taskType == 23L ||
                taskType == 18L) {
            ivAddRelation.setVisibility(View.GONE);
        } else if (taskType == 14L || taskType == 11L) {
            if (item.getSentMark() == 0) {
                ivAddRelation.setVisibility(createCloudEnable ? View.VISIBLE : View.GONE);
            } else {
                ivAddRelation.setVisibility(View.GONE);
            }
        } else {
            ivAddRelation.setVisibility(View.VISIBLE);
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                //百分云,部分任务下方两个按钮隐藏
                ivAddRelation.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Finds the row with the same task id and copies the listed fields onto that existing object,
     * so fields not listed, such as the default desktop name and id, stay as they were. An unknown
     * task id is ignored. The whole list is then redrawn.
     */
    public void updateTaskDetail(TaskDetail taskDetail) {
        int refreshPosition = getAdapterPositionByTaskId(taskDetail.getTaskId()); // 被刷新的位置
        if (refreshPosition == -1) {
            return;
        }
        TaskDetail originItem = getItem(refreshPosition);
        originItem.setIsStartUpload(taskDetail.getIsStartUpload());
        originItem.setCompletedNum(taskDetail.getCompletedNum());
        originItem.setMemo(taskDetail.getMemo());
        originItem.setPositive(taskDetail.getPositive());
        originItem.setNegative(taskDetail.getNegative());
        originItem.setIsRelated(taskDetail.getIsRelated());
        originItem.setViewedNum(taskDetail.getViewedNum());
        originItem.setTaskStatus(taskDetail.getTaskStatus());
        originItem.setMemo(taskDetail.getMemo());
        originItem.setSentMark(taskDetail.getSentMark());
        originItem.setTaskType(taskDetail.getTaskType());
        originItem.setTaskMaxTime(taskDetail.getTaskMaxTime());
        originItem.setHomeworkAutoPass(taskDetail.getHomeworkAutoPass());
        originItem.setAdvanceSignOut(taskDetail.getAdvanceSignOut());
        originItem.setTimeLength(taskDetail.getTimeLength());
        originItem.setViewedNum(taskDetail.getViewedNum());
        originItem.setSourceId(taskDetail.getSourceId());
        originItem.setMaterialIcon(taskDetail.getMaterialIcon());
        originItem.setContent(taskDetail.getContent());
        originItem.setNumber(taskDetail.getNumber());
        notifyDataSetChanged();
    }

    /**
     * Matches by task id, not by object, so a different instance carrying the same id removes the
     * listed row. A null item or an unknown id does nothing.
     */
    public void removeItem(TaskDetail item) {
        if (item != null) {
            int position = getAdapterPositionByTaskId(item.getTaskId());
            if (position > -1) {
                remove(position);
            }
        }
    }

    /**
     * Linear scan that returns the first index whose task id equals taskId, or -1 when none does.
     * taskId must not be null, because equals is called on it.
     */
    public int getAdapterPositionByTaskId(String taskId) {
        for (int i = 0; i < mData.size(); i++) {
            TaskDetail item = mData.get(i);
            if (taskId.equals(item.getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds its and deskIds from the given list, keeping only ClassRoomShowBean entries in
     * their order; null input leaves both lists empty. Synchronized on the adapter so concurrent
     * calls cannot interleave the clears and adds. Exceptions are printed and swallowed, which can
     * leave the lists partly filled.
     */
    public synchronized void setAllDeskTop(ArrayList<MultiItemEntity> viewDatas) {
        try {
            its.clear();
            deskIds.clear();
            if (viewDatas != null) {
                for (int i = 0; i < viewDatas.size(); i++) {
                    MultiItemEntity tmp = viewDatas.get(i);
                    if (tmp instanceof ClassRoomShowBean) {
                        ClassRoomShowBean showBean = (ClassRoomShowBean) tmp;
                        its.add(showBean.getTitle());
                        deskIds.add(showBean.getDeskTopId());
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public IPrepareAdapterOperListener getPrepareAdapterOperListener() {
        return prepareAdapterOperListener;
    }

    public void setPrepareAdapterOperListener(IPrepareAdapterOperListener prepareAdapterOperListener) {
        this.prepareAdapterOperListener = prepareAdapterOperListener;
    }

    /**
     * adapterPosition indexes mData directly, so it must be within 0 to size-1. The name and id
     * are stored on that task, and then all rows are redrawn.
     */
    public void updateDefaultDeskTopName(int adapterPosition, String deskTopName, String deskTopId) {
        TaskDetail taskDetail = mData.get(adapterPosition);
        taskDetail.setDefaultDesktopName(deskTopName);
        taskDetail.setDefaultDesktopId(deskTopId);
        notifyDataSetChanged();
    }

    /**
     * Finds the first row whose taskId equals the given item's backupTaskId, sets its sent mark to
     * 0, stores it and redraws only that row. TextUtils.equals treats two nulls as equal, so a
     * null backupTaskId matches a row whose task id is null.
     */
    public void upDateItemStatus(TaskDetail item) {
        String backupTaskId = item.getBackupTaskId();
        LogUtils.e("cb", "backupTaskId:" + backupTaskId);
        List<TaskDetail> tasks = getData();
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                TaskDetail task = tasks.get(i);
                LogUtils.e("cb", "taskId:" + task.getTaskId());
                if (TextUtils.equals(task.getTaskId(), backupTaskId)) {
                    task.setSentMark(0);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Callback carrying a row's position, the new default desktop name and id, and the task id; it
     * is stored through setPrepareAdapterOperListener.
     */
    public interface IPrepareAdapterOperListener {

        void defaultDeskTopChange(int adapterPosition, String deskTopName, String deskTopId, String taskId);

    }
}
