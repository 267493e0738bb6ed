/*
 * Bottom dialog fragment that lists target folders in a horizontal, paged list so the given
 * classes can be moved into one of them. showMovePackageDialog passes the source folder id and the
 * classes to move through the arguments. initView reads them, sets up the list and loads page 0
 * from PackageTask. The first page gets a head item: a root entry when the source is a folder, or
 * a new-folder entry at root that opens CreatePackageInputDialog, creates the folder and then
 * moves the classes into it. When a listener is set, a successful move posts a notification
 * message and calls it.
 */
package com.xh.smartclasstch.homepage.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.MovePackageAdapter;
import com.xh.smartclasstch.homepage.task.PackageTask;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovePackageDialog extends BaseDialogFragment {

    /**
     * An empty or missing id means the classes come from the root list.
     */
    private static final String KEY_FOLDER_ID_FROM = "folder_id_from";
    private View tvBack;
    private RecyclerView recyclerView;
    /**
     * Zero-based page index. It rises when scrolling stops with more to load and drops back if a
     * later page fails. It resets to 0 on retry or after a folder is created.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * When true, idle scrolling loads nothing more; it is set from the inverted second flag of the
     * list callback.
     */
    private boolean isLast;
    private MovePackageAdapter adapter;
    private View llErrorLayout;
    private boolean innerPackage;
    private String fromFolderId;
    /**
     * Name suggested by the list response, prefilled in the new-folder dialog.
     */
    private String defaultNewName = "";
    /**
     * Kept so the dialog can be closed once the folder is created.
     */
    private CreatePackageInputDialog createPackageialog;

    public interface OnMoveSuccessListener{
        void onSuccess();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_move_package;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean available, int type) {

    }

    private static final String MOVE_CLASS_DATA = "move_class_data";
    /**
     * Classes to move, passed unchanged to PackageTask.moveClass; null when no arguments were
     * given.
     */
    private HashMap<String,ClassRoomDetail> moveClassMap;

    /**
     * getBundle must run before the first load, because the head item depends on innerPackage and
     * fromFolderId.
     */
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) generateFindViewById(R.id.rv_package);
        tvBack = generateFindViewById(R.id.tv_back);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        getBundle();
        initRecycleView();
        initListener();
        getPackageList();
    }

    private void getBundle() {
        Bundle arguments = getArguments();
        if (arguments == null)return;
        fromFolderId = arguments.getString(KEY_FOLDER_ID_FROM,"");
        // True when moving out of a folder; this changes the head item and hides the source folder
        // from the targets.
        innerPackage = !(TextUtils.isEmpty(fromFolderId));
        moveClassMap = (HashMap<String, ClassRoomDetail>) arguments.getSerializable(MOVE_CLASS_DATA);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        adapter = new MovePackageAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        tvBack.setOnClickListener(v->{
            dismissAllowingStateLoss();
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassRoomDetail o = (ClassRoomDetail) adapter.getItem(position);
                int itemType = o.getItemType();
                // Type 1 is the new-folder entry. Types 0 and 2 move straight into the item's
                // folder id, which is "root" for the root entry. Other types do nothing.
                if (itemType == 1) {
                    showNewPackageName();
                } else if (itemType == 0){
                    moveClassRoom(o.getFolderId());
                }else if(itemType == 2){
                    moveClassRoom(o.getFolderId());
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 停止滚动且还有下一页时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLast) {
                    // This fires each time scrolling stops, not only at the list's end, so every
                    // idle stop while more pages remain asks for the next page.
                    page++;
                    getPackageList();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        llErrorLayout.setOnClickListener(v->{
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) return;
            // Retry starts again from the first page, whose response replaces the list.
            page = 0;
            showProgress("false");
            getPackageList();
        });
    }

    private void showNewPackageName() {
        // A new input dialog is made each time, prefilled with the latest suggested name. It stays
        // open after confirm until createPackage succeeds.
        createPackageialog = new CreatePackageInputDialog();
        createPackageialog.setMsgContent(defaultNewName);
        createPackageialog.setCallBackListener(new CreatePackageInputDialog.IDialogButtonOnClickListener() {
            @Override
            public void confirmClick(String content) {
                createPackage(content);
            }

            @Override
            public void dismiss() {

            }
        });
        createPackageialog.show();
    }

    private void getPackageList() {
        PackageTask.getPackageList(page, pageSize, new PackageTask.OnGetPackagesListener() {
            @Override
            public void onSuccess(boolean isFirstPage,boolean isLastPage, List<ClassRoomDetail> list, String defaultClassName) {
                hideProgress();
                defaultNewName = defaultClassName;
                llErrorLayout.setVisibility(View.GONE);
                isLast = !isLastPage; // PackageTask hands hasMore here
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The first page replaces the list, with the head item in front; later pages are
                // appended.
                if (isFirstPage) {
                    getHeadItem(list);
                    adapter.getData().clear();
                    adapter.getData().addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addData(list);
                }

            }

            @Override
            public void onFailed(boolean isFirstPage,int code, String data) {
                hideProgress();
                ToastUtils.showShort(data);
                // A failed first page empties the list and shows the tap-to-retry layout. A failed
                // later page steps page back so the next idle stop asks for it again: if page 2
                // fails, page becomes 1 and the next stop raises it to 2.
                if (isFirstPage) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    llErrorLayout.setVisibility(View.VISIBLE);
                }else {
                    if (page >0) {
                        page--;
                    }
                }
            }
        });
    }

    /**
     * 第一条目，返回课堂列表或新建文件夹占位。
     * @param list
     */
    private void getHeadItem(List<ClassRoomDetail> list) {
        // Inside a folder, the head is a root entry and the source folder is removed from the
        // targets. At root, the head is a new-folder entry with an empty id.
        if (innerPackage) {
            ClassRoomDetail item = new ClassRoomDetail();
            item.setItemType(0);
            item.setFolderId("root");
            item.setFolderName("课堂列表");
            list.add(0, item);
            removeCurrentPackage(list);
        } else {//root中创建folder
            ClassRoomDetail item = new ClassRoomDetail();
            item.setItemType(1);
            item.setFolderId("");
            item.setFolderName("新建文件夹");
            list.add(0, item);
        }
    }

    //当前文件夹在移动目标位置中不需要呈现
    private void removeCurrentPackage(List<ClassRoomDetail> list) {
        // Walks a copy so the original list can be changed, and removes only the first item with
        // the source id.
        ArrayList<ClassRoomDetail> arrayList = new ArrayList<>(list);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ClassRoomDetail item = arrayList.get(i);
            if (TextUtils.equals(item.getFolderId(),fromFolderId)){
                list.remove(item);
                break;
            }
        }
    }

    private void createPackage(String string) {
        showProgress("false");
        PackageTask.createPackage(string, new PackageTask.OnCreatePackagesListener() {
            @Override
            public void onSuccess(ClassRoomDetail classRoomDetail) {
                // After creation, the input dialog is closed, a create message is posted and the
                // list reloads from page 0. The classes are moved into the new folder id at once,
                // without waiting for the reload.
                if (createPackageialog != null){
                    createPackageialog.dissmissDialog();
                }
                ContextMessage.sendMsg("action_create_package",classRoomDetail);
                hideProgress();
                page = 0;
                getPackageList();
                moveClassRoom(classRoomDetail.getFolderId());
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort(msg);
                hideProgress();
            }
        });
    }

    private OnMoveSuccessListener listener;

    public void setOnMoveSuccessListener(OnMoveSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * 移动班级
     * @param folderId package id
     */
    private void moveClassRoom(String folderId) {
        PackageTask.moveClass(folderId,moveClassMap, new PackageTask.OnMoveSuccessListener() {

            @Override
            public void onSuccess(String selectedId, String folderName, HashMap<String, ClassRoomDetail> moveClassMap) {
                // Success closes this dialog and posts the notification only when a listener is
                // set. The notification carries the folder name, source id, selected id and a copy
                // of the returned map.
                if (listener != null){
                    dismiss();
                    MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(folderName,fromFolderId,selectedId,new HashMap<String, ClassRoomDetail>(moveClassMap));
                    ContextMessage.sendMsg("action_move_class_success",movePackageNotifyBean);
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and placement are set on every resume: full screen width, height from the dp_300
        // dimension, pinned to the bottom, and cancelable by an outside touch.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.height = (int) getContext().getResources().getDimension(R.dimen.dp_300);
                wlp.width = ScreenUtil.getScreenWidth(getContext());
                window.setLayout(wlp.width, wlp.height);
                window.setGravity(Gravity.BOTTOM);
                wlp.windowAnimations = R.style.image_folder_dialog_fragment;
                window.setAttributes(wlp);
                window.setDimAmount(0.2f);
                window.setBackgroundDrawable(new ColorDrawable(0));
                getDialog().setCanceledOnTouchOutside(true);
                setCancelable(true);
            }
        }
    }

    public static void showMovePackageDialog(String fromFolderId, HashMap<String,ClassRoomDetail> moveClassMap,OnMoveSuccessListener listener) {
        try {
            FragmentManager fragmentManager =
                    AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            // Any earlier dialog with this tag is removed first, so only one is added. Both
            // commits allow state loss, and exceptions are printed, not thrown.
            String tag = "MovePackageDialog";
            Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
            if (fragmentByTag != null) {
                fragmentManager.beginTransaction().remove(fragmentByTag).commitAllowingStateLoss();
            }
            MovePackageDialog movePackageDialog = new MovePackageDialog();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_FOLDER_ID_FROM,fromFolderId);
            bundle.putSerializable(MOVE_CLASS_DATA,moveClassMap);
            movePackageDialog.setOnMoveSuccessListener(listener);
            movePackageDialog.setArguments(bundle);
            fragmentManager.beginTransaction().add(movePackageDialog, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
