/*
 * Shows the teacher's question list screen and hands each part of it to a helper object. initView
 * first looks up every view, then wires the back button, then builds the five helpers and connects
 * them. The sort controls and the new-message bar do not reload the list themselves; they send
 * their refresh requests to listeners that the list helper supplies. The settings helper reports
 * loading state, which drives a progress indicator only while the screen is resumed. Closing the
 * screen ends question mode, and destroying it releases each helper.
 */
package com.xh.question.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.asctch.R;
import com.xh.question.TeaQuestionManager;
import com.xh.question.ui.assist.NewMessageAssist;
import com.xh.question.ui.assist.QuesConfigAssist;
import com.xh.question.ui.assist.QuesListAssist;
import com.xh.question.ui.assist.QuesOrderAssist;
import com.xh.question.ui.assist.QuesProcessAssist;
import com.xh.question.ui.view.TextDirectView;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.DirectRecyclerView;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/*
问题列表界面，加载所有问题
 */
public class QuesTeaListActivity extends FrameActivity {

    private ImageView ivBack;
    private TextView tvNullTip;
    //下拉刷新
    private SwipeRefreshLayout srlMain;
    private DirectRecyclerView rvMain;
    //下单时间
    private TextDirectView twdvTime;
    //数量
    private TextDirectView twdvNum;
    //没有回答
    private CheckTextView ctvNoGet;

    private LinearLayout llNewMessage;
    private TextView tvMessageNum;

    private SwitchCompat switchOpen;
    private CheckTextView ctvOpenText;
    private TextView tvLimitText;
    private CheckImageView civDirect;

    private QuesListAssist quesListAssist;
    private QuesOrderAssist quesOrderAssist;
    private QuesConfigAssist quesConfigAssist;

    private QuesProcessAssist mQuesProcessAssist;
    private NewMessageAssist mNewMessageAssist;


    @Override
    public int getLayoutResId() {
        return R.layout.ques_tea_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // findView must run first, because initListener and initConfig read the view fields and
        // would get null views if the order changed.
        findView();
        initListener();
        initConfig();
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvNullTip = (TextView) findViewById(R.id.tv_null_tip);
        srlMain = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        rvMain = (DirectRecyclerView) findViewById(R.id.rv_main);

        twdvTime = (TextDirectView) findViewById(R.id.twdv_time);
        twdvNum = (TextDirectView) findViewById(R.id.twdv_num);
        ctvNoGet = (CheckTextView) findViewById(R.id.ctv_no_get);

        llNewMessage = (LinearLayout) findViewById(R.id.ll_new_message);
        tvMessageNum = (TextView) findViewById(R.id.tv_message_num);

        switchOpen = (SwitchCompat) findViewById(R.id.switch_open);
        ctvOpenText = (CheckTextView) findViewById(R.id.ctv_open_text);
        tvLimitText = (TextView) findViewById(R.id.tv_limit_text);
        civDirect = (CheckImageView) findViewById(R.id.civ_direct);
    }

    private void initListener() {
        // The back button closes the screen through finish(), so the override below also ends
        // question mode before the click is logged.
        ivBack.setOnClickListener(view -> {
            QuesTeaListActivity.this.finish();
            StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_返回");
        });
    }

    private void initConfig() {
        quesListAssist = new QuesListAssist(this, tvNullTip, srlMain, rvMain);
        quesOrderAssist = new QuesOrderAssist(twdvTime, twdvNum, ctvNoGet);
        quesConfigAssist = new QuesConfigAssist(this, switchOpen, ctvOpenText, tvLimitText, civDirect);
        mQuesProcessAssist = new QuesProcessAssist(this);
        mNewMessageAssist = new NewMessageAssist(this, llNewMessage, tvMessageNum);

        // The order and new-message helpers only raise refresh requests; the list helper does the
        // reloading through the listeners it hands out here.
        quesOrderAssist.setOnRefreshRequestListener(quesListAssist.getOrderRefreshRequestListener());
        mNewMessageAssist.setOnRefreshRequestListener(quesListAssist.getMessageRefreshRequestListener());

        // Progress is shown only when a load starts and the inherited isResume flag is set. Every
        // other case hides it, so a load reported while the screen is not resumed hides the
        // indicator rather than showing it.
        quesConfigAssist.setOnLoadListener(isLoad -> {
            if (isResume && isLoad) {
                mQuesProcessAssist.showProgress();
            } else {
                mQuesProcessAssist.hideProgress();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Page open and close events are paired on onStart and onStop, so each return to the
        // screen logs a new open.
        StatisticsManager.onStatisticsPage("老师_问贴_列表页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("老师_问贴_列表页_关闭");
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish call, including the one from the back button, tells the TeaQuestionManager
        // singleton to leave question mode after the activity has finished.
        TeaQuestionManager.getInstance().exitQuestion();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Each helper is checked for null before release, so a destroy that runs while a helper
        // field is still unassigned does not throw. The progress helper is hidden here rather than
        // cleared.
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
