/*
 * Drives a question-note detail screen: a ViewPager pages through the note list held by the
 * TeaQuestionViewModel singleton, and refreshUI keeps the arrows, name label and claim button in
 * step with the current page. User actions start asynchronous view-model or RecordManager
 * requests. Their results come back through the listener fields, which are registered in
 * initListener and removed in clearAll. Each result is handled on the main thread, clears the
 * loading state through setLoad and updates the pager. mQuesTeaNoteList is replaced whenever the
 * view model reports new data. quesTeaNoteLock and quesTeaNoteDelete remember which note a pending
 * claim or delete refers to. clearAll must run when the host goes away so the singletons drop
 * these listeners.
 */
package com.xh.questiontea.ui.assist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.microclass.RecordManager;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.ui.activity.QuesTeaEditActivity;
import com.xh.questiontea.ui.adapter.QuesVpAdapter;
import com.xh.questiontea.ui.listener.ILoadListener;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnDataHelper;
import com.xh.questiontea.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 问贴详情列表
 */
public class QuesDetailListAssist {
    /**
     * Host activity used for dialogs, toasts, broadcasts and starting the editor, and the key
     * under which the record listener is registered with RecordManager.
     */
    private BaseActivity mActivity;
    /**
     * List shown by the pager. It starts as the view model's question list and is replaced on each
     * onDataChange; every lookup indexes it with vpMain.getCurrentItem().
     */
    private List<QuesTeaNote> mQuesTeaNoteList;
    private InterceptViewPager vpMain;
    private CheckImageView civLeftBtn;
    private CheckImageView civRightBtn;
    private TextView tvDelete;
    private TextView tvName;
    private CheckTextView ctvGetBtn;
    private QuesVpAdapter mQuesVpAdapter;
    /**
     * Note whose claim request is pending. It is set on each claim-button click and opened in the
     * editor when mGetQuesNoteListener reports success.
     */
    private QuesTeaNote quesTeaNoteLock;
    /**
     * Note confirmed for deletion. The delete callback looks it up again by indexOf, because the
     * list may have been replaced while the request ran.
     */
    private QuesTeaNote quesTeaNoteDelete;
    private MsgDialog msgDialog;
    private ConfirmDialog mConfirmDialog;
    /**
     * A new menu is built on each long press; this field keeps only the latest one, so that
     * clearAll can dismiss it.
     */
    private XhFloatMenu mFloatMenu;
    /**
     * Told true when a request starts and false when its result arrives. It is null after
     * clearAll, which turns setLoad into a no-op.
     */
    private ILoadListener onLoadListener;

