/*
 * Runs the teacher question-post list screen. initView finds the views, binds the back button and
 * then builds five assist objects. Each assist is given the group of views it manages. The order
 * and new-message assists are wired to refresh listeners supplied by the list assist, and the
 * config assist's loading callback drives the progress assist. The lifecycle methods record page
 * open and close statistics. finish tells TeaQuestionManager to exit, and onMyDestroy releases
 * each assist that was created.
 */
package com.xh.questiontea.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questiontea.R;
import com.xh.questiontea.TeaQuestionManager;
import com.xh.questiontea.ui.assist.NewMessageAssist;
import com.xh.questiontea.ui.assist.QuesConfigAssist;
import com.xh.questiontea.ui.assist.QuesListAssist;
import com.xh.questiontea.ui.assist.QuesOrderAssist;
import com.xh.questiontea.ui.assist.QuesProcessAssist;
import com.xh.questiontea.ui.view.TextDirectView;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.DirectRecyclerView;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class QuesTeaListActivity extends FrameActivity {
    /*
    页面控件
     */
    // 顶部部分
    private ImageView ivBack;// 返回按钮
    // 主体部分
    private TextView tvNullTip;// 空列表说明
    private RelativeLayout rlNullTip;// 默认提示视图的父容器
    private SwipeRefreshLayout srlMain;// 主体容器
    private RelativeLayout rlInfo;// 排序相关视图的父容器
    private TextDirectView twdvTime;// 时间排序
    private TextDirectView twdvNum;// 数量排序
    private CheckTextView ctvNoGet;// 筛选未答过的
    private DirectRecyclerView rvMain;// 列表容器
    // 新消息提示
    private LinearLayout llNewMessage;
    private TextView tvMessageNum;
    // 无法提问的说明
    private LinearLayout llCantSend;// 无法提问的提醒
    private TextView tvCannotSend;// 无法提问的说明
    // 各项设置相关的视图
    private SwitchCompat switchSend;// 老师是否可以提问
    private CheckTextView ctvSendText;// “允许圈老师的问贴”视图
    private SwitchCompat switchOpen;// 问贴自动是否公开
    private CheckTextView ctvOpenText;// “提交问贴后自动设置公开”视图
    private TextView tvLimitText;// 限制说明的视图
    private CheckImageView civLimitDirect;// 限制指向的视图


    /*
    数据相关
     */
    private QuesListAssist quesListAssist;// 列表相关逻辑管理者
    private QuesOrderAssist quesOrderAssist;// 筛选排序栏的相关逻辑管理者
    private QuesConfigAssist quesConfigAssist;// 各设置项目的相关逻辑管理者
    private QuesProcessAssist mQuesProcessAssist;// 问帖的进程管理者
    private NewMessageAssist mNewMessageAssist;// 新消息逻辑管理者

    @Override
    public int getLayoutResId() {
        return R.layout.ques_tea_list_activity;
    }

    @Override
    public void initView() {
        // The order matters: findView must fill the fields before initListener and initConfig use
        // them, or the assists would receive null views.
        super.initView();
        // 初始化控件
        findView();
        // 设置监听
        initListener();
        // 数据初始化
        initConfig();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // 顶部部分
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // 主体容器部分
        tvNullTip = (TextView) findViewById(R.id.tv_null_tip);
        rlNullTip = (RelativeLayout) findViewById(R.id.rl_null_tip);
        srlMain = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
        rvMain = (DirectRecyclerView) findViewById(R.id.rv_main);
        twdvTime = (TextDirectView) findViewById(R.id.twdv_time);
        twdvNum = (TextDirectView) findViewById(R.id.twdv_num);
        ctvNoGet = (CheckTextView) findViewById(R.id.ctv_no_get);
        // 新消息部分
        llNewMessage = (LinearLayout) findViewById(R.id.ll_new_message);
        tvMessageNum = (TextView) findViewById(R.id.tv_message_num);
        tvCannotSend = (TextView) findViewById(R.id.tv_cannot_send);
        llCantSend = (LinearLayout) findViewById(R.id.ll_cant_send);
        // 各配置项部分
        switchSend = (SwitchCompat) findViewById(R.id.switch_send);
        ctvSendText = (CheckTextView) findViewById(R.id.ctv_send_text);
        switchOpen = (SwitchCompat) findViewById(R.id.switch_share_open);
        ctvOpenText = (CheckTextView) findViewById(R.id.ctv_open_text);
        tvLimitText = (TextView) findViewById(R.id.tv_limit_text);
        civLimitDirect = (CheckImageView) findViewById(R.id.civ_limit_direct);
    }

    /**
     * 给视图添加监听
     */
    private void initListener() {
        // finish() is the overridden version below, so a back tap also calls exitQuestion before
        // the click statistic is recorded.
        ivBack.setOnClickListener(v -> {
            finish();
            String statisticsContent = "\u8001\u5e08_\u70b9\u51fb_\u95ee\u8d34\u5217\u8868\u9875\u9762_\u8fd4\u56de";
            StatisticsManager.onStatisticsClick(statisticsContent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 初始化其他的配置
     */
    private void initConfig() {
        // Each assist keeps references to the views passed here. Those views belong to this
        // activity, which is why the assists are released in onMyDestroy.
        quesListAssist = new QuesListAssist(this, rlNullTip, llCantSend,
                srlMain, rvMain, rlInfo);
        // The order assist only reports refresh requests. Reloading is left to the list assist,
        // through the listener attached just below; new-message refreshes are routed the same way.
        quesOrderAssist = new QuesOrderAssist(twdvTime, twdvNum, ctvNoGet);
        quesConfigAssist = new QuesConfigAssist(this, switchSend, ctvSendText,
                switchOpen, ctvOpenText, tvLimitText, civLimitDirect);
        mQuesProcessAssist = new QuesProcessAssist(this);
        mNewMessageAssist = new NewMessageAssist(this, llNewMessage, tvMessageNum);
        // 给排序助手添加刷新请求通知
        quesOrderAssist.setOnRefreshRequestListener(quesListAssist.getOrderRefreshRequestListener());
        // 给新消息助手添加刷新请求通知
        mNewMessageAssist.setOnRefreshRequestListener(quesListAssist.getMessageRefreshRequestListener());
        // 给配置助手里添加配置加载监听
        quesConfigAssist.setOnLoadListener(loading -> {
            // Progress is shown only when loading starts while isResume is true. Every other case
            // hides it, including the end of a load and a load that starts while the screen is not
            // resumed.
            if (isResume && loading) {
                mQuesProcessAssist.showProgress();
            } else {
                mQuesProcessAssist.hideProgress();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page-open statistic, paired with the close statistic sent in onStop, so one is recorded
        // each time the screen becomes visible or hidden.
        String statisticsContent = "\u8001\u5e08_\u95ee\u8d34_\u5217\u8868\u9875_\u6253\u5f00";
        StatisticsManager.onStatisticsPage(statisticsContent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        String statisticsContent = "\u8001\u5e08_\u95ee\u8d34_\u5217\u8868\u9875_\u5173\u95ed";
        StatisticsManager.onStatisticsPage(statisticsContent);
    }

    @Override
    public void finish() {
        // This override runs on every finish call, not just the back button, so exitQuestion is
        // reached on each path out.
        super.finish();
        // 通知老师问贴业务退出
        TeaQuestionManager.getInstance().exitQuestion();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // The null checks cover a destroy that happens before initConfig has created the assists.
        if (quesListAssist != null) {
            quesListAssist.clearAll();
        }
        if (quesConfigAssist != null) {
            quesConfigAssist.clearAll();
        }
        if (mQuesProcessAssist != null) {
            mQuesProcessAssist.hideProgress();
        }
        if (mNewMessageAssist != null) {
            mNewMessageAssist.clearAll();
        }
    }
}
