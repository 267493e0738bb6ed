/*
 * Runs a teacher's pager of question notes. It takes the shared list from the TeaQuestionViewModel
 * singleton and shows it in a ViewPager. refreshUI keeps the flip buttons, name label and claim
 * button in step with the current page. User actions are sent to the view model or RecordManager:
 * delete, claim, record or play a micro-lesson, save the image, and drag past the last page. Their
 * results come back through the listener fields registered in initListener, which update the UI on
 * the main thread and hide the loading indicator through setLoad. The constructor registers
 * everything, and clearAll must be called when the screen closes to unregister those listeners and
 * dismiss open windows.
 */
package com.xh.question.ui.assist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.microclass.RecordManager;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.ui.activity.QuesTeaEditActivity;
import com.xh.question.ui.adapter.QuesVpAdapter;
import com.xh.question.ui.listener.ILoadListener;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.listener.OnDataHelper;
import com.xh.question.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.dialog.ConfirmDialog;
import frame.dialog.MsgDialog;
import frame.dialog.listener.IDialogListener;
import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 问贴列表协助类
 */

public class QuesDetailListAssist {

    /**
     * Host activity, used for dialogs, runOnUiThread and starting screens, and as the key under
     * which the record listener is registered and removed.
     */
    BaseActivity mActivity;
    /**
     * The pager's current item index decides what the current note is; getCurQuesTeaNote,
     * refreshUI and the button handlers all read it.
     */
    InterceptViewPager vpMain;
    /**
     * 左右翻页按钮
     */
    private CheckImageView civLeftBtn;
    /**
     * For both flip buttons, the checked state means enabled: refreshUI sets it, and the click
     * handlers only move the page when it is checked.
     */
    private CheckImageView civRightBtn;
    /**
     * 删除按钮、用户名、领贴按钮
     */
    private ImageView ivDelete;
    private TextView tvName;
    /**
     * Checked means the current note can be claimed by the logged-in user, as decided by
     * canGetQues in refreshUI.
     */
    private CheckTextView ctvGetBtn;
    /**
     * Shared by note deletion and micro-lesson deletion; it is created lazily, and its listener is
     * replaced each time it is shown, so confirm acts on the most recent request.
     */
    private ConfirmDialog mConfirmDialog;
    private MsgDialog msgDialog;
    /**
     * 长按浮窗菜单
     */
    private XhFloatMenu mFloatMenu;
    /**
     * Holds the list reference returned by the view model, or the one later passed to
     * onDataChange; its indexes line up with the pager positions.
     */
    List<QuesTeaNote> mQuesTeaNoteList;
    QuesVpAdapter mQuesVpAdapter;

