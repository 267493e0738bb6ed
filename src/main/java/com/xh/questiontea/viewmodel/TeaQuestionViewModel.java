/*
 * Keeps the teacher's question-post list for one classroom in a process-wide singleton and reports
 * every change to UI listeners. init must run first: it reads the user and classroom from
 * ClassRoomConfig, prepares QuesNoteConfig and QuesTeaDataModel, loads the cached posting settings
 * and subscribes to instant-message question events. Public actions hand work to static task
 * classes, and their callbacks come back through the private do* methods. Those methods update the
 * list or a single note, save it through QuesTeaDataModel, and notify the helper for that kind of
 * event, where UI code adds and removes its listeners.
 */
package com.xh.questiontea.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.questiontea.data.QuesTeaDataModel;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.viewmodel.config.QuesNoteConfig;
import com.xh.questiontea.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questiontea.viewmodel.listener.OnDataHelper;
import com.xh.questiontea.viewmodel.listener.OnDownPaintHelper;
import com.xh.questiontea.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.questiontea.viewmodel.listener.OnNewMessageHelper;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;
import com.xh.questiontea.viewmodel.task.DeleteQuesTask;
import com.xh.questiontea.viewmodel.task.DeleteSmallClassTask;
import com.xh.questiontea.viewmodel.task.DownPaintTask;
import com.xh.questiontea.viewmodel.task.DownSmallClassTask;
import com.xh.questiontea.viewmodel.task.GetQuesListTask;
import com.xh.questiontea.viewmodel.task.GetQuesNoteTask;
import com.xh.questiontea.viewmodel.task.SendQuesNoteTask;
import com.xh.questiontea.viewmodel.task.UpdateQuesTask;
import com.xh.questiontea.viewmodel.task.UpdateSmallClassTask;
import com.xh.questiontea.viewmodel.utils.ParseQuesUtil;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 老师问答视图模型
 */
public class TeaQuestionViewModel {

    /**
     * Log tag for the HLog calls; the onQuesNew warning uses its own literal tag instead.
     */
    private static final String TAG = "TeaQuestionPresenter";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TeaQuestionViewModel instance;

    /*问答数据监听助手*/
    private OnDataHelper mDataHelper;
    /**
     * Each helper holds the listeners for one kind of event. The helpers are created once in the
     * constructor and survive clearAll, which only empties their listener lists.
     */
    private OnConfigChangeHelper mConfigChangeHelper;
    private OnNormalResultHelper mGetResultHelper;
    private OnNormalResultHelper mSendResultHelper;
    private OnNormalResultHelper mConfigResultHelper;
    private OnNormalResultHelper mSmallClassResultHelper;
    private OnNormalResultHelper mDeleteQuesResultHelper;
    private OnDownSmallClassHelper mDownSmallClassHelper;
    private OnNewMessageHelper mNewMessageHelper;
    private OnDownPaintHelper mDownPaintHelper;

    /**
     * Current question list. It is null before the first successful fetch and after clearAll, and
     * is replaced as a whole by doDataChange, so callers holding an earlier reference may see a
     * stale list.
     */
    private List<QuesTeaNote> mQuesTeaNoteList;

    /**
     * userId, userName and classroomId are copied from ClassRoomConfig in init and key every task,
     * stored setting and network call below.
     */
    private long userId;

    private String userName;

    private String classroomId;

    /**
     * isOrder and sort are passed to GetQuesListTask on each fetch; initConfig resets them to
     * false and 1.
     */
    private boolean isOrder;

    private int sort;

    /**
     * Set from the server's isOpen flag in doConfigChange; new-question messages are counted only
     * while it is true.
     */
    private boolean isSend;

    /**
     * Set from the server's isConfig flag in doConfigChange, not from its isOpen flag.
     */
    private boolean isOpen;

    /**
     * Set from the server's maxFileNum in doConfigChange.
     */
    private int limitNum;

    /**
     * True while a next-page request is in flight; both list callbacks clear it so getNextQuesList
     * can request again.
     */
    private boolean isGetNext;

    /**
     * Page number of the most recent successful list response.
     */
    private int pageIndex;

    private boolean haveNextPage;

    /**
     * Number of new-question messages since the last clearNewNoteCount; each change is reported
     * with its old and new value.
     */
    private int newNoteCount;

