/*
 * Runs the teacher's question-detail screen. It reads a starting position from the launching
 * Intent, binds the pager and its controls, and passes them all to a QuesDetailListAssist. That
 * assist's loading callbacks show or hide the progress owned by a QuesProcessAssist. Page open and
 * close are reported to StatisticsManager in onStart and onStop. Both assists are released in
 * onMyDestroy.
 */
package com.xh.questiontea.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questiontea.R;
import com.xh.questiontea.ui.assist.QuesDetailListAssist;
import com.xh.questiontea.ui.assist.QuesProcessAssist;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class QuesTeaDetailActivity extends FrameActivity {

    /**
     * Intent extra key under which callers put the int start position; a missing extra leaves the
     * position at 0.
     */
    public static final String QUES_POSITION_TAG = "QUES_POSITION_TAG";

    private InterceptViewPager vpMain;

    private int initPosition;
    private CheckImageView civLeftBtn;
    private CheckImageView civRightBtn;
    private TextView tvDelete;
    private QuesDetailListAssist mQuesDetailDataAssist;
    private QuesProcessAssist mQuesProcessAssist;
    private ImageView ivBack;
    private TextView tvName;
    private CheckTextView ctvGetBtn;

    @Override
    public int getLayoutResId() {
        return R.layout.ques_tea_detail_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // Order matters: initIntent must run before initConfig, because initPosition is passed to
        // the list assist's constructor, and findView must run before initListener and initConfig,
        // because both use the bound views.
        initIntent();
        findView();
        initListener();
        initConfig();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the Intent itself is null, initPosition also stays at its default of 0.
            initPosition = intent.getIntExtra(QUES_POSITION_TAG, 0);
        }
    }

    private void findView() {
        vpMain = findViewById(R.id.vp_main);
        civLeftBtn = findViewById(R.id.civ_left_btn);
        civRightBtn = findViewById(R.id.civ_right_btn);
        tvDelete = findViewById(R.id.tv_delete);
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        ctvGetBtn = findViewById(R.id.ctv_get_btn);
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> {
            finish();
            StatisticsManager.onStatisticsClick("老师_点击_问贴详情页面_返回");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void initConfig() {
        // The progress assist is created before the list assist, so it is already non-null
        // whenever the load listener calls it.
        mQuesProcessAssist = new QuesProcessAssist(this);
        mQuesDetailDataAssist = new QuesDetailListAssist(this, vpMain, civLeftBtn, civRightBtn, tvDelete, tvName, ctvGetBtn, initPosition);
        // A true callback shows the progress and a false one hides it, so the list assist alone
        // decides when loading starts and ends.
        mQuesDetailDataAssist.setOnLoadListener(isLoading -> {
            if (isLoading) {
                mQuesProcessAssist.showProgress();
            } else {
                mQuesProcessAssist.hideProgress();
            }
        });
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
        // These null checks cover the case where initConfig never ran and both assists are still
        // unset.
        if (mQuesDetailDataAssist != null) {
            mQuesDetailDataAssist.clearAll();
        }
        if (mQuesProcessAssist != null) {
            mQuesProcessAssist.hideProgress();
        }
    }
}
