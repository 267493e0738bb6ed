/*
 * Shows a small floating window in the bottom-right corner that plays one narration clip under a
 * line of colored rule text. show removes any earlier window, inflates a new one and adds it
 * through the activity's WindowManager. play builds the rule text, resolves the local audio file
 * and starts playback. The close button hides the window and reports completion to the play-state
 * listener, just as a finished clip would.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.tea.manager.narrator.AudioDownloadHelpter;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中旁白播放页面
 */
public class NarratorBubbleLayout implements View.OnClickListener{
    private static final String TAG = NarratorBubbleLayout.class.getSimpleName();
    private View contentView;
    private PlayAudioView mPlayAudioView;
    private TextView tvContent;
    private TextView tvClose;

    private List<MarkAside> list;
    /**
     * No shown code reads or writes this field; isPlay() asks the player view instead.
     */
    private boolean isPlay;
    private PlayAudioView.PlayStateListener playStateListener;

    public void show() {
        HLog.d(com.xh.teasynplayer.tea.ui.view.DotListLayout.class.getSimpleName(), "show: activity = " + AppManager.getAppManager().currentActivity());
        hide();
        init();
        handleShow();
    }

    /**
     * Assigned in handleShow. hide uses it only after the view has gained a parent, which happens
     * through handleShow's addView.
     */
    WindowManager mWM;

    public void handleShow(){
        final WindowManager.LayoutParams mWindowManagerLp = new WindowManager.LayoutParams();
        mWM = (WindowManager) AppManager.getAppManager().currentActivity().getSystemService(Context.WINDOW_SERVICE);
        mWindowManagerLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Touches outside the bubble pass to the windows behind it. The bubble never takes key
        // focus but is told about outside touches.
        mWindowManagerLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mWindowManagerLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With bottom-right gravity, x and y are 12 dp insets from that corner.
        mWindowManagerLp.x = DensityUtil.dp2px(12.0F);
        mWindowManagerLp.y = DensityUtil.dp2px(12.0F);
        // Lets the bubble's transparent areas show what lies underneath.
        mWindowManagerLp.format = PixelFormat.TRANSLUCENT;
        mWM.addView(contentView, mWindowManagerLp);
    }

    public void hide() {
        if (mPlayAudioView != null) {
            // Playback is cleared before the window goes, so audio does not continue after the
            // bubble closes.
            mPlayAudioView.clear();
        }
        if (contentView != null && contentView.getParent()!=null) {
            // Removed synchronously, so show can add the newly inflated view right after.
            mWM.removeViewImmediate(contentView);
        }
    }

    private void init() {
        contentView = LayoutInflater
                .from(Utils.getContext())
                .inflate(R.layout.narrator_bubble_layout, null);
        initView();

    }

    private void initView() {
        mPlayAudioView= contentView.findViewById(R.id.play_audio_view);
        tvClose= contentView.findViewById(R.id.tv_save_and_close);
        tvContent= contentView.findViewById(R.id.tv_content);
        tvClose.setOnClickListener(this);
    }

    /**
     * Both getters delegate to the player view and need show to have run first.
     */
    public int getOffset(){
        return mPlayAudioView.getCurrentProgress();
    }

    public boolean isPlay(){
        return mPlayAudioView.isPlay();
    }

    public void play(MarkAside markAside,String localPath){
        // Each rule part is added only when present. Offset and hand-in use -1 for absent, and the
        // most-chosen content uses null.
        AsideRuleBean asideRulebean = markAside.getAsideRule();
        StringBuilder stringBuilder = new StringBuilder();

        Log.d(TAG, "asideRulebean:" + asideRulebean.toString());

        // 每两个下标为一段文字的起止位置，标签段与数值段交替着色
        List<Integer> colorFul = new ArrayList<>();
        if (asideRulebean.getOffset() != -1) {
            // Every part records four indexes: label start, label end, value start and value end.
            // The list size is therefore always even.
            colorFul.add(stringBuilder.length());
            stringBuilder.append("停留");
            colorFul.add(stringBuilder.length());
            colorFul.add(stringBuilder.length());
            stringBuilder.append(mPlayAudioView.getTime(asideRulebean.getOffset()));
            colorFul.add(stringBuilder.length());
        }
        if (asideRulebean.getHandIn() != -1) {
            colorFul.add(stringBuilder.length());
            // The comma and the and/or word go into the label range, so they share the dimmer
            // color. An andOr of 1 gives "且" and any other value gives "或".
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
                stringBuilder.append(asideRulebean.getAndOr() == 1 ? "且" : "或");
            }
            stringBuilder.append("上交率");
            colorFul.add(stringBuilder.length());
            colorFul.add(stringBuilder.length());
            // A handInType of 1 writes "≥"; any other value writes "≤".
            stringBuilder.append(asideRulebean.getHandInType() == 1 ? "≥" : "≤");
            stringBuilder.append(asideRulebean.getHandIn());
            colorFul.add(stringBuilder.length());

        }
        if (asideRulebean.getMostContent()!= null) {
            colorFul.add(stringBuilder.length());
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append("大部分人选择");
            colorFul.add(stringBuilder.length());
            colorFul.add(stringBuilder.length());
            stringBuilder.append(asideRulebean.getMostContent());
            colorFul.add(stringBuilder.length());
        }
        SpannableStringBuilder value = new SpannableStringBuilder(stringBuilder.toString());
        int selectedIndex = 0;
        // Even indexes start a pair. selectedIndex alternates, so labels take the semi-transparent
        // color and values take white. For example, offset -1, hand-in 80 and type 1 give "上交率≥80"
        // with pairs (0,3) and (3,6): the label is dimmed and "≥80" is white. With no rule parts
        // the text is empty and no span is set.
        for (int i = 0; i < colorFul.size(); i++) {
            if(i%2==1){
                continue;
            }else {
                int start = colorFul.get(i);
                int end = colorFul.get(i+1);
                Log.d(TAG, "start: " + start + "end:" + end);
                if (selectedIndex%2==0){
                    value.setSpan(getForegroundColorSpan(R.color.color_B3FFFFFF), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }else {
                    value.setSpan(getForegroundColorSpan(R.color.white), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                selectedIndex++;
            }
        }
        tvContent.setText(value);
        Log.d(TAG, "tvContext:" + value.toString());
        // The clip path comes from the local path combined with the aside URL through the download
        // helper.
        mPlayAudioView.setAudioPath(AudioDownloadHelpter.getSuccessFileName(localPath,markAside.getAsideUrl()));
        // The listener is read at call time, so setPlayStateListener must run before play for this
        // clip to report to it.
        mPlayAudioView.setPlayStateListener(playStateListener);
        mPlayAudioView.play();
    }

    private ForegroundColorSpan getForegroundColorSpan(int rootColor) {
        // The color resource is resolved through the inflated view's resources, so this needs init
        // to have run.
        return new ForegroundColorSpan(contentView.getResources().getColor(rootColor));
    }

    @Override
    public void onClick(View v) {


        if (v.getId()== R.id.tv_save_and_close){
            HLog.d(TAG,"点击旁白关闭按钮");
            hide();
            if(playStateListener!=null){
                // Closing by hand is reported as a completed play, so the listener treats it like
                // the clip ending.
                playStateListener.onPlayComplete();
            }
        }
        // Every click reaches the analytics SDK, not only the close button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPlayStateListener(PlayAudioView.PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }
}
