/*
 * Floating-ball button for the survey feature that moves between NORMAL, CLOSE and HIDE as
 * ISurveyTeaManager reports show, hide and close. A click maps the current status to start, close
 * or show on the manager, while the status and the isDoing flag are changed only inside the
 * manager's listener callbacks. isClassUp is read once in init, can be replaced through
 * setClassUp, and decides whether isValid defers to the base class. clearAll clears the listener
 * that initListener set on the manager.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.survey.OnISurveyListener;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;

/**
 * 类的作用：悬浮球按钮，问卷
 */
public class SurveyBtnView extends BaseAnimView {

    private static final String TAG = "SurveyBtnView";

    /**
     * Item height in pixels from dp_52, returned by getItemHeight.
     */
    private int height;

    /**
     * In-class flag taken at init; while false, isValid always answers true.
     */
    private boolean isClassUp;
    /**
     * True while the survey is shown or hidden, false after it closes; it starts false until the
     * first callback.
     */
    private boolean isDoing ;

    public SurveyBtnView(Context context) {
        super(context);
    }

    public SurveyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Computed before super.init runs, so it is already set if the base class asks for
        // getItemHeight during its own init.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);

        super.init(context);
        initListener();
        // Read after the listeners are in place; later changes arrive only through setClassUp.
        isClassUp = UpClassStateHelper.isUpClass();
    }

    @Override
    public boolean isValid() {
        // In class the base class's validity rule applies; out of class the button counts as valid
        // regardless.
        if (isClassUp) {
            return super.isValid();
        } else {
            return true;
        }
    }

    public boolean isClassUp() {
        return isClassUp;
    }

    public void setClassUp(boolean classUp) {
        isClassUp = classUp;
    }

    @Override
    public void clearAll() {
        // Clears the manager's survey listener as a whole rather than removing one instance.
        ISurveyTeaManager.getInstance().clearOnSurveyListener();
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int maskHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView imageView = new KeepImageView(context);
        imageView.setSize(width,maskHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);

        // The normal icon is the "normal" survey drawable stretched with FIT_XY to 70 by 36dp;
        // genAnimIconView builds the same view with the "checked" drawable.
        ImageView draweeView = new ImageView(context);
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        draweeView.setImageResource(R.drawable.hoverbtn_icon_survey_normal);
        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.addView(draweeView);
        return imageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        int maskHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView imageView = new KeepImageView(context);
        imageView.setSize(width,maskHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);

        ImageView draweeView = new ImageView(context);
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        draweeView.setImageResource(R.drawable.hoverbtn_icon_survey_checked);
        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.addView(draweeView);

        return imageView;
    }

    @Override
    public void forceClose(boolean isCheckCanSave) {

    }

    @Override
    public String getDescribe() {
        return "小调查";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public boolean isDoing() {
        return isDoing;
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        setOnClickListener(view -> {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // NORMAL starts the survey and shows the head bar, CLOSE closes it and hides the bar,
            // and HIDE brings the survey back without a head bar message; any other status only
            // reaches the tracking call.
            switch (getStatus()) {
                case NORMAL:
                    ISurveyTeaManager.getInstance().start();
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
                    break;
                case CLOSE:
                    ISurveyTeaManager.getInstance().close();
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
                    break;
                case HIDE:
                    ISurveyTeaManager.getInstance().show();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ISurveyTeaManager.getInstance().setOnSurveyListener(new OnISurveyListener() {
            @Override
            public void onShow() {
                //打开
                Log.d(TAG, "onShow: ");
                isDoing = true ;
                // A shown survey puts the button in CLOSE, so the next click closes it.
                setStatus(BaseBtnView.BtnStatus.CLOSE, true);
            }

            @Override
            public void onHide() {
                //隐藏
                Log.d(TAG, "onHide: ");
                // A hidden survey still counts as in progress, and the HIDE status makes the next
                // click show it again.
                isDoing = true ;
                setStatus(BaseBtnView.BtnStatus.HIDE, true);
            }

            @Override
            public void onClose() {
                //关闭
                Log.d(TAG, "onClose: ");
                isDoing = false ;
                // Only a close clears isDoing and returns the button to NORMAL for a new start.
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
            }
        });
    }
}