    /**
     * View-model updates may arrive off the main thread, so each handler hops to the UI thread
     * before touching the views or the list.
     */
    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener(){
        @Override
        public void onDataSingleChange(QuesTeaNote quesTeaNote) {
            super.onDataSingleChange(quesTeaNote);
            if(mActivity != null){
                mActivity.runOnUiThread(()->{
                    if(mQuesTeaNoteList != null && mQuesVpAdapter != null){
                        // A change to a note that is not in this list (indexOf gives -1, using
                        // QuesTeaNote equality) is ignored; otherwise the buttons and pages are
                        // redrawn.
                        int index = mQuesTeaNoteList.indexOf(quesTeaNote);
                        if(index == -1){
                            return;
                        }
                        refreshUI();
                        mQuesVpAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDataChange(List<QuesTeaNote> dataList) {
            if(mActivity != null){
                mActivity.runOnUiThread(()->{
                    // The reference is swapped in, not copied, and the same list is then handed to
                    // the adapter.
                    mQuesTeaNoteList = dataList;
                    setLoad(false);
                    refreshUI();
                    if(mQuesVpAdapter != null){
                        mQuesVpAdapter.setViewList(dataList);
                    }
                    // A null or empty list leaves nothing to show, so the screen closes after the
                    // views are updated.
                    if(dataList == null || dataList.size() == 0){
                        mActivity.finish();
                    }
                });
            }
        }

        @Override
        public void onDataFail(String errorMsg) {
            // A failed load only clears the loading state; the current list and pages stay as they
            // were.
            if(mActivity != null){
                mActivity.runOnUiThread(()->{
                    setLoad(false);
                });
            }
        }
    };

    /**
     * 删除回调
     */
    private OnNormalResultHelper.OnResultListener mDeleteResultListener = (result, msg) -> Utils.sHandler.post(()->{
        setLoad(false);
        // Removes the note that was confirmed for deletion, found by its position in the list at
        // callback time.
        int index = mQuesTeaNoteList != null ? mQuesTeaNoteList.indexOf(quesTeaNoteDelete) : -1;
        // A successful result removes nothing if the note is no longer in the list (index -1); the
        // removal itself is passed to the view model by index.
        if(result && index >= 0){
            TeaQuestionViewModel.getInstance().removeQuesNote(index);
        }
        if(!result){
            UnifiedToast.showError(msg);
        }
    });

    /**
     * 获取回调
     */
    private OnNormalResultHelper.OnResultListener mGetQuesNoteListener = (result, msg)->{
        // On success the note remembered at click time is opened in the editor. On failure the
        // returned message is shown in a dialog rather than a toast.
        if(mActivity != null){
            Utils.sHandler.post(()->{
                setLoad(false);
                if(result){
                    if(quesTeaNoteLock != null){
                        openEditActivity(quesTeaNoteLock);
                    }
                    return;
                }
                if(mActivity != null){
                    showMsgDialog(mActivity, msg);
                }
            });
        }
    };

    /**
     * 更新小课监听
     */
    private OnNormalResultHelper.OnResultListener mUpdateSmallClassListener = (result, msg) -> Utils.sHandler.post(()->{
        // The pages are redrawn on both success and failure, so the small-class item shows its
        // current state either way.
        setLoad(false);
        if(!result){
            UnifiedToast.showError(msg);
        }
        if(mQuesVpAdapter != null){
            mQuesVpAdapter.notifyDataSetChanged();
        }
    });

    /**
     * Download result for a small-class file. A non-empty local path is previewed even when
     * success is false, in which case the error toast also shows. An empty path shows an error
     * toast instead.
     */
    private OnDownSmallClassHelper.OnDownSmallClassListener mDownSmallClassListener = (success, smallClass,  msg) -> Utils.sHandler.post(()->{
        setLoad(false);
        if (!TextUtils.isEmpty(smallClass.getFilePath())) {
            if(!success){
                UnifiedToast.showError(msg);
            }
            RecordManager.getInstance().previewRecord(mActivity, smallClass.getFilePath());
        }else{
            UnifiedToast.showError("播放文件异常");
        }
    });


    /**
     * Connects the recorder to the page under the pager: it supplies that page's image, and it
     * attaches finished or resent recordings to the current note and uploads them.
     */
    private RecordManager.OnRecordListener mRecordListener = new RecordManager.OnRecordListener() {

        @Override
        public Bitmap onGetImg() {
            // Returns the adapter's current bitmap, or null before the adapter exists.
            return mQuesVpAdapter != null ? mQuesVpAdapter.getBitmapByImg() : null;
        }

        @Override
        public void onResult(String smallTitle, String url, int type) {
            QuesTeaNote quesTeaNote = getCurQuesTeaNote();
            // The rename runs before the note check, so it happens even when no note is current.
            String realName = TeaQuestionViewModel.getInstance().renameSmallClassFile(url, smallTitle);
            if(quesTeaNote != null){
                List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
                // A note holds at most one small class. A second recording is refused with a
                // message and is neither added nor sent.
                if(smallClassList != null && smallClassList.size() >= 1){
                    UnifiedToast.showMsg("只能附带1条录微课");
                    return;
                }
                TeaQuestionViewModel.getInstance().addSmallClass(quesTeaNote, type, realName, url);
                Utils.sHandler.post(()-> {
                    // An empty url means the recording has no upload address. The small class was
                    // already added above, so the note keeps it and the user is told to resend.
                    if (!TextUtils.isEmpty(url)) {
                        setLoad(true);
                        TeaQuestionViewModel.getInstance().sendSmallClass(quesTeaNote);
                    } else {
                        UnifiedToast.showMsg("发送微课失败，点击重新发送或桌面进行恢复");
                    }
                });
            }
        }

        @Override
        public void onReSend(String name, String url) {
            QuesTeaNote quesTeaNote = getCurQuesTeaNote();
            String realName = TeaQuestionViewModel.getInstance().renameSmallClassFile(url, name);
            if(quesTeaNote != null){
                List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
                Utils.sHandler.post(()->{
                    // A resend reuses the first small class on the note and updates its local path
                    // and url before sending. Only the failure branch here clears the loading
                    // state that onSmallClassClick set.
                    if(!TextUtils.isEmpty(url) && smallClassList != null && smallClassList.size() > 0) {
                        QuesTeaNote.SmallClass smallClass = smallClassList.get(0);
                        smallClass.setFilePath(realName);
                        smallClass.setFileUrl(url);
                        TeaQuestionViewModel.getInstance().sendSmallClass(quesTeaNote);
                    }else {
                        setLoad(false);
                        UnifiedToast.showMsg("发送微课失败，点击重新发送或桌面进行恢复");
                    }
                });

            }
        }

        @Override
        public boolean canGetImg() {
            // Always false.
            return false;
        }
    };

    /**
     * index is the page to open first; an out-of-range value leaves the pager on its default page.
     * All listeners are registered during construction.
     */
    public QuesDetailListAssist(BaseActivity activity, InterceptViewPager vp, CheckImageView leftBtn, CheckImageView rightBtn, TextView deleteBtn, TextView nameTv, CheckTextView getBtn, int index){
        this.mActivity = activity;
        this.vpMain = vp;
        this.civLeftBtn = leftBtn;
        this.civRightBtn = rightBtn;
        this.tvDelete = deleteBtn;
        this.tvName = nameTv;
        this.ctvGetBtn = getBtn;
        init(index);
    }

    /**
     * Closes open dialogs and the menu, drops the load listener, and unregisters each listener
     * added in initListener, so the singletons keep no reference to this object.
     */
    public void clearAll(){
        if(msgDialog != null && msgDialog.isShowing()){
            msgDialog.dismiss();
        }
        if(mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        if(mFloatMenu != null && mFloatMenu.isShowing()){
            mFloatMenu.dismiss();
        }
        mFloatMenu = null;
        onLoadListener = null;

        TeaQuestionViewModel.getInstance().removeOnDataListener(mOnDataListener);
        RecordManager.getInstance().removeOnRecordListener(mActivity);
        TeaQuestionViewModel.getInstance().removeOnDeleteResultListener(mDeleteResultListener);
        TeaQuestionViewModel.getInstance().removeOnGetQuesNoteListener(mGetQuesNoteListener);
        TeaQuestionViewModel.getInstance().removeOnUpdateSmallClassListener(mUpdateSmallClassListener);
        TeaQuestionViewModel.getInstance().removeOnDownSmallClassListener(mDownSmallClassListener);
    }

    private void init(int startIndex){
        // Order matters: initView creates mQuesVpAdapter, and initListener then attaches the item
        // listener to it.
        initView(startIndex);
        initListener();
    }

    private void initView(int startIndex) {
        // The list comes from the singleton and may be null.
        mQuesTeaNoteList = TeaQuestionViewModel.getInstance().getQuestionList();
        mQuesVpAdapter = new QuesVpAdapter(mActivity, vpMain, mQuesTeaNoteList);
        vpMain.setAdapter(mQuesVpAdapter);
        // For example, with 5 notes a startIndex of 5 is out of range, so the pager stays on its
        // first page.
        if(mQuesTeaNoteList != null && startIndex >= 0 && startIndex <= mQuesTeaNoteList.size() - 1){
            vpMain.setCurrentItem(startIndex, false);
        }
        // This runs after setCurrentItem so the arrows and claim button match the start page.
        refreshUI();
    }

    private void initListener() {
        TeaQuestionViewModel.getInstance().addOnDataListener(mOnDataListener);
        TeaQuestionViewModel.getInstance().addOnDeleteResultListener(mDeleteResultListener);
        TeaQuestionViewModel.getInstance().addOnGetQuesNoteListener(mGetQuesNoteListener);
        TeaQuestionViewModel.getInstance().addOnUpdateSmallClassListener(mUpdateSmallClassListener);
        TeaQuestionViewModel.getInstance().addOnDownSmallClassListener(mDownSmallClassListener);

        RecordManager.getInstance().addOnRecordListener(mActivity, mRecordListener);
        mQuesVpAdapter.setOnItemListener(new QuesVpAdapter.OnItemListener() {
            @Override
            public void onSmallClassClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass) {
                if(smallClass != null){
                    if (smallClass.isSendSuccess()) {
                        String filePath = smallClass.getFilePath();
                        if(TextUtils.isEmpty(filePath)){
                            if(TeaQuestionViewModel.getInstance().downSmallClassFile(quesTeaNote, smallClass)){
                                setLoad(true);
                            }
                        }else{
                            RecordManager.getInstance().previewRecord(mActivity, filePath);
                        }
                    } else {
                        if(TextUtils.isEmpty(smallClass.getFilePath())){
                            UnifiedToast.showError("文件地址失效");
                            return;
                        }
                        // When there is no network, the method returns before loading is shown.
                        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                            return;
                        }
                        setLoad(true);
                        //重新发送
                        RecordManager.getInstance().reSendToNet(mActivity, smallClass.getFilePath(), smallClass.getFileUrl());
                    }
                }
            }

            @Override
            public void onSmallClassLongClick(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass) {
                // The confirm dialog is shared with the delete button. Each use replaces its title
                // and listener, and the listener is set after toShow.
                if(mConfirmDialog == null){
                    mConfirmDialog = new ConfirmDialog(mActivity);
                }
                mConfirmDialog
                        .setTitle("确定删除录微课吗？")
                        .toShow();
                mConfirmDialog.setDialogListener(new IDialogListener(){
                    @Override
                    public void onConfirm(String... args) {
                        super.onConfirm(args);
                        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                            return;
                        }
                        // The delete targets the note on the page current at confirm time, and it
                        // checks that the long-pressed small class still belongs to that note.
                        QuesTeaNote quesTeaNote = getCurQuesTeaNote();
                        if(quesTeaNote != null){
                            List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
                            if(smallClassList == null || !smallClassList.contains(smallClass)){
                                UnifiedToast.showMsg("删除异常");
                                return;
                            }
                            setLoad(true);
                            TeaQuestionViewModel.getInstance().deleteSmallClass(quesTeaNote, smallClass);
                        }
                    }
                });
            }

            @Override
            public void onLongClick(float x, float y) {
                // The touch coordinates are truncated to int to position the menu.
                showFloatMenu((int)x, (int)y);
            }
        });

        // This is added after initView has already moved to the start page, so onPageSelected does
        // not run for that page and isLastPage is set from the start page here.
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean isLastPage = mQuesTeaNoteList != null && vpMain.getCurrentItem() == mQuesTeaNoteList.size()-1;
            // isDragPage is true only while the finger is dragging. Settling and idle states set
            // it back to false.
            private boolean isDragPage = false;
            private boolean canJumpPage = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the last page a drag that leaves the pixel offset at 0 means the user is
                // pulling past the end, so this asks for the next page of notes. canJumpPage is
                // set back to true when a page is selected, so this happens once per arrival.
                if(isLastPage && isDragPage && positionOffsetPixels == 0){
                    if(canJumpPage){
                        canJumpPage = false;
                        getNextPage();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // For example, with 3 notes, selecting position 2 sets isLastPage.
                isLastPage = mQuesTeaNoteList != null && position == mQuesTeaNoteList.size()-1;
                canJumpPage = true;
                refreshUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });

        // The arrows act only when checked, that is, when refreshUI enabled them.
        civLeftBtn.setOnClickListener((v)->{
            if(civLeftBtn.isChecked()){
                int index = vpMain.getCurrentItem();
                if(index > 0){
                    vpMain.setCurrentItem(index-1,true);
                }
            }
        });

        civRightBtn.setOnClickListener((v)->{
            if(civRightBtn.isChecked()){
                int index = vpMain.getCurrentItem();
                // For example, with 4 notes at index 3 the pager does not move, because 3 is not
                // below 3.
                if(mQuesTeaNoteList != null && index >= 0 && index < mQuesTeaNoteList.size()-1){
                    vpMain.setCurrentItem(index+1,true);
                }
            }
        });

        tvDelete.setOnClickListener((v)->{
            if(mConfirmDialog == null){
                mConfirmDialog = new ConfirmDialog(mActivity);
            }
            mConfirmDialog
                    .setTitle("确定删除吗？")
                    .toShow();
            mConfirmDialog.setDialogListener(new IDialogListener(){
                @Override
                public void onConfirm(String... args) {
                    super.onConfirm(args);
                    // The note is read at confirm time, so it is whichever page is current when
                    // the user confirms.
                    int index = vpMain.getCurrentItem();
                    if(mQuesTeaNoteList == null || index < 0 || index > mQuesTeaNoteList.size()-1){
                        return;
                    }
                    setLoad(true);
                    QuesTeaNote quesTeaNote = mQuesTeaNoteList.get(index);
                    quesTeaNoteDelete = quesTeaNote;
                    TeaQuestionViewModel.getInstance().deleteQuesNote(quesTeaNote.getQuesId());
                }
            });
        });

        ctvGetBtn.setOnClickListener((v)->{
            // The note is captured at click time, so the async reply opens that note even if the
            // page changes meanwhile.
            quesTeaNoteLock = getCurQuesTeaNote();
            if(quesTeaNoteLock == null) return;
            StatisticsManager.onStatisticsClick("老师_点击_问贴详情页面_领贴/编辑");
            // An unchecked button means canGetQues was false for this user. A dialog explains why
            // only if the note is already claimed or replied to; otherwise the click does nothing.
            if(!ctvGetBtn.isChecked()){
                if(!quesTeaNoteLock.canGetQues(TeaQuestionViewModel.getInstance().getUserId())){
                    if(quesTeaNoteLock.isInGet()){
                        showMsgDialog(mActivity, "本帖已被领取");
                    }else if(quesTeaNoteLock.isInReply()){
                        showMsgDialog(mActivity, "本帖已被回复");
                    }
                }
                return;
            }
            if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                return;
            }
            setLoad(true);
            TeaQuestionViewModel.getInstance().getQuesNote(quesTeaNoteLock.getQuesId());
        });
    }

    /**
     * One dialog is reused; each call replaces its title and shows it again.
     */
    private void showMsgDialog(BaseActivity activity, String msg){
        if(msgDialog == null){
            msgDialog = new MsgDialog(activity);
        }
        msgDialog
                .setTitle(msg)
                .toShow();
    }

    private void showFloatMenu(int x, int y){
        mFloatMenu = new XhFloatMenu(mActivity);
        mFloatMenu.setOnItemClickListener((v,pos)->{
            QuesTeaNote quesTeaNote = getCurQuesTeaNote();
            // Item 0 saves the image. The work runs on a background executor because future.get
            // blocks until Glide has downloaded the file.
            if(pos == 0){
                Utils.mostExecutor.execute(()->{
                    boolean result = false;
                    if(quesTeaNote != null){
                        FutureTarget<File> future = Glide.with(mActivity)
                                .load(quesTeaNote.getImgUrl())
                                .downloadOnly(quesTeaNote.getBotWidth(), quesTeaNote.getBotHeight());
                        try {
                            File cacheFile = future.get();
                            String cachePath = cacheFile.getAbsolutePath();
                            // The file name is the current time in milliseconds, so each save
                            // writes a new file.
                            String name = System.currentTimeMillis() + ".jpg";
                            String newPath = FilePathUtil.getFullCameraPath() + name;
                            result = XHFileUtil.copyFile(cachePath, newPath);
                            //扫描文件
                            if(mActivity != null){
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(newPath));
                                intent.setData(uri);
                                mActivity.sendBroadcast(intent);
                            }
                        } catch (InterruptedException e) {
                            // An exception leaves result false, so the user sees the failure
                            // toast.
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                    String msg = result ? "已保存到相册" : "保存失败";
                    // The toast is posted back to the main thread.
                    Utils.sHandler.post(()-> UnifiedToast.showMsg(msg));
                });
            }else if(pos == 1){
                if(mActivity != null){
                    // Empty values are passed if no note is current.
                    String imgUrl = "";
                    String quesId = "";
                    if(quesTeaNote != null){
                        imgUrl = quesTeaNote.getImgUrl();
                        quesId = quesTeaNote.getQuesId();
                    }
                    RecordManager.getInstance().startPicRecord(mActivity, "问贴", quesId, 0, imgUrl, 2,0L,0 );
                }
            }
        });
        // The recording item appears only when the current note has no small class, which matches
        // the one-recording limit in onResult.
        if(canGetImg()){
            mFloatMenu.items(new String[]{"下载", "录微课"});
        }else{
            mFloatMenu.items(new String[]{"下载"});
        }
        mFloatMenu.show(new Point(x, y));

    }

    /**
     *判断是否有微课选项
     */
    private boolean canGetImg(){
        // Returns true only when a note is current and its small-class list is null or empty.
        QuesTeaNote quesTeaNote = getCurQuesTeaNote();
        boolean can = false;
        if(quesTeaNote != null){
            List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
            can = smallClassList == null || smallClassList.size() < 1;
        }
        return can;
    }

    /**
     * 刷新页面
     */
    private void refreshUI(){
        // For example, with 3 notes at index 1 both arrows are checked; at index 2 the right arrow
        // is unchecked. An empty list counts as last, so the right arrow is unchecked.
        int index = vpMain.getCurrentItem();
        boolean isFirst = index == 0;
        boolean isLast = mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0 || index == mQuesTeaNoteList.size()-1;
        civLeftBtn.setCheck(!isFirst);
        civRightBtn.setCheck(!isLast);
        QuesTeaNote quesTeaNote = getCurQuesTeaNote();
        tvName.setText(quesTeaNote == null ? "" : quesTeaNote.getUserName());
        // The claim button is checked only when the current user may claim this note.
        ctvGetBtn.setCheck(quesTeaNote != null && quesTeaNote.canGetQues(TeaQuestionViewModel.getInstance().getUserId()));
    }

    /**
     * 获取当前得问贴
     */
    private QuesTeaNote getCurQuesTeaNote(){
        int index = vpMain.getCurrentItem();
        // Returns null when the list is null or the pager index is outside it.
        return mQuesTeaNoteList != null && index >= 0 && index <= mQuesTeaNoteList.size() - 1 ? mQuesTeaNoteList.get(index) : null;
    }

    /**
     * 获取	下一页问贴
     */
    private void getNextPage(){
        // The view model reports whether a request started. Loading shows only then, so when no
        // page is left, the pull does nothing.
        boolean canGet = TeaQuestionViewModel.getInstance().getNextQuesList();
        if (canGet) {
            setLoad(true);
        }
    }

    /**
     * 打开编辑
     */
    private void openEditActivity(QuesTeaNote quesTeaNote){
        if(quesTeaNote == null || mActivity == null){
            return;
        }
        // The note is handed to the view model before the editor starts; its id also travels as an
        // intent extra.
        TeaQuestionViewModel.getInstance().setQuesToEdit(quesTeaNote);
        Intent intent = new Intent(mActivity, QuesTeaEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesTeaNote.getQuesId());
        mActivity.startActivity(intent);
    }

    private void setLoad(boolean isLoad){
        // Forwards to the host only while a listener is set.
        if(onLoadListener != null){
            onLoadListener.onLoad(isLoad);
        }
    }

    public void setOnLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
