// Stand-in for NIM UIKit's AndPermissionCheck, which no registry serves: it reads the activity's
// real grant state and asks for nothing.
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AndPermissionCheck {
    public interface AndPermissionCheckListener {
        void onSucceed(int requestCode, List<String> grantedPermissions);

        void onFailed(int requestCode, List<String> deniedPermissions);
    }

    private final AndPermissionCheckListener listener;

    public AndPermissionCheck(AndPermissionCheckListener listener) {
        this.listener = listener;
    }

    public void checkPermission(Activity activity, int requestCode, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // The listener gets the current grants at once, while the library first shows the
            // system request for any missing permission.
            boolean isGranted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
