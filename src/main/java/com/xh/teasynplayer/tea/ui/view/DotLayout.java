/*
 * An overlay editor for creating or editing a mark point. The user picks one of five event types
 * from two radio groups, then attaches a resource, adds a rest block, edits asides through
 * NarratorLayout and, for the select type, sets the number of questions and their answers. State
 * is kept per event type in three maps keyed by eventType, so switching the radio keeps what each
 * type already has. show() resets the instance, clones the incoming bean, inflates the view and
 * fills it from the bean, then attaches it to the current activity. Clicks on save, delete and
 * resource go to IDotCallback; exit paths call removeView, which clears every field and detaches
 * the view.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.bean.QuickChoiceAnswerBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.adapter.DotChoiceAdapter;
import com.xh.teasynplayer.tea.manager.DotManager;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click listener for all of its child views, and it is reused across shows.
 * removeView nulls the maps and callback, which is why most methods null-check them before use.
 */
public class DotLayout implements View.OnClickListener{


    /**
     * These bounds clamp the question counter; addChoice and reduceChoice keep totalNum inside
     * them.
     */
    private static final int TOTAL_NUM_MIN = 1;
    private static final int TOTAL_NUM_MAX = 10;
    /**
     * These codes are the keys of the per-type maps and map one-to-one onto the radio buttons in
     * selectItem and itemChecked.
     */
    public static final int EVENT_TYPE_ANSWER = 0;
    public static final int EVENT_TYPE_WRITE = 1;
    public static final int EVENT_TYPE_READING = 2;
    public static final int EVENT_TYPE_RESOURCE = 3;
    public static final int EVENT_TYPE_SELECT = 4;

    /**
     * A value of -1 means no type is selected, so the getters find no entry and the rest and aside
     * rows show as empty.
     */
    private int eventType = -1;
    private ImageView ivDelete;
    private TextView tvCancel;
    private TextView tvSave;
    private TextView tvAddResouce;
    private TextView tvResouce;
    private TextView tvDifficult;
    private TextView tvDifficultResouce;
    private LinearLayout llResouce;
    private LinearLayout llResouceReplace;
    private TextView tvAddRest;
    private TextView tvAddRestTitle;
    private TextView tvAddAside;
    private LinearLayout llAside;
    private TextView tvAside;
    private TextView tvAsideHudong;
    private TextView tvAsideDayi;
    private TextView tvAsideRest;
    private TextView tvAsideCancel;
    private RadioButton rbReading;
    private RadioButton rbResource;
    private RadioButton rbChoice;
    private TextView tvMask;
    private LinearLayout llRest;
    private ImageView ivDeleteRest;
    private RadioButton rbQuickAnswer;
    private RadioButton rbQuickWrite;
    private View contentView;
    /**
     * Holds whether a rest block was added for each event type; an absent entry reads as false in
     * getCurHasRest.
     */
    private Map<Integer, Boolean> hasRestMap;
    /**
     * Holds the resource attached to each event type; the save button for the resource type is
     * enabled based on the EVENT_TYPE_RESOURCE entry.
     */
    private Map<Integer, TaskDetail> taskDetailMap;

    private IDotCallback iDotCallback;
    private LinearLayout llSetAnswer;
    private TextView tvSetAnswer;
    private TextView tvSetAnswerUn;
    private TextView tvReduce;
    private TextView tvNum;
    private TextView tvAdd;
    private RecyclerView quickRecycler;
    /**
     * Holds the aside data edited for each event type, filled from the bean by resetAside and from
     * NarratorLayout by the finish callback.
     */
    private Map<Integer, MarkpointReq> markpointReqMap;
    /**
     * A clone of the mark point being edited. Null means a new point, so save calls save() instead
     * of update().
     */
    private MarkpointRes dotBean;

    /**
     * One answer list per question. It backs dotChoiceAdapter and is replaced when showSetAnswer
     * reads saved answers.
     */
    private List<List<String>> choices = new ArrayList<>();
    private DotChoiceAdapter dotChoiceAdapter;

    /**
     * The question count shown in tvNum, starting at TOTAL_NUM_MIN.
     */
    private int totalNum = 1;
    private TextView tvTitle;
    private RadioGroup rgTask1;
    private RadioGroup rgTask2;
    /**
     * Created the first time a voice press asks for it, then reused until removeView drops the
     * reference.
     */
    private MaterialLayout materialLayout = null;
    /**
     * Set by user edits and exposed through the getter. The exit button asks DotManager about
     * dotBean instead of reading this flag.
     */
    private boolean isContentChanged = false;

