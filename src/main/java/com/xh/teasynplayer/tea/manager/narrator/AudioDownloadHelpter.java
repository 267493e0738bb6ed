/*
 * Prefetches the .amr narration audio for the next few markpoints ahead of playback on a dedicated
 * background looper. Three message kinds drive it. A queue check re-runs every second, drops
 * markpoints that playback has passed and tops the queue up from dotList. A download step takes
 * the head URL of the head markpoint and either skips it, when its finished file already exists,
 * or starts an FTP download. A success message renames the finished file and advances the queue.
 * The download callbacks post messages rather than touching the queue themselves, and clear()
 * stops everything and empties the static queues.
 */
package com.xh.teasynplayer.tea.manager.narrator;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.ftp.StuFtpManager;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class AudioDownloadHelpter extends HandlerThread {
    private static final String TAG = AudioDownloadHelpter.class.getSimpleName();

    /**
     * Created in onLooperPrepared and set to null by clear(); each scheduling path checks it for
     * null, so callbacks arriving after clear() do nothing.
     */
    private static CheckHandler mHandler;
    static List<MarkpointRes> dotList;
    /**
     * Upper bound on how many upcoming markpoints checkDownloadQueue examines per pass, counted
     * whether or not they end up queued.
     */
    private static final int MAX_DOWNLOAD_NUM = 3;
    private static final int CHECK_DOWNLOAD_QUEUE = 256;
    private static final int CHECK_DOWNLOAD_AND_DOWNLOAD = 257;
    private static final int FILE_SUCCESS_DOWNLOAD = 258;
    /**
     * Each entry pairs a markpoint id with its remaining URLs; the head URL of the head entry is
     * the one being downloaded, and an entry is removed once its list empties.
     */
    private static LinkedList<Pair<String, LinkedList<String>>> mLinkedList = new LinkedList<>();//待下载的文件队列
    /**
     * Ids leave this list only in clear(), so a markpoint dropped from mLinkedList is not queued
     * again by later passes.
     */
    private static List<String> queueExistPoints = new ArrayList<>();//已加入队列的markPoint，用于去重
    /**
     * Playback position compared against markpoint offsets; written by the caller through
     * setCurrentProgress and read by the handler's checks.
     */
    static long currentProgress = 0;
    private static boolean isDownLoad = false;//是否有下载中的任务

    /**
     * 获取所有的节点 问题文件等
     *
     * @param dotList 全部的mark点
     */
    public AudioDownloadHelpter(List<MarkpointRes> dotList) {
        // Starting the thread leads to onLooperPrepared, which starts both polling loops; the list
        // reference is stored as given and shared by all static code.
        super(TAG);
        AudioDownloadHelpter.dotList = dotList;
        start();
    }

    /**
     * 当前进度的时间戳，可用于排除小于当前点位问题文件检测。
     *
     * @param currentProgress 当前进度
     */
    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // A Handler built without a looper argument binds to the looper of the thread running this
        // callback, which is this HandlerThread. The queue check is sent first so the list is
        // filled before the first download step reads it.
        mHandler = new CheckHandler();
        //先检查更新下载队列
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE));
        //然后在检查下载
        mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
    }

    static class CheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_DOWNLOAD_QUEUE:
                    checkDownloadQueue();
                    break;
                case CHECK_DOWNLOAD_AND_DOWNLOAD:
                    downloadAudioUrl();
                    break;
                case FILE_SUCCESS_DOWNLOAD:
                    fileSuccessDownload(msg);
                    break;
            }
        }
    }

    /**
     * 下载成功的文件。重新命名此文件
     *
     * @param msg
     */
    private static void fileSuccessDownload(Message msg) {
        // The download was saved under the bare URL name; renaming it to the success-prefixed name
        // is what makes checkFileDownload treat it as done, so a partially written file is not
        // counted as finished.
        SuccessFileBean obj = (SuccessFileBean) msg.obj;
        File file = new File(obj.getSavePath());
        String markPointId = obj.getMarkPointId();
        File renameFile = new File(FilePathUtil.getAudioFile(markPointId, "success" + obj.getSuccessAmrName()));
        file.renameTo(renameFile);//下载完成重新命名此文件
        HLog.d(TAG, "markId:" + markPointId + "amr download success path:" + file.getAbsolutePath());
        // Advance only when the head is still the same markpoint, since checkQueueNoNeedDownload
        // may have removed it meanwhile. The finished URL is taken to be the head of that
        // markpoint's list because downloadAudioUrl always starts the head.
        Pair<String, LinkedList<String>> peek = mLinkedList.peek();
        if (TextUtils.equals(markPointId, peek != null ? peek.first : null)) {
            LinkedList<String> second = peek.second;
            second.poll();
            if (second.size() == 0)//如果列表已空，移除markPoint
                mLinkedList.poll();
        }
        if (mHandler != null) {
            // Removing pending copies first keeps a single download step queued.
            mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
            mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
        }
    }

    /**
     * 下载音频文件
     */
    private static void downloadAudioUrl() {
        // While a download runs, no download step is pending: the loop resumes only from the
        // success or failure callbacks, and polls once a second while the queue is empty.
        Pair<String, LinkedList<String>> peek = mLinkedList.peek();
        if (peek == null) {
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
            }
            return;
        }
        LinkedList<String> second = peek.second;
        // The file may already exist from an earlier run or a URL listed twice; skipping re-posts
        // the step immediately instead of waiting.
        if (checkFileDownload(peek.first, second.peek())) {
            //文件已存在.进行下一个下载
            second.poll();
            if (second.size() == 0)//如果列表已空，移除markPoint
                mLinkedList.poll();
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                mHandler.sendMessage(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD));
            }
        } else //文件不存在然后下载
            downLoadAmr(second.peek(), peek.first);
    }

    /**
     * 检查并重新更新下载队列
     */
    private static void checkDownloadQueue() {
        checkQueueNoNeedDownload();
        // Skipped when exactly three entries are queued. Otherwise it scans dotList in order and
        // hands the first three markpoints at or after currentProgress to getAudioUrl. Example:
        // progress 5000 with offsets 1000, 6000, 8000, 9000, 12000 considers only 6000, 8000 and
        // 9000, and ones already queued or fully downloaded still use up a slot.
        if (mLinkedList.size() != MAX_DOWNLOAD_NUM) {
            int addNum = 0;
            for (int i = 0; i < dotList.size(); i++) {
                MarkpointRes markpointRes = dotList.get(i);
                if (currentProgress <= markpointRes.getOffset()) {

                    //查找需要下载的
                    if (addNum == MAX_DOWNLOAD_NUM) break;
                    addNum = getAudioUrl(addNum, markpointRes);
                }
            }
        }
        if (mHandler != null) {
            // Reschedules itself once a second for as long as the handler exists.
            mHandler.removeMessages(CHECK_DOWNLOAD_QUEUE);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_QUEUE), 1000);
        }
    }

    /**
     * 检查已存在的列表数据不需要下载的
     */
    private static void checkQueueNoNeedDownload() {
        // Drops entries whose markpoint offset is already behind the playback position; any
        // running download is cancelled first, even one belonging to a different markpoint.
        for (Iterator<Pair<String, LinkedList<String>>> iterator = mLinkedList.iterator(); iterator.hasNext(); ) {
            Pair<String, LinkedList<String>> next = iterator.next();
            //取当前的markId.然后根据此id 查找在点位列表中的偏移值，然后与当前时间对比
            for (int j = 0; j < dotList.size(); j++) {
                MarkpointRes markpointRes = dotList.get(j);
                if (TextUtils.equals(markpointRes.getCwpMarkpointId(), next.first)) {
                    if (currentProgress > markpointRes.getOffset()) {
                        stopDownLoad();//重新查找时停止下载
                        HLog.d(TAG, "移除掉 markPointId:" + next.first + "offset: " + markpointRes.getOffset() + "currentProgress:" + currentProgress);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 得到音频文件，然后筛选下载并添加到下载列表。
     *
     * @param addNum       下载个数
     * @param markpointRes 点位信息
     * @return 得到下一个addNum
     */
    private static int getAudioUrl(int addNum, MarkpointRes markpointRes) {
        LinkedList<String> needDownList = addFileDownLoad(markpointRes);
        // A markpoint is queued only if at least one of its URLs still needs downloading and its
        // id was never queued before; addNum grows either way.
        if (needDownList.size() > 0 && !queueExistPoints.contains(markpointRes.getCwpMarkpointId())) {//筛选已存在列表中
            queueExistPoints.add(markpointRes.getCwpMarkpointId());
            mLinkedList.add(new Pair<>(markpointRes.getCwpMarkpointId(), needDownList));
        }
        ++addNum;
        return addNum;
    }

    /**
     * 添加问题，休息结束，主观填空 的音频连接
     *
     * @param markpointRes
     * @return
     */
    private static LinkedList<String> addFileDownLoad(MarkpointRes markpointRes) {
        // Collects, in order, the question asides, attachment asides and rest asides, leaving out
        // empty URLs and files already downloaded.
        LinkedList<String> linkedList = new LinkedList<>();
        if (markpointRes.getCwpMarkAsides() != null && markpointRes.getCwpMarkAsides().size() > 0) {
            addAsideUrl(markpointRes, linkedList, markpointRes.getCwpMarkAsides());
        }
        if (markpointRes.getCwpMarkAttacthmentAsides() != null && markpointRes.getCwpMarkAttacthmentAsides().size() > 0) {
            addAsideUrl(markpointRes, linkedList, markpointRes.getCwpMarkAttacthmentAsides());
        }
        if (markpointRes.getCwpMarkRestAsides() != null && markpointRes.getCwpMarkRestAsides().size() > 0) {
            addAsideUrl(markpointRes, linkedList, markpointRes.getCwpMarkRestAsides());
        }
        return linkedList;
    }

    private static void addAsideUrl(MarkpointRes markpointRes, LinkedList<String> linkedList, List<MarkAside> cwpMarkAsides) {
        for (int k = 0; k < cwpMarkAsides.size(); k++) {
            MarkAside markAside = cwpMarkAsides.get(k);
            if (!TextUtils.isEmpty(markAside.getAsideUrl()) && !(checkFileDownload(markpointRes.getCwpMarkpointId(), markAside.getAsideUrl())))//判断是否存在
                linkedList.add(markAside.getAsideUrl());
        }
    }

    /**
     * @param markId   点位id
     * @param amrIdUrl 链接
     * @return 检查文件是否存在
     */
    public static boolean checkFileDownload(String markId, String amrIdUrl) {
        File file = new File(getSuccessFileName(markId, amrIdUrl));
        // A zero-length file counts as not downloaded.
        return file.exists() && file.length() > 0;
    }

    /**
     * 得到下载成功的amr路径
     */
    public static String getSuccessFileName(String markId, String amrIdUrl) {
        // Example: a URL ending in dir/q1.amr maps to successq1.amr in the markpoint's audio
        // folder. Without the .amr suffix the name stays null, and string concatenation yields
        // successnull.
        String success = "success";
        String successAmrName = null;
        if (!TextUtils.isEmpty(amrIdUrl) && amrIdUrl.endsWith(".amr"))
            successAmrName = amrIdUrl.substring(amrIdUrl.lastIndexOf("/") + 1);
        return FilePathUtil.getAudioFile(markId, success + successAmrName);
    }

    private static XHDownloadOkHttpProxy xhDownloadOkHttpProxy;

    /**
     * 下载问题，主观填空的amr
     *
     * @param downLoadUrl 需要下载的url
     * @param markPointId 问题或主观填空的markId
     */
    public static void downLoadAmr(String downLoadUrl, String markPointId) {
        // Saves under the bare file name and fileSuccessDownload adds the success prefix later;
        // the callbacks only post messages so queue changes happen in handler messages.
        String fileName = null;
        if (!TextUtils.isEmpty(downLoadUrl) && downLoadUrl.endsWith(".amr"))
            fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
        String audioFile = FilePathUtil.getAudioFile(markPointId, fileName);
        HLog.d(TAG, "markPointId: " + markPointId + "开始下载:" + fileName);
        String finalFileName = fileName;
        StuFtpManager.getInstance().downloadFromTeacher(audioFile, "ztktv4_resource", downLoadUrl, true, new StuFtpManager.BaseFtpDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                if (mHandler != null) {
                    SuccessFileBean successFileBean = new SuccessFileBean(markPointId, savePath, finalFileName);
                    mHandler.sendMessage(Message.obtain(mHandler, FILE_SUCCESS_DOWNLOAD, successFileBean));
                }
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                super.onFailed(resultCode, resultMsg);
                HLog.d(TAG, "amr download fail code:" + resultCode + " msg:" + resultMsg);
                // Cancellation and other failures are handled alike: both retry the download step
                // after one second, which re-reads the current queue head.
                if (resultCode == 107001301)//下载取消
                    HLog.d(TAG, "取消下载成功");
                if (mHandler != null) {
                    mHandler.removeMessages(CHECK_DOWNLOAD_AND_DOWNLOAD);
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, CHECK_DOWNLOAD_AND_DOWNLOAD), 1000);
                }
            }

            @Override
            public void startDownload(XHDownloadOkHttpProxy downloadOkHttpProxy, int documentId) {
                super.startDownload(downloadOkHttpProxy, documentId);
                // Only the latest download's proxy is kept, so stopDownLoad cancels that one.
                xhDownloadOkHttpProxy = downloadOkHttpProxy;
            }
        });
    }

    public static void stopDownLoad() {
        if (xhDownloadOkHttpProxy != null && !xhDownloadOkHttpProxy.isCanceled()) {
            HLog.d(TAG, "取消下载");
            xhDownloadOkHttpProxy.cancel();
        }
    }

    /**
     * Cancels the current download, drops pending messages, quits the looper and nulls mHandler so
     * late callbacks are ignored; the static queues are emptied so a new instance starts with
     * nothing queued.
     */
    public void clear() {
        stopDownLoad();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            Objects.requireNonNull(mHandler.getLooper()).quitSafely();
            mHandler = null;
        }
        mLinkedList.clear();
        queueExistPoints.clear();
        HLog.d(TAG, "清除下载");
    }

    /**
     * 下载成功返回的bean
     */
    private static class SuccessFileBean {
        /**
         * Carries a finished download from the FTP callback to the handler thread; fileName is the
         * bare .amr name, or null when the URL lacked that suffix.
         */
        String savePath, markPointId, fileName;

        public SuccessFileBean(String markPointId, String savePath, String fileName) {
            this.markPointId = markPointId;
            this.savePath = savePath;
            this.fileName = fileName;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getMarkPointId() {
            return markPointId;
        }

        public String getSuccessAmrName() {
            return fileName;
        }
    }
}
