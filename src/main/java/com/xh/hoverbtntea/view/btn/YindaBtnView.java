/*
 * Floating-ball button for the audio-answer feature, driven by integer status codes from
 * AudioAnswerModuleManager. setAudioStatus turns codes 1, 2 and 3 into NORMAL, CLOSE and HIDE, and
 * initView applies the starting code 1 so the button begins in NORMAL. initListener runs the
 * manager's teacher-side init, installs the click handler and registers a listener that feeds each
 * status change into setAudioStatus; clearAll removes that listener. A click only sends a request
 * to the manager, and the button changes when the manager reports the new status back.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.smartclasstch.R;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

/**
 * 类的作用：悬浮球按钮，音答
 */
public class YindaBtnView extends BaseAnimView {

    private static final String TAG = "YindaBtnView";

    /**
     * Item height in pixels from dp_52, returned by getItemHeight.
     */
    private int height;
    /**
     * Starts at 1, so initView puts the button in NORMAL before any status arrives from the
     * manager.
     */
    private int audioStatus = 1;

    /**
     * Kept in a field so clearAll can remove the same listener instance that initListener added.
     */
    private OnAudioAnswerListener mOnAudioAnswerListener;

    public YindaBtnView(Context context) {
        super(context);
    }

    public YindaBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YindaBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Computed before super.init runs, so it is already set if the base class asks for
        // getItemHeight during its own init.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // The initial status is applied before the listener is registered, so a later code
        // reported by the manager overrides it.
        initView();
        initListener();
    }

    @Override
    public void clearAll() {
        AudioAnswerModuleManager.getInstance().removeAudioAnswerListener(mOnAudioAnswerListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // The icon area is 70 by 36dp; genAnimIconView builds the same view with the "checked"
        // drawable instead of the "normal" one.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int maskHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width,maskHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView draweeView = new ImageView(context);
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        draweeView.setImageResource(R.drawable.hoverbtn_icon_yinda_normal);
        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(draweeView);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int maskHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width,maskHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView draweeView = new ImageView(context);
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        draweeView.setImageResource(R.drawable.hoverbtn_icon_yinda_checked);
        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(draweeView);

        return keepImageView;
    }

    @Override
    public void forceClose(boolean isCheckCanSave) {
    }

    @Override
    public String getDescribe() {
        return "音答";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    private void initView() {
        setAudioStatus(audioStatus);
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        //音答接入有关初始化逻辑
        AudioAnswerModuleManager.getInstance().teaInit();
        setOnClickListener(view -> {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            BtnStatus status = getStatus();
            switch (status) {
                case NORMAL:
                    // A start is requested only while the teacher socket reports online; otherwise
                    // a toast and a log line replace the request and the status stays NORMAL.
                    if (TeacherWebSocketHelper.getInstance().checkOnlineOnly()) {
                        AudioAnswerModuleManager.getInstance().requestToStart();
                    }else {
                        ToastUtils.showShort("当前通道服务正在重新建立，请稍后重试...");
                        HLog.d(TAG,"音答 initListener: 当前通道服务正在重新建立，请稍后重试");
                    }
                    break;
                case CLOSE:
                    AudioAnswerModuleManager.getInstance().requestToClose();
                    break;
                case HIDE:
                    // A hidden session is brought back with a show request rather than a new
                    // start.
                    AudioAnswerModuleManager.getInstance().requestToShow();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


        mOnAudioAnswerListener = new OnAudioAnswerListener() {
            @Override
            public void onStatusChange(int status) {
                setAudioStatus(status);
            }

            @Override
            public void isShowBtn(boolean show) {

            }
        };
        AudioAnswerModuleManager.getInstance().addAudioAnswerListener(mOnAudioAnswerListener);
    }

    @Override
    public boolean isDoing() {
        // Derived from the button status, so both an open and a hidden session count as in
        // progress.
        return btnStatus == BtnStatus.CLOSE || btnStatus == BtnStatus.HIDE;
    }

    public void setAudioStatus(int audioStatus) {
        HLog.d(TAG, "setAudioStatus: audioStatus = " + audioStatus);
        // The code is stored before the switch, so an unknown value such as 0 is kept while the
        // button status stays as it was.
        this.audioStatus = audioStatus;
        // 1: 未开始, 2: 已打开, 3: 已隐藏
        switch (audioStatus) {
            case 1:
                setStatus(BtnStatus.NORMAL, true);
                break;
            case 2:
                setStatus(BtnStatus.CLOSE, true);
                break;
            case 3:
                // HIDE is the only transition here that passes false as the second setStatus
                // argument.
                setStatus(BtnStatus.HIDE, false);
                break;
        }
    }
}
