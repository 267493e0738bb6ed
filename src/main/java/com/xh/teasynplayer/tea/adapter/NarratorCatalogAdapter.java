/*
 * Binds narrator catalog rows, each with its rule text and a voice control. The control's width
 * scales with the clip length, its playback progress resets to zero on every bind, and it receives
 * its row position. Delete, edit and the voice control all report taps through the base adapter's
 * child-click listener.
 */
package com.xh.teasynplayer.tea.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.NarratorCatalogBean;
import com.xh.teasynplayer.weiget.StudentPreviewProgressGroup;
import com.xh.teasynplayer_module.R;

import java.util.List;

public class NarratorCatalogAdapter extends BaseQuickAdapter<NarratorCatalogBean, BaseViewHolder> {
    public NarratorCatalogAdapter(@Nullable List<NarratorCatalogBean> data) {
        super(R.layout.item_narrator_catalog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NarratorCatalogBean item) {
        helper.setText(R.id.tv_rule_desc, item.getNarratorRuleDesc());
        StudentPreviewProgressGroup voieceBut = helper.getView(R.id.voice_but);
        voieceBut.setPosition(helper.getAdapterPosition());
        ViewGroup.LayoutParams params = voieceBut.getLayoutParams();
        params.width = getProgressLength(item.getVoiceSeconds());
        voieceBut.setLayoutParams(params);
        voieceBut.setAudioTime("", item.getVoiceSeconds());
        voieceBut.setPlayProgress(0L);
        helper.addOnClickListener(R.id.tv_delete).addOnClickListener(R.id.tv_edit).addOnClickListener(R.id.voice_but);
    }

    /**
     * 按语音时长计算进度条宽度，限制在 100dp 到 300dp 之间
     */
    private int getProgressLength(int seconds) {
        // Adds 4 dp per second beyond 5 s, starting from 100 dp. So 5 s gives 100 dp, 30 s gives
        // 200 dp, 55 s or more caps at 300 dp, and anything under 5 s stays at 100 dp. Only the
        // final dp value is converted to pixels.
        int width = (seconds - 5) * 4 + 100;
        if (width < 100) {
            return Utils.getPixelsFromDp(100);
        } else if (width > 300) {
            return Utils.getPixelsFromDp(300);
        } else {
            return Utils.getPixelsFromDp(width);
        }
    }


}
