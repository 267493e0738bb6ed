/*
 * Shows a centered dialog that taps outside it cannot close, with a title, an icon, a content line
 * with an optional sub-line, and three buttons. Callers fill it through the setters before it is
 * shown. The base class calls getRootViewLayout, the size getters and initView. initView binds the
 * views and then copies the fields into them, so setters called after that have no visible effect.
 * Each button click reports one of the CLICK_ constants to the registered IDotDialogCallback and
 * then dismisses the dialog.
 */
package com.xh.teasynplayer.tea.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

/**
 * <pre>
 * desc   : 打点弹窗
 * </pre>
 */
public class DotDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Codes passed to IDotDialogCallback.onClick to tell which button was pressed.
     */
    public static final int CLICK_LEFT = 0;
    public static final int CLICK_RIGHT = 1;
    public static final int CLICK_REMOVE = 2;

    private TextView tvTitle, tvContent, tvContentSub, tvLeft, tvRight, tvRemove;
    private ImageView ivContent;

    private String titleStr;
    private String contentStr;
    private String contentSubStr;
    private String leftStr;
    private String rightStr;

    /**
     * Drawable resource for the icon; 0 or below leaves the layout's own image.
     */
    private int resourceId;
    /**
     * Dimension resource ids, not pixel sizes; 0 or below makes the getters fall back to their
     * default dimension.
     */
    private int width;
    private int height;

    private IDotDialogCallback iDotDialogCallback;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_dot_layout;
    }


    @Override
    public void onResume() {
        // Hides the bottom navigation bar again each time the dialog returns to the foreground.
        super.onResume();
        mStatusBarHelper.hideBottomNav();
    }

    @Override
    protected void netWorkChange(boolean connected, int networkType) {

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
        // width is resolved as a dimension resource, so a caller passing R.dimen.dp_328 gets that
        // dimension in pixels; an unset width of 0 also resolves dp_328.
        return Utils.getDimension(width > 0 ? width : R.dimen.dp_328);
    }

    @Override
    protected int getDialogHeight() {
        // Same rule as the width, with dp_275 as the default when unset.
        return Utils.getDimension(height > 0 ? height : R.dimen.dp_275);
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        // Touches outside the dialog do not close it; with the back-key handler in findView, only
        // the buttons dismiss it.
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        // Views must be bound before initData writes into them.
        findView();
        initData();
    }

    private void findView() {
        tvTitle = generateFindViewById(R.id.tv_title);
        ivContent = generateFindViewById(R.id.iv_content);
        tvContent = generateFindViewById(R.id.tv_content);
        tvContentSub = generateFindViewById(R.id.tv_content_sub);
        tvLeft = generateFindViewById(R.id.tv_left);
        tvRight = generateFindViewById(R.id.tv_right);
        tvRemove = generateFindViewById(R.id.tv_remove);
        tvLeft.setOnClickListener(this::onClick);
        tvRight.setOnClickListener(this::onClick);
        tvRemove.setOnClickListener(this::onClick);

        // Swallow the back key so the dialog can only be closed by its buttons
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

    }

    private void initData() {
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
        }
        // The manager passes 0 for event types it has no icon for, which skips this and keeps the
        // layout's image; a failing resource id is logged rather than crashing the dialog.
        if (resourceId > 0) {
            try {
                ivContent.setImageResource(resourceId);
            } catch (Exception e){
                e.printStackTrace();
                HLog.d("xhhyj", e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(contentStr)) {
            tvContent.setText(contentStr);
            tvContent.setVisibility(View.VISIBLE);
            // For the file event icon the content line's own drawables are cleared, but the
            // sub-line branch below sets a left drawable again when a sub-line is present.
            if (resourceId == R.drawable.resouce_checked_y) {
                tvContent.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // INVISIBLE rather than GONE keeps the content line's space in the layout.
            tvContent.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(contentSubStr)) {
            tvContentSub.setText(contentSubStr);
            tvContentSub.setVisibility(View.VISIBLE);
            // A sub-line is set by the manager only when the material is not found locally; the
            // main content line is then greyed and given a fixed left drawable.
            tvContentSub.setPadding(10, 0, 10, 0);
            tvContent.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_cccccc));
            tvContent.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(Utils.getContext().getResources(), R.drawable.preparation_resource_n, null), null, null, null);
        } else {
            tvContentSub.setVisibility(View.GONE);
        }
        // Empty labels keep the button texts from the layout.
        if (!TextUtils.isEmpty(leftStr)) {
            tvLeft.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            tvRight.setText(rightStr);
        }
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getContentSubStr() {
        return contentSubStr;
    }

    public void setContentSubStr(String contentSubStr) {
        this.contentSubStr = contentSubStr;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public IDotDialogCallback getiDotDialogCallback() {
        return iDotDialogCallback;
    }

    public void setiDotDialogCallback(IDotDialogCallback iDotDialogCallback) {
        this.iDotDialogCallback = iDotDialogCallback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left) {
            if (iDotDialogCallback != null) {
                iDotDialogCallback.onClick(CLICK_LEFT);
            }
            dismiss();
        } else if (id == R.id.tv_right) {
            if (iDotDialogCallback != null) {
                iDotDialogCallback.onClick(CLICK_RIGHT);
            }
            dismiss();
        } else if (id == R.id.tv_remove) {
            if (iDotDialogCallback != null) {
                iDotDialogCallback.onClick(CLICK_REMOVE);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives CLICK_LEFT, CLICK_RIGHT or CLICK_REMOVE, called before the dialog dismisses.
     */
    public interface IDotDialogCallback {
        void onClick(int clickId);
    }

    @Override
    public void onDestroyView() {
        // Dropping the callback when the view is destroyed stops the dialog from keeping a
        // reference to the caller after it closes.
        super.onDestroyView();
        iDotDialogCallback = null;
    }
}
