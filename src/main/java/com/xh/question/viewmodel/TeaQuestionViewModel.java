/*
 * Keeps a teacher's question-answering state for the current classroom in one shared object. That
 * state is the user and classroom, list query settings, display config, paging position, the
 * loaded list of question notes and a counter of unread new questions. init() must run before
 * anything else: it loads the user, sets up QuesNoteConfig and QuesTeaDataModel, reads stored
 * config and subscribes to IM question events. Public actions hand work to static task classes,
 * whose callbacks reach the private do* methods. Those methods update the list or a note, save it
 * through QuesTeaDataModel and then notify the matching listener helper.
 */
package com.xh.question.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.question.TeaQuestionManager;
import com.xh.question.data.QuesTeaDataModel;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.viewmodel.config.QuesNoteConfig;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.question.viewmodel.listener.OnDataHelper;
import com.xh.question.viewmodel.listener.OnDownPaintHelper;
import com.xh.question.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.question.viewmodel.listener.OnNewMessageHelper;
import com.xh.question.viewmodel.network.QuesTeaNetWork;
import com.xh.question.viewmodel.task.DeleteQuesTask;
import com.xh.question.viewmodel.task.DeleteSmallClassTask;
import com.xh.question.viewmodel.task.DownPaintTask;
import com.xh.question.viewmodel.task.DownSmallClassTask;
import com.xh.question.viewmodel.task.GetQuesListTask;
import com.xh.question.viewmodel.task.GetQuesNoteTask;
import com.xh.question.viewmodel.task.SendQuesNoteTask;
import com.xh.question.viewmodel.task.UpdateQuesTask;
import com.xh.question.viewmodel.task.UpdateSmallClassTask;
import com.xh.question.viewmodel.utils.ParseQuesUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TeaQuestionViewModel {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static TeaQuestionViewModel instance = null;

    /**
     * userId and userName change only when init finds a user; otherwise userId stays 0 and
     * userName null, and those values go to every task.
     */
    private long userId;
    private String userName;
    private String classroomId;
    //观察数据
    //查询
    private boolean isOrder;
    private int sort;
    //显示
    private boolean isOpen;
    private int limitNum;

    /**
     * Set after each successful page load; false means the last loaded page was the final one.
     */
    private boolean haveNextPage;
    /**
     * Guard set while a next-page request is in flight and cleared on both success and failure, so
     * getNextQuesList never starts two at once.
     */
    private boolean isGetNext;
    /**
     * Number of the last page loaded; the next page requested is pageIndex + 1.
     */
    private int pageIndex;
    /**
     * Null until the first successful load and again after clearAll; doDataChange replaces it
     * whole instead of editing it.
     */
    private List<QuesTeaNote> mQuesTeaNoteList;
    /**
     * Count of questions announced over IM since the last clearNewNoteCount; it is not tied to the
     * size of the loaded list.
     */
    private int newNoteCount;

    /**
     * Each helper keeps its own listener list for one kind of event; clearAll empties all of them.
     */
    private OnDataHelper mDataHelper = new OnDataHelper();
    private OnConfigChangeHelper mConfigChangeHelper = new OnConfigChangeHelper();
    private OnNormalResultHelper mGetResultHelper = new OnNormalResultHelper();
    private OnNormalResultHelper mSendResultHelper = new OnNormalResultHelper();
    private OnNormalResultHelper mConfigResultHelper = new OnNormalResultHelper();
    private OnNormalResultHelper mSmallClassResultHelper = new OnNormalResultHelper();
    private OnNormalResultHelper mDeleteQuesResultHelper = new OnNormalResultHelper();
    private OnDownSmallClassHelper mDownSmallClassHelper = new OnDownSmallClassHelper();
    private OnNewMessageHelper mNewMessageHelper = new OnNewMessageHelper();
    private OnDownPaintHelper mDownPaintHelper = new OnDownPaintHelper();

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. The lock object is
     * TeaQuestionManager.class.
     */
    public static TeaQuestionViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaQuestionManager.class) {
                if (instance == null) {
                    instance = new TeaQuestionViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance; fields are filled by init, not here.
     */
    private TeaQuestionViewModel() {

    }

    /**
     * 初始化数据
     */
    public void init() {
        // Utils.getContext() provides the context used both to read the user and to set up the
        // data model.
        Context context = Utils.getContext();
        CPVDUser user = CPVDUserData.getUser(context);
        if (user != null) {
            userId = user.getUserId();
            userName = user.getUsername();
        }
        // The classroom id must be read before QuesNoteConfig.init, and QuesNoteConfig must be set
        // up before the data model, which takes its file base path.
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        QuesNoteConfig.init(classroomId);
        QuesTeaDataModel.getInstance().init(context, userId, classroomId, QuesNoteConfig.getFileBasePath());
        // initConfig reads config stored for this user and classroom, so it must follow
        // QuesNoteConfig.init and the user lookup above.
        initConfig();
        // The IM listener is added last, once the list query and config state are in place.
        initListener();
    }

    /**
     * Resets query, paging and counter state and loads the stored display config; the question
     * list itself is left as it is.
     */
    private void initConfig() {
        isOrder = false;
        sort = 1;
        isOpen = QuesNoteConfig.isConfigOpen(userId, classroomId);
        limitNum = QuesNoteConfig.getConfigLimit(userId, classroomId);

        haveNextPage = false;
        isGetNext = false;
        pageIndex = 0;
        newNoteCount = 0;
    }

    public void clearNewNoteCount() {
        // Listeners receive the old and new counts, for example 4 then 0, so they can tell the
        // badge was cleared.
        int oldCount = newNoteCount;
        newNoteCount = 0;
        doNewMessage(oldCount, newNoteCount);
    }

    public int getNewNoteCount() {
        return newNoteCount;
    }

    /**
     * Each IM event is matched to a loaded note by its question id. Events for notes not in the
     * list are dropped, except new-question events, which only raise the counter.
     */
    private void initListener() {
        TeaQuesIMViewModel.getInstance().addOnQuesMessageListener(new TeaQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesNew(String quesId, long stuId, boolean isLock) {
                super.onQuesNew(quesId, stuId, isLock);
                // A new question is not added to the list; only the counter moves, for example
                // from 2 to 3, and listeners get both values.
                int oldCount = newNoteCount;
                newNoteCount++;
                doNewMessage(oldCount, newNoteCount);
            }

            @Override
            protected void onQuesLock(String quesId, long id) {
                super.onQuesLock(quesId, id);
                // Records who locked the question and moves it to edit status, then saves the note
                // and notifies data listeners.
                QuesTeaNote existNote = getQuesNoteById(quesId);
                if (existNote != null) {
                    existNote.setLockUserId(id);
                    existNote.setStatusToEdit();
                    doDataSingleChange(existNote, true);
                }
            }

            @Override
            protected void onQuesAnswered(String quesId, String answerNames, String sendImgUrl, String paintImgUrl) {
                super.onQuesAnswered(quesId, answerNames, sendImgUrl, paintImgUrl);
                QuesTeaNote existNote = getQuesNoteById(quesId);
                if (existNote != null) {
                    existNote.setStatusToHaveReply();
                    // An empty answerNames keeps the stored names; otherwise the new names are
                    // merged with the existing ones by filterAnswerName.
                    if (!TextUtils.isEmpty(answerNames)) {
                        existNote.setAnswerNames(ParseQuesUtil.filterAnswerName(answerNames, existNote.getAnswerNames()));
                    }
                    existNote.setImgUrl(sendImgUrl);
                    existNote.setPaintUrl(paintImgUrl);
                    // The local paint path is cleared because the paint URL has just been
                    // replaced.
                    existNote.setPaintPath(null);
                    doDataSingleChange(existNote, true);
                }
            }

            @Override
            protected void onQuesUnLock(String quesId, int status) {
                super.onQuesUnLock(quesId, status);
                QuesTeaNote existNote = getQuesNoteById(quesId);
                if (existNote != null) {
                    // 0L marks the note as having no lock holder; the status comes straight from
                    // the event.
                    existNote.setLockUserId(0L);
                    existNote.setQuestionStatus(status);
                    doDataSingleChange(existNote, true);
                }
            }

            @Override
            protected void onQuesConfig(boolean isOpen, int limitNum) {
                super.onQuesConfig(isOpen, limitNum);
            }

            @Override
            protected void onQuesReSend(String quesId, String sendImgUrl, String paintUrl, long stuId, boolean isLock) {
                super.onQuesReSend(quesId, sendImgUrl, paintUrl, stuId, isLock);
                QuesTeaNote existNote = getQuesNoteById(quesId);
                if (existNote != null) {
                    // A resent question gets its new image and paint URLs, loses its local paint
                    // path and returns to the can-get status.
                    existNote.setImgUrl(sendImgUrl);
                    existNote.setPaintUrl(paintUrl);
                    existNote.setPaintPath(null);
                    existNote.setStatusToCanGet();
                    doDataSingleChange(existNote, true);
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, and may be null before the first load or after clearAll.
     */
    public List<QuesTeaNote> getQuestionList() {
        return mQuesTeaNoteList;
    }

    //获取用户ID
    public long getUserId() {
        return userId;
    }

    //初始化获取列表
    public void reGetQuesList() {
        getQuesList(1);
    }

    //获取题目列表
    private void getQuesList(final int pageNum) {
        GetQuesListTask.getQuestionList(userId, classroomId, sort, isOrder, pageNum, new GetQuesListTask.OnGetQuesListener() {
            @Override
            public void onFail(String msg) {
                Log.e("TeaQuestionPresenter", "onGetFail: msg = " + msg);
                // Clearing the in-flight flag on failure lets a later getNextQuesList retry the
                // same page.
                isGetNext = false;
                doDataFail(msg);
            }

            @Override
            public void onSuccess(List<QuesTeaNote> tempList, int page, int totalPage, boolean isOpen, int limitNum) {
                isGetNext = false;
                pageIndex = page;
                // For example, page 2 of 3 leaves more to fetch, while page 3 of 3 sets
                // haveNextPage to false.
                haveNextPage = page != totalPage;
                // When the list is still null, an empty Vector is created so later pages have
                // something to merge into.
                if (mQuesTeaNoteList == null) {
                    mQuesTeaNoteList = new Vector<>();
                }
                // Later pages add only notes whose quesId is not already present: a list holding
                // A,B that receives page B,C becomes A,B,C.
                if (page == 1) {
                    mQuesTeaNoteList = tempList;
                } else if (tempList != null) {
                    for (QuesTeaNote tempNote : tempList) {
                        QuesTeaNote existNote = null;
                        for (QuesTeaNote myNote : mQuesTeaNoteList) {
                            if (TextUtils.equals(myNote.getQuesId(), tempNote.getQuesId())) {
                                existNote = myNote;
                                break;
                            }
                        }
                        if (existNote == null) {
                            mQuesTeaNoteList.add(tempNote);
                        }
                    }
                }
                // doDataChange stores the list, syncs it into the data model and notifies data
                // listeners.
                doDataChange(mQuesTeaNoteList);
                // Config listeners fire only when the server's open flag or limit differs from the
                // one held here.
                if (!(TeaQuestionViewModel.this.isOpen == isOpen && TeaQuestionViewModel.this.limitNum == limitNum)) {
                    doConfigChange(isOpen, limitNum);
                }
            }
        });
    }

    /**
     * Returns whether more pages exist, even when a request is already running; in that case no
     * second request is started. For example, with pageIndex 2 and haveNextPage true, page 3 is
     * requested.
     */
    public boolean getNextQuesList() {
        boolean haveNext = haveNextPage;
        if (haveNext) {
            if (!isGetNext) {
                isGetNext = true;
                getQuesList(pageIndex + 1);
            }
        }
        return haveNext;
    }

    //是否逆序
    public boolean isOrder() {
        return isOrder;
    }

    //设置顺序
    public void setOrder(boolean order) {
        isOrder = order;
    }

    //获取分类
    public int getSort() {
        return sort;
    }

    //设置分类
    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Linear search by question id; returns null when the list is not loaded or has no such id.
     */
    public QuesTeaNote getQuesNoteById(String quesId) {
        QuesTeaNote result = null;
        if (mQuesTeaNoteList != null) {
            for (QuesTeaNote note : mQuesTeaNoteList) {
                if (TextUtils.equals(note.getQuesId(), quesId)) {
                    result = note;
                    break;
                }
            }
        }
        return result;
    }

    //获取答疑详情
    public void getQuesNote(String quesId) {
        // The outcome reaches only the get-note result listeners; this method does not change the
        // list.
        GetQuesNoteTask.getQuesNote(userId, classroomId, quesId, (isSuccess, msg) ->
                doGetQuesResult(isSuccess, msg)
        );
    }

    //回答答疑
    public void sendQuesNote(QuesTeaNote note, Bitmap teaBitmap, String teaPaint) {
        // On success doSendResult marks the note complete and saves it before listeners are told.
        SendQuesNoteTask.sendQuesNote(note, userId, userName, teaBitmap, teaPaint, (isSuccess, msg, sendNote) ->
                doSendResult(isSuccess, msg, sendNote)
        );
    }

    //保存老师上传图片
    public String saveSendBitmap(Bitmap address) {
        // A null bitmap gives null; otherwise the bitmap is written as WebP at quality 100 under a
        // generated name in the temp directory, and that path is returned.
        if (address == null) {
            return null;
        }
        String webpName = QuesNoteConfig.getTempPicName();
        String filePath = QuesNoteConfig.getTempDir() + File.separator + webpName;
        ConvertWebpTools.getInstance()
                .setConverListener(null)
                .compress(address, 100, filePath);
        return filePath;
    }

    //保存老师答题板
    public String saveSendPaint(String paint, String iMageUrl) {
        // Empty paint data gives null; otherwise the paint text is written to a file in the paint
        // directory, named by iMageUrl.
        if (TextUtils.isEmpty(paint)) {
            return null;
        }
        String filePath = QuesNoteConfig.getPaintDir() + File.separator + iMageUrl;
        FileUtil.writeFile(filePath, paint);
        return filePath;
    }

    //更新配置
    public void updateConfig(boolean isOpen, int limitNum) {
        // Only sends the config to the server and reports the result; the local isOpen and
        // limitNum are left to setConfig.
        UpdateQuesTask.updateConfig(classroomId, isOpen, limitNum, (boolean isSuccess, String msg) ->
                doUpdateResult(isSuccess, msg)
        );
    }

    //删除作答
    public void deleteSmallClass(QuesTeaNote note, QuesTeaNote.SmallClass smallClass) {
        DeleteSmallClassTask.deleteSmallClass(note, smallClass, (isSuccess, msg, result) ->
                doUpdateSmallClass(isSuccess, msg, result)
        );
    }

    //上传作答
    public void sendSmallClass(QuesTeaNote note) {
        UpdateSmallClassTask.updateSmallClass(note, (isSuccess, msg, result) ->
                doUpdateSmallClass(isSuccess, msg, result)
        );
    }

    /**
     * A non-empty newFile only provides the name: oldFile is moved into the small-class directory
     * under that name. For example, newFile /a/clip.mp4 moves oldFile to smallClassDir/clip.mp4.
     * An empty newFile returns oldFile unchanged.
     */
    public String renameSmallClassFile(String newFile, String oldFile) {
        if (!TextUtils.isEmpty(newFile)) {
            String newFileName = FileUtil.getFileNameWithExtension(newFile);
            String move = QuesNoteConfig.getSmallClassDir() + File.separator + newFileName;
            FileUtil.moveFile(oldFile, move);
            newFile = move;
        } else {
            newFile = oldFile;
        }
        return newFile;
    }

    //下载作答文件
    public boolean downSmallClassFile(QuesTeaNote note, QuesTeaNote.SmallClass smallClass) {
        boolean canDown = true;
        if (TextUtils.isEmpty(smallClass.getFileUrl())) {
            UnifiedToast.showMsg("文件地址异常");
            canDown = false;
        } else if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            canDown = false;
        } else {
            DownSmallClassTask.downSmallClass(note, smallClass, QuesNoteConfig.getSmallClassDir(), (isSuccess, result, small, msg) -> {
                doDownResult(isSuccess, result, small, msg);
            });
        }
        return canDown;
    }

    //放弃解答
    public void giveUpQuestion(QuesTeaNote note) {
        // The give-up status is saved and broadcast before any network call. The server is told
        // only when a network is present, and its reply is only logged, so local state stays as
        // given up either way.
        note.setStatusToGiveUp();
        doDataSingleChange(note, true);
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            QuesTeaNetWork.getInstance()
                    .giveUpQuestion(userId, classroomId, note.getQuesId(), new BaseRequestCallBack<String>() {
                        @Override
                        public void successCallBack(String s) {
                            Log.d("TeaQuestionPresenter", "successCallBack: s = " + s);
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            Log.d("TeaQuestionPresenter", "failedCallBack: msg = " + msg + " code = " + code);
                        }
                    });
        }
    }

    //设置显示配置
    public void setConfig(boolean isOpen, int limitNum) {
        // Unlike doConfigChange, this stores and persists the config without notifying
        // config-change listeners.
        this.isOpen = isOpen;
        this.limitNum = limitNum;
        QuesNoteConfig.setConfigOpen(userId, classroomId, isOpen);
        QuesNoteConfig.setConfigLimit(userId, classroomId, limitNum);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getLimitNum() {
        return limitNum;
    }

    //删除答疑笔记
    public void deleteQuesNote(String quesId) {
        // Only reports the server result to delete listeners; removing the note from the local
        // list is done separately by removeQuesNote.
        DeleteQuesTask.deleteQuesNote(quesId, classroomId, (boolean isSuccess, String msg) ->
                doDeleteResult(isSuccess, msg)
        );

    }

    /**
     * Appends a new entry to the note's small-class list, creating the list when absent. The list
     * is set back on the note, which is then saved and broadcast.
     */
    public void addSmallClass(QuesTeaNote note, int type, String fileUrl, String fileUrl1) {
        List<QuesTeaNote.SmallClass> smallClasses = note.getSmallClassList();
        if (smallClasses == null) {
            smallClasses = new ArrayList<>();
        }
        QuesTeaNote.SmallClass results = new QuesTeaNote.SmallClass();
        results.setTime(type);
        results.setFilePath(fileUrl);
        smallClasses.add(results);
        results.setFileUrl(fileUrl1);
        note.setSmallClassList(smallClasses);

        doDataSingleChange(note, true);
    }

    //设置答疑锁定状态
    public void setQuesToEdit(QuesTeaNote note) {
        // Locks the question to this teacher's own user id and moves it to edit status.
        note.setLockUserId(userId);
        note.setStatusToEdit();
        doDataSingleChange(note, true);
    }

    /**
     * The index must lie in 0..size-1, so for a list of 3, index 3 returns false. A copy has the
     * item removed and then becomes the new list through doDataChange, which also syncs the data
     * model.
     */
    public boolean removeQuesNote(int index) {
        boolean result = false;
        if ((mQuesTeaNoteList != null) && (index >= 0) && (index <= (mQuesTeaNoteList.size() - 1))) {
            ArrayList<QuesTeaNote> tempList = new ArrayList<>();
            tempList.addAll(mQuesTeaNoteList);
            tempList.remove(index);
            doDataChange(tempList);
            result = true;
        }
        return result;
    }

    public void downPaintFile(QuesTeaNote note) {
        // The downloaded paint is handled by doDownPaintResult, which saves paint info only on
        // success.
        DownPaintTask.downPaint(note, QuesNoteConfig.getPaintDir(), (isSuccess, sendNote, msg) -> {
            doDownPaintResult(isSuccess, sendNote, msg);
        });
    }

    /**
     * Calls clearAll on each task class and on the data model, drops the list and empties every
     * listener helper. Listeners must register again after this.
     */
    public void clearAll() {
        DeleteQuesTask.clearAll();
        DeleteSmallClassTask.clearAll();
        DownPaintTask.clearAll();
        DownSmallClassTask.clearAll();
        GetQuesListTask.clearAll();
        GetQuesNoteTask.clearAll();
        SendQuesNoteTask.clearAll();
        UpdateQuesTask.clearAll();
        UpdateSmallClassTask.clearAll();
        QuesTeaDataModel.getInstance().clearAll();

        mQuesTeaNoteList = null;
        mDataHelper.clearListenerList();
        mConfigChangeHelper.clearListenerList();
        mGetResultHelper.clearListenerList();
        mSendResultHelper.clearListenerList();
        mConfigResultHelper.clearListenerList();
        mSmallClassResultHelper.clearListenerList();
        mDeleteQuesResultHelper.clearListenerList();
        mDownSmallClassHelper.clearListenerList();
        mNewMessageHelper.clearListenerList();
        mDownPaintHelper.clearListenerList();
    }

    /**
     * 数据操作
     */
    private void doDataSingleChange(QuesTeaNote note, boolean isDbUpdate) {
        if (isDbUpdate) {
            QuesTeaDataModel.getInstance().updateQuesNote(note);
        }
        mDataHelper.doDataSingleChange(note);
    }

    /**
     * The given list becomes the held list before it is synced and broadcast, so listeners and
     * getQuestionList see the same object.
     */
    private void doDataChange(List<QuesTeaNote> tempList) {
        mQuesTeaNoteList = tempList;
        QuesTeaDataModel.getInstance().insertOrDeleteMyQues(mQuesTeaNoteList);
        mDataHelper.doDataChange(tempList);
    }

    private void doDataFail(String msg) {
        mDataHelper.doDataFail(msg);
    }

    public void addOnDataListener(OnDataHelper.OnDataListener listener) {
        mDataHelper.addDataListener(listener);
    }

    public void removeOnDataListener(OnDataHelper.OnDataListener listener) {
        mDataHelper.removeDataListener(listener);
    }

    /**
     * 配置变更
     */
    private void doConfigChange(boolean isOpen, int limitNum) {
        this.isOpen = isOpen;
        this.limitNum = limitNum;
        QuesNoteConfig.setConfigOpen(userId, classroomId, isOpen);
        QuesNoteConfig.setConfigLimit(userId, classroomId, limitNum);
        mConfigChangeHelper.doConfigChange(isOpen, limitNum);
    }

    public void addOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener listener) {
        mConfigChangeHelper.addConfigChangeListener(listener);
    }

    public void removeOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener listener) {
        mConfigChangeHelper.removeConfigChangeListener(listener);
    }

    /**
     * 获取结果
     */
    private void doGetQuesResult(boolean isSuccess, String msg) {
        mGetResultHelper.doResult(isSuccess, msg);
    }

    public void addOnGetQuesNoteListener(OnNormalResultHelper.OnResultListener listener) {
        mGetResultHelper.addResultListener(listener);
    }

    public void removeOnGetQuesNoteListener(OnNormalResultHelper.OnResultListener listener) {
        mGetResultHelper.removeResultListener(listener);
    }

    /**
     * 发送结果
     */
    private void doSendResult(boolean isSuccess, String msg, QuesTeaNote sendNote) {
        // On success the note is marked complete by this user, and this user's name is merged into
        // its answer names; result listeners are notified in both cases.
        if (isSuccess) {
            sendNote.setStatusToComplete(userId);
            sendNote.setAnswerNames(ParseQuesUtil.filterAnswerName(userName, sendNote.getAnswerNames()));
            doDataSingleChange(sendNote, true);
        }
        mSendResultHelper.doResult(isSuccess, msg);
    }

    public void addOnSendResultListener(OnNormalResultHelper.OnResultListener listener) {
        mSendResultHelper.addResultListener(listener);
    }

    public void removeOnSendResultListener(OnNormalResultHelper.OnResultListener listener) {
        mSendResultHelper.removeResultListener(listener);
    }

    /**
     * 配置结果
     */
    private void doUpdateResult(boolean isSuccess, String msg) {
        mConfigResultHelper.doResult(isSuccess, msg);
    }

    public void addOnUpdateResultListener(OnNormalResultHelper.OnResultListener listener) {
        mConfigResultHelper.addResultListener(listener);
    }

    public void removeOnUpdateResultListener(OnNormalResultHelper.OnResultListener listener) {
        mConfigResultHelper.removeResultListener(listener);
    }

    /**
     * 作答结果
     */
    private void doUpdateSmallClass(boolean isSuccess, String msg, QuesTeaNote note) {
        // The returned note is saved and broadcast before the result is reported, whether or not
        // the update succeeded.
        doDataSingleChange(note, true);
        mSmallClassResultHelper.doResult(isSuccess, msg);
    }

    public void addOnUpdateSmallClassListener(OnNormalResultHelper.OnResultListener listener) {
        mSmallClassResultHelper.addResultListener(listener);
    }

    public void removeOnUpdateSmallClassListener(OnNormalResultHelper.OnResultListener listener) {
        mSmallClassResultHelper.removeResultListener(listener);
    }

    /**
     * 删除结果
     */
    private void doDeleteResult(boolean isSuccess, String msg) {
        mDeleteQuesResultHelper.doResult(isSuccess, msg);
    }

    public void addOnDeleteResultListener(OnNormalResultHelper.OnResultListener listener) {
        mDeleteQuesResultHelper.addResultListener(listener);
    }

    public void removeOnDeleteResultListener(OnNormalResultHelper.OnResultListener listener) {
        mDeleteQuesResultHelper.removeResultListener(listener);
    }

    /**
     * 下载作答文件
     */
    private void doDownResult(boolean isSuccess, QuesTeaNote note, QuesTeaNote.SmallClass smallClass, String msg) {
        // As with uploads, the note is saved and broadcast even when the download failed, and then
        // download listeners get the outcome.
        doDataSingleChange(note, true);
        mDownSmallClassHelper.doDownSmallClass(isSuccess, smallClass, msg);
    }

    public void addOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.addDownSmallClassListener(listener);
    }

    public void removeOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.removeDownSmallClassListener(listener);
    }

    /**
     * 新提问
     */
    private void doNewMessage(int oldCount, int newCount) {
        // Forwards both counts so listeners can compare them, for example 0 to 1 for a first new
        // question.
        mNewMessageHelper.doNewMessage(oldCount, newCount);
    }

    public void addOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener) {
        mNewMessageHelper.addNewMessageListener(listener);
    }

    public void removeOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener) {
        mNewMessageHelper.removeNewMessageListener(listener);
    }

    /**
     * 下载答题板
     */
    private void doDownPaintResult(boolean isSuccess, QuesTeaNote note, String msg) {
        // On success the paint info is saved by updatePaintInfo and the note is broadcast without
        // a full note update; listeners hear the outcome in both cases.
        if (isSuccess) {
            QuesTeaDataModel.getInstance().updatePaintInfo(note);
            doDataSingleChange(note, false);
        }
        mDownPaintHelper.doDownPaint(isSuccess, note, msg);
    }

    public void addOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.addDownPaintListener(listener);
    }

    public void removeOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.removeDownPaintListener(listener);
    }

}
