package com.xh.common.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the permissions the app needs. The work waiting on them runs once they are
 * all granted; when the user refuses one, it does not run.
 */
public class PermissionReqManager2 {
    public static final PermissionReqManager2 INSTANCE = new PermissionReqManager2();
    private static final String TAG = "PermissionReqManager2";
    private static final String[] COMMON = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /** The work that waits for the permissions. */
    public interface Granted {
        Object invoke();
    }

    private PermissionReqManager2() {
    }

    /** Storage, microphone and camera. */
    public void checkCommonPermission(FragmentActivity activity, Granted granted) {
        List<String> missing = new ArrayList<>();
        for (String permission : COMMON) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted.invoke();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.granted = granted;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Drawing over other apps (the floating tool bar): the user turns it on in the settings. */
    public void checkSpecialPermission(FragmentActivity activity, Granted granted) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            granted.invoke();
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** Asks for the permissions and hears the answer on behalf of the activity. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        Granted granted;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing waits for it any more.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("缺少必要的权限");
                    return;
                }
            }
            if (results.length > 0 && granted != null) {
                granted.invoke();
            }
        }
    }
}