    /**
     * Lazy singleton; the second null check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static TeaQuestionViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaQuestionViewModel.class) {
                if (instance == null)
                    instance = new TeaQuestionViewModel();
            }
        }
        return instance;
    }

    /**
     * Private constructor so the only instance comes from getInstance. Fields that hold user data
     * stay unset until init.
     */
    private TeaQuestionViewModel() {
        mDataHelper = new OnDataHelper();
        mConfigChangeHelper = new OnConfigChangeHelper();
        mGetResultHelper = new OnNormalResultHelper();
        mSendResultHelper = new OnNormalResultHelper();
        mConfigResultHelper = new OnNormalResultHelper();
        mSmallClassResultHelper = new OnNormalResultHelper();
        mDeleteQuesResultHelper = new OnNormalResultHelper();
        mDownSmallClassHelper = new OnDownSmallClassHelper();
        mNewMessageHelper = new OnNewMessageHelper();
        mDownPaintHelper = new OnDownPaintHelper();
    }

    /**
     * 初始化
     */
    public void init() {
        Context context = Utils.getContext();
        userId = ClassRoomConfig.getInstance().getUserId();
        userName = ClassRoomConfig.getInstance().getNickName();
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        // QuesNoteConfig is initialised with the classroom before its base path is read and handed
        // to the data model.
        QuesNoteConfig.init(classroomId);
        QuesTeaDataModel.getInstance().init(context, userId, classroomId, QuesNoteConfig.getFileBasePath());
        // initConfig reads stored settings keyed by userId and classroomId, so it must come after
        // those fields are set above.
        initConfig();
        // Registers a new message listener on every init call.
        initListener();
    }

    /**
     * Resets paging, sorting and the new-message count. It loads the posting flags and file limit
     * from the settings stored for this user and classroom, so listeners have values before the
     * first list response arrives.
     */
    private void initConfig() {
        isOrder = false;
        sort = 1;
        isSend = QuesNoteConfig.isSendOpen(userId, classroomId);
        isOpen = QuesNoteConfig.isConfigOpen(userId, classroomId);
        limitNum = QuesNoteConfig.getConfigLimit(userId, classroomId);
        haveNextPage = false;
        isGetNext = false;
        pageIndex = 0;
        newNoteCount = 0;
    }

    /**
     * Reports the old and new counts, e.g. 3 then 0, so listeners can clear a badge.
     */
    public void clearNewNoteCount() {
        int old = newNoteCount;
        newNoteCount = 0;
        doNewMessage(old, newNoteCount);
    }

    public int getNewNoteCount() {
        return newNoteCount;
    }

