/*
 * A header button that inflates its layout into this frame and passes clicks on the inner linear
 * layout to an optional listener. Two setters switch the button between two looks, and each one
 * sets the background, label, text colour and icon together.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclasstch.R;

import frame.view.alpha.AlphaSelfLinearLayout;

public class HeadPPtLayout extends FrameLayout {

    /**
     * Inflating with this frame as the parent attaches the layout and returns the parent, so this
     * field refers to this view itself.
     */
    private View mRootView;
    private AlphaSelfLinearLayout mLinearLayout;
    private ImageView mIconIv;
    private TextView mTitleTv;

    public interface OnLayoutClickListener {
        void click();
    }

    /**
     * May stay null; clicks are still tracked without it.
     */
    private OnLayoutClickListener mOnLayoutClickListener;

    public void setOnLayoutClickListener(OnLayoutClickListener onLayoutClickListener) {
        mOnLayoutClickListener = onLayoutClickListener;
    }

    public HeadPPtLayout(Context context) {
        // Every constructor ends up in the three-argument one, so init runs exactly once however
        // the view is created.
        this(context, null);
    }

    public HeadPPtLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HeadPPtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The lookups below need the ids that exist in head_ppt_layout; if one is missing, the click
     * setup fails with a null reference.
     */
    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.head_ppt_layout, this);
        mLinearLayout = mRootView.findViewById(R.id.head_layout_ll);
        mIconIv = mRootView.findViewById(R.id.head_icon_v);
        mTitleTv = mRootView.findViewById(R.id.head_title_tv);
        // The listener sits on the inner layout rather than on this frame, so only taps inside
        // that area fire it.
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLayoutClickListener != null) {
                    mOnLayoutClickListener.click();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Both style setters overwrite all four properties, so switching back and forth leaves nothing
     * behind from the other style; the last call wins.
     */
    public void setDownloadView() {
        mLinearLayout.setBackgroundResource(R.drawable.head_ppt_downlaod_bg);
        mTitleTv.setText("下载资源");
        mTitleTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        mIconIv.setImageResource(R.drawable.dialog_ppt_download_icon);
    }

    public void setDirectedRecordView() {
        mLinearLayout.setBackgroundResource(R.drawable.head_ppt_recod_bg);
        mTitleTv.setText("直接录制");
        mTitleTv.setTextColor(getResources().getColor(R.color.color_22A565));
        mIconIv.setImageResource(R.drawable.dialog_ppt_record_icon);
    }
}
