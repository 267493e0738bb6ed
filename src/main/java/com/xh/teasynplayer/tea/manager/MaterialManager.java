/*
 * Shows a task's teaching material, either as a PDF in a RecordPDFView or as the first image of
 * the task in an ImageView. For a PDF, it asks ResourceHelper whether the resource was downloaded,
 * builds the local file path and loads the file if it exists and is not empty; otherwise it starts
 * the download service when the network is up. After init registers mMessageListener, an
 * "action_socket_download_ppt_resource" message with a PptProgressBean for the remembered task
 * reruns the PDF load with the remembered task and view. For an image, it fetches the task detail
 * through DotTask and loads the first image URL with SmartGlideUtil. clear unregisters the
 * listener and forgets the task and view.
 */
package com.xh.teasynplayer.tea.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.player.widget.RecordPDFView;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.teasynplayer.tea.model.task.DotTask;

import java.io.File;

/**
 *
 *
 * PDF/图片 材料呈现
 *
 */
public class MaterialManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MaterialManager instance;

    /**
     * Checks for null before and inside the lock, so the lock is only taken while no instance
     * exists, and every later call returns the same object.
     */
    public static MaterialManager getInstance() {
        if (null == instance) {
            synchronized (MaterialManager.class) {
                if (null == instance) {
                    instance = new MaterialManager();
                }
            }
        }
        return instance;
    }

    /**
     * The last task and view given to loadPdfMaterial, kept so that the message listener can retry
     * the same load; both are reset to null by clear.
     */
    private TaskDetail taskDetail;
    private RecordPDFView pdfView;

    /**
     * Needed before download messages can trigger a reload; pair it with clear, which removes the
     * same listener object.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
    }


    // 监听
    private ContextMessage.IMessageListener mMessageListener=new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if(action.equals("action_socket_download_ppt_resource")
                    && data instanceof PptProgressBean){
                PptProgressBean bean = (PptProgressBean) data;
                // Messages for any task other than the remembered one are ignored, and nothing
                // happens before the first loadPdfMaterial call.
                if (taskDetail != null && taskDetail.getTaskId().equals(bean.getTaskId())) {
                    loadPdfMaterial(taskDetail, pdfView);
                }
            }
        }
    };

    /**
     *
     * 加载pdf材料
     *1、检测是否存在
     * 2、不存在，重新下载
     */
    public void loadPdfMaterial(TaskDetail taskDetail, RecordPDFView pdfView){
        // Stored before the asynchronous check, so that a later download message can redo the load
        // for this task and view.
        this.taskDetail = taskDetail;
        this.pdfView = pdfView;
        ResourceHelper.getInstance().checkResourceExit(
                taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
                    @Override
                    public void callBackResource(ResourceInfo info) {
                        // A null resource only logs and returns: neither a load nor a download
                        // happens.
                        if (null == info) {
                            HLog.d("xhhyj", "taskid:" + taskDetail.getTaskId() + ",resourceInfo为空");
                            return;
                        }
                        //获取加载pdf的路径
                        String filePath = "";
                        // For task type 11 the PDF sits inside a folder named after the download
                        // file without its extension, e.g. download path "/sd/res/abc.zip" and
                        // local path "/doc.pdf" give "/sd/res/abc/doc.pdf"; other types open the
                        // downloaded file itself.
                        if (taskDetail.getTaskType() == 11) {
                            // 下载文件去掉扩展名后的目录 + 资源的相对路径
                            String downloadPath = info.getDownloadFilePath();
                            filePath = downloadPath.substring(0,downloadPath.lastIndexOf(".")) + info.getLocalPath();
                        } else {
                            filePath = info.getDownloadFilePath();
                        }
                        // checkFileExist is only reached for a non-empty path, and it may toast
                        // and delete a zero-length file; every case that fails this test goes to
                        // startDownload.
                        if(!TextUtils.isEmpty(filePath) && checkFileExist(filePath) && null != pdfView){
                            pdfView.fromFile(new File(filePath))
                                    .onPageChange(new OnPageChangeListener() {
                                        @Override
                                        public void onPageChanged(int page, int pageCount) {
                                        }
                                    })
                                    .password(null)
                                    .fitEachPage(true)
                                    .enableAntialiasing(false)
                                    .spacing(0)
                                    .onRender(new OnRenderListener(){

                                        @Override
                                        public void onInitiallyRendered(int i) {
                                            if(null != pdfView){
                                                // Once the first page is rendered, page 0 is fitted
                                                // to the view's width.
                                                pdfView.fitToWidth(0);
                                            }
                                        }
                                    })
                                    .load();
                        }else{
                            startDownload(taskDetail);
                        }
                    }

                    @Override
                    public void resourceNotExists() {
                        // Reached when no downloaded resource is recorded for the task.
                        startDownload(taskDetail);
                    }
                });
    }


    private void startDownload(TaskDetail taskDetail){
        // Without a network the user only gets a toast and no download is queued; with one, the
        // service is started with the task and four fixed flags.
        if(NetWorkUtil.isNetworkAvailable()){
            StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, false, true, false, true);
        }else{
            ToastUtils.showLong("请连接网络");
        }
    }


    /**
     * true-存在  false-不存在
     */
    private boolean checkFileExist(String filePath) {
        // Returns true only for a file that exists and has a non-zero length.
        File file = new File(filePath);
        boolean exists = file.exists();
        if (exists && file.length() != 0) {
            return true;
        }else {
            // A zero-length file is deleted, so a missing file and an empty file both end in the
            // same toast and a false result.
            if (exists && file.length() == 0) {
                file.delete();
            }
            ToastUtils.showShort("文件不存在，请重新下载！");
            return false;
        }
    }


    /**
     *
     * 加载图片材料
     */
    public void loadImgMaterial(TaskDetail taskDetail, ImageView materialImgView){
        // A null task does nothing; otherwise the material detail is fetched by task id.
        if(null != taskDetail){
            BaseTeaReqBean baseTeaReqBean = new BaseTeaReqBean(taskDetail.getTaskId());
            DotTask.getTaskDetail(baseTeaReqBean, new DotTask.IGetTaskDetailListener() {
                @Override
                public void onGetSuc(MaterialInfoEntity result) {
                    // Only the first image of the list is shown; a null view, null result, or null
                    // or empty image list shows nothing and gives no message.
                    if (null != materialImgView && null != result && null != result.getImages()
                            && result.getImages().size() > 0) {
                        MaterialInfoDetailEntity materialInfoDetailEntity = result.getImages().get(0);
                        // 图片加载
                        loadImg(materialImgView, materialInfoDetailEntity.getImageUrl());
                    }
                }

                @Override
                public void onGetFail(int code, String msg) {
                    // On failure both a toast and a log line carry the error code and message.
                    ToastUtils.showLong("获取图片详情失败！code:"+code+",msg:"+msg);
                    HLog.d("xhhyj", "获取图片详情失败！taskId:" + taskDetail.getTaskId()+",code:"+code+",msg:"+msg);
                }
            });
        }
    }

    /**
     * 加载图片，显示到ImageView
     */
    private void loadImg(ImageView materialImgView, String url){
        // DiskCacheStrategy.SOURCE makes Glide cache the source data on disk; the bitmap is set
        // directly on the view in the success callback.
        SmartGlideUtil.getInstance().loadImage(url, DiskCacheStrategy.SOURCE,
                new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object[] extend) {
                        HLog.d("xhhyj", "dotlayout 图片加载成功");
                        if (null != materialImgView) {
                            materialImgView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMsg) {
                        HLog.d("xhhyj", "dotlayout 图片加载失败");
                        ToastUtils.showLong("图片加载失败");
                    }
                }
        );
    }


    /**
     * After this, download messages no longer reload anything until init is called again.
     */
    public void clear() {
        ContextMessage.removeMessageListener(mMessageListener);
        taskDetail = null;
        pdfView = null;
    }
}
