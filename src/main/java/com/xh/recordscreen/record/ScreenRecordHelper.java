/*
 * Records the device screen to an MP4 file through MediaProjection and MediaRecorder. The host
 * activity first calls startPrepare, which opens the system capture-consent screen. It must
 * forward its onActivityResult here so the grant is stored in resultCode and data, and then call
 * startRecord, which builds the recorder and a mirroring virtual display after a short delay.
 * Video is written to a ".tmp" file in savePath: stopRecord renames it to ".mp4" and reports the
 * path, while cancelRecord deletes it. isRecording stops a second prepare during a recording and
 * makes stopping while idle do nothing.
 */
package com.xh.recordscreen.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.xh.common.util.Utils;

import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordHelper {

    private static final String TAG = "ScreenRecordHelper";
    private static final int DEFAULT_WIDTH = 768;
    private static final int DEFAULT_HEIGHT = 1024;
    /**
     * Passed to startActivityForResult; onActivityResult only accepts a result carrying this same
     * value.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Frames per second given to the encoder in initRecorder.
     */
    private static final int VIDEO_FRAME_RATE = 15;

    private int resultCode;
    private Intent data;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean isRecording = false;
    private Activity activity;
    private OnVideoRecordListener listener;
    //视频路径
    private String savePath;
    //视频名称
    private String saveName;
    //视频
    private File saveFile;

    public ScreenRecordHelper(Activity activity, OnVideoRecordListener listener, String savePath) {
        this.activity = activity;
        this.listener = listener;
        this.savePath = savePath;
        // The field is still null during construction, so this lookup runs every time; if it
        // yields null, startPrepare logs and returns.
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void startPrepare() {
        //重置数据防止重复
        resultCode = -1;
        data = null;
        if (mediaProjectionManager == null) {
            Log.e(TAG, "当前设备暂不支持录屏");
            return;
        }
        if (isRecording) {
            Log.e(TAG, "当前正在录制，请不要重复点击");
            return;
        }
        Log.d(TAG, "开始录屏 " + saveName);
        // The consent screen is only requested when a listener was supplied; with a null listener
        // this method returns without asking.
        if (listener != null) {
            listener.onBeforeRecord();
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            //判断是否有录屏
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                Log.e(TAG, "当前设备暂不支持录屏");
            }
        }
    }

    //开始录屏
    public void startRecord() {
        // data is non-null only after onActivityResult accepted a granted result, so calling this
        // before consent does nothing.
        if (data != null) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection != null) {
                // The recorder is built and started 150 ms later on the handler, so isRecording
                // and onStartRecord change only after that delay; a stopRecord call inside the
                // delay returns early.
                Utils.sHandler.postDelayed(() -> {
                    if (initRecorder()) {
                        isRecording = true;
                        mediaRecorder.start();
                        if (listener != null) {
                            listener.onStartRecord();
                        }
                    } else {
                        Log.e(TAG, "当前设备暂不支持录屏");
                    }
                }, 150);

            } else {
                Log.e(TAG, "当前设备暂不支持录屏");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // Denied or unrelated results are ignored, leaving data null.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            this.resultCode = resultCode;
            this.data = data;
            if (listener != null) {
                listener.onPrepareComplete();
            }
        }
    }

    //初始化录屏参数
    private boolean initRecorder() {
        Log.d(TAG, "初始化录制参数");
        File dirFile = new File(savePath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        // Writing to saveName.tmp keeps a half-written video from sitting under the final .mp4
        // name; a leftover .tmp from an earlier run is removed first.
        saveFile = new File(savePath, saveName + ".tmp");
        if(saveFile.exists()){
            saveFile.delete();
        }
        // A recorder left from an earlier session is released before a new one replaces it.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        DisplayMetrics metrics = getScreenConfig();//获取当前屏幕大小与像素密度
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (mediaRecorder != null) {
            // MediaRecorder needs this order: video source, then output format, then encoder and
            // its settings, then prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);//设置视频源为surface
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置默认的编码输出格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//设置视频编码格式
            mediaRecorder.setOutputFile(saveFile.getAbsolutePath());//设置录屏视频的保存路径
            mediaRecorder.setVideoSize(width, height);//设置录屏的视频大小
            Log.d(TAG, "initRecorder: width = " + width + " height = " + height);
            // Bit rate is 1.5 bits per pixel; a 1080 x 1920 screen gives 1080 * 1920 * 1.5 =
            // 3,110,400 bits per second.
            mediaRecorder.setVideoEncodingBitRate((int) (width * height * 1.5));//设置录屏视频码率
            mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);//设置录屏帧率
            try {
                mediaRecorder.prepare();
                // The virtual display is created after prepare because the recorder's input
                // surface is only available once it is prepared; AUTO_MIRROR copies the default
                // screen onto it.
                virtualDisplay = mediaProjection.createVirtualDisplay(
                        "MainScreen", width, height, metrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mediaRecorder.getSurface(), null, null);//创建虚拟显示，把屏幕内容渲染到mediaRecorder的Surface上
                Log.d(TAG, "MediaRecorder初始化成功");
            } catch (Exception e) {
                Log.d(TAG, "MediaRecorder初始化失败");
                e.printStackTrace();
                clearAll();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取屏幕大小与像素密度
     **/
    private DisplayMetrics getScreenConfig() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The class targets API 21 and up, so this check passes there; getRealMetrics includes the
        // system bars, giving the full physical screen size.
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    /**
     * 取消录制
     */
    public void cancelRecord() {
        // A running recording is stopped without firing onEndRecord, and its file is deleted.
        stop();
        if (saveFile != null) {
            saveFile.delete();
            saveFile = null;
        }
        if (listener != null) {
            listener.onCancelRecord();
        }
    }

    /**
     * 停止录制。返回结果
     */
    public void stopRecord() {
        //还未开始录制
        if (!isRecording) {
            // With nothing recording, the .tmp file and the listener are left untouched.
            return;
        }
        stop();
        Log.d(TAG, "录屏停止并生成视频");
        // saveFile is null here when stop failed and deleted the partial file, so onEndRecord is
        // not called in that case.
        if (saveFile != null) {
            // renameTo's result is not checked; the listener receives the .mp4 path either way.
            File returnFile = new File(savePath, saveName + ".mp4");
            saveFile.renameTo(returnFile);
            if (listener != null) {
                listener.onEndRecord(returnFile.getAbsolutePath());
            }
        }
        saveFile = null;
    }

    /**
     * Shared by stopRecord and cancelRecord; it does nothing unless a recording is active.
     */
    private void stop() {
        if (isRecording) {
            isRecording = false;
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.setOnErrorListener(null);
                    mediaRecorder.setOnInfoListener(null);
                    mediaRecorder.setPreviewDisplay(null);
                    mediaRecorder.stop();
                }
                Log.d(TAG, "视频录制停止");
            } catch (Exception e) {
                // MediaRecorder.stop throws when no valid data was captured, so the partial file
                // is deleted and saveFile cleared.
                Log.e(TAG, "停止视频录制失败", e);
                if (saveFile != null) {
                    saveFile.delete();
                    saveFile = null;
                }
            } finally {
                // The recorder is only reset, not released, while the display and projection are
                // released; the next recording needs a new projection, which startRecord gets from
                // a fresh grant.
                if (mediaRecorder != null) {
                    mediaRecorder.reset();
                }
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
            }
        }
    }

    private void refreshVideo(File saveFile) {
        Log.d(TAG, "视频录制成功" + saveFile.getName());
        // Files of 5000 bytes or less are deleted; larger ones are announced through the media
        // scanner broadcast so gallery apps can index them.
        if (saveFile.length() > 5000) {//5000byte = 5kb
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri localUri = Uri.fromFile(saveFile);
            localIntent.setData(localUri);
            activity.sendBroadcast(localIntent);
            Log.d(TAG, "视频存入相册成功" + saveFile.getName());
        } else {
            saveFile.delete();
            Log.d(TAG, "视频存入相册失败" + saveFile.getName());
        }
    }

    /**
     * 清除内存
     */
    public void clearAll() {
        // Unlike stop, this releases the recorder and nulls each field, so it suits final
        // teardown; initRecorder creates a new recorder anyway.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Callbacks in order: onBeforeRecord from startPrepare, onPrepareComplete after consent,
     * onStartRecord once the recorder runs, then onEndRecord with the .mp4 path or onCancelRecord.
     */
    public interface OnVideoRecordListener {
        //点击录制前
        void onBeforeRecord();

        //初始化完成
        void onPrepareComplete();

        //开始录制
        void onStartRecord();

        //结束录制并返回文件路径
        void onEndRecord(String videoPath);

        //取消录制
        void onCancelRecord();
    }
}
