package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.leaveingmsg.tea.manager.LeavingMsgListenerHelper;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;
import com.xh.smartclasstch.R;

/**
 * 留言
 */
public class MessageBtnView extends BaseAnimView {
    private static final String TAG = "MessageBtnView";
    private int height;
    /**
     * Message count badge. It holds the view from the latest genNormalView call and stays null
     * until then, so setNum does nothing before that.
     */
    private TextView tvNumber;
    /**
     * 留言监听
     */
    private LeavingMsgManager.OnLeavingMsgListener mOnLeavingMsgListener;
    /**
     * 留言数量改变监听
     */
    private LeavingMsgListenerHelper.OnLeavingMsgCountListener mOnLeavingMsgCountListener;

    public MessageBtnView(Context context) {
        super(context);
    }

    public MessageBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        // The message listener is a single slot, so it is cleared with null. The count listener is
        // removed by reference, which is why it is kept in a field.
        LeavingMsgManager.getInstance().setOnLeavingMsgListener(null);
        LeavingMsgListenerHelper.getInstance().removeLeavingMsgCountListener(mOnLeavingMsgCountListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int iconWidth = (int) context.getResources().getDimension(R.dimen.dp_36);
        int number = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, number);

        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(width, iconWidth);
        flParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(flParams);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(width, iconWidth));
        iv.setImageResource(R.drawable.hoverbtn_icon_message_normal);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(iv);


        // Added after the icon so the count draws over it, centred in a number-by-iconWidth box.
        // The text size is given in pixels because getDimension already returns pixels.
        tvNumber = new TextView(context);
        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.dp_12));
        tvNumber.setTextColor(Color.WHITE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(number, iconWidth);
        tvNumber.setGravity(Gravity.CENTER);
        tvNumber.setLayoutParams(params);
        // Shows 0 until the first count callback arrives.
        tvNumber.setText("0");
        keepImageView.addView(tvNumber);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_72);
        int iconWidth = (int) context.getResources().getDimension(R.dimen.dp_36);
        int number = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, number);

        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(width, iconWidth);
        flParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(flParams);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(width, iconWidth));
        iv.setImageResource(R.drawable.hoverbtn_icon_message_checked);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(iv);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {

    }

    @Override
    public void setNum(int num) {
        // Counts above 99 are capped: 150 shows "99+", while 99 shows "99". Zero and negative
        // values are shown as given.
        if (tvNumber != null) {
            if (num > 99) {
                tvNumber.setText("99+");
            } else {
                tvNumber.setText(String.valueOf(num));
            }
        }
    }

    @Override
    public String getDescribe() {
        return "留言";
    }

    /**
     * 留言监听
     */
    private void initListener() {
        //注册"留言"按钮状态变化的回调
        mOnLeavingMsgListener = status -> {
            HLog.d(TAG, "留言状态： " + status);
            // Status 1 switches the button to CLOSE and 2 returns it to NORMAL; other values are
            // only logged.
            switch (status) {
                case 1:
                    setStatus(BtnStatus.CLOSE, true);
                    break;
                case 2:
                    setStatus(BtnStatus.NORMAL, true);
                    break;
            }
        };
        LeavingMsgManager.getInstance().setOnLeavingMsgListener(mOnLeavingMsgListener);

        //监听留言数量改变
        mOnLeavingMsgCountListener = num -> {
            HLog.d(TAG, "留言数量变化: " + num);
            setNum(num);
        };
        LeavingMsgListenerHelper.getInstance().addLeavingMsgCountListener(mOnLeavingMsgCountListener);

        // Guards run in the same order as the file button: quick repeat click, then the global
        // click lock, then auto preview. Every path reports the click to SensorsData once, and
        // auto preview blocks only opening.
        this.setOnClickListener(view -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (mIsAutoPre && btnStatus == BtnStatus.NORMAL) {
                HLog.d(TAG, "打点预告中,留言不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The click does not change the status itself; the status follows the message callback
            // above. Statuses other than NORMAL and CLOSE only record the click.
            childClick(btnStatus);
            switch (btnStatus) {
                case NORMAL:
                    HLog.d(TAG, "开启留言");
                    LeavingMsgManager.getInstance().showLeavingMsg();
                    break;
                case CLOSE:
                    HLog.d(TAG, "关闭留言");
                    LeavingMsgManager.getInstance().closeLeavingMsg();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
}
