/*
 * A floating menu with three items: a microphone toggle, a break item and a sign item. It opens to
 * the left of an anchor view, and each accepted item click reports a type code to the listener and
 * then closes the menu. The constructor reads pixel sizes, inflates the layout, binds the item
 * views, sets their initial state, wires the click handlers and registers a back-press handler.
 * The icon and label of the microphone item are fixed by the constructor flags, so a new popup is
 * needed when the microphone state changes.
 */
package com.xh.hoverbtntea.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;

public class TopClickPopup extends PopupWindow{

    private static final String TAG = "TopClickPopup";

    private View contentView;

    private LinearLayout llMicrophone;
    private LinearLayout llBreak;
    private ImageView ivMicrophone;
    private TextView tvMicrophone;
    private LinearLayout llSign;
    private View breakLineView;

    /**
     * Fixes the microphone icon and label in initView and which code that item reports: true
     * reports CLICK_OPEN_MICROPHONE and false reports CLICK_CLOSE_MICROPHONE.
     */
    private boolean isShowOpenMicrophone;
    private boolean isEnableMicrophone;

    /**
     * width, marginRight and shadowDistance are read once in the constructor as pixels and are
     * only used by show to compute the popup offsets.
     */
    private int width;
    private int marginRight;
    private int shadowDistance;

    private OnTopClickListener onTopClickListener;

    /**
     * Values passed to OnTopClickListener.onItemClick, one per menu item.
     */
    public static final int CLICK_CLOSE_MICROPHONE = 1;
    public static final int CLICK_OPEN_MICROPHONE = 2;
    public static final int CLICK_SIGN = 3;
    public static final int CLICK_BREAK = 4;

    public TopClickPopup(BaseActivity activity, boolean isShowOpenMicrophone,boolean isEnableMicrophone){
        super();

        width = (int) activity.getResources().getDimension(R.dimen.dp_240);
        marginRight = (int) activity.getResources().getDimension(R.dimen.dp_8);
        shadowDistance = (int) activity.getResources().getDimension(R.dimen.dp_18);

        this.isShowOpenMicrophone = isShowOpenMicrophone;
        this.isEnableMicrophone = isEnableMicrophone;

        // Inflated with a null parent, so the popup size comes from setWidth and setHeight below
        // rather than from the layout root.
        contentView = LayoutInflater.from(activity).inflate(R.layout.tea_hoverbtn_top_click_popup, null);
        this.setContentView(contentView);
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);

        // Must run before initView and initListener, which use the view fields it assigns.
        findView();

        initView(activity);

        initListener();

        // While the popup is showing, a back press dismisses it and returns true to consume the
        // event; otherwise it returns false so other handlers can act.
        activity.addBackInterpolator(()->{
            if (isShowing()) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * Places the popup left of the anchor. For example, with an anchor at x=1000, width 480,
     * marginRight 16 and shadowDistance 36, xOffset = 1000 - (480 + 16 - 36) = 540. The popup box
     * then ends at 1020, and its shadow overlaps the anchor while the visible panel sits to its
     * left; the y offset lifts the popup by the shadow distance.
     */
    public void show(View anchor) {

        // The parent view passed to showAtLocation comes from the activity that is current at show
        // time, not from the activity given to the constructor.
        View rootView = AppManager.getAppManager().currentActivity().getContentView();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int xOffset = location[0] - (width + marginRight - shadowDistance);
        int yOffset = location[1] - shadowDistance;

        showAtLocation(rootView, Gravity.START | Gravity.TOP, xOffset, yOffset);
    }

    private void findView() {
        llMicrophone = contentView.findViewById(R.id.ll_microphone);
        llBreak = contentView.findViewById(R.id.ll_break);

        ivMicrophone = contentView.findViewById(R.id.iv_microphone);
        tvMicrophone = contentView.findViewById(R.id.tv_microphone);
        llSign = contentView.findViewById(R.id.ll_sign);
        breakLineView = contentView.findViewById(R.id.break_line);
    }

    private void initView(Activity activity) {

        if (isShowOpenMicrophone) {
            ivMicrophone.setImageResource(R.drawable.hoverbtn_popup_ic_microphone_opened);
            tvMicrophone.setText("打开话筒");
        } else {
            ivMicrophone.setImageResource(R.drawable.hoverbtn_popup_ic_microphone_closed);
            tvMicrophone.setText("关闭话筒");
        }

        // The break item's enabled state is set from the classroom config only for this app role;
        // otherwise it keeps the layout's default.
        if(RoleJudgmentHelper.getInstance().isBaiFenYunApp()){
            llBreak.setEnabled(ClassRoomConfig.getInstance().isCanBreak());
        }

        llMicrophone.setEnabled(isEnableMicrophone);
    }

    private void initListener() {
        llMicrophone.setOnClickListener(view -> {
            // When the quick-click helper intercepts a click, there is no callback and no dismiss,
            // but the click is still tracked on the line below.
            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                if (onTopClickListener != null) {
                    onTopClickListener.onItemClick(isShowOpenMicrophone ? CLICK_OPEN_MICROPHONE : CLICK_CLOSE_MICROPHONE);
                }
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        llBreak.setOnClickListener(view -> {
            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                if (onTopClickListener != null) {
                    onTopClickListener.onItemClick(CLICK_BREAK);
                }
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        llSign.setOnClickListener(view -> {
            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                if (onTopClickListener != null) {
                    onTopClickListener.onItemClick(CLICK_SIGN);
                }
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    public void setOnTopClickListener(OnTopClickListener listener) {
        this.onTopClickListener = listener;
    }

    /**
     * After this call, item clicks still dismiss the popup but report nothing, because of the null
     * check in each handler.
     */
    public void clearOnTopClickListener() {
        this.onTopClickListener = null;
    }

    public interface OnTopClickListener {
        void onItemClick(int type);
    }
}
