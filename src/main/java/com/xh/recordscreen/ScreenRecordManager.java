/*
 * A singleton, created on the first getInstance call, that keeps the recording flag and passes
 * changes to the listeners in its OnOpenRecordHelper, but only when the flag actually flips. init
 * hooks a permission listener into AppPermissionManager, which forwards changes to the two record
 * permissions to the single record-permission listener. enterDesk clears the flag silently, while
 * exitDesk goes through doOpenRecord, so listeners hear a stop only if recording was on. The
 * record type is not held in a field: it is read from and written to XHSPUtil under one key.
 */
package com.xh.recordscreen;

import android.app.Activity;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * Stand-in for the classroom screen recorder: there is no MediaProjection recorder here. It keeps
 * whether recording is on (started and stopped by the server's ACTION_MICRO_RECORD_START/STOP),
 * the chosen record type (0 off, 1 highlights, 2 full), the count of recordings not uploaded (none
 * are made, so 0) and the record permissions, which are the app permissions 109 (mp4) and 110 (cwp).
 */
public class ScreenRecordManager {
    public static final int PERMISSION_RECORD_MP4 = 109;
    public static final int PERMISSION_RECORD_CWP = 110;
    private static final String KEY_RECORD_TYPE = "screen_record_type";

    public interface OnRecordPermissionListener {
        void onRecordPermissionChanged();
    }

    /**
     * This class owns both helpers and reaches them only through the add and remove methods below,
     * which pass each call straight through.
     */
    private final OnOpenRecordHelper openRecordHelper = new OnOpenRecordHelper();
    private final OnRecordChangeHelper recordChangeHelper = new OnRecordChangeHelper();
    private OnRecordPermissionListener recordPermissionListener;
    private boolean inRecord;

    /**
     * Reads the field once into a local, so the null check and the call use the same listener even
     * if it is cleared in between. Changes to any permission other than 109 and 110 are ignored.
     */
    private final OnGetPermissionHelper.OnGetPermissionListener permissionListener = (type, hasPermission) -> {
        OnRecordPermissionListener listener = recordPermissionListener;
        if (listener != null && (type == PERMISSION_RECORD_MP4 || type == PERMISSION_RECORD_CWP)) {
            listener.onRecordPermissionChanged();
        }
    };

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first loaded, which happens inside the
     * first getInstance call.
     */
    private static class Holder {
        private static final ScreenRecordManager INSTANCE = new ScreenRecordManager();
    }

    public static ScreenRecordManager getInstance() {
        return Holder.INSTANCE;
    }

    private ScreenRecordManager() {
    }

    /**
     * Until this runs, permission changes reach no record-permission listener.
     */
    public void init() {
        AppPermissionManager.getInstance().addGetPermissionListener(permissionListener);
    }

    /**
     * Sets the flag directly, so listeners are not told that recording stopped.
     */
    public void enterDesk(Activity activity) {
        inRecord = false;
    }

    public void exitDesk() {
        doOpenRecord(false);
    }

    /**
     * Example: with inRecord true, doOpenRecord(true) does nothing, while doOpenRecord(false) sets
     * the flag to false and calls each listener once with false.
     */
    public void doOpenRecord(boolean open) {
        if (inRecord != open) {
            inRecord = open;
            openRecordHelper.doOpenRecord(open);
        }
    }

    public boolean isInRecord() {
        return inRecord;
    }

    public void addOpenRecordListener(OnOpenRecordHelper.OnOpenRecordListener listener) {
        openRecordHelper.addOpenRecordListener(listener);
    }

    public void removeOpenRecordListener(OnOpenRecordHelper.OnOpenRecordListener listener) {
        openRecordHelper.removeOpenRecordListener(listener);
    }

    public void addRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
        recordChangeHelper.addRecordChangeListener(listener);
    }

    public void removeRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener listener) {
        recordChangeHelper.removeRecordChangeListener(listener);
    }

    public int getNoUploadNum() {
        return 0;
    }

    public void showUploadDialog(Activity activity) {
        ToastUtils.showShort("暂无待上传的录屏");
    }

    public void showRecordStatusDialog(Activity activity) {
        ToastUtils.showShort(inRecord ? "正在录屏" : "当前未录屏");
    }

    public boolean isHasMp4Permission() {
        return AppPermissionManager.getInstance().hasPermission(PERMISSION_RECORD_MP4);
    }

    public boolean isHasCwpPermission() {
        return AppPermissionManager.getInstance().hasPermission(PERMISSION_RECORD_CWP);
    }

    public void setOnRecordPermissionListener(OnRecordPermissionListener listener) {
        this.recordPermissionListener = listener;
    }

    public void clearRecordPermissionListener() {
        this.recordPermissionListener = null;
    }

    /**
     * Returns 0 when no type has been stored yet.
     */
    public int getRecordType() {
        return XHSPUtil.get(KEY_RECORD_TYPE, 0);
    }

    public void setRecordType(int recordType) {
        XHSPUtil.put(KEY_RECORD_TYPE, recordType);
    }
}
