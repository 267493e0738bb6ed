/*
 * Shows a teacher's question posts in a pager, starting at the position passed in the launching
 * Intent. initView reads that position, binds the views and the back button, then hands the pager,
 * arrow buttons, delete icon, name label and get button to QuesDetailListAssist. That helper's
 * loading callbacks drive QuesProcessAssist's progress indicator. Page open and close, and the
 * back click, are reported to StatisticsManager. Destroy clears the list helper and hides any
 * progress still shown.
 */
package com.xh.question.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.asctch.R;
import com.xh.question.ui.assist.QuesDetailListAssist;
import com.xh.question.ui.assist.QuesProcessAssist;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class QuesTeaDetailActivity extends FrameActivity {
    /**
     * Intent extra key for the starting pager position; a launch without it starts at position 0.
     */
    public static final String QUES_POSITION_TAG = "QUES_POSITION_TAG";

    private InterceptViewPager vpMain;
    private CheckImageView civLeftBtn;
    private CheckImageView civRightBtn;
    private ImageView ivDelete;
    private ImageView ivBack;
    private TextView tvName;
    private CheckTextView ctvGetBtn;

    private QuesProcessAssist mQuesProcessAssist;
    private QuesDetailListAssist mQuesDetailDataAssist;

    private int initPosition;

    @Override
    public void initView() {
        super.initView();
        // Must run before initConfig, because initPosition is read there when the list helper is
        // built.
        initIntent();
        findView();
        initListener();
        initConfig();
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            initPosition = intent.getIntExtra(QUES_POSITION_TAG, 0);
        }
    }

    private void findView() {
        vpMain = findViewById(R.id.vp_main);
        civLeftBtn = findViewById(R.id.civ_left_btn);
        civRightBtn = findViewById(R.id.civ_right_btn);
        ivDelete = findViewById(R.id.iv_delete);
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        ctvGetBtn = findViewById(R.id.ctv_get_btn);
    }

    private void initListener() {
        ivBack.setOnClickListener((view)->{
            finish();
            StatisticsManager.onStatisticsClick("老师_点击_问贴详情页面_返回");
            });
    }

    private void initConfig() {
        mQuesProcessAssist = new QuesProcessAssist(this);
        // From here on the helper drives the pager and buttons; this activity only reacts to its
        // loading state.
        mQuesDetailDataAssist = new QuesDetailListAssist(this, vpMain, civLeftBtn, civRightBtn, ivDelete, tvName, ctvGetBtn, initPosition);
        // true shows the progress indicator and false hides it, so every load start needs a
        // matching end to clear it.
        mQuesDetailDataAssist.setOnLoadListener(isLoading -> {
            if (isLoading) {
                mQuesProcessAssist.showProgress();
            } else {
                mQuesProcessAssist.hideProgress();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ques_tea_detail_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.onStatisticsPage("老师_问贴_详情页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("老师_问贴_详情页_关闭");
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();

        // The null checks keep destroy from failing when the helpers were never created.
        if (mQuesDetailDataAssist != null) {
            mQuesDetailDataAssist.clearAll();
        }
        if (mQuesProcessAssist != null) {
            mQuesProcessAssist.hideProgress();
        }
    }
}