    /**
     * 引用数据修改监听
     */
    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        @Override
        public void onDataSingleChange(QuesTeaNote quesTeaNote) {
            // Matching uses indexOf, and therefore QuesTeaNote equality; a change to a note
            // outside the displayed list is ignored.
            super.onDataSingleChange(quesTeaNote);
            //子线程回调
            if (mActivity != null) {
                // These callbacks can arrive off the main thread, so all view work is posted to
                // the UI thread.
                mActivity.runOnUiThread(() -> {
                    //是当前列表中的数据
                    if (mQuesTeaNoteList != null && mQuesVpAdapter != null) {
                        if (mQuesTeaNoteList.indexOf(quesTeaNote) != -1) {
                            refreshUI();
                            mQuesVpAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public void onDataChange(List<QuesTeaNote> quesTeaNoteList) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    // The reference is replaced before refreshUI runs, so the button states and
                    // name are computed from the new list.
                    mQuesTeaNoteList = quesTeaNoteList;
                    setLoad(false);
                    refreshUI();
                    if (mQuesVpAdapter != null) {
                        mQuesVpAdapter.setViewList(quesTeaNoteList);
                    }
                    // A null or empty list closes the screen, for example after the last remaining
                    // note has been deleted.
                    if (quesTeaNoteList == null || quesTeaNoteList.size() == 0) {
                        mActivity.finish();
                    }
                });
            }
        }

        @Override
        public void onDataFail(String tag) {
            if (mActivity != null) {
                // A failed load only hides the indicator; the displayed list stays unchanged.
                mActivity.runOnUiThread(() -> setLoad(false));
            }
        }
    };

    /**
     * 删除监听
     */
    private OnNormalResultHelper.OnResultListener mDeleteResultListener =
            (isSuccess, content) -> Utils.sHandler.post(() -> {
                setLoad(false);
                // Removes the note that was confirmed for deletion, found in the list at this moment.
                int curPage = mQuesTeaNoteList != null ? mQuesTeaNoteList.indexOf(quesTeaNoteDelete) : -1;
                // The index is looked up when the result arrives, not when the user confirmed. If
                // the note sat at index 2 and an earlier note was removed meanwhile, indexOf now
                // gives 1, so the entry removed is the note that was confirmed.
                if (isSuccess) {
                    //从ViewModel中移除
                    TeaQuestionViewModel.getInstance().removeQuesNote(curPage);
                }
                // The server message is shown for both success and failure.
                UnifiedToast.showMsg(content);
            });

    private QuesTeaNote quesTeaNoteDelete;

    /**
     * 领取问贴/编辑回贴
     */
    private QuesTeaNote quesTeaNoteLock;
    /**
     * Claim result. On success it opens the edit screen for quesTeaNoteLock, the note captured at
     * click time, not the note on the current page, because the user may have swiped since.
     */
    private OnNormalResultHelper.OnResultListener mGetQuesNoteListener =
            (isSuccess, msg) -> {
                if (mActivity != null) {
                    Utils.sHandler.post(() -> {
                        setLoad(false);
                        if (isSuccess) {
                            UnifiedToast.showOK(msg);
                            if (quesTeaNoteLock != null) {
                                openEditActivity(quesTeaNoteLock);
                            }
                        } else {
                            // mActivity is checked again because the post runs later and the field
                            // is read at that time.
                            if (mActivity != null) {
                                showMsgDialog(mActivity, msg);
                            }
                        }
                    });
                }
            };

    /**
     * 更新录微课
     */
    private OnNormalResultHelper.OnResultListener mUpdateSmallClassListener =
            (isSuccess, content) -> Utils.sHandler.post(() -> {
                setLoad(false);
                if (!isSuccess) {
                    UnifiedToast.showError(content);
                } else {
                    UnifiedToast.showOK(content);
                }
                // The pages are rebuilt whatever the outcome, so the micro-lesson send state shown
                // matches the data.
                if (mQuesVpAdapter != null) {
                    mQuesVpAdapter.notifyDataSetChanged();
                }
            });

    /**
     * 下载录微课
     */
    private OnDownSmallClassHelper.OnDownSmallClassListener mDownSmallClassListener =
            (isSuccess, smallClass, content) -> Utils.sHandler.post(() -> {
                setLoad(false);
                // Whether to play or show an error depends on whether a local file path is
                // present, not on isSuccess.
                String filePath = smallClass.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    UnifiedToast.showError("播放文件异常");
                } else {
                    UnifiedToast.showMsg(content);
                    RecordManager.getInstance().previewRecord(mActivity, filePath);
                }
            });

    /**
     * 录微课监听
     */
    private RecordManager.OnRecordListener mRecordListener = new RecordManager.OnRecordListener() {
        @Override
        public Bitmap onGetImg() {
            if (mQuesVpAdapter != null) {
                // Supplies the current page image as the recording background; it returns null
                // when there is no adapter.
                return mQuesVpAdapter.getBitmapByImg();
            }
            return null;
        }

        @Override
        public boolean canGetImg() {
            // Always answers false here; the long-press menu uses the outer canGetImg for its own
            // check.
            return false;
        }

        @Override
        public void onResult(String localUrl, String netUrl, int length) {
            QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
            // The file is renamed before the note is checked, and the returned name is stored as
            // the new micro-lesson's file.
            String newSmallClassName =
                    TeaQuestionViewModel.getInstance().renameSmallClassFile(netUrl,
                            localUrl);

            if (curQuesTeaNote != null) {
                //过滤微课条数
                List<QuesTeaNote.SmallClass> smallClassList =
                        curQuesTeaNote.getSmallClassList();
                // Only one micro-lesson is allowed per note: with one already attached, the new
                // recording is rejected and nothing is added or sent.
                if (smallClassList != null && smallClassList.size() >= 1) {
                    UnifiedToast.showMsg("只能附带1条录微课");
                    return;
                }
                // The micro-lesson is added on the calling thread. The upload request is then
                // posted to the main thread and made only when a network URL came back.
                TeaQuestionViewModel.getInstance()
                        .addSmallClass(curQuesTeaNote, length, newSmallClassName,
                                netUrl);
                Utils.sHandler.post(() -> {
                    if (!TextUtils.isEmpty(netUrl)) {
                        setLoad(true);
                        TeaQuestionViewModel.getInstance().sendSmallClass(curQuesTeaNote);
                    } else {
                        UnifiedToast.showMsg("发送录微课失败");
                    }
                });
            }
        }

        @Override
        public void onReSend(String localUrl, String netUrl) {
            // A re-send reuses the first existing micro-lesson entry, replacing its path and URL
            // instead of adding a new one.
            QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
            String newSmallClassName =
                    TeaQuestionViewModel.getInstance().renameSmallClassFile(netUrl,
                            localUrl);

            if (curQuesTeaNote != null) {
                List<QuesTeaNote.SmallClass> smallClassList =
                        curQuesTeaNote.getSmallClassList();
                Utils.sHandler.post(() -> {
                    // smallClassList was read before the post, so the check uses the list as it
                    // was when the callback arrived.
                    if (!TextUtils.isEmpty(netUrl) && smallClassList != null && smallClassList.size() > 0) {
                        QuesTeaNote.SmallClass smallClass = smallClassList.get(0);
                        smallClass.setFilePath(newSmallClassName);
                        smallClass.setFileUrl(netUrl);
                        TeaQuestionViewModel.getInstance().sendSmallClass(curQuesTeaNote);
                    } else {
                        // The loading indicator was turned on by the retry in onSmallClassClick;
                        // this failure path turns it off.
                        setLoad(false);
                        UnifiedToast.showMsg("发送录微课失败");
                    }
                });
            }
        }
    };

