/*
 * Keeps one overlay that places the arr_alpha_voice view over an activity's content view, at a
 * size and offset taken from a VoiceButLocationBean. getInstance lazily builds the shared
 * instance. show replaces any earlier overlay with a freshly inflated one. removeView detaches it
 * and drops the instance, so the next getInstance starts anew.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.VoiceButLocationBean;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

public class VoiceLayout {

    private static VoiceLayout instance;

    private View mContentView;

    /**
     * Double-checked locking: the outer check skips the lock once the instance is built, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static VoiceLayout getInstance() {
        if (instance == null) {
            synchronized (VoiceLayout.class) {
                if (instance == null) {
                    instance = new VoiceLayout();
                }
            }
        }
        return instance;
    }

    private VoiceLayout() {
    }

    public void show(BaseActivity activity, VoiceButLocationBean voiceButLocationBean) {
        if (activity == null || voiceButLocationBean == null) {
            return;
        }

        // Detach the previous overlay first, since initView replaces mContentView and the old view
        // could no longer be reached to remove it.
        ViewUtil.removeFromParent(mContentView);
        initView(voiceButLocationBean);

        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
        ViewUtil.addView(rootView, mContentView, ViewUtil.ViewLevel.HIGH_2);
    }

    public void removeView() {
        ViewUtil.removeFromParent(mContentView);
        instance = null;
        mContentView = null;
    }

    private void initView(VoiceButLocationBean voiceButLocationBean) {
        // 获取LayoutInflater实例
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.voice_layout, null);

        View arrAlphaVoice = mContentView.findViewById(R.id.arr_alpha_voice);
        ViewGroup.LayoutParams layoutParams = arrAlphaVoice.getLayoutParams();
        layoutParams.width = voiceButLocationBean.getWidth();
        layoutParams.height = voiceButLocationBean.getHeight();

        arrAlphaVoice.setTranslationX(voiceButLocationBean.getTranslationX());
        arrAlphaVoice.setTranslationY(voiceButLocationBean.getTranslationY());
        arrAlphaVoice.setLayoutParams(layoutParams);
    }
}
