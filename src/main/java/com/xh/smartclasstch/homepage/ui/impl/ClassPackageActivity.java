/*
 * Shows one class package: the package id and name come from the intent's "bundle" extra, the name
 * becomes the title, and a ClassListFragment in detail mode for that id fills the container. A
 * filter menu, shown at the last touch-down point, offers three kinds of item. Sort items are
 * saved under "tea_package_order_position" and passed to the fragment; the rename item opens an
 * inline input bar whose text goes to ClassPackagePresenter; the share item opens a confirm dialog
 * that asks the presenter to share the package. The TopEditView edit bar and the fragment are
 * linked through this activity: check-all toggles go down to the fragment, and the chosen count
 * and check state come back through setNum and setCheckAll.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.presenter.impl.ClassPackagePresenter;
import com.xh.smartclasstch.homepage.ui.IClassPackageView;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.smartclasstch.homepage.widget.TopEditView;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.KeyBoardUtils;

import java.util.ArrayList;

public class ClassPackageActivity extends BaseActivity<IClassPackageView, ClassPackagePresenter> implements IClassPackageView, IEditStatusView, TopEditView.OnEditChangeListener, View.OnClickListener {

    /**
     * Bundle key for the package name; the id is read with the literal key "key_package_id"
     * instead.
     */
    public static final String KEY_PACKAGE_NAME = "key_package_name";
    private TopEditView topEditView;
    private View ivBack;
    private View ivFilter;
    private View rlInput;
    private View tvSend;
    private EditText etInput;
    private TextView tvNum;
    private TextView tvTitle;
    private ClassListFragment classListFragment;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by dispatchTouchEvent and used as
     * the filter menu's anchor. It is static, so every instance reads and writes the same point.
     */
    public static Point point = new Point();
    /**
     * Replaced in initView by the bundle value, then used for the fragment, the rename request,
     * the rename broadcast and the share request.
     */
    private String packageId = "";
    private String foldName;
    /**
     * Index of the selected sort option in the filter menu; loaded from preferences in initView
     * and changed only when a sort item is picked.
     */
    private int defaultPosition;
    private RelativeLayout rlMainView;

    @Override
    protected boolean isFullScreenWithStatusBar() {
        // Sets the status bar colour as a side effect of answering this query, then reports that
        // the screen is not full screen.
        mStatusBarHelper.setStatusBarColor(R.color.project_bg);
        return false;
    }

    @Override
    protected void netWorkChange(boolean available, int connectType) {

    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_package_detail;
    }

    @Override
    public void initView() {
        // The stored sort position wins when present; otherwise the default is 2 for these three
        // app roles and 1 for all others.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            defaultPosition = XHSPUtil.get("tea_package_order_position", 2);
        } else {
            defaultPosition = XHSPUtil.get("tea_package_order_position", 1);
        }
        ivFilter = generateFindViewById(R.id.iv_filter);
        topEditView = generateFindViewById(R.id.top_edit_view);
        tvTitle = generateFindViewById(R.id.tv_title);
        ivBack = generateFindViewById(R.id.iv_back);
        rlInput = generateFindViewById(R.id.rl_input);
        etInput = generateFindViewById(R.id.et_input);
        tvSend = generateFindViewById(R.id.tv_send);
        tvNum = generateFindViewById(R.id.tv_num);
        Intent intent = getIntent();
        // The launching intent must carry a "bundle" extra; without it infoBundle is null and the
        // next line throws.
        Bundle infoBundle = intent.getBundleExtra("bundle");
        packageId = infoBundle.getString("key_package_id");
        foldName = infoBundle.getString(KEY_PACKAGE_NAME);
        tvTitle.setText(foldName);
        // Created only after packageId is read, so the fragment is built for this package.
        classListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DETAIL, packageId);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, classListFragment)
                .commit();
        initListener();
    }

    private void initListener() {
        ivFilter.setOnClickListener(this);
        topEditView.setOnCallBackListener(this);
        ivBack.setOnClickListener(this);
        rlInput.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // The keyboard's Done action submits the rename just like tv_send; returning true consumes
        // it, and any other action is left to default handling.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doChangePackageName();
                return true;
            }
            return false;
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain out of 18, counted on the untrimmed text:
                // "Math" (4 characters) shows 14, and empty text shows 18.
                String inputName = etInput.getText().toString();
                int limitNum = 18;
                if (!TextUtils.isEmpty(inputName)) {
                    limitNum = limitNum - inputName.length();
                }
                tvNum.setText(String.valueOf(limitNum));
            }
        });
    }

    private void doChangePackageName() {
        // Trimming first means a whitespace-only name gets the empty-name toast and never reaches
        // the presenter; the trimmed name is what gets sent.
        String inputName = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputName)) {
            ToastUtils.showShort(getString(R.string.str_change_name_empty_tip));
            return;
        }
        presenter.doChangePackageName(inputName, packageId);
    }

    @Override
    public void changeNameSuccessCallBack(String currentPackageName) {
        // Keeping foldName current means the next rename prefills the new name. The input is
        // emptied and hidden, then the id and new name are broadcast so other screens can update.
        foldName = currentPackageName;
        tvTitle.setText(foldName);
        clearText(true);
        ContextMessage.sendMsg("action_rename_package_name", new PackageNameChangeBean(packageId, currentPackageName));
    }

    @Override
    public ClassPackagePresenter initPresenter() {
        return new ClassPackagePresenter(this);
    }

    @Override
    public void setNum(String num) {
        topEditView.setChooseNum(num);
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        topEditView.setChecked(checkAll);
    }

    @Override
    public void setEditStatus(boolean beEdit) {
        topEditView.setVisibility(beEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isCheckAll() {
        return topEditView.isCheckAll();
    }

    @Override
    public void onCheckChange(boolean checkAll) {
        // Passes the edit bar's check-all toggle to the fragment, which selects or clears every
        // item.
        classListFragment.setAllSelectStatus(checkAll);
    }

    /**
     * 取消按钮被点击
     */
    @Override
    public void onCancelClick() {
        // Hides the edit bar and takes the fragment out of edit mode together, so the two stay in
        // step.
        topEditView.setVisibility(View.GONE);
        classListFragment.cancelEditMode();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The click-tracking call after the chain runs for every click, including back.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_filter) {
            showFilterView();
        } else if (id == R.id.rl_input) {
            clearText(false);
        } else if (id == R.id.tv_send) {
            doChangePackageName();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called with true after a successful rename and with false when the rl_input area is tapped,
     * which hides the bar but keeps the typed text. Switching back to ADJUST_NOTHING undoes the
     * ADJUST_RESIZE set by showKeyBoard.
     */
    private void clearText(boolean isClearText) {
        if (isClearText) {
            etInput.setText("");
        }
        rlInput.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        KeyBoardUtils.closeKeyboard(etInput);
    }

    private void showRename() {
        // Prefills the current name, focuses the field and puts the cursor after the last
        // character. A failed setSelection is only logged, and the keyboard still opens.
        rlInput.setVisibility(View.VISIBLE);
        etInput.setCursorVisible(true);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.setText(foldName);
        etInput.requestFocus();
        String content = etInput.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            int size = etInput.getText().length();
            if (size > 0) {
                try {
                    etInput.setSelection(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        showKeyBoard();
    }

    private void showFilterView() {
        // An empty item list gives a toast and no menu. Otherwise the menu opens at the last
        // touch-down point, which is where the filter icon was tapped.
        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems();
        if (Utils.isListEmpty(filterItems)) {
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        FilterGeneralMenu filterGeneralMenu = new FilterGeneralMenu(Utils.getContext(), ivFilter);
        filterGeneralMenu.initData(filterItems, defaultPosition);
        filterGeneralMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int oldOption, FilterItem filterItem) {
                // -2: share, -1: rename, others: sort order
                if (filterItem.getType() == -2) {
                    showShareDialog();
                } else if (filterItem.getType() != -1) {
                    // Only sort items change and save defaultPosition, so share and rename leave
                    // the highlighted sort unchanged; the stored value is the oldOption index the
                    // menu reports.
                    defaultPosition = oldOption;
                    XHSPUtil.put("tea_package_order_position", defaultPosition);
                    classListFragment.setPackageFilter(filterItem);
                } else {
                    showRename();
                }
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        filterGeneralMenu.show(point);
    }

    private void showShareDialog() {
        // Button labels are HTML font-tagged strings, and the colour of the share label depends on
        // the app role. Only the second button sends the share request; the first adds no action
        // of its own.
        String firstButtonText = "<font color='#666666'>不分享</font>";
        String secButtonText;
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            secButtonText = "<font color='#3082FC'>分享</font>";
        } else {
            secButtonText = "<font color='#00A95F'>分享</font>";
        }
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent("确定分享本课程至校本？")
                .setFirstButtonText(firstButtonText)
                .setSecButtonText(secButtonText)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        presenter.requestPageShare(packageId);
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                }).show(false);
    }

    private void showKeyBoard() {
        // ADJUST_RESIZE keeps the input bar above the keyboard while renaming. clearText and the
        // "action_show_package" message set the mode back to ADJUST_NOTHING.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etInput, 0);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only records the position; super is always called, so touch handling itself is
        // unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        if (TextUtils.equals(action, "action_show_package")) {
            // Another screen's "action_show_package" message puts the keyboard mode back to
            // ADJUST_NOTHING, as clearText does.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
}
