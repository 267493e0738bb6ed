/*
 * Renders each classroom task as a list row, choosing which icons, counters, progress rings and
 * text are visible from the item's type. It turns taps on those views into broadcast messages sent
 * through ContextMessage, keyed by the public action constants. convert rebuilds every view state
 * on each bind because rows are recycled, and it reads two pieces of shared adapter state:
 * countStu as the maximum of both progress rings, and lastSelected to mark the highlighted row.
 * Row taps, or mockTaskClick, update lastSelected and refresh the whole list so the highlight
 * moves. Callers patch rows in place with updateTaskDetail, drop them with removeItem, and set
 * countStu before rows bind so the rings get the right scale.
 */
package com.xh.desktop.model.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.TaskOperHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.desktop.ui.impl.MainDeskTopActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂内容展示适配器
 */
public class ClassRoomContentDisplayAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    /**
     * Message keys passed to ContextMessage.sendMsg together with the tapped TaskDetail; receivers
     * outside this adapter match on these exact strings, so changing a value breaks that pairing.
     */
    public static final String GET_UNCOMPLETED_ACTION = "get_uncompleted_action";
    public static final String UN_CHECK_ACTION = "un_check_action";
    public static final String CLASSROOM_DISPALY_SET_REMARKS = "classroom_dispaly_set_remarks";
    public static final String CLASSROOM_TASKDETAIL_REVOKE = "classroom_taskdetail_revoke";
    public static final String CLASSROOM_TASK_ITEM_CLICK = "classroom_item_click";
    public static final String CLASSROOM_TASK_OPERATION = "classroom_task_operation";

    /**
     * Reassigned on every convert call; the more-menu click handler reads this field when tapped,
     * not when bound, so it uses whichever menu the latest bind created.
     */
    private XhFloatMenu floatMenu;
    /**
     * 当前选中条目的taskId
     */
    private String lastSelected = "";
    /**
     * Used as the maximum of both progress rings, so a ring fills completely when its progress
     * reaches this count; at 0 the rings have no scale.
     */
    private int countStu = 0;
    /**
     * Holds the last tapped row's position, or -1 when nothing has been tapped or mockTaskClick
     * found no match.
     */
    public int currentClickPos = -1;

    /**
     * One layout serves every task type; convert shows and hides its child views per type instead
     * of inflating different layouts.
     */
    public ClassRoomContentDisplayAdapter() {
        super(R.layout.teacher_classroom_content_taskcomm_layout);
    }


    public int getCountStu() {
        return countStu;
    }

    public void setCountStu(int countStu) {
        this.countStu = countStu;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        // The switch below branches on the item type, while several inner checks (18, 19, 23 and
        // the stage filter in indexOf) read the task type instead, so both fields matter.
        final int type = item.getItemType();
        // 内容
        TextView tipEndClass = helper.getView(R.id.tip_end_class);
        TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        TextView tvHandin = helper.getView(R.id.tvHandin); // 任务完成人数
        CircleProgressBar circleCwpBar = helper.getView(R.id.circleCwpBar); // 环状进度条cwp
        ImageView ivLock = helper.getView(R.id.ivLock);// 锁屏图标
        TextView tvLimit = helper.getView(R.id.tvLimit);
        // Resets state that only some cases set (limit text, one-line content in case 10/24), so a
        // recycled row does not keep another task's layout.
        tvLimit.setVisibility(View.GONE);
        tvLimit.setText("");
        tvContent.setMaxLines(3);
        // 结束授课提示文字
        tipEndClass.setVisibility(View.GONE);
        // 锁屏按钮
        ivLock.setOnClickListener(v -> {
            // Every exit path calls trackViewOnClick, so the analytics click is recorded even when
            // the tap is throttled or blocked for lack of network.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //增加网络检测
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Passes the current status so the helper can toggle the lock; the icon itself is only
            // redrawn when the item's status changes and the row rebinds.
            TaskOperHelper.getInstance().taskLockOper(item.getTaskId(), item.getTaskStatus());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 图片或文本标识
        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        //設置關聯任務圖標
        setRelationIcon(item, ivRelationIcon);

        // 记录adapter中的定位
        item.setAdapterPosition(helper.getAdapterPosition());

        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);
        rlContainer.setVisibility(View.VISIBLE);
        // indexOf returns -1 for an item not found in its filtered list; in that case the index
        // text is left as the recycled view had it.
        int index = indexOf(item);
        if (index != -1) {
            helper.setText(R.id.tvIndex, "" + (index + 1));
        }
        // The plain background is set on every bind so a recycled row loses a previous selection
        // highlight before the lastSelected check below.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1F));
        rlContainer.setOnClickListener(v -> {
            // Uses the longer throttle window, unlike the other buttons in this row.
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Read from the holder at tap time rather than captured at bind time, so it reflects
            // any position shifts since the row was bound.
            currentClickPos = helper.getAdapterPosition();
            HLog.d("ClassRoomContentDisplayAdapter", "点击课堂 taskType: " + item.getTaskType());
            ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, item);
            //埋点代码开始
            try {
                Activity activity = null;
                JSONObject properties = new JSONObject();
                properties.put("$element_id", "rlContainer");
                properties.put("$element_content", item.getMemo());
                properties.put("$taskType", item.getTaskType());//自定义属性
                // The custom "$taskClick" event is only tracked when AopUtil accepts the click
                // info; a JSONException merely skips tracking and the click still proceeds.
                if (AopUtil.injectClickInfo(rlContainer, properties, true)) {
                    activity = AopUtil.getActivityFromContext(rlContainer.getContext(), rlContainer);
                    SensorsDataAPI.sharedInstance().trackInternal("$taskClick", properties, AopUtil.addViewPathProperties(activity, rlContainer, properties));
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            //埋点代码结束
            lastSelected = item.getTaskId();
            // A full refresh is needed because the old highlighted row must also rebind to lose
            // its selected background.
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only the row whose task id matches gets the state-list background; lastSelected starts
        // empty, so no row is highlighted until a tap.
        if (lastSelected.equals(item.getTaskId())) {
            setSelectedBg(rlContainer);
        }
        // 操作更多菜单
        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        // The more-operations menu is built from the item's task type inside showMoreOperMenu.
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        ivOperMore.setOnClickListener(v -> {
            showMoreOperMenu(item, floatMenu);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 上排环状进度条
        CircleProgressBar circleProrBar = helper.getView(R.id.circleProrBar);

        // 环状进度条cwp设置最大值
        circleCwpBar.setMax(countStu);

        circleProrBar.setMax(countStu);
        // The ring for viewers shows the count the helper derives from the viewed id list,
        // measured against countStu; e.g. 12 viewers of 40 students fill about 30% and show "12".
        circleCwpBar.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds()));
        circleCwpBar.setSetCenterProText(true);
        circleProrBar.setSetCenterProText(true);
        // 已查看人数

        circleCwpBar.setProgressFormatter((progress, max) -> progress + "");
        //上排设置
        circleProrBar.setProgressFormatter((progress, max) -> progress + "");
        // 点击cwp查看详情
        circleCwpBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //增加网络检测
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg("teacher_cwp_seeresult_action", item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 点击未查看人数查看详情
        circleProrBar.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //增加网络检测
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg(UN_CHECK_ACTION, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Marks the item as shown on the classroom desktop rather than the preparation desktop.
        item.setFromPrepareDeskTop(false);
        // Sign-in rows (type 13) read "N 签到", every other type "N 上交"; on the training platform,
        // task type 23 or item type 18 switches to "提交" with no leading space.
        String suffix = type != 13 ? " 上交" : " 签到";

        if (23 == item.getTaskType() || 18 == item.getItemType()) {
            if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                suffix = "提交";
            }
        }
        // A positive count is coloured with the online colour string, e.g. 5 gives a coloured "5
        // 上交"; zero stays plain as "0 上交".
        if (item.getCompletedNum() > 0) {
            String numColor = Utils.getString(R.string.online_person_color);
            tvHandin.setText(Html.fromHtml(("<font color='" + numColor + "'>") + item.getCompletedNum() + suffix + "</font>"));
        } else {
            tvHandin.setText("0".concat(suffix));
        }
        // 点击已交人数获取未完成人员名单
        tvHandin.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg(GET_UNCOMPLETED_ACTION, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 设置内容图标
        loadSrcImg(type, ivTaskImg);
        // Needs the row's context to be an Activity, since the cast fails otherwise.
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());

        // 根据类型设置控件显示或隐藏
        switch (type) {
            // Plain text rows: no ring, counter, lock or image, showing the content field rather
            // than the memo.
            case 1:
                ivOperMore.setVisibility(View.VISIBLE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText(item.getContent());
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
            // Types 2–4 show the viewed count on the upper ring and no lock.
            case 2:
            case 3:
            case 4:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                circleProrBar.setProgress(item.getViewedNum());
                circleProrBar.setVisibility(View.VISIBLE);
                break;
            // Types 5, 6, 7 and 12 show only the hand-in counter.
            case 5:
            case 6:
            case 7:
            case 12:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.VISIBLE);
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            // Status 1 means unlocked; any other value shows the locked icon. Task type 18 then
            // hides the lock and ring but keeps the hand-in counter, type 19 hides all three, and
            // the rest show the lock and ring.
            case 8:
            case 11:
            case 14:
            case 18:
            case 19:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                circleCwpBar.setVisibility(View.GONE);
                circleProrBar.setProgress(item.getViewedNum());
                if (item.getTaskStatus() == 1) {// 未锁
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);// 未锁屏图标
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);// 锁屏图标
                }
                if (item.getTaskType() == 18L) {
                    circleProrBar.setVisibility(View.GONE);
                    ivLock.setVisibility(View.GONE);
                    tvHandin.setVisibility(View.VISIBLE);
                } else if (item.getTaskType() == 19L) {
                    circleProrBar.setVisibility(View.GONE);
                    ivLock.setVisibility(View.GONE);
                    tvHandin.setVisibility(View.GONE);
                } else {
                    tvHandin.setVisibility(View.GONE);
                    ivLock.setVisibility(View.VISIBLE);
                    circleProrBar.setVisibility(View.VISIBLE);
                }
                break;
            // Raise-hands result row: no actions at all, with the content replaced by positive and
            // negative counts.
            case 9:
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.GONE);
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml("举手: <font color='#3082FC'>" + item.getPositive()
                        + " 人</font>" + "\t\t不举手: " + item.getNegative() + " 人"));
                break;
            // Types 10 and 24 use the viewer ring and the lock; the limit text is only considered
            // in the one-app, ended, formal-class case, and shrinks the content to one line to
            // make room.
            case 10:
            case 24:
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                // 如果是百分云通道，在课堂结束且是正式课的状况下，刷新在cwp控件上头显示内容
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isEndUpClass() && ClassRoomConfig.getInstance().isFormalClass()) {
                    // Marked selected when status is 2, the same non-1 value that draws the locked
                    // icon below.
                    tvLimit.setSelected(item.getTaskStatus() == 2);
                    if (!TextUtils.isEmpty(item.getEndForCwpLockContent())) {
                        tvLimit.setText(item.getEndForCwpLockContent());
                        tvLimit.setVisibility(View.VISIBLE);
                        tvContent.setMaxLines(1);
                    } else {
                        tvLimit.setVisibility(View.GONE);
                    }
                }
                circleCwpBar.setVisibility(View.VISIBLE);
                ivLock.setVisibility(View.VISIBLE);
                circleProrBar.setVisibility(View.GONE);
                if (item.getTaskStatus() == 1) {// 未锁屏
                    ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);// 未锁屏图标
                } else {
                    ivLock.setImageResource(R.drawable.ppt_module_lock_select);// 锁屏图标
                }
                break;
            case 16:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            case 13:// 签到
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo() + "(" + item.getCompletedNum() + "签到) ");
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            case 15:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.VISIBLE);
                tvHandin.setText(item.getUnScoredNum() + "未打分");
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            case 22:
                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvContent.setText(item.getMemo());
                tvHandin.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                circleProrBar.setProgress(item.getCompletedNum());
                circleProrBar.setVisibility(View.VISIBLE);
                break;
            // Stage markers hide the whole task container and show only the stage text, which is
            // why indexOf skips them when numbering.
            case 20: // 课堂阶段任务
                tipEndClass.setVisibility(View.VISIBLE);
                rlContainer.setVisibility(View.GONE);
                tipEndClass.setText(item.getClassroomStageContent());
                break;
            case 23: {

                ivLock.setVisibility(View.GONE);
                ivOperMore.setVisibility(View.VISIBLE);
                ivTaskImg.setVisibility(View.VISIBLE);
                String tcontent = item.getMemo();
                // On the training platform, "问答" in the memo is shown as "讨论"; the memo must not
                // be null here since replace is called on it.
                tvContent.setText(ClassRoomConfig.getInstance().isFromTrainingPlatform() ? tcontent.replace("问答", "讨论") : tcontent);
                tvHandin.setVisibility(View.GONE);
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                break;
            }
            // Unknown types show an upgrade prompt and hide every action so no message can be sent
            // for them.
            default:
                ivOperMore.setVisibility(View.GONE);// 右侧更多操作图标
                tvHandin.setVisibility(View.GONE);
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText("暂不支持该任务,请升级客户端");
                circleProrBar.setVisibility(View.GONE);
                circleCwpBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the highlighted background from two copies of the list item drawable: default copy at
     * alpha 76 of 255 (about 30%), pressed copy darkened by a 25-alpha black SRC_ATOP filter.
     */
    private void setSelectedBg(View itemView) {
        Drawable drawableTwo = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);//正常
        drawableTwo.setAlpha(76);
        Drawable drawableOne = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);//点击
        drawableOne.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable bg = new StateListDrawable();
        // The pressed state must be added before the empty state set, because a StateListDrawable
        // uses the first matching entry and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, drawableOne);
        bg.addState(new int[]{}, drawableTwo);
        itemView.setBackground(bg);
    }

    /**
     * Delegates the type-to-icon mapping to LocalTaskResHelper; convert passes the item type here.
     */
    public void loadSrcImg(int modeType, ImageView imgView) {
        int resId = LocalTaskResHelper.getLocalTaskRes(modeType);
        imgView.setImageResource(resId);
    }

    /**
     * Task types 2 and 3 get the image operation list, others the general one. The chosen menu row
     * index is stored as the task's create mode before the item is broadcast.
     */
    public void showRelationOperMenu(TaskDetail item, XhFloatMenu operMenu) {
        if (item != null && (item.getTaskType() == 2L || item.getTaskType() == 3L)) {
            operMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
        } else {
            operMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }
        operMenu.show(MainDeskTopActivity.point);
        operMenu.setOnItemClickListener((v, position) -> {
            item.setTaskCreateMode(position);
            ContextMessage.sendMsg(CLASSROOM_TASK_OPERATION, item);
        });
    }

    // 更多操作菜单显示
    public void showMoreOperMenu(TaskDetail item, XhFloatMenu operMenu) {
        // Type 1 and 13 use one action list, type 15 the rename list, others a second list; the
        // click handler below depends on how many entries that list has.
        long taskType = item.getTaskType();
        if (taskType == 1L || taskType == 13L) {
            operMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
        } else if (taskType == 15L) {
            operMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_rename));
        } else {
            operMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
        }
        operMenu.show(MainDeskTopActivity.point);
        operMenu.setOnItemClickListener((v, position) -> {
            // With several entries, row 0 means remarks and any other row means revoke. With a
            // single entry its meaning depends on type: 15 renames via the remarks action, the
            // rest revoke.
            if (operMenu.getMenuItemListSize() > 1) {
                if (position == 0) {
                    ContextMessage.sendMsg(CLASSROOM_DISPALY_SET_REMARKS, item);
                } else {
                    ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, item);
                }
            } else {
                if (item.getTaskType() == 15L) {
                    ContextMessage.sendMsg(CLASSROOM_DISPALY_SET_REMARKS, item);
                } else {
                    ContextMessage.sendMsg(CLASSROOM_TASKDETAIL_REVOKE, item);
                }
            }
        });
    }

    // 关联任务操作显示隐藏
    public void setRelationOper(TaskDetail item, ImageView ivMore) {
        final long taskType = item.getTaskType();
        // The listed task types never show the more icon; other types show it only while upload
        // has not started (isStartUpload not 1).
        if (taskType == 5L || taskType == 6L || taskType == 7L
                || taskType == 8L || taskType == 11L || taskType == 10L
                || taskType == 9L || taskType == 15L
                || taskType == 13L || taskType == 14L || taskType == 16L) {
            ivMore.setVisibility(View.GONE);
        } else {
            if (item.getIsStartUpload() == 1) {
                ivMore.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.VISIBLE);
            }
        }
    }

    // 关联图标设置
    public void setRelationIcon(TaskDetail item, ImageView ivRelationIcon) {
        // 是否有关联信息(0 否,1文本,2图片,3白板,4语音,8PPT,11文档,14PDF)
        final int isRelated = item.getIsRelated();
        // Task type 18 never shows a relation icon, whatever its relation code.
        if (item.getIsRelated() == 0 || item.getTaskType() == 18) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (isRelated == 1) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_word);
            } else if (isRelated == 2) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_img);
            } else if (isRelated == 3) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (isRelated == 4) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_voice);
            } else if (isRelated == 8) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (isRelated == 11) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_doc_word);
            } else if (isRelated == 14) {
                ivRelationIcon.setImageResource(R.mipmap.begin_relative_pdf);
            } else {
                // An unrecognised nonzero code leaves the view visible but empty.
                ivRelationIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * Refreshes a row from a pushed TaskDetail by copying its fields onto the list's existing
     * object in place, then redrawing the whole list.
     */
    public void updateTaskDetail(TaskDetail sendTaskDetail) {
        if (sendTaskDetail == null) {
            return;
        }
        String sendTaskDetailClassroomId = sendTaskDetail.getClassroomId();
        // Updates for another classroom are ignored; the incoming classroom id must be non-null
        // because equals is called on it.
        if (!sendTaskDetailClassroomId.equals(ClassRoomConfig.getInstance().getClassRoomId())) {
            //不是本班课堂的任务
            return;
        }
        int position = getAdapterPositionByTaskId(sendTaskDetail.getTaskId());
        if (position == -1) {
            //未在列表中查到该任务
            return;
        }
        // position is an index into the data list, which is what getItem expects.
        TaskDetail item = getItem(position);
        if (item != null) {
            item.setIsStartUpload(sendTaskDetail.getIsStartUpload());
            item.setCompletedNum(sendTaskDetail.getCompletedNum());
            item.setMemo(sendTaskDetail.getMemo());
            item.setPositive(sendTaskDetail.getPositive());
            item.setNegative(sendTaskDetail.getNegative());
            item.setIsRelated(sendTaskDetail.getIsRelated());
            item.setViewedNum(sendTaskDetail.getViewedNum());
            item.setViewedIds(sendTaskDetail.getViewedIds());
            item.setTaskStatus(sendTaskDetail.getTaskStatus());
            item.setMemo(sendTaskDetail.getMemo());
            item.setSentMark(sendTaskDetail.getSentMark());
            item.setTaskType(sendTaskDetail.getTaskType());
            item.setTimeLength(sendTaskDetail.getTimeLength());
            item.setViewedNum(sendTaskDetail.getViewedNum());
            item.setSourceId(sendTaskDetail.getSourceId());

            item.setMaterialIcon(sendTaskDetail.getMaterialIcon());
            item.setContent(sendTaskDetail.getContent());
            item.setNumber(sendTaskDetail.getNumber());

            notifyDataSetChanged();
        }
    }

    /**
     * Linear search returning the data-list index of the first task with this id, or -1; header
     * rows are not counted, and taskId must be non-null.
     */
    public int getAdapterPositionByTaskId(String taskId) {
        for (int i = 0; i < mData.size(); i++) {
            if (taskId.equals(mData.get(i).getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing for null input or a task id not in the list.
     */
    public void removeItem(TaskDetail finishTaskDetail) {
        if (finishTaskDetail != null) {
            int index = getAdapterPositionByTaskId(finishTaskDetail.getTaskId());
            if (index > -1) {
                remove(index);
                // The rows above keep their positions, but their reverse numbers drop by one.
                notifyItemRangeChanged(getHeaderLayoutCount(), index);
            }
        }
    }

    // 序号按倒序计算，跳过课堂阶段条目
    private int indexOf(TaskDetail detail) {
        // Numbers rows counting from the end of the list while skipping task type 20. For example,
        // data [A, stage, C] gives C number 1 and A number 2. This rebuilds the list on every bind
        // and matches through TaskDetail's equals.
        List<TaskDetail> mData = getData();
        List<TaskDetail> finalList = new ArrayList<>();
        for (int i = mData.size() - 1; i >= 0; i--) {
            TaskDetail taskDetail = mData.get(i);
            if (taskDetail.getTaskType() != 20L) {
                finalList.add(taskDetail);
            }
        }
        return finalList.indexOf(detail);
    }

    /**
     * 模拟点击某个资源条目
     *
     * @param taskId
     */
    public void mockTaskClick(String taskId) {
        // Assigned before the check, so a miss leaves currentClickPos at -1.
        currentClickPos = getAdapterPositionByTaskId(taskId);
        if (currentClickPos == -1) {
            return;
        }

        // Repeats the row tap's message, selection and refresh, but without throttling or
        // analytics tracking.
        TaskDetail detail = getData().get(currentClickPos);
        HLog.d("ClassRoomContentDisplayAdapter", "点击课堂 taskType: " + detail.getTaskType());
        ContextMessage.sendMsg(CLASSROOM_TASK_ITEM_CLICK, detail);

        lastSelected = detail.getTaskId();
        notifyDataSetChanged();
    }
}
