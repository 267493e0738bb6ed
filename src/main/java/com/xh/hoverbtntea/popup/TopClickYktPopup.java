/*
 * A floating class-over menu with one or two items, anchored to the left of a view like the
 * microphone menu. The second item, class over and exit, and its divider are shown only when the
 * platform flag read at field initialisation is true. Before reporting a click, each handler asks
 * BtnPopupManager whether a button is still open. If one is, it shows a message dialog naming that
 * button instead of calling the listener, and it dismisses the popup in both cases. clearAll
 * dismisses and drops any message dialog that is still held.
 */
package com.xh.hoverbtntea.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.smartclasstch.R;

public class TopClickYktPopup extends PopupWindow{

    private static final String TAG = "TopClickYktPopup";
    /**
     * Read once when the object is built, before the constructor body runs, so the item visibility
     * below stays fixed for the life of this popup.
     */
    private boolean isXiWoPlat = ScreenConfig.isShowWxQrCode();

    private View contentView;

    private TextView tvClassOver;
    private View viewLine;
    private TextView tvClassOverAndExit;
    private int width;
    private int height;
    private int marginRight;
    private int shadowDistance;

    /**
     * Typed as TopClickPopup's listener, so callers register the same interface as for the
     * microphone menu. CLICK_SIGN_AND_EXIT (4) has the same value as TopClickPopup.CLICK_BREAK, so
     * the receiver must know which popup the code came from.
     */
    private TopClickPopup.OnTopClickListener onTopClickListener;

    public static final int CLICK_SIGN = 3;
    public static final int CLICK_SIGN_AND_EXIT = 4;

    /**
     * Holds at most one warning dialog: showMsgDialog replaces it, and clearAll dismisses and
     * drops it.
     */
    private MsgDialog mMsgDialog;

    public TopClickYktPopup(BaseActivity activity){
        super();

        width = (int) activity.getResources().getDimension(R.dimen.dp_204);
        height = (int) (isXiWoPlat ? activity.getResources().getDimension(R.dimen.dp_153) : activity.getResources().getDimension(R.dimen.dp_76));
        marginRight = (int) activity.getResources().getDimension(R.dimen.dp_8);
        shadowDistance = (int) activity.getResources().getDimension(R.dimen.dp_9);

        contentView = LayoutInflater.from(activity).inflate(R.layout.tea_hoverbtn_ykt_top_click_popup, null);
        this.setContentView(contentView);
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);

        findView();

        // VISIBLE or GONE is set on both the divider and the second item, so the line never shows
        // without the item below it.
        if(isXiWoPlat){
            viewLine.setVisibility(View.VISIBLE);
            tvClassOverAndExit.setVisibility(View.VISIBLE);
        }else {
            viewLine.setVisibility(View.GONE);
            tvClassOverAndExit.setVisibility(View.GONE);
        }

        initListener();

        activity.addBackInterpolator(()->{
            if (isShowing()) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    public void show(View anchor) {

        View rootView = AppManager.getAppManager().currentActivity().getContentView();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Same placement rule as TopClickPopup.show, with the smaller shadow distance read in the
        // constructor.
        int xOffset = location[0] - (width + marginRight - shadowDistance);
        int yOffset = location[1] - shadowDistance ;

        showAtLocation(rootView, Gravity.START | Gravity.TOP, xOffset, yOffset);
    }

    /**
     * Dismisses the warning dialog if it is showing, then drops the reference so a later
     * showMsgDialog starts fresh.
     */
    public void clearAll() {

        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }

        mMsgDialog = null;
    }

    private void findView() {
        tvClassOver = contentView.findViewById(R.id.tv_class_over);
        viewLine = contentView.findViewById(R.id.view_line);
        tvClassOverAndExit = contentView.findViewById(R.id.tv_class_over_and_exit);
    }

    private void initListener() {
        tvClassOver.setOnClickListener(view -> {

            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                // A non-null view means some button is still open. The user is asked to close it
                // by its description, and the listener is not called.
                BaseBtnView baseBtnView = BtnPopupManager.getInstance().getDoingBtnView();
                if(baseBtnView != null){
                    showMsgDialog("请先关闭" + baseBtnView.getDescribe() + "！");
                }else {
                    if (onTopClickListener != null) {
                        onTopClickListener.onItemClick(CLICK_SIGN);
                    }
                }
                // Runs on both branches, so the menu closes even when only the warning is shown.
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvClassOverAndExit.setOnClickListener(view -> {
            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                BaseBtnView baseBtnView = BtnPopupManager.getInstance().getDoingBtnView();
                if(baseBtnView != null){
                    showMsgDialog("请先关闭" + baseBtnView.getDescribe() + "！");
                }else {
                    if (onTopClickListener != null) {
                        onTopClickListener.onItemClick(CLICK_SIGN_AND_EXIT);
                    }
                }

                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Dismisses any showing dialog before creating a new one, so repeated blocked clicks leave a
     * single dialog. The new dialog is attached to the activity that is current now.
     */
    private void showMsgDialog(String msg) {
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }

        mMsgDialog = new MsgDialog(AppManager.getAppManager().currentActivity());
        mMsgDialog.setTitle(msg);
        mMsgDialog.toShow();
    }

    public void setOnTopClickListener(TopClickPopup.OnTopClickListener listener) {
        this.onTopClickListener = listener;
    }

    public void clearOnTopClickListener() {
        this.onTopClickListener = null;
    }

    public interface OnTopClickListener {
        void onItemClick(int type);
    }
}