    /**
     * Each callback except onQuesNew looks the post up in the loaded list by id. It ignores
     * messages for posts that are not loaded, and saves and broadcasts the changed post through
     * doDataSingleChange with a database update.
     */
    private void initListener() {
        TeaQuesIMViewModel.getInstance().addOnQuesMessageListener(new TeaQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesNew(String quesId, long userId, boolean isLock) {
                super.onQuesNew(quesId, userId, isLock);
                // Counts only while posting is open, e.g. a count of 2 becomes 3 and listeners get
                // (2, 3).
                if (isSend) {
                    int old = newNoteCount;
                    newNoteCount++;
                    doNewMessage(old, newNoteCount);
                } else {
                    Log.e("TeaQuestionViewModel", "onQuesNew: 异常消息，当前问贴关闭 quesId = " + quesId);
                }
            }

            @Override
            protected void onQuesLock(String quesId, long userId) {
                super.onQuesLock(quesId, userId);
                QuesTeaNote temp = getQuesNoteById(quesId);
                if (temp != null) {
                    // userId here is the callback parameter, the user who locked the post, and it
                    // shadows the field.
                    temp.setLockUserId(userId);
                    temp.setStatusToEdit();
                    doDataSingleChange(temp, true);
                }
            }

            @Override
            protected void onQuesAnswered(String quesId, String answerNames, String imgUrl, String paintUrl) {
                super.onQuesAnswered(quesId, answerNames, imgUrl, paintUrl);
                QuesTeaNote temp = getQuesNoteById(quesId);
                if (temp != null) {
                    temp.setStatusToHaveReply();
                    // An empty answerNames keeps the existing names; otherwise the names become
                    // the result of filterAnswerName over the incoming and existing names.
                    if (!TextUtils.isEmpty(answerNames)) {
                        String[] filterName = ParseQuesUtil.filterAnswerName(answerNames, temp.getAnswerNames());
                        temp.setAnswerNames(filterName);
                    }
                    temp.setImgUrl(imgUrl);
                    temp.setPaintUrl(paintUrl);
                    // The stored local paint path is cleared because the paint URL was just
                    // replaced.
                    temp.setPaintPath(null);
                    doDataSingleChange(temp, true);
                }
            }

            @Override
            protected void onQuesUnLock(String quesId, int status) {
                super.onQuesUnLock(quesId, status);
                QuesTeaNote temp = getQuesNoteById(quesId);
                if (temp != null) {
                    // A lock user id of 0 marks the post as no longer locked; the status comes
                    // from the message.
                    temp.setLockUserId(0L);
                    temp.setQuestionStatus(status);
                    doDataSingleChange(temp, true);
                }
            }

            // Calls only the superclass. Within this class the posting settings change only
            // through the list response or setConfig.
            @Override
            protected void onQuesConfig(boolean isQuesOpen, int maxPicNum) {
                super.onQuesConfig(isQuesOpen, maxPicNum);
            }

            @Override
            protected void onQuesReSend(String quesId, String imgUrl, String paintUrl, long userId, boolean isLock) {
                super.onQuesReSend(quesId, imgUrl, paintUrl, userId, isLock);
                QuesTeaNote temp = getQuesNoteById(quesId);
                if (temp != null) {
                    temp.setImgUrl(imgUrl);
                    temp.setPaintUrl(paintUrl);
                    // A re-sent post gets the new image and paint URLs, loses its local paint path
                    // and returns to the status set by setStatusToCanGet.
                    temp.setPaintPath(null);
                    temp.setStatusToCanGet();
                    doDataSingleChange(temp, true);
                }
            }
        });
    }

    /**
     * 获取当前的问题列表
     *
     * @return
     */
    public List<QuesTeaNote> getQuestionList() {
        // Returns the live list, not a copy, and may return null before any data is loaded.
        return mQuesTeaNoteList;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 重新获取问答列表
     */
    public void reGetQuesList() {
        // Requests page 1, which replaces the whole list; it does not set the isGetNext guard.
        getQuesList(1);
    }

    private void getQuesList(int page) {
        GetQuesListTask.getQuestionList(userId, classroomId, sort, isOrder, page, new GetQuesListTask.OnGetQuesListener() {
            @Override
            public void onFail(String msg) {
                HLog.e(TAG, "onGetFail: msg = " + msg);
                // Clearing the guard on failure lets the next getNextQuesList call retry the same
                // page.
                isGetNext = false;
                doDataFail(msg);
            }

            @Override
            public void onSuccess(List<QuesTeaNote> quesList, int pageIndex, int totalPage, boolean isOpen, boolean isConfig, int maxFileNum) {
                isGetNext = false;
                TeaQuestionViewModel.this.pageIndex = pageIndex;
                // More pages exist until the returned page equals the total, e.g. page 2 of 5
                // gives true and page 5 of 5 gives false.
                haveNextPage = pageIndex != totalPage;
                // Ensures a list exists to merge into when a later page arrives first.
                if (mQuesTeaNoteList == null) {
                    mQuesTeaNoteList = new Vector<>();
                }
                if (pageIndex == 1) {
                    // Page 1 takes the task's list as it is, which may itself be null.
                    mQuesTeaNoteList = quesList;
                } else if (quesList != null){
                    // Later pages add only posts whose quesId is not already loaded, e.g. loaded
                    // {a, b} plus page {b, c} gives {a, b, c}. Each new item is checked against
                    // the whole list.
                    for (QuesTeaNote item: quesList) {
                        QuesTeaNote temp = null;
                        for (QuesTeaNote note: mQuesTeaNoteList) {
                            if (TextUtils.equals(note.getQuesId(), item.getQuesId())) {
                                temp = note;
                                break;
                            }
                        }
                        if (temp == null) {
                            mQuesTeaNoteList.add(item);
                        }
                    }
                }
                // Saves the merged list and notifies data listeners before the settings are
                // compared.
                doDataChange(mQuesTeaNoteList);
                //配置数据变化
                if (isSend != isOpen
                        || TeaQuestionViewModel.this.isOpen != isConfig
                        || limitNum != maxFileNum) {
                    doConfigChange(isOpen, isConfig, maxFileNum);
                }
            }
        });
    }

    /**
     * 请求下一页问答列表
     */
    public boolean getNextQuesList() {
        // Returns true whenever another page exists, even if a request is already running and no
        // new one is sent; false means the last page has been loaded.
        if (haveNextPage) {
            if (!isGetNext) {
                isGetNext = true;
                getQuesList(pageIndex + 1);
            }
            return true;
        }
        return false;
    }

    //获取当前是否处于排序状态
    public boolean isOrder() {
        return isOrder;
    }

    //设置是否排序
    public void setOrder(boolean order) {
        // Changes only the field; the new order applies from the next list request.
        isOrder = order;
    }

    //获取当前排序
    public int getSort() {
        return sort;
    }

    //设置当前排序
    public void setSort(int sort) {
        // Changes only the field; the new sort applies from the next list request.
        this.sort = sort;
    }

    /**
     * 根据问贴id获取问贴数据
     * @param quesId
     */
    public QuesTeaNote getQuesNoteById(String quesId) {
        // Linear search that returns the first post with a matching id, or null when the list is
        // null or has no match.
        if (mQuesTeaNoteList != null) {
            for (QuesTeaNote item: mQuesTeaNoteList) {
                if (TextUtils.equals(item.getQuesId(), quesId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 获取问贴数据详情
     * @param quesId
     */
    public void getQuesNote(String quesId) {
        // Only success and a message reach the get-result listeners; the loaded list is not
        // changed here.
        GetQuesNoteTask.getQuesNote(userId, classroomId, quesId, this::doGetQuesResult);
    }

    /**
     * 回答问贴
     * @param quesNote
     * @param bitmap
     * @param paintPath
     */
    public void sendQuesNote(QuesTeaNote quesNote, Bitmap bitmap, String paintPath) {
        // On success, doSendResult marks the post complete for this user and adds the user's name
        // to its answer names before send listeners are told.
        SendQuesNoteTask.sendQuesNote(quesNote, userId, userName, bitmap, paintPath, this::doSendResult);
    }

    /**
     * 保存回答问题的临时文件
     * @param bitmap
     * @return
     */
    public String saveSendBitmap(Bitmap bitmap) {
        // A null bitmap gives null. Otherwise the bitmap is compressed at quality 100, with no
        // conversion listener, into a new temp file name, and that path is returned.
        if (bitmap == null) {
            return null;
        }
        String name = QuesNoteConfig.getTempPicName();
        String path = QuesNoteConfig.getTempDir() + File.separator + name;
        ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, path);
        return path;
    }

    /**
     * 保存回答问题的画笔文件
     * @param paint
     * @return
     */
    public String saveSendPaint(String paint) {
        // Empty or null paint data gives null; otherwise the string is written to a new file in
        // the paint directory and its path is returned.
        if (TextUtils.isEmpty(paint)) {
            return null;
        }
        String name = QuesNoteConfig.getTempPaintName();
        String path = QuesNoteConfig.getPaintDir() + File.separator + name;
        FileUtil.writeFile(path, paint);
        return path;
    }

    /**
     * 设置问贴配置
     * @param isOpen
     * @param isConfig
     * @param maxFileNum
     */
    public void updateConfig(boolean isOpen, boolean isConfig, int maxFileNum) {
        // Sends the settings to the server and reports only the result to update listeners. Local
        // flags change later through setConfig or the next list response.
        UpdateQuesTask.updateConfig(userId, classroomId, isOpen, isConfig, maxFileNum, this::doUpdateResult);
    }

    /**
     * 删除小课堂
     * @param quesNote
     * @param smallClass
     */
    public void deleteSmallClass(QuesTeaNote quesNote, QuesTeaNote.SmallClass smallClass) {
        // Deleting and uploading a small class both report through doUpdateSmallClass.
        DeleteSmallClassTask.deleteSmallClass(quesNote, smallClass, this::doUpdateSmallClass);
    }

    /**
     * 向服务器提交小课堂数据
     * @param quesNote
     */
    public void sendSmallClass(QuesTeaNote quesNote) {
        UpdateSmallClassTask.updateSmallClass(quesNote, this::doUpdateSmallClass);
    }

    /**
     * 移动文件以改名
     * @param sourcePath
     * @param targetUrl
     * @return
     */
    public String renameSmallClassFile(String sourcePath, String targetUrl) {
        // With a source path, the file at targetUrl is moved into the small-class directory under
        // the source file's name, e.g. a source ending in rec.mp4 gives smallClassDir/rec.mp4. An
        // empty source path returns targetUrl unchanged.
        if (!TextUtils.isEmpty(sourcePath)) {
            String name = FileUtil.getFileNameWithExtension(sourcePath);
            String path = QuesNoteConfig.getSmallClassDir() + File.separator + name;
            FileUtil.moveFile(targetUrl,path);
            return path;
        }
        return targetUrl;
    }

    /**
     * Returns true only when a download was started. An empty file URL shows a toast, and a failed
     * network check also returns false without starting anything.
     */
    public boolean downSmallClassFile(QuesTeaNote quesNote, QuesTeaNote.SmallClass smallClass) {
        if (TextUtils.isEmpty(smallClass.getFileUrl())) {
            UnifiedToast.showMsg("文件地址异常");
        } else if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            DownSmallClassTask.downSmallClass(quesNote, smallClass, QuesNoteConfig.getSmallClassDir(), this::doDownResult);
            return true;
        }
        return false;
    }

    /**
     * 放弃回答该问题
     * @param quesNote
     */
    public void giveUpQuestion(QuesTeaNote quesNote) {
        // The post is marked given up, saved and broadcast before the server call. The server call
        // runs only when the network check passes, and a failed call is only logged without
        // undoing the local change.
        quesNote.setStatusToGiveUp();
        doDataSingleChange(quesNote, true);

        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            QuesTeaNetWork.getInstance().giveUpQuestion(userId, classroomId, quesNote.getQuesId(), new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String s) {
                    HLog.d(TAG, "successCallBack: s = " + s);
                }

                @Override
                public void failedCallBack(int i, String s) {
                    HLog.e(TAG, "failedCallBack: msg = " + s + " code = " + i);
                }
            });
        }
    }

    /**
     * Applies and stores the settings locally without a server call.
     */
    public void setConfig(boolean isOpen, boolean isConfig, int maxNum) {
        doConfigChange(isOpen, isConfig, maxNum);
    }

    public boolean isSend() {
        return isSend;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void deleteQuesNote(String quesId) {
        // Only the result reaches the delete listeners; removing the post from the list is left to
        // removeQuesNote.
        DeleteQuesTask.deleteQuesNote(quesId, classroomId, this::doDeleteResult);
    }

    /**
     * Creates a list when the post has none, appends a new entry with the time, local path and
     * URL, and sets the list back on the post so a newly created list is kept. It then saves and
     * broadcasts the post.
     */
    public void addSmallClass(QuesTeaNote quesNote, int time, String path, String fileUrl) {
        List<QuesTeaNote.SmallClass> smallClassList = quesNote.getSmallClassList();
        if (smallClassList == null) {
            smallClassList = new ArrayList<>();
        }
        QuesTeaNote.SmallClass smallClass = new QuesTeaNote.SmallClass();
        smallClass.setTime(time);
        smallClass.setFilePath(path);
        smallClassList.add(smallClass);
        smallClass.setFileUrl(fileUrl);
        quesNote.setSmallClassList(smallClassList);
        doDataSingleChange(quesNote, true);
    }

    /**
     * Locks the post for the current user and puts it in edit status.
     */
    public void setQuesToEdit(QuesTeaNote data) {
        data.setLockUserId(userId);
        data.setStatusToEdit();
        doDataSingleChange(data, true);
    }

    /**
     * 移除某个问贴
     * @param index
     * @return
     */
    public boolean removeQuesNote(int index) {
        // Indexes from 0 to size - 1 are accepted, e.g. with 3 posts index 3 returns false. The
        // post is removed from a copy, so the list given out earlier by getQuestionList is left
        // unchanged while doDataChange installs and saves the copy.
        if (mQuesTeaNoteList != null && index >= 0 && index <= mQuesTeaNoteList.size() - 1) {
            List<QuesTeaNote> temp = new ArrayList<>();
            temp.addAll(mQuesTeaNoteList);
            temp.remove(index);
            doDataChange(temp);
            return true;
        }
        return false;
    }

    public void downPaintFile(QuesTeaNote quesNote) {
        // Downloads into the paint directory; doDownPaintResult saves paint info only on success.
        DownPaintTask.downPaint(quesNote, QuesNoteConfig.getPaintDir(), this::doDownPaintResult);
    }

    /**
     * 清除数据
     */
    public void clearAll() {
        // Calls clearAll on every task class and on the data model, drops the list and empties
        // every listener list. The helpers and the user fields stay, so init can run again.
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
     * 只处理单个的改变，这种可以只改变单项数据
     * @param quesNote
     * @param updateDB 是否同步数据库
     */
    private void doDataSingleChange(QuesTeaNote quesNote, boolean updateDB) {
        // false is used when the caller already saved the relevant data, as doDownPaintResult
        // does.
        if (updateDB) {
            QuesTeaDataModel.getInstance().updateQuesNote(quesNote);
        }
        mDataHelper.doDataSingleChange(quesNote);
    }

    /**
     * 列表数据改变
     * @param data
     */
    private void doDataChange(List<QuesTeaNote> data) {
        // The field is set first so the data model and the listeners get the same list that
        // getQuestionList will return.
        mQuesTeaNoteList = data;
        QuesTeaDataModel.getInstance().insertOrDeleteMyQues(mQuesTeaNoteList);
        mDataHelper.doDataChange(data);
    }

    /**
     * 数据失败
     * @param msg
     */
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
     * Maps the server flags onto the fields as noted above and stores them per user and classroom,
     * so initConfig restores them on the next init before listeners are told.
     */
    private void doConfigChange(boolean isOpen, boolean isConfig, int maxFileNum) {
        isSend = isOpen;
        this.isOpen = isConfig;
        limitNum = maxFileNum;
        QuesNoteConfig.setSendOpen(userId, classroomId, isOpen);
        QuesNoteConfig.setConfigOpen(userId, classroomId, isConfig);
        QuesNoteConfig.setConfigLimit(userId, classroomId, maxFileNum);
        mConfigChangeHelper.doConfigChange(isOpen, isConfig, maxFileNum);
    }

    public void addOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener listener) {
        mConfigChangeHelper.addConfigChangeListener(listener);
    }

    public void removeOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener listener) {
        mConfigChangeHelper.removeConfigChangeListener(listener);
    }

    /**
     * Only passes the detail-fetch result on to its listeners.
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

    private void doSendResult(boolean isSuccess, String msg, QuesTeaNote quesNote) {
        // Only a successful send changes the post: it is completed for this user, the user's name
        // is merged into the answer names, and it is saved. Listeners hear the result either way.
        if (isSuccess) {
            quesNote.setStatusToComplete(userId);
            quesNote.setAnswerNames(ParseQuesUtil.filterAnswerName(userName, quesNote.getAnswerNames()));
            doDataSingleChange(quesNote, true);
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
     * Only passes the settings-update result on to its listeners.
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
     * The post is saved and broadcast on both success and failure before the result is reported.
     */
    private void doUpdateSmallClass(boolean isSuccess, String msg, QuesTeaNote quesNote) {
        doDataSingleChange(quesNote, true);
        mSmallClassResultHelper.doResult(isSuccess, msg);
    }

    public void addOnUpdateSmallClassListener(OnNormalResultHelper.OnResultListener listener) {
        mSmallClassResultHelper.addResultListener(listener);
    }

    public void removeOnUpdateSmallClassListener(OnNormalResultHelper.OnResultListener listener) {
        mSmallClassResultHelper.removeResultListener(listener);
    }

    /**
     * Only passes the delete result on to its listeners.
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
     * As with small-class updates, the post is saved and broadcast whatever the outcome, then the
     * download result and URL go to the listeners.
     */
    private void doDownResult(boolean isSuccess, QuesTeaNote quesNote, QuesTeaNote.SmallClass smallClass, String url) {
        doDataSingleChange(quesNote, true);
        mDownSmallClassHelper.doDownSmallClass(isSuccess, smallClass, url);
    }

    public void addOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.addDownSmallClassListener(listener);
    }

    public void removeOnDownSmallClassListener(OnDownSmallClassHelper.OnDownSmallClassListener listener) {
        mDownSmallClassHelper.removeDownSmallClassListener(listener);
    }

    /**
     * Listeners get both counts so they can tell an increase from a reset.
     */
    private void doNewMessage(int oldCount, int newCount) {
        mNewMessageHelper.doNewMessage(oldCount, newCount);
    }

    public void addOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener) {
        mNewMessageHelper.addNewMessageListener(listener);
    }

    public void removeOnNewMessageListener(OnNewMessageHelper.OnNewMessageListener listener) {
        mNewMessageHelper.removeNewMessageListener(listener);
    }

    /**
     * On success the paint info is saved through updatePaintInfo, so the broadcast skips the full
     * database update. Listeners hear the result either way.
     */
    private void doDownPaintResult(boolean isSuccess, QuesTeaNote quesNote, String paintPath) {
        if (isSuccess) {
            QuesTeaDataModel.getInstance().updatePaintInfo(quesNote);
            doDataSingleChange(quesNote, false);
        }
        mDownPaintHelper.doDownPaint(isSuccess, quesNote, paintPath);
    }

    public void addOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.addDownPaintListener(listener);
    }

    public void removeOnDownPaintListener(OnDownPaintHelper.OnDownPaintListener listener) {
        mDownPaintHelper.removeDownPaintListener(listener);
    }
}