    /**
     * The five types are split across two groups, so both listeners go to itemChecked. It clears
     * the other group so that one type stays selected overall.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            itemChecked(checkedId);
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            itemChecked(checkedId);
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }
    };

    /**
     * The maps must exist before initView and initData, because initData writes into them.
     * setTopicNum runs last so the counter and button colours match totalNum.
     */
    public void init() {
        HLog.d("xhhyj","DotLayout init");
        hasRestMap = new HashMap<>();
        taskDetailMap = new HashMap<>();
        markpointReqMap = new HashMap<>();
        // The view is inflated without a parent; show() gives it full-screen layout params before
        // adding it.
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.dot_layout,null);
        initView();
        initData();
        setTopicNum(totalNum);
    }

    /**
     * Runs only when editing an existing point. eventType must be assigned before resetRest and
     * resetAside, because both key the maps by the field. selectItem then checks a radio, which
     * fires itemChecked to build the rest of the UI.
     */
    private void initData() {
        if(dotBean != null){
            // This fills taskDetailMap from the bean before a type is selected, so
            // showResourceData finds the cached detail and does not query again.
            addData();
            eventType = dotBean.getEventType();
            resetRest();
            resetAside();
            selectItem(eventType);
        }
    }

    /**
     * A true flag is stored; a false flag is left absent, which getCurHasRest also reads as false.
     */
    private void resetRest() {
        if(dotBean.isHasRest()){
            hasRestMap.put(eventType,true);
        }
    }

    /**
     * Builds the aside request from the bean through DotManager and stores it under the bean's
     * type.
     */
    private void resetAside() {
        if(markpointReqMap != null){
            MarkpointReq markpointReq = DotManager.getInstance().resetAside(eventType,dotBean);
            markpointReqMap.put(eventType, markpointReq);
        }
    }

    /**
     * Checking the button fires the group listener, so itemChecked does the actual UI switch. An
     * unknown code, such as -1, leaves both groups unchecked.
     */
    private void selectItem(int eventType) {
        if(eventType == EVENT_TYPE_ANSWER){
            rbQuickAnswer.setChecked(true);
            return;
        } else if(eventType == EVENT_TYPE_WRITE){
            rbQuickWrite.setChecked(true);
            return;
        } else if(eventType == EVENT_TYPE_READING){
            rbReading.setChecked(true);
            return;
        } else if(eventType == EVENT_TYPE_RESOURCE){
            rbResource.setChecked(true);
            return;
        } else if(eventType == EVENT_TYPE_SELECT){
            rbChoice.setChecked(true);
        }
    }

    /**
     * Public and null-checked, so it can run before the views exist. For example, totalNum 1 dims
     * the reduce button, and totalNum 10 dims the add button while reduce stays white.
     */
    public void setTopicNum(int totalNum){
        LLog.d("xhhyj", "设置题数 totalNum:" + totalNum);
        if(tvNum != null){
            tvNum.setText(String.valueOf(totalNum));
        }
        if(tvReduce != null){
            tvReduce.setTextColor(Utils.getColor(totalNum > 1 ? R.color.color_white : R.color.quick_choice_color_ff_30));
        }
        if(tvAdd != null){
            tvAdd.setTextColor(Utils.getColor(totalNum < 10 ? R.color.color_white:R.color.quick_choice_color_ff_30));
        }
        if(dotChoiceAdapter != null){
            dotChoiceAdapter.setTopicNum(totalNum);
        }
    }

    /**
     * Resource, rest, aside and save controls start disabled. showDifficult enables them once
     * itemChecked has a type.
     */
    private void initView() {
        tvTitle = contentView.findViewById(R.id.tv_title);
        rgTask1 = contentView.findViewById(R.id.rg_task_1);
        rgTask1.setOnCheckedChangeListener(onCheckedChangeListener1);
        rgTask2 = contentView.findViewById(R.id.rg_task_2);
        rgTask2.setOnCheckedChangeListener(onCheckedChangeListener2);
        tvResouce = contentView.findViewById(R.id.tv_resouce);
        tvResouce.setOnClickListener(this::onClick);
        ivDelete = contentView.findViewById(R.id.iv_delete);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvSave = contentView.findViewById(R.id.tv_save);
        tvAddResouce = contentView.findViewById(R.id.tv_add_resouce);
        tvDifficult = contentView.findViewById(R.id.tv_difficult);
        tvDifficultResouce = contentView.findViewById(R.id.tv_difficult_resouce);
        llResouce = contentView.findViewById(R.id.ll_resouce);
        llResouceReplace = contentView.findViewById(R.id.ll_resouce_replace);
        llResouceReplace.setOnClickListener(this::onClick);
        tvCancel.setOnClickListener(this::onClick);
        tvSave.setOnClickListener(this::onClick);
        ivDelete.setOnClickListener(this::onClick);
        tvAddResouce.setOnClickListener(this::onClick);
        tvAddRest = contentView.findViewById(R.id.tv_add_rest);
        tvAddRest.setOnClickListener(this::onClick);
        // These stay disabled until a type is picked; setResourceStats disables them again if the
        // resource type loses its resource.
        tvAddRest.setEnabled(false);
        tvAddResouce.setEnabled(false);
        tvDifficult.setEnabled(false);
        tvSave.setEnabled(false);
        tvAddRestTitle = contentView.findViewById(R.id.tv_add_rest_title);
        tvAddRestTitle.setEnabled(false);
        tvAside = contentView.findViewById(R.id.tv_aside);
        tvAside.setEnabled(false);
        tvAddAside = contentView.findViewById(R.id.tv_add_aside);
        tvAddAside.setOnClickListener(this::onClick);
        tvAddAside.setEnabled(false);
        llAside = contentView.findViewById(R.id.ll_aside);
        tvAsideHudong = contentView.findViewById(R.id.tv_aside_hudong);
        tvAsideHudong.setOnClickListener(this::onClick);
        tvAsideDayi = contentView.findViewById(R.id.tv_aside_dayi);
        tvAsideDayi.setOnClickListener(this::onClick);
        tvAsideRest = contentView.findViewById(R.id.tv_aside_rest);
        tvAsideRest.setOnClickListener(this::onClick);
        tvAsideCancel = contentView.findViewById(R.id.tv_aside_cancel);
        // The label of this button doubles as its state, and onClick compares it against this
        // literal to choose between asideCancel and asideAdd.
        tvAsideCancel.setText("取消");
        tvAsideCancel.setOnClickListener(this::onClick);
        llRest = contentView.findViewById(R.id.ll_rest);
        ivDeleteRest = contentView.findViewById(R.id.iv_delete_rest);
        ivDeleteRest.setOnClickListener(this::onClick);
        tvMask = contentView.findViewById(R.id.tv_mask);
        tvMask.setOnClickListener(this::onClick);
        rbQuickAnswer = contentView.findViewById(R.id.rb_quick_answer);
        rbQuickWrite = contentView.findViewById(R.id.rb_quick_write);
        rbReading = contentView.findViewById(R.id.rb_reading);
        rbResource = contentView.findViewById(R.id.rb_resource);
        rbChoice = contentView.findViewById(R.id.rb_quick_select);
        // The resource radio has both a click listener and the group's change listener. The click
        // asks the callback to pick a resource, while the change rebuilds the UI.
        rbResource.setOnClickListener(this::onClick);
        // A clickable root consumes taps on empty areas of the overlay; onClick sends them only to
        // the tracking branch.
        contentView.setOnClickListener(this::onClick);
        llSetAnswer = contentView.findViewById(R.id.ll_set_answer);
        tvSetAnswer = contentView.findViewById(R.id.tv_set_answer);
        tvSetAnswerUn = contentView.findViewById(R.id.tv_set_answer_un);
        tvReduce = contentView.findViewById(R.id.tv_reduce);
        tvNum = contentView.findViewById(R.id.tv_num);
        tvAdd = contentView.findViewById(R.id.tv_add);
        tvReduce.setOnClickListener(this::onClick);
        tvAdd.setOnClickListener(this::onClick);
        quickRecycler = contentView.findViewById(R.id.quick_recycler);
        initAdapter();
        initCallback();
    }

    /**
     * The listener is detached around clearCheck so that clearing does not send the cleared id
     * through itemChecked and the tracking helper; it is reattached afterwards.
     */
    private void clearCheckTask1() {
        if(rgTask1 != null){
            rgTask1.setOnCheckedChangeListener(null);
            rgTask1.clearCheck();
            rgTask1.setOnCheckedChangeListener(onCheckedChangeListener1);
        }
    }

    private void clearCheckTask2() {
        if(rgTask2 != null){
            rgTask2.setOnCheckedChangeListener(null);
            rgTask2.clearCheck();
            rgTask2.setOnCheckedChangeListener(onCheckedChangeListener2);
        }
    }

    /**
     * The list starts with one empty question to match totalNum 1. Vertical scrolling is turned
     * off, so the rows lay out at full height inside the panel.
     */
    private void initAdapter() {
        choices = new ArrayList<>();
        choices.add(new ArrayList<>());
        dotChoiceAdapter = new DotChoiceAdapter(choices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contentView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        quickRecycler.setLayoutManager(linearLayoutManager);
        dotChoiceAdapter.bindToRecyclerView(quickRecycler);
    }

    /**
     * The adapter reports whether the current answers pass its check; the hint tvSetAnswerUn is
     * visible while they do not.
     */
    private void initCallback() {
        if (dotChoiceAdapter != null) {
            dotChoiceAdapter.setiItemClickCallback((isPass) -> {
                if (tvSetAnswerUn != null) {
                    tvSetAnswerUn.setVisibility(isPass ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * removeView runs first to detach any earlier overlay and reset state, and that includes
     * nulling iDotCallback, so callers must set the callback after show. If clone throws, dotBean
     * stays null and the panel behaves as a new point.
     */
    public void show(MarkpointRes dotBean){
        BaseActivity baseActiviy = AppManager.getAppManager().currentActivity();
        HLog.d("xhhyj","show: activity = " + baseActiviy);
        removeView();
        if(dotBean != null){
            try{
                this.dotBean = (MarkpointRes) dotBean.clone();
            } catch (Exception e){
                e.printStackTrace();
                HLog.d("xhhyj",e.getMessage());
            }
        }

        init();
        // The overlay is attached full-screen to the current activity's content view at the MEDIUM
        // level of ViewUtil.
        ViewGroup parentView = (ViewGroup) baseActiviy.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(parentView,contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    /**
     * Each branch clears the other group, then sets eventType before the refresh calls, because
     * showResourceData, setAside and setRest read the maps under the new key. Only the select type
     * shows the answer panel, and only the resource type calls showDifficult(true), after
     * eventType is set.
     */
    private void itemChecked(int checkedId) {
        if(checkedId == R.id.rb_quick_answer){//答疑
            clearCheckTask2();
            showDifficult(false);
            eventType = EVENT_TYPE_ANSWER;
            showResourceData();
            showSetAnswer(false);
            setAside();
            setRest();
        } else if(checkedId == R.id.rb_quick_write){//写字
            clearCheckTask2();
            showDifficult(false);
            eventType = EVENT_TYPE_WRITE;
            showResourceData();
            showSetAnswer(false);
            setAside();
            setRest();
        } else if(checkedId == R.id.rb_quick_select){//选择
            clearCheckTask2();
            showDifficult(false);
            eventType = EVENT_TYPE_SELECT;
            showResourceData();
            showSetAnswer(true);
            setAside();
            setRest();
        } else if(checkedId == R.id.rb_reading){//阅读
            clearCheckTask1();
            showDifficult(false);
            eventType = EVENT_TYPE_READING;
            showResourceData();
            showSetAnswer(false);
            setAside();
            setRest();
        } else if(checkedId == R.id.rb_resource){//资源
            clearCheckTask1();
            eventType = EVENT_TYPE_RESOURCE;
            showDifficult(true);
            showResourceData();
            showSetAnswer(false);
            setAside();
            setRest();
        }
    }

    /**
     * The resource type takes its material id from the bean itself, while other types take it from
     * the first attachment. The id is looked up through the DAO for the current desktop id, and a
     * found detail is cached under the bean's type.
     */
    private void addData(){
        int eventType = dotBean.getEventType();
        if(eventType == EVENT_TYPE_RESOURCE){
            if(!TextUtils.isEmpty(dotBean.getMaterialTaskId()) && taskDetailMap != null){
                TaskDetail taskDetailById = TaskDetailDaoHelper.getInstance().queryDIfficultTaskById(dotBean.getMaterialTaskId()
                        , ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
                if(taskDetailById != null){
                    taskDetailMap.put(eventType,taskDetailById);
                }
            }
        } else {
            List<MarkpointRes.MarkAttacthmentRes> cwpMarkAttacthmentResList = dotBean.getCwpMarkAttacthmentResList();
            if(cwpMarkAttacthmentResList != null && cwpMarkAttacthmentResList.size() > 0){
                MarkpointRes.MarkAttacthmentRes markAttacthmentRes = cwpMarkAttacthmentResList.get(0);
                if(markAttacthmentRes != null && !TextUtils.isEmpty(markAttacthmentRes.getMaterialTaskId()) && taskDetailMap != null){
                    TaskDetail taskDetailById = TaskDetailDaoHelper.getInstance().queryDIfficultTaskById(markAttacthmentRes.getMaterialTaskId()
                            , ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
                    if(taskDetailById != null){
                        taskDetailMap.put(eventType,taskDetailById);
                    }
                }
            }
        }
    }

    /**
     * The extend JSON holds answers keyed 0..n-1, and they are copied in index order. For example,
     * {0:[A],1:[B,C]} gives totalNum 2 and choices [[A],[B,C]]. Parse errors are caught and
     * printed, which leaves the default single question in place.
     */
    private void showSetAnswer(boolean isShow) {
        if(llSetAnswer != null) {
            llSetAnswer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if(isShow && dotChoiceAdapter != null && dotBean != null){
            try {
                String extend = dotBean.getExtend();
                QuickChoiceAnswerBean bean = GsonUtil.fromJson(QuickChoiceAnswerBean.class, extend);
                if(bean != null){
                    Map<Integer, List<String>> answers = bean.getAnswers();
                    if(answers != null && answers.size() > 0){
                        totalNum = answers.size();
                        choices.clear();
                        for (int i = 0; i < answers.size(); i++) {
                            List<String> list = answers.get(i);
                            choices.add(list);
                        }
                        dotChoiceAdapter.setNewData(choices);
                        dotChoiceAdapter.notifyDataSetChanged();
                        if(tvSetAnswerUn != null){
                            tvSetAnswerUn.setVisibility(dotChoiceAdapter.isPass() ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This queries again only while the selected type is the bean's own type and nothing is cached
     * for it. If the DAO has no detail for the saved id, the replace row is shown and the saved
     * material name is used as fallback text. For example, a reading point whose first attachment
     * is missing from the database shows that attachment's material name next to the replace row.
     */
    private void showResourceData(){
        String taskName = null;
        if(dotBean != null){
            if(eventType == dotBean.getEventType() && taskDetailMap.get(eventType) == null){
                if(eventType == EVENT_TYPE_RESOURCE){
                    if(!TextUtils.isEmpty(dotBean.getMaterialTaskId()) && taskDetailMap != null){
                        TaskDetail taskDetailById = TaskDetailDaoHelper.getInstance().queryDIfficultTaskById(dotBean.getMaterialTaskId()
                                , ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
                        if(taskDetailById == null){
                            if(llResouceReplace != null){
                                llResouceReplace.setVisibility(View.VISIBLE);
                            }
                            taskName = dotBean.getMaterialName();
                        } else {
                            if(llResouceReplace != null){
                                llResouceReplace.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    List<MarkpointRes.MarkAttacthmentRes> cwpMarkAttacthmentResList = dotBean.getCwpMarkAttacthmentResList();
                    if(cwpMarkAttacthmentResList != null && cwpMarkAttacthmentResList.size() > 0){
                        MarkpointRes.MarkAttacthmentRes markAttacthmentRes = cwpMarkAttacthmentResList.get(0);
                        if(markAttacthmentRes != null && !TextUtils.isEmpty(markAttacthmentRes.getMaterialTaskId()) && taskDetailMap != null){
                            TaskDetail taskDetailById = TaskDetailDaoHelper.getInstance().queryDIfficultTaskById(markAttacthmentRes.getMaterialTaskId()
                                    , ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
                            if(taskDetailById == null){
                                if(llResouceReplace != null){
                                    llResouceReplace.setVisibility(View.VISIBLE);
                                }
                                taskName = markAttacthmentRes.getMaterialName();
                            } else {
                                if(llResouceReplace != null){
                                    llResouceReplace.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        if(llResouceReplace != null){
                            llResouceReplace.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if(llResouceReplace != null){
                    llResouceReplace.setVisibility(View.GONE);
                }
            }
        }
        // refreshResource decides between the cached detail, the fallback name, or the empty
        // state.
        if(taskDetailMap != null){
            refreshResource(taskDetailMap.get(eventType),taskName);
        }
    }

    /**
     * false is used for the four non-resource types: it enables add-resource, difficulty, save,
     * rest and aside. true is used for the resource type: it hides add-resource, shows the
     * difficulty-resource label, and enables save only when a resource is cached under
     * EVENT_TYPE_RESOURCE.
     */
    private void showDifficult(boolean isShow) {
        if(!isShow){
            if(tvAddResouce != null && tvDifficult != null&& tvSave != null && tvDifficultResouce != null
                    && tvAddRest != null && tvAddAside != null && tvAddRestTitle != null &&tvAside != null){
                tvAddResouce.setEnabled(true);
                tvAddResouce.setVisibility(View.VISIBLE);
                tvDifficult.setEnabled(true);
                tvSave.setEnabled(true);
                tvDifficult.setVisibility(View.VISIBLE);
                tvDifficultResouce.setVisibility(View.GONE);
                tvAddRest.setEnabled(true);
                tvAddAside.setEnabled(true);
                tvAddRestTitle.setEnabled(true);
                tvAside.setEnabled(true);
            }
        } else {
            if(tvAddResouce != null && tvDifficult != null && tvAddAside != null && tvAddRest != null && tvAddRestTitle != null && tvAside != null
                    && tvDifficultResouce != null && tvSave != null){
                tvAddResouce.setEnabled(false);
                tvAddResouce.setVisibility(View.GONE);
                tvDifficult.setEnabled(false);
                tvAddAside.setEnabled(true);
                tvAddRest.setEnabled(true);
                tvAddRestTitle.setEnabled(true);
                tvAside.setEnabled(true);
                tvDifficult.setVisibility(View.GONE);
                tvDifficultResouce.setVisibility(View.VISIBLE);
                if(taskDetailMap != null && taskDetailMap.get(EVENT_TYPE_RESOURCE) != null){
                    tvSave.setEnabled(true);
                } else {
                    tvSave.setEnabled(false);
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the overlay attached and laid out, so showView can restore it without going
     * through show() again.
     */
    public void hideView() {
        if(contentView != null){
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Visibility comes back before setResourceStats, which may reset the selection when the
     * resource type has no resource.
     */
    public void showView() {
        if(contentView != null){
            contentView.setVisibility(View.VISIBLE);
            setResourceStats();
        }
    }

    /**
     * If the resource type is selected but nothing is attached, for example after the picker
     * returns empty, both groups are cleared and the controls are disabled again. eventType
     * returns to -1, so setRest and setAside find no stored entry and show empty rows.
     */
    private void setResourceStats() {
        if(eventType == EVENT_TYPE_RESOURCE && rbResource != null){//需要恢复之前的选择
            boolean isHas = taskDetailMap.get(EVENT_TYPE_RESOURCE) != null;
            if(isHas){
                rbResource.setChecked(isHas);
            } else {
                //清空所有选择
                clearCheckTask1();
                clearCheckTask2();
                if(tvDifficult != null && tvDifficultResouce != null
                        && tvAddResouce != null && tvAddRestTitle != null && tvAside != null && tvAddRest != null && tvAddAside != null){
                    tvDifficult.setEnabled(false);
                    tvDifficult.setVisibility(View.VISIBLE);
                    tvDifficultResouce.setVisibility(View.GONE);
                    tvAddResouce.setVisibility(View.VISIBLE);
                    tvAddRestTitle.setEnabled(false);
                    tvAside.setEnabled(false);
                    tvAddRest.setEnabled(false);
                    tvAddAside.setEnabled(false);
                }
                eventType = -1;
                setRest();
                setAside();
            }
        }
    }

    /**
     * There are three cases: a detail shows its memo, a missing detail with a name shows the name,
     * and neither hides the row. The add-resource button stays hidden for the resource type. The
     * final call re-runs showDifficult(true) so the save state follows the map.
     */
    public void refreshResource(TaskDetail taskDetail,String taskNmae) {
        if(taskDetail != null && llResouce != null && tvAddResouce != null){
            setResourceText(taskDetail,taskDetail.getMemo());
            llResouce.setVisibility(View.VISIBLE);
            tvAddResouce.setVisibility(View.GONE);
        } else if(taskDetail == null && llResouce != null && tvAddResouce != null){
            if(!TextUtils.isEmpty(taskNmae)){
                setResourceText(taskDetail,taskNmae);
                llResouce.setVisibility(View.VISIBLE);
                tvAddResouce.setVisibility(View.GONE);
            } else {
                llResouce.setVisibility(View.GONE);
                tvAddResouce.setVisibility(eventType == EVENT_TYPE_RESOURCE ? View.GONE : View.VISIBLE);
            }
        }
        if(eventType == EVENT_TYPE_RESOURCE){
            showDifficult(true);
        }
    }

    /**
     * Length is measured in GBK bytes, where CJK characters take two bytes and ASCII letters one.
     * For example, 12 CJK characters are 24 bytes and are cut by DotManager.getSubstring to 22
     * plus "...", while 20 ASCII letters are kept whole. If the encoding is unsupported, lenD
     * stays 0 and no cut happens.
     */
    private void setResourceText(TaskDetail taskDetail,String taskNmae){
        if(!TextUtils.isEmpty(taskNmae)){
            if(tvResouce != null){
                String subTaskName = "";
                int lenD = 0;
                try {
                    lenD = taskNmae.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(lenD > 22){
                    subTaskName = DotManager.getInstance().getSubstring(taskNmae, 22) + "...";
                } else {
                    subTaskName = taskNmae;
                }
                tvResouce.setText(subTaskName + DotManager.getInstance().getTaskType(taskDetail));
            }
        }
    }

    /**
     * Every field goes back to its start value, and the maps and callback become null, which the
     * many null checks elsewhere account for. choices is rebuilt by initAdapter on the next init.
     */
    public void removeView() {
        eventType = -1;
        iDotCallback = null;
        hasRestMap = null;
        taskDetailMap = null;
        markpointReqMap = null;
        dotBean = null;
        totalNum = TOTAL_NUM_MIN;
        choices = null;
        materialLayout = null;
        isContentChanged = false;
        ViewUtil.removeFromParent(contentView);
        DotManager.getInstance().closeDot();
    }

    /**
     * Returns false when the adapter does not exist yet.
     */
    public boolean isQuickChoicePass(){
        return dotChoiceAdapter != null ? dotChoiceAdapter.isPass() : false;
    }

    /**
     * Returns a bean with no answers set when the adapter is missing.
     */
    public QuickChoiceAnswerBean getAnswerBean(){
        QuickChoiceAnswerBean answerBean = new QuickChoiceAnswerBean();
        if(dotChoiceAdapter != null){
            answerBean.setAnswers(dotChoiceAdapter.getAnswers());
        }

        return answerBean;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped, but they are still reported to the tracking helper.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // The cached resource for the current type is removed and handed to the callback, possibly
        // as null. setResourceStats then resets the panel if the current type is the resource
        // type.
        if(id == R.id.iv_delete){//点击删除按钮
            if(iDotCallback != null){
                TaskDetail deleteTask = null;
                if(taskDetailMap.get(eventType) != null){
                    deleteTask = taskDetailMap.get(eventType);
                    taskDetailMap.remove(eventType);
                }
                iDotCallback.delete(deleteTask);
            }
            isContentChanged = true;
            DotManager.getInstance().setMaterialAsideAble(1,false);
            setResourceStats();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
       } else if(id == R.id.tv_cancel || id == R.id.tv_mask){//点击退出按钮
            // DotManager compares the bean to decide whether to confirm. Without changes, the
            // cancel message is sent and the overlay is removed directly.
            if(DotManager.getInstance().isContentChanged(dotBean)){
                showRemoveViewDialog();
            } else {
                ContextMessage.sendMsg("cancle_dot_suc", "");
                removeView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_save){//点击保存按钮
            // A null dotBean means the point was never saved, so save() is called; otherwise
            // update() receives the saved point's id.
            if(iDotCallback != null){
                if(dotBean == null){
                    iDotCallback.save();
                } else {
                    iDotCallback.update(dotBean.getCwpMarkpointId());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_add_resouce){
            if(iDotCallback != null){
                iDotCallback.callback(1);
            }
           SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.rb_resource){
            // eventType is set here before the callback, because the click may reach the callback
            // before the group's change listener updates the type.
            eventType = EVENT_TYPE_RESOURCE;
            if(iDotCallback != null){
                iDotCallback.callback(0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_resouce || id == R.id.ll_resouce_replace){
            if(iDotCallback != null){
                // Tapping the shown resource or the replace row reopens the same picker the
                // current type would use: 0 for the resource type, 1 for the others.
                iDotCallback.callback(eventType == EVENT_TYPE_RESOURCE ? 0 : 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_reduce){//减少题数
            reduceChoice();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_add){//增加题数
            addChoice();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_add_rest){//添加休息
            isContentChanged = true;
            if(llRest != null && tvAddRest != null){
                llRest.setVisibility(View.VISIBLE);
                tvAddRest.setVisibility(View.GONE);
            }
            if(hasRestMap != null){
                hasRestMap.put(eventType,true);
            }
            setRestAsideAble();
            setAddAside();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.iv_delete_rest){//删除休息
            isContentChanged = true;
            if(llRest != null && tvAddRest != null){
                llRest.setVisibility(View.GONE);
                tvAddRest.setVisibility(View.VISIBLE);
            }
            if(hasRestMap != null){
                hasRestMap.put(eventType,false);
                DotManager.getInstance().setMaterialAsideAble(2,false);
            }
            setAddAside();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_add_aside){//添加旁白
            editAside();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_aside_hudong || id == R.id.tv_aside_dayi || id == R.id.tv_aside_rest){
            editAside();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if(id == R.id.tv_aside_cancel){
            // The label text decides the action. When it equals the literal, asideCancel runs and
            // swaps the label; otherwise asideAdd runs and puts the literal back. Nothing happens
            // when the current type has no aside data.
            isContentChanged = true;
            if(markpointReqMap != null && markpointReqMap.get(eventType) != null){
                if("取消".equals(tvAsideCancel.getText().toString())){
                    asideCancel();
                } else {
                    asideAdd();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * The first button exits the same way as the no-change path, and the second button only closes
     * the dialog.
     */
    private void showRemoveViewDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("是否退出当前互动")
                .setFirstButtonText("直接退出")
                .setSecButtonText("<font color='#5FBE8F'>继续编辑</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        ContextMessage.sendMsg("cancle_dot_suc", "");
                        removeView();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).show(false);
    }

    /**
     * Runs only when the current type already has aside data.
     */
    private void setRestAsideAble() {
        if(markpointReqMap != null && markpointReqMap.get(eventType) != null){
            DotManager.getInstance().setRestAsideAble(markpointReqMap.get(eventType));
            setAside();
        }
    }

    /**
     * The stored request, or a new empty one, passes through DotManager.setMarkpoint before
     * editing. The multiple-choice flag follows the same rule as isChoiceAndMultiple: the select
     * type with more than one question.
     */
    public void editAside(){
        NarratorLayout layout = new NarratorLayout();
        MarkpointReq markpointReq;
        if(markpointReqMap != null && markpointReqMap.get(eventType) != null){
            markpointReq = DotManager.getInstance().setMarkpoint(markpointReqMap.get(eventType));
        } else {
            markpointReq = DotManager.getInstance().setMarkpoint(new MarkpointReq());
        }
        if (eventType == EVENT_TYPE_SELECT && dotChoiceAdapter != null && (dotChoiceAdapter.getData() != null && dotChoiceAdapter.getData().size() > 1)) {
            layout.setMultipleChoice(true);
        } else {
            layout.setMultipleChoice(false);
        }
        layout.show(markpointReq);
        layout.setNarratorCallback(narratorFinishCallback);
    }

    /**
     * The material view is created lazily and reused, and it shows the resource of the current
     * type, which may be null.
     */
    private void showMaterialView(){
        if (materialLayout == null) {
            materialLayout = new MaterialLayout();
        }
        materialLayout.show(getCurTaskDetail());
    }

    private void removeMaterialView(){
        if (materialLayout != null) {
            materialLayout.removeView();
        }
    }

    /**
     * The result is stored under the eventType current when editing finishes, then the aside row
     * is redrawn.
     */
    private NarratorLayout.NarratorFinishCallback narratorFinishCallback = new NarratorLayout.NarratorFinishCallback() {
        @Override
        public void finishCallback(MarkpointReq markpointReq) {
            if(markpointReqMap != null){
                isContentChanged = true;
                MarkpointReq markpoint = DotManager.getInstance().setMarkpoint(markpointReq);
                markpointReqMap.put(eventType,markpoint);
                setAside();
            }
        }

        @Override
        public void voiceFinish() {

        }

        @Override
        public void voicePressDown(int eventType) {
            // 2 shows the material view, anything else hides this layout while recording
            if (eventType == 2) {
                showMaterialView();
            } else {
                if (contentView != null) {
                    contentView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void voicePressUp(int eventType) {
            // Mirrors voicePressDown, undoing whichever action the press started.
            if (eventType == 2) {
                removeMaterialView();
            } else {
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * DotManager changes the current type's asides, then the label switches to the other state.
     */
    private void asideCancel(){
        if(markpointReqMap != null && markpointReqMap.get(eventType) != null){
            DotManager.getInstance().asideCancel(markpointReqMap.get(eventType));
            if(tvAsideCancel != null){
                tvAsideCancel.setText("全选");
            }
        }
    }

    /**
     * This is the reverse of asideCancel, and it puts the label back to the literal that onClick
     * tests for.
     */
    private void asideAdd(){
        if(markpointReqMap != null && markpointReqMap.get(eventType) != null){
            DotManager.getInstance().asideAdd(markpointReqMap.get(eventType));
            if(tvAsideCancel != null){
                tvAsideCancel.setText("取消");
            }
        }
    }

    /**
     * The rest block and the add-rest button are shown in turn based on the current type's flag.
     */
    private void setRest(){
        boolean hasRest = getCurHasRest();
        if(llRest != null && tvAddRest != null){
            llRest.setVisibility(hasRest ? View.VISIBLE : View.GONE);
            tvAddRest.setVisibility(hasRest ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each non-empty category shows its count, for example 3 interaction asides give the
     * interaction label plus 3. The label is dim when the first entry in that list is not usable.
     * If all three lists are empty, or there is no request, the row falls back to asideEmpty.
     */
    public void setAside(){
        MarkpointReq markpointReq = getCurMarkpoint();
        if(markpointReq != null){
            List<MarkAside> asideList = markpointReq.getCwpMarkAsides();
            List<MarkAside> restAsideList = markpointReq.getCwpMarkRestAsides();
            List<MarkAside> dayiList = markpointReq.getCwpMarkAttacthmentAsides();
            if((asideList == null || asideList.size() == 0)
                    && (restAsideList == null || restAsideList.size() == 0)
                    && (dayiList == null || dayiList.size() == 0)){
                asideEmpty();
            } else {
                if(llAside != null && tvAsideCancel != null && tvAddAside != null){
                    llAside.setBackgroundColor(ContextCompat.getColor(Utils.getContext(),R.color.color_14FFFFFF));
                }
                if(asideList != null && asideList.size() > 0 && asideList.get(0) != null){
                    if(tvAsideHudong != null){
                        tvAsideHudong.setTextColor(ContextCompat.getColor(Utils.getContext(), asideList.get(0).isUsable() ? R.color.color_22A565: R.color.color_3322A565));
                        tvAsideHudong.setText("互动旁白  " + asideList.size() + "条");
                        tvAsideHudong.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(tvAsideHudong != null){
                        tvAsideHudong.setVisibility(View.GONE);
                    }
                }
                if(restAsideList != null && restAsideList.size() > 0 && restAsideList.get(0) != null){
                    if(tvAsideRest != null){
                        tvAsideRest.setTextColor(ContextCompat.getColor(Utils.getContext(), restAsideList.get(0).isUsable()? R.color.color_22A565: R.color.color_3322A565));
                        tvAsideRest.setText("休息旁白  " + restAsideList.size() + "条");
                        tvAsideRest.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(tvAsideRest != null){
                        tvAsideRest.setVisibility(View.GONE);
                    }
                }
                if(dayiList != null && dayiList.size() > 0 && dayiList.get(0) != null){
                    if(tvAsideDayi != null){
                        tvAsideDayi.setTextColor(ContextCompat.getColor(Utils.getContext(),dayiList.get(0).isUsable() ? R.color.color_22A565 : R.color.color_3322A565));
                        tvAsideDayi.setText("答疑旁白  " + dayiList.size() + "条");
                        tvAsideDayi.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(tvAsideDayi != null){
                        tvAsideDayi.setVisibility(View.GONE);
                    }
                }
            }
            setAddAside();
        } else {
            asideEmpty();
        }
    }

    private void setAddAside() {
    }

    // Returns true when a required aside (interaction, answer or rest) is still missing
    private boolean checkDotDayiRestAsideExist() {
        boolean isMissing = false;
        // The checks run in order. The interaction aside is required for non-resource types,
        // answer asides are required when a resource is attached, and rest asides are required
        // when rest is on. For example, a reading point with interaction asides and a resource but
        // no answer asides returns true at the second check.
        if(eventType != EVENT_TYPE_RESOURCE ){
            if(markpointReqMap != null){
                MarkpointReq markpointReq = markpointReqMap.get(eventType);
                if(markpointReq != null){
                    List<MarkAside> cwpMarkAsides = markpointReq.getCwpMarkAsides();
                    if(cwpMarkAsides == null || cwpMarkAsides.size() == 0){
                        isMissing = true;
                    }
                } else {
                    isMissing = true;
                }
            } else {
                isMissing = true;
            }
        }
        if(isMissing){
            return isMissing;
        }
        if(taskDetailMap != null && taskDetailMap.get(eventType) != null){
            if(markpointReqMap != null){
                MarkpointReq markpointReq = markpointReqMap.get(eventType);
                if(markpointReq != null){
                    List<MarkAside> cwpMarkAttacthmentAsides = markpointReq.getCwpMarkAttacthmentAsides();
                    if(cwpMarkAttacthmentAsides == null || cwpMarkAttacthmentAsides.size() == 0){
                        isMissing = true;
                    }
                } else {
                    isMissing = true;
                }
            } else {
                isMissing = true;
            }
        }
        if(isMissing){
            return isMissing;
        }
        if(hasRestMap != null && hasRestMap.get(eventType) != null && hasRestMap.get(eventType)){
            if(markpointReqMap == null){
                return true;
            }
            MarkpointReq markpointReq = markpointReqMap.get(eventType);
            if(markpointReq == null){
                return true;
            }
            List<MarkAside> cwpMarkRestAsides = markpointReq.getCwpMarkRestAsides();
            if(cwpMarkRestAsides == null || cwpMarkRestAsides.size() == 0){
                return true;
            }
        }
        return isMissing;
    }

    /**
     * Clears the highlight, hides the three summaries and shows the add-aside button.
     */
    private void asideEmpty(){
        if(llAside != null && tvAsideCancel != null&& tvAsideHudong != null && tvAsideDayi != null && tvAsideRest != null && tvAddAside != null){
            llAside.setBackgroundColor(ContextCompat.getColor(Utils.getContext(), R.color.color_00000000));
            tvAsideHudong.setVisibility(View.GONE);
            tvAsideDayi.setVisibility(View.GONE);
            tvAsideRest.setVisibility(View.GONE);
            tvAddAside.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Incrementing first and clamping second means that a press at the maximum goes 10, then 11,
     * then back to 10, and returns before setTopicNum, so the display stays the same.
     */
    private void addChoice() {
        totalNum++;
        if(totalNum > TOTAL_NUM_MAX){
            totalNum = 10;
            return;
        }
        setTopicNum(totalNum);
    }

    /**
     * At the minimum, a press goes 1, then 0, then back to 1 without refreshing the counter.
     */
    private void reduceChoice() {
        totalNum--;
        if(totalNum < TOTAL_NUM_MIN){
            totalNum = TOTAL_NUM_MIN;
            return;
        }
        setTopicNum(totalNum);
    }

    /**
     * Returns null when no type is selected, or when no resource is cached for it.
     */
    public TaskDetail getCurTaskDetail(){
        TaskDetail taskDetail = null;
        if(taskDetailMap != null && taskDetailMap.get(eventType) != null){
            taskDetail = taskDetailMap.get(eventType);
        }
        return taskDetail;
    }

    public boolean getCurHasRest(){
        if(hasRestMap != null && hasRestMap.get(eventType) != null){
            return hasRestMap.get(eventType);
        }
        return false;
    }

    /**
     * Returns null both when the maps were cleared by removeView and when the type has no aside
     * data.
     */
    public MarkpointReq getCurMarkpoint(){
        if(markpointReqMap != null && markpointReqMap.get(eventType) != null){
            return markpointReqMap.get(eventType);
        }
        return null;
    }

    /**
     * A non-null detail is cached, and the user may be asked about old answer asides. A null
     * detail removes the cache and blanks the bean's own reference, so showResourceData does not
     * query the old id again or fall back to its name.
     */
    public void setResourceData(TaskDetail taskDetail) {
        isContentChanged = true;
        if (taskDetailMap != null) {
            if (taskDetail != null) {
                taskDetailMap.put(eventType, taskDetail);
                onResourceChange();
            } else {
                taskDetailMap.remove(eventType);
                if (dotBean != null && dotBean.getEventType() == eventType) {
                    if (dotBean.getEventType() == EVENT_TYPE_RESOURCE) {
                        dotBean.setMaterialTaskId("");
                    } else {
                        dotBean.setCwpMarkAttacthmentResList(null);
                    }
                }
            }
        }
        // The resource row is redrawn after the map change so that it matches the new entry, or
        // the lack of one.
        showResourceData();
        setAddAside();
    }

    public boolean isContentChanged() {
        return isContentChanged;
    }

    public void setContentChanged(boolean contentChanged) {
        isContentChanged = contentChanged;
    }

    /**
     * Prompts only when the current type already has answer asides. The first button empties them;
     * the second marks them usable so they draw at full colour. Both buttons then redraw the row.
     */
    private void onResourceChange() {
        if (markpointReqMap != null) {
            MarkpointReq markpointReq = markpointReqMap.get(eventType);
            if (markpointReq != null && markpointReq.getCwpMarkAttacthmentAsides() != null && markpointReq.getCwpMarkAttacthmentAsides().size() > 0) {
                CommonNewInstanceDialogHelper.getInstance()
                        .setTitle("答疑资源已修改，是否保留该模块原有旁白")
                        .setFirstButtonText("<font color='#666666'>删除</font>")
                        .setSecButtonText("<font color='#666666'>保留</font>")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                markpointReq.setCwpMarkAttacthmentAsides(new ArrayList<>());
                                setAside();
                            }

                            @Override
                            public void secButtonClick() {
                                List<MarkAside> cwpMarkAttacthmentAsides = markpointReq.getCwpMarkAttacthmentAsides();
                                if (cwpMarkAttacthmentAsides != null && cwpMarkAttacthmentAsides.size() > 0) {
                                    for (MarkAside aside : cwpMarkAttacthmentAsides) {
                                        aside.setUsable(true);
                                    }
                                    setAside();
                                }
                            }
                        }).show(false);
            }
        }
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * True only for the select type when the adapter holds more than one question.
     */
    public boolean isChoiceAndMultiple(){
        if (eventType == EVENT_TYPE_SELECT && dotChoiceAdapter != null && (dotChoiceAdapter.getData() != null && dotChoiceAdapter.getData().size() > 1)) {
            return true;
        }
        return false;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect this panel directly.
     */
    public Map<Integer, TaskDetail> getTaskDetailMap() {
        return taskDetailMap;
    }

    public void setTaskDetailMap(Map<Integer, TaskDetail> taskDetailMap) {
        this.taskDetailMap = taskDetailMap;
    }

    public IDotCallback getiDotCallback() {
        return iDotCallback;
    }

    public void setiDotCallback(IDotCallback iDotCallback) {
        this.iDotCallback = iDotCallback;
    }

    /**
     * save is for a new point and update is for an existing id. delete receives the removed
     * resource, which may be null. callback receives 0 for the resource-type picker and 1 for the
     * attachment picker.
     */
    public interface IDotCallback{
        void save();
        void update(String cwpMarkpointId);
        void delete(TaskDetail taskDetail);
        void callback(int evenType);
    }
}
