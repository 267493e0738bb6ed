/*
 * A dialog for choosing the answer mode, which is stored as authority 106. Each time it is shown,
 * it reads the cached permission, highlights the current mode and binds click handlers. A click
 * sends the change to the server with AuthModifyModel. On success it updates AppPermissionManager,
 * notifies the listener and closes; on failure it shows a toast and stays open.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

/**
 * 答题模式选择
 */
public class ChooseAnswerModeDialog extends BaseDialog {

    /**
     * Set through setChooseResultListener. On success, the cache update, the notification and
     * dismiss all run only when this is non-null.
     */
    private IAnswerModeListener iAnswerModeListener;

    public interface IAnswerModeListener {
        public void onChangeSuccess();
    }

    public ChooseAnswerModeDialog(BaseActivity activity) {
        super(activity);
        // The layout must be set before findView, otherwise the id lookups find no views.
        setContentView(R.layout.dialog_answer_mode);
        findView();
    }

    private TextView tvAnswerBoard;
    private TextView tvAnswerMachine;
    private TextView tvExit;

    private void findView() {
        tvAnswerMachine = findViewById(R.id.tv_normal_role);
        tvAnswerBoard = findViewById(R.id.tv_super_role);
        tvExit = findViewById(R.id.tv_exit);
    }

    @Override
    public void show() {
        super.show();
        // Handlers are bound on every show, so the current mode is read again from the permission
        // cache each time.
        initListener();
    }

    private void initListener() {
        // This is captured once per show, and every handler below decides from this value.
        boolean isAnswerBoardNow = AppPermissionManager.getInstance().hasPermission(106);
        tvAnswerBoard.setTextColor(ContextCompat.getColor(getContext(), isAnswerBoardNow ? R.color.color_666666 : R.color.comm_btn_menu_text_color));
        tvAnswerMachine.setTextColor(ContextCompat.getColor(getContext(), isAnswerBoardNow ? R.color.comm_btn_menu_text_color : R.color.color_666666));
        // A mode button sends a request only when its condition on permission 106 holds; otherwise
        // the click is only tracked.
        tvAnswerMachine.setOnClickListener(v -> {
            if (!isAnswerBoardNow) {
                modifyPersonCenterControlAuth(106, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvAnswerBoard.setOnClickListener(v -> {
            if (isAnswerBoardNow) {
                modifyPersonCenterControlAuth(106, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvExit.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void modifyPersonCenterControlAuth(final int authType, final boolean isChecked) {
        CommonDialogHelper.getInstance().showProgress(false);
        AuthModifyModel.modifyAllControlAuth(authType, isChecked ? 1 : 0,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (iAnswerModeListener != null) {
                            // The cache stores 1 or 0 to match the value just sent. Without a
                            // listener, the server call still happens but the cache stays
                            // unchanged and the dialog stays open.
                            AppPermissionManager.getInstance().setPermission(106, isChecked ? 1 : 0);
                            iAnswerModeListener.onChangeSuccess();
                            dismiss();
                        }
                    }

                    @Override
                    public void failedCallBack(int errno, String error) {
                        // 失败
                        CommonDialogHelper.getInstance().hideProgress();
                        // On failure the cache is not touched and the dialog stays open, so the
                        // user can try again.
                        ToastUtils.showShort("设置失败 " + error);
                    }
                });
    }

    /**
     * Set this before the user picks a mode, otherwise a successful change is not recorded
     * locally.
     */
    public void setChooseResultListener(IAnswerModeListener listener) {
        this.iAnswerModeListener = listener;
    }
}