    /**
     * 页面加载监听
     */
    private ILoadListener onLoadListener;

    public void setOnLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * initPosition selects the first page shown; a value outside the list leaves the pager at its
     * default item.
     */
    public QuesDetailListAssist(BaseActivity activity,
                                InterceptViewPager viewPager,
                                CheckImageView leftBtn,
                                CheckImageView rightBtn,
                                ImageView deleteBtn,
                                TextView nameTv,
                                CheckTextView getBtn,
                                int initPosition) {
        mActivity = activity;
        vpMain = viewPager;
        civLeftBtn = leftBtn;
        civRightBtn = rightBtn;
        ivDelete = deleteBtn;
        tvName = nameTv;
        ctvGetBtn = getBtn;
        init(initPosition);
    }

    /**
     * 释放资源
     */
    public void clearAll() {
        //清除引用
        //释放dialog
        if (msgDialog != null && msgDialog.isShowing()) {
            // Open windows are dismissed here so none stay on screen once the owner is released.
            msgDialog.dismiss();
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        //释放弹窗
        if (mFloatMenu != null && mFloatMenu.isShowing()) {
            mFloatMenu.dismiss();
        }
        // Dropping the menu reference lets showFloatMenu start fresh next time.
        mFloatMenu = null;
        //释放接口
        onLoadListener = null;
        //释放一些监听，非网络请求监听
        TeaQuestionViewModel.getInstance().removeOnDataListener(mOnDataListener);
        RecordManager.getInstance().removeOnRecordListener(mActivity);
        //移除网络请求过程中的监听
        TeaQuestionViewModel.getInstance().removeOnDeleteResultListener(mDeleteResultListener);
        TeaQuestionViewModel.getInstance().removeOnGetQuesNoteListener(mGetQuesNoteListener);
        TeaQuestionViewModel.getInstance().removeOnUpdateSmallClassListener(mUpdateSmallClassListener);
        TeaQuestionViewModel.getInstance().removeOnDownSmallClassListener(mDownSmallClassListener);
    }

    private void init(int initPosition) {
        // The view is set up before the listeners because initListener attaches to mQuesVpAdapter,
        // which initView creates.
        initView(initPosition);
        initListener();
    }

    private void initView(int initPosition) {
        // The helper keeps the view model's own list reference, so its updates reach the adapter.
        mQuesTeaNoteList = TeaQuestionViewModel.getInstance().getQuestionList();
        mQuesVpAdapter = new QuesVpAdapter(mActivity, vpMain, mQuesTeaNoteList);
        vpMain.setAdapter(mQuesVpAdapter);
        // With 5 notes, an initPosition of 4 selects the last page, while 5 or -1 is ignored.
        if (mQuesTeaNoteList != null && initPosition >= 0 && initPosition <= mQuesTeaNoteList.size() - 1) {
            vpMain.setCurrentItem(initPosition, false);
        }
        refreshUI();
    }

    private void initListener() {

        // Each add here has a matching remove in clearAll.
        TeaQuestionViewModel.getInstance().addOnDataListener(mOnDataListener);
        TeaQuestionViewModel.getInstance().addOnDeleteResultListener(mDeleteResultListener);
        TeaQuestionViewModel.getInstance().addOnGetQuesNoteListener(mGetQuesNoteListener);
        TeaQuestionViewModel.getInstance().addOnUpdateSmallClassListener(mUpdateSmallClassListener);
        TeaQuestionViewModel.getInstance().addOnDownSmallClassListener(mDownSmallClassListener);
        RecordManager.getInstance().addOnRecordListener(mActivity, mRecordListener);

        mQuesVpAdapter.setOnItemListener(new QuesVpAdapter.OnItemListener() {

            @Override
            public void onSmallClassClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass) {
                // A click without a micro-lesson does nothing.
                if (smallClass == null) {
                    return;
                }
                //发送成功
                if (smallClass.isSendSuccess()) {
                    // A sent micro-lesson with a local path plays directly. Without a path it is
                    // downloaded first, and mDownSmallClassListener plays it when the download is
                    // done.
                    String filePath = smallClass.getFilePath();
                    if (TextUtils.isEmpty(filePath)) {
                        //未下载文件，下载后再播放
                        boolean success = TeaQuestionViewModel.getInstance().downSmallClassFile(quesTeaNote, smallClass);
                        // The indicator is shown only if the view model actually started the
                        // download.
                        if (success) {
                            setLoad(true);
                        }
                    } else {
                        //直接播放
                        RecordManager.getInstance().previewRecord(mActivity,
                                filePath);
                    }
                } else {
                    //发送失败
                    String smallClassUrl = smallClass.getFilePath();
                    if (TextUtils.isEmpty(smallClassUrl)) {
                        UnifiedToast.showError("文件地址失效");
                    } else {
                        // With no network, nothing is sent and the indicator is not turned on.
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            return;
                        }
                        //重新发送网络请求
                        setLoad(true);
                        RecordManager.getInstance().reSendToNet(mActivity,
                                smallClass.getFilePath(),
                                smallClass.getFileUrl());
                    }
                }
            }

            @Override
            public void onSmallClassLongClick(QuesTeaNote quesTeaNote,
                                              QuesTeaNote.SmallClass smallClass) {
                if (mConfirmDialog == null) {
                    mConfirmDialog = new ConfirmDialog(mActivity);
                }
                mConfirmDialog.setTitle("确定删除录微课吗？")
                        .toShow();
                // The listener is set after each show, so confirm always refers to this
                // long-pressed smallClass.
                mConfirmDialog.setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... content) {
                        super.onConfirm(content);
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            return;
                        }
                        // The note is read again at confirm time. The contains check stops
                        // deletion if the user moved to a note that does not own this micro-lesson
                        // while the dialog was open.
                        QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
                        if (curQuesTeaNote == null) {
                            return;
                        }
                        List<QuesTeaNote.SmallClass> smallClassList = curQuesTeaNote.getSmallClassList();
                        if (smallClassList == null || !smallClassList.contains(smallClass)) {
                            UnifiedToast.showMsg("删除异常");
                            return;
                        }
                        setLoad(true);
                        TeaQuestionViewModel.getInstance().deleteSmallClass(curQuesTeaNote, smallClass);
                    }
                });
            }

            @Override
            public void onLongClick(float x, float y) {
                // The touch coordinates are cut down to whole pixels for the menu position.
                showFloatMenu((int) x, (int) y);
            }
        });

        // Load-more detection. isLastPage starts from the start page, then comes from
        // onPageSelected; isDragPage is true only while the user drags. A zero pixel offset on the
        // last page during a drag means the user is pulling past the end. canJumpPage is cleared before the request, so later scroll
        // callbacks do not request again.
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 是否是最后一页
             */
            private boolean isLastPage =
                    mQuesTeaNoteList != null && (vpMain.getCurrentItem() == mQuesTeaNoteList.size() - 1);
            /**
             * 是否正在拖拽页面
             */
            private boolean isDragPage = false;
            /**
             * 是否允许加载下一页
             */
            private boolean canJumpPage = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage) {
                    canJumpPage = false;
                    getNextPage();
                }
            }

            @Override
            public void onPageSelected(int position) {
                isLastPage =
                        mQuesTeaNoteList != null && (position == mQuesTeaNoteList.size() - 1);
                // The flag is reset on every page selection, so coming back to the last page can
                // request more data again.
                canJumpPage = true;
                refreshUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only an active finger drag counts; settling and idle states clear the flag.
                isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
        civLeftBtn.setOnClickListener(v -> {
            if (civLeftBtn.isChecked()) {
                int curPage = vpMain.getCurrentItem();
                if (curPage > 0) {
                    // curPage > 0 keeps the move inside the list; at page 0 nothing happens.
                    vpMain.setCurrentItem(curPage - 1, true);
                }
            }
        });
        civRightBtn.setOnClickListener(v -> {
            if (civRightBtn.isChecked()) {
                int curPage = vpMain.getCurrentItem();
                // With 3 notes and curPage 2, 2 < 2 fails, so there is no move past the last page.
                if (mQuesTeaNoteList != null && curPage >= 0 && curPage < mQuesTeaNoteList.size() - 1) {
                    vpMain.setCurrentItem(curPage + 1, true);
                }
            }
        });
        ivDelete.setOnClickListener(v -> {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(mActivity);
            }
            mConfirmDialog.setTitle("确定删除吗？")
                    .toShow();
            mConfirmDialog.setDialogListener(new IDialogListener() {
                @Override
                public void onConfirm(String... content) {
                    super.onConfirm(content);
                    // The note to delete is taken from the page shown at confirm time and saved in
                    // quesTeaNoteDelete, so the result listener can find it again.
                    int curPage = vpMain.getCurrentItem();
                    if (mQuesTeaNoteList == null || curPage < 0 || curPage > mQuesTeaNoteList.size() - 1) {
                        return;
                    }
                    setLoad(true);
                    QuesTeaNote quesTeaNote = mQuesTeaNoteList.get(curPage);
                    quesTeaNoteDelete = quesTeaNote;
                    TeaQuestionViewModel.getInstance()
                            .deleteQuesNote(quesTeaNote.getQuesId());
                }
            });
        });
        ctvGetBtn.setOnClickListener(v -> {
            // The note is captured at click time so the asynchronous claim result opens the note
            // the user pressed.
            quesTeaNoteLock = getCurQuesTeaNote();
            if (quesTeaNoteLock == null) {
                return;
            }
            StatisticsManager.onStatisticsClick("老师_点击_问贴详情页面_领贴/编辑");
            // When the button is unchecked, a reason dialog appears only for the already-claimed
            // or already-replied cases; any other reason returns silently.
            if (!ctvGetBtn.isChecked()) {
                if (!quesTeaNoteLock.canGetQues(TeaQuestionViewModel.getInstance().getUserId())) {
                    //已被领取
                    if (quesTeaNoteLock.isInGet()) {
                        showMsgDialog(mActivity, "本帖已被领取");
                    } else if (quesTeaNoteLock.isInReply()) {
                        showMsgDialog(mActivity, "本帖已被回复");
                    }
                }
                return;
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            setLoad(true);
            // The outcome arrives in mGetQuesNoteListener, which hides the indicator.
            TeaQuestionViewModel.getInstance()
                    .getQuesNote(quesTeaNoteLock.getQuesId());
        });
    }

    /**
     * 展示弹窗
     */
    private void showMsgDialog(BaseActivity activity, String msg) {
        // A single message dialog is reused; each call only changes its title.
        if (msgDialog == null) {
            msgDialog = new MsgDialog(activity);
        }
        msgDialog.setTitle(msg)
                .toShow();
    }

    /**
     * 显示浮窗
     *
     * @param x x坐标
     * @param y y坐标
     */
    private void showFloatMenu(int x, int y) {
        // A new menu is built on every long press, replacing the earlier reference.
        mFloatMenu = new XhFloatMenu(mActivity);
        mFloatMenu.setOnItemClickListener((view, position) -> {
            // The positions follow the items order set below: 0 is download and 1 is record.
            // Record only exists when canGetImg was true.
            switch (position) {
                case 0:
                    //下载图片到相册
                    QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
                    // This runs on a background executor because target.get() blocks until Glide
                    // finishes the download.
                    Utils.mostExecutor.execute(() -> {
                        boolean isSaveSuc = false;
                        if (curQuesTeaNote != null) {
                            // The full image is fetched at the note's stored width and height, not
                            // the size shown on screen.
                            FutureTarget<File> target = Glide.with(mActivity)
                                    //加载完整大图到本地
                                    .load(curQuesTeaNote.getImgUrl())

                                    .downloadOnly(curQuesTeaNote.getBotWidth(), curQuesTeaNote.getBotHeight());
                            try {
                                String imgPath = target.get().getAbsolutePath();
                                // The name comes from the current time in milliseconds, so saves
                                // made in different milliseconds do not overwrite each other.
                                String saveFileName = System.currentTimeMillis() + ".jpg";
                                String savePath = FilePathUtil.getFullCameraPath() + saveFileName;
                                isSaveSuc = XHFileUtil.copyFile(imgPath, savePath);
                                //发送广播通知系统相册扫描文件
                                if (mActivity != null) {
                                    // The media-scan broadcast is sent even if the copy returned
                                    // false.
                                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(savePath))));
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                        // An interrupted or failed download leaves isSaveSuc false, so the user
                        // sees the failure text.
                        String content = isSaveSuc ? "已保存到相册" : "保存失败";
                        Utils.sHandler.post(() -> UnifiedToast.showMsg(content));
                    });
                    break;
                case 1:
                    //录微课
                    if (mActivity != null) {
                        RecordManager.getInstance().startPicRecord(mActivity, "问贴");
                    }
                    break;
            }
        });
        // The record option is offered only when the current note has no micro-lesson yet.
        if (canGetImg()) {
            mFloatMenu.items("下载", "录微课");
        } else {
            mFloatMenu.items("下载");
        }
        mFloatMenu.show(new Point(x,
                y));
    }

    /**
     * 当前问贴没有录微课时，才可录微课
     */
    private boolean canGetImg() {
        QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
        if (curQuesTeaNote != null) {
            List<QuesTeaNote.SmallClass> smallClassList =
                    curQuesTeaNote.getSmallClassList();
            // A null or empty list allows recording; when no note is current, recording is
            // refused.
            return smallClassList == null || smallClassList.size() < 1;
        }
        return false;
    }

    /**
     * 刷新页面
     */
    final void refreshUI() {
        // Every value here comes from the current pager item, so this must run after any page or
        // list change.
        int curData = vpMain.getCurrentItem();
        //是否第一页
        boolean isFirstPage = curData == 0;
        //是否最后一页
        boolean isLastPage = mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0 || curData == mQuesTeaNoteList.size() - 1;
        civLeftBtn.setCheck(!isFirstPage);
        civRightBtn.setCheck(!isLastPage);
        QuesTeaNote curQuesTeaNote = getCurQuesTeaNote();
        tvName.setText(curQuesTeaNote == null ? "" : curQuesTeaNote.getUserName());
        // The claim state is computed again for each page against the logged-in user's id.
        ctvGetBtn.setCheck(curQuesTeaNote != null && curQuesTeaNote.canGetQues(TeaQuestionViewModel.getInstance().getUserId()));
    }

    /**
     * 根据当前页位置，获取数据实体
     */
    final QuesTeaNote getCurQuesTeaNote() {
        int curPage = vpMain.getCurrentItem();
        QuesTeaNote curQuesTeaNote;
        // An index outside the list, for example after the list shrank, gives null instead of
        // throwing.
        if (mQuesTeaNoteList != null && curPage >= 0 && curPage <= (mQuesTeaNoteList.size() - 1)) {
            curQuesTeaNote = mQuesTeaNoteList.get(curPage);
        } else {
            curQuesTeaNote = null;
        }
        return curQuesTeaNote;
    }

    /**
     * 下一页，加载更多数据
     */
    private void getNextPage() {
        // The indicator is shown only if the view model actually issued the request; onDataChange
        // or onDataFail hides it again.
        if (TeaQuestionViewModel.getInstance().getNextQuesList()) {
            setLoad(true);
        }
    }

    /**
     * 打开编辑/领贴页面
     *
     * @param quesTeaNote 问贴实体
     */
    private void openEditActivity(QuesTeaNote quesTeaNote) {
        if (quesTeaNote == null || mActivity == null) {
            return;
        }
        // The note is handed to the edit screen through the view model, and its id also travels as
        // an intent extra.
        TeaQuestionViewModel.getInstance().setQuesToEdit(quesTeaNote);
        Intent intent = new Intent(mActivity, QuesTeaEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesTeaNote.getQuesId());
        mActivity.startActivity(intent);
    }

    /**
     * 设置网络加载提示展示或隐藏
     *
     * @param isLoad 是否打开加载提示
     */
    final void setLoad(boolean isLoad) {
        // This does nothing once clearAll has cleared the listener or if none was ever set.
        if (onLoadListener != null) {
            onLoadListener.onLoad(isLoad);
        }
    }
}
